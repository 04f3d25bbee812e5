package com.yahoo.mobile.client.android.tripledots.utils

import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.tripledots.R

/**
 * The push animation of the chat screens: the new screen slides in from the right, and slides
 * out to the right when popped.
 */
fun FragmentTransaction.applyDefaultAnimation(): FragmentTransaction = setCustomAnimations(
    R.anim.tds_push_enter,
    R.anim.tds_push_exit,
    R.anim.tds_pop_enter,
    R.anim.tds_pop_exit
)
