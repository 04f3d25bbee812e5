package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ListDataStatusListener
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 *  The variation of RecyclerViewEndlessAdapter
 *  Support Stagger Grid Layout
 */
class RecyclerViewStaggerEndlessAdapter<V : RecyclerView.Adapter<out RecyclerView.ViewHolder>>(wrapped: V, listener: ListDataStatusListener?) : RecyclerViewEndlessAdapter<V>(wrapped, listener) {

    /**
     * Resolved lazily on first use, once per adapter.
     */
    private val normalSize: Int by lazy {
        pixelOffset(R.dimen.size_normal)
    }

    private val smallSize: Int by lazy {
        pixelOffset(R.dimen.size_small)
    }


    /**
     * The loader row is always marked full span so it stretches across every staggered column
     * instead of sitting in one lane.
     */
    override fun adjustLoadingLayoutParameter(loaderView: View, isFullScreen: Boolean) {
        loaderView.layoutParams = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, if (isFullScreen) MATCH_PARENT else WRAP_CONTENT).also {
            it.isFullSpan = true
        }
        // The spinner uses the normal size when it fills the screen and the small size when it is
        // a footer row.
        loaderView.findViewById<Loader>(R.id.loader_default).layoutParams = LinearLayout.LayoutParams(if (isFullScreen) normalSize else smallSize, if (isFullScreen) normalSize else smallSize)
    }
}
