// Stand-in for an obfuscated outside holder class: only its field T, which holds a fonts.FontCallback.
package androidx.camera.core.impl;

public class W_2 {

    public Object T;
}
