package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.q;

/**
 * Utility to work with the Yahoo device identifier(EDID).
 *
 */

public class YIDIdentity {

    /**
     * Passes straight to q with no callback, so the caller cannot tell when the refresh finishes.
     */
    public static void refreshIdentity() {
        q.b().c();
    }

    public interface SnoopyGetEDeviceIDCallback {
    }
}
