/*
 * Wraps another adapter with the endless-list base class and changes only how the loading row is
 * laid out, so that it works inside a StaggeredGridLayoutManager. The override gives the loading
 * holder new grid layout params and a loader size. Both depend on the isFullScreen flag, and the
 * sizes come from two dimensions that are resolved lazily.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ListDataStatusListener
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.LoadingLayoutViewHolder
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ViewHolderCastHelper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 *  The variation of RecyclerViewEndlessAdapter
 *  Support Stagger Grid Layout
 */
class RecyclerViewStaggerEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(wrapped: V, listener: ListDataStatusListener?, holderCastHelper: ViewHolderCastHelper<VH>) : RecyclerViewEndlessAdapter<VH, V>(wrapped, listener, holderCastHelper) {

    /** Holders are handed to the wrapped adapter as they come, as the default cast helper does. */
    @Suppress("UNCHECKED_CAST")
    constructor(wrapped: V, listener: ListDataStatusListener?) : this(
        wrapped,
        listener,
        com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.DefaultViewHolderCastHelper() as ViewHolderCastHelper<VH>
    )

    /**
     * Resolved to pixels on first access and then reused; this is the loader size for the
     * full-screen case.
     */
    private val normalSize: Int by lazy {
        pixelOffset(R.dimen.size_normal)
    }

    /**
     * Resolved lazily like normalSize; this is the loader size for the inline, non-full-screen
     * case.
     */
    private val smallSize: Int by lazy {
        pixelOffset(R.dimen.size_small)
    }


    override fun adjustLoadingLayoutParameter(holder: LoadingLayoutViewHolder, isFullScreen: Boolean) {
        // Width always fills the parent. Height fills the parent only when isFullScreen is true,
        // otherwise it wraps the content.
        holder.updateLayoutParams(StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, if (isFullScreen) MATCH_PARENT else WRAP_CONTENT).also {
            // Full span makes the loading row cross every column of the staggered grid instead of
            // occupying a single column cell.
            it.isFullSpan = true
        })
        // The loader size follows the same flag as the height: normalSize when full screen,
        // smallSize otherwise.
        holder.updateLoaderSize(if (isFullScreen) normalSize else smallSize)
    }
}
