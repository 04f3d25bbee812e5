// Stand-in for the IAB Open Measurement SDK (com.iab.omid.library, partner build); not served by Maven.
// Plain stand-in: sessions keep their state on the device and report to no measurement service.
package com.iab.omid.library.verizonmedia1;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static boolean activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
        return true;
    }

    public static boolean isActive() {
        return active;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
