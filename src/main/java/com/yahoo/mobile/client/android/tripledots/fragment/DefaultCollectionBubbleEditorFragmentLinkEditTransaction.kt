/*
 * Adds every transaction it is applied to onto the back stack with no name, so going back undoes
 * it.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction

internal object DefaultCollectionBubbleEditorFragmentLinkEditTransaction : (FragmentTransaction) -> Unit {
    override fun invoke(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.addToBackStack(null)
    }
}
