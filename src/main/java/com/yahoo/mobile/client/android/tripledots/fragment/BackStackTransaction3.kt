/*
 * Configures a fragment transaction to push an unnamed back stack entry and use default
 * animations.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction

import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

private val BackStackTransaction3: FragmentTransaction.() -> Unit = {
    addToBackStack(null)
    applyDefaultAnimation()
}
