/*
 * Supplies the C2C profile delegate with a fragment held through a weak reference, so the provider
 * never keeps it alive.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class C2cProfileComponentProvider(
    private val fragmentRef: WeakReference<Fragment>
) : TDSC2cProfileDelegate.ComponentProvider {

    private fun getFragmentOrNull(): Fragment? {
        return fragmentRef.get()
    }

    /**
     * Throws once the reference has been cleared.
     */
    override val fragment: Fragment
        get() = getFragmentOrNull() ?: throw IllegalStateException("fragment is not yet created")

}
