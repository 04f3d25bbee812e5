/*
 * Exposes a DiscoverFragment, held only through a weak reference, to a Discover delegate through
 * the ComponentProvider contract, so the provider never keeps the fragment alive.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.discover

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.fragment.DiscoverFragment
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import java.lang.ref.WeakReference

internal class DiscoverComponentProvider(
    private val fragmentRef: WeakReference<DiscoverFragment>
) : TDSDiscoverDelegate.ComponentProvider {

    private val fragmentOrNull get() = fragmentRef.get()

    /**
     * Throws IllegalStateException whenever the weak reference yields null, so read it only while
     * the fragment is alive.
     */
    override val fragment: Fragment
        get() = fragmentOrNull
            ?: throw IllegalStateException("fragment is not yet created")

    override fun showFeatureHint(type: TDSFeatureHintType) {
        // Does nothing when the fragment is gone, unlike the fragment getter, which throws.
        fragmentOrNull?.showFeatureHint(type)
    }
}
