/*
 * Configures a fragment transaction so that pressing Back reverses it, and applies the default
 * animation.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction

import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

internal val addFriendTransaction: FragmentTransaction.() -> Unit = {
    addToBackStack(null)
    applyDefaultAnimation()
}
