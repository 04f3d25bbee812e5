/*
 * Adds a fragment transaction to the back stack under a fixed name and applies the default
 * animation.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

internal class GroupBubbleEditorTransaction : (FragmentTransaction) -> Unit {
    override fun invoke(t: FragmentTransaction) {
        t.addToBackStack("pop_back_tag_back_to_channel")
        t.applyDefaultAnimation()
    }
}
