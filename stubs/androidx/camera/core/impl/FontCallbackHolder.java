// Stand-in for an outside holder class: only its field callback, which holds a fonts.FontCallback.
package androidx.camera.core.impl;

public class FontCallbackHolder {

    public Object callback;
}
