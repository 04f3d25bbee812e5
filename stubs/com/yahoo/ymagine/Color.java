// Stand-in for com.yahoo.ymagine.Color of the ymagine image library (native, served by no package
// registry): packs colour channels the way android.graphics.Color does.
package com.yahoo.ymagine;

public final class Color {

    private Color() {
    }

    public static int argb(int alpha, int red, int green, int blue) {
        return android.graphics.Color.argb(alpha, red, green, blue);
    }
}
