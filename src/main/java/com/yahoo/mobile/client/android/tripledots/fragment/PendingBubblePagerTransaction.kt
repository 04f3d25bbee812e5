/*
 * Prepares a fragment transaction by adding it to the back stack under a fixed name and applying
 * the default animation.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

internal object PendingBubblePagerTransaction : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.run {
            // A named entry can later be popped by this same name through the fragment manager.
            addToBackStack("pop_back_tag_back_to_channel")
            applyDefaultAnimation()
        }
    }
}
