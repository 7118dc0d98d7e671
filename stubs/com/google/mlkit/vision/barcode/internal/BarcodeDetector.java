// Stand-in for ML Kit's native barcode detector model: release() frees the model.
package com.google.mlkit.vision.barcode.internal;

public class BarcodeDetector {
    public boolean released;

    public void release() {
        released = true;
    }
}
