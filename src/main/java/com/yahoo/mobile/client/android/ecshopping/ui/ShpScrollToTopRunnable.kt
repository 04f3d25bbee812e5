package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import java.lang.ref.WeakReference

/**
 * Scroll to top runnable for handling all RecyclerViews scroll to top behavior.
 * This runnable also checks for valid fragment object and only scroll to top for valid fragment.
 */
class ShpScrollToTopRunnable(fragment: ShpFragment, recyclerView: RecyclerView) : Runnable {
    /**
     * Weak references let a pending runnable avoid keeping the fragment or list alive.
     */
    private val fragmentRef: WeakReference<ShpFragment> = WeakReference(fragment)
    private val recyclerViewRef: WeakReference<RecyclerView> = WeakReference(recyclerView)

    override fun run() {
        val fragment = fragmentRef.get()
        // Scrolls only while the fragment still exists and isValid. Otherwise run does nothing.
        if (fragment != null && fragment.isValid()) {
            recyclerViewRef.get()?.scrollToPosition(0)
        }
    }
}
