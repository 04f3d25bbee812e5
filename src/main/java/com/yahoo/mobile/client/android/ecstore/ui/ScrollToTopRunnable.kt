package com.yahoo.mobile.client.android.ecstore.ui

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import java.lang.ref.WeakReference

/**
 * Wrapper for recyclerView.scrollToPosition(0), to make sure that
 * fragment instance is valid, and the recyclerView is still there.
 */
class ScrollToTopRunnable(fragment: ECSuperFragment, recyclerView: RecyclerView) : Runnable {
    /**
     * Weak references keep a posted runnable from holding a destroyed fragment or its views.
     */
    private val fragmentRef = WeakReference(fragment)
    private val recyclerViewRef = WeakReference(recyclerView)

    override fun run() {
        // Scrolling happens only when both referents are still reachable and the fragment passes
        // isValid; otherwise run does nothing.
        fragmentRef.get()?.also {
            if (it.isValid()) {
                recyclerViewRef.get()?.scrollToPosition(0)
            }
        }
    }
}
