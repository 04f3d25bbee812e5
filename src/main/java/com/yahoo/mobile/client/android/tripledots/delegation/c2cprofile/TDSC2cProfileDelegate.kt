package com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile

import androidx.fragment.app.Fragment

/**
 * Combines the data and action delegates of the C2C profile page
 */
interface TDSC2cProfileDelegate : TDSC2cProfileDataDelegate, TDSC2cProfileActionDelegate {

    /**
     * Gives delegates access to the view layer. C2cProfileComponentProvider throws from fragment
     * once the fragment is gone, so callers should read it only while the page is alive.
     */
    interface ComponentProvider {

        val fragment: Fragment

    }

    /**
     * Delegation depending on something from view layer should have [ComponentProvider]
     * For example: getting fragment context
     */
    var componentProvider: ComponentProvider?

}
