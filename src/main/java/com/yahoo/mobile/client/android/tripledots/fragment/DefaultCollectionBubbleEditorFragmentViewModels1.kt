/*
 * Returns the very fragment it was built with, as a no-argument function wherever a Fragment
 * producer is expected.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.Fragment

internal class DefaultCollectionBubbleEditorFragmentViewModels1(private val fragment:
    Fragment) : Function0<Fragment> {
    /**
     * Returns the [Fragment] itself
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
