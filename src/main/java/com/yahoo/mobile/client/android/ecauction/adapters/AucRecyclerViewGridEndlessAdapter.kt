/*
 * Grid version of the endless adapter that sets the size of the loading row. The row always fills
 * the width. With isFullSpan it also fills the height and uses the normal loader size. Otherwise
 * it wraps its content and uses the small loader size.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.mango.loader.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class AucRecyclerViewGridEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(
    wrapperAdapter: V,
    dataStatusListener: RecyclerViewEndlessAdapter.ListDataStatusListener?,
    holderCastHelper: RecyclerViewEndlessAdapter.ViewHolderCastHelper<VH>
) : AucRecyclerViewEndlessAdapter<VH, V>(wrapperAdapter, dataStatusListener, holderCastHelper) {
    /**
     * Lazy, so each pixel size is resolved on first use and then cached for this adapter. R here
     * is the loader library's R, not the app's.
     */
    private val normalSize: Int by lazy { pixelOffset(R.dimen.size_normal) }
    private val smallSize: Int by lazy { pixelOffset(R.dimen.size_small) }

    override fun adjustLoadingLayoutParameter(
        holder: RecyclerViewEndlessAdapter.LoadingLayoutViewHolder,
        isFullSpan: Boolean
    ) {
        // Replaces the holder's layout params with GridLayoutManager params, so the grid's layout
        // manager accepts the loading row.
        holder.updateLayoutParams(
            GridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (isFullSpan) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            )
        )
        holder.updateLoaderSize(if (isFullSpan) normalSize else smallSize)
    }
}
