/*
 * Scrolls the search fragment's list back to position 0, either when any broadcast arrives or when
 * called directly, and holds the fragment weakly so nothing happens once it is gone.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

/**
 * BroadcastReceiver that scrolls the SRP list back to the top.
 */
class SrpScrollToTopBehavior(private val fragmentRef: WeakReference<MNCSearchFragment>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        scrollToTop()
    }

    fun scrollToTop() {
        fragmentRef.get()?.layoutManager?.scrollToPosition(0)
    }
}
