/*
 * Makes a fragment transaction add an unnamed back stack entry, then apply the default animation.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction

import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

private val BackStackTransaction13: FragmentTransaction.() -> Unit = {
    addToBackStack(null)
    applyDefaultAnimation()
}
