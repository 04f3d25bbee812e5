/*
 * Removes the feature hint the first time the fragment's lifecycle reaches ON_PAUSE, then
 * unregisters itself so later pauses do nothing.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoFragment
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Feature hint user visible changed remover listener
 */
class UserVisibleChangedRemover(private val featureHint: FeatureHint, private val fragment: Fragment) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_PAUSE acts; every other event falls to the no-op branch.
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // The cast requires the fragment to be a StoFragment, or it throws.
                featureHint.remove()
                (fragment as StoFragment).lifecycle.removeObserver(this@UserVisibleChangedRemover)
            }
            else -> Unit
        }
    }
}
