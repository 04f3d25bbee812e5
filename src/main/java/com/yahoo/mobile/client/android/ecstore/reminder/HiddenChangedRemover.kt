/*
 * Removes the feature hint when the fragment becomes hidden and then unregisters itself from that
 * fragment.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnHiddenChangedListener
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint hidden changed remover listener
 */
class HiddenChangedRemover(private val featureHint: FeatureHint, private val fragment: Fragment) :
    OnHiddenChangedListener {
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // The fragment must be a StoFragment or the cast throws. Unregistering stops later
            // hide events from acting again.
            featureHint.remove()
            (fragment as StoFragment).removeOnHiddenChangedListener(this)
        }
    }
}
