/*
 * A scroll listener that calls onLoadMoreNeeded whenever, after a scroll, fewer than the threshold
 * items remain past the visible window. It reads the first visible position according to the
 * layout manager type, using 0 for other types, and estimates the last one by adding the child
 * count.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max

class PreloadTrigger constructor(
    private val layoutManager: RecyclerView.LayoutManager,
    private val adapter: RecyclerView.Adapter<*>,
    preloadThreshold: Int = 10,
    private val onLoadMoreNeeded: () -> Unit
) : RecyclerView.OnScrollListener() {

  /**
   * Negative thresholds clamp to 0, so the callback then fires only when remaining drops below
   * zero.
   */
  private val preloadThreshold: Int = max(0, preloadThreshold)
  private var reuseTempIntArray: IntArray? = null

  private fun getFirstVisibleItemPosition() = layoutManager.run {
    when (this) {
      is GridLayoutManager -> findFirstVisibleItemPosition()
      is LinearLayoutManager -> findFirstVisibleItemPosition()
      is StaggeredGridLayoutManager -> getTempIntArray()?.let {
        findFirstVisibleItemPositions(it)
        // Uses the first span's position from the reused array.
        it[0]
      } ?: 0
      else -> 0
    }
  }

  // Reuses one array per span count for the staggered grid lookups
  private fun getTempIntArray() =
      if (layoutManager is StaggeredGridLayoutManager) {
        reuseTempIntArray.let {
          if (it == null || it.size != layoutManager.spanCount) {
            reuseTempIntArray = IntArray(layoutManager.spanCount)
          }
        }
        reuseTempIntArray
      } else null

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    // Example: 100 items, first visible 80 and 9 children give 100-1-80-9 = 10, which does not
    // trigger at the default threshold of 10; at 81 it gives 9 and loading is requested again on
    // every later scroll.
    val remaining = adapter.itemCount - 1 - getFirstVisibleItemPosition() - recyclerView.childCount
    if (remaining < preloadThreshold) onLoadMoreNeeded()
  }
}
