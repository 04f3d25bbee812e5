/*
 * Adapts the loading row of an endless list to a staggered grid: it gives the loading view holder
 * staggered-grid layout params, then sets the loader size according to whether the row is
 * full-span.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.libs.mango.loader.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@StabilityInferred(parameters = 0)
class AucRecyclerViewStaggerEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(
  wrapperAdapter: V,
  dataStatusListener: RecyclerViewEndlessAdapter.ListDataStatusListener?,
  holderCastHelper: RecyclerViewEndlessAdapter.ViewHolderCastHelper<VH>
) : AucRecyclerViewEndlessAdapter<VH, V>(
  wrapperAdapter,
  dataStatusListener,
  holderCastHelper
) {
  /**
   * Both pixel sizes are resolved lazily, so each dimension is looked up only once per adapter,
   * and only if a loading row is adjusted.
   */
  private val normalSize by lazy { R.dimen.size_normal.pixelOffset() }
  private val smallSize by lazy { R.dimen.size_small.pixelOffset() }

  override fun adjustLoadingLayoutParameter(
    holder: RecyclerViewEndlessAdapter.LoadingLayoutViewHolder,
    isFullSpan: Boolean
  ) {
    // The height follows the flag: MATCH_PARENT when full-span, otherwise WRAP_CONTENT.
    val lp = StaggeredGridLayoutManager.LayoutParams(
      RecyclerView.LayoutParams.MATCH_PARENT,
      if (isFullSpan) RecyclerView.LayoutParams.MATCH_PARENT
      else RecyclerView.LayoutParams.WRAP_CONTENT
    )
    lp.isFullSpan = true
    holder.updateLayoutParams(lp)

    // Example: isFullSpan true gives a MATCH_PARENT row with the normal loader size; false gives a
    // WRAP_CONTENT row with the small size.
    val height = if (isFullSpan) normalSize else smallSize
    holder.updateLoaderSize(height)
  }
}
