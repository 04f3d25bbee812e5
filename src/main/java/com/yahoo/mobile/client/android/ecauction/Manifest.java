/*
 * Holds two permission names as string constants, one under this app's package, one under a shared
 * permissions package.
 */
package com.yahoo.mobile.client.android.ecauction;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.yahoo.mobile.client.android.ecauction.permission.C2D_MESSAGE";
        public static final String YAHOO_INTER_APP = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    }
}
