/*
 * Shows a horizontally scrolling coupon list with an all-coupons button, lays coupons out as one
 * full-height row or as a two-row grid depending on how many there are, and spaces them with a
 * custom item decoration. The span lookup and the decoration both read the adapter's item count,
 * so the layout switches when setData submits a list of a different size. updateState patches one
 * coupon's received flag in place and asks the adapter for a partial rebind. A scroll listener
 * logs a single swipe event per instance.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsCouponsLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsCouponsAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class DsCouponsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val couponAdapter = StoDsCouponsAdapter()
    /**
     * Set after the first swipe event is logged, so later forward scrolls in this view never log
     * it again.
     */
    private var isFlurrySent: Boolean = false
    private val binding: StoDsCouponsLayoutBinding

    init {
        binding = StoDsCouponsLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        binding.dsCouponsRecyclerView.apply {
            // Horizontal grid with two spans: each span is one row, so items fill column by
            // column.
            val manager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With more than four coupons each item takes one span, giving two rows. With
                    // four or fewer each item takes both spans, giving a single row; for example,
                    // 3 coupons show side by side at full height.
                    return if (couponAdapter.itemCount > 4) 1 else 2
                }
            }
            layoutManager = manager
            adapter = couponAdapter
            addItemDecoration(DSCouponItemDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // MIN_VALUE marks that no scroll state change has been seen yet, so the first one
                // only records a baseline and never logs.
                private var lastVisibleItem = Int.MIN_VALUE
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager
                    // GridLayoutManager is a LinearLayoutManager, so this check passes for the
                    // manager set above.
                    if (layoutManager is LinearLayoutManager) {
                        val firstVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Logs only when the last visible position has moved past the one recorded
                        // at the previous state change, that is, after a scroll toward later
                        // coupons.
                        if (lastVisibleItem != Int.MIN_VALUE && firstVisibleItem > lastVisibleItem) {
                            if (!isFlurrySent) {
                                FlurryTracker.logFlurryEvent("discover_coupon_swipe", ECFlurryParams())
                                isFlurrySent = true
                            }
                        }
                        // Recorded on every state change so the next comparison uses the latest
                        // position.
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    }
                }
            })
        }
    }

    fun getAllCouponButton(): View = binding.btnDsAllCoupon

    /**
     * position must index the adapter's current list and its item must be a CouponFeed, otherwise
     * the index or the cast throws. The flag is changed on the list item itself, and the payload
     * lets the adapter rebind only that state.
     */
    fun updateState(position: Int, couponReceived: Boolean) {
        (couponAdapter.currentList[position] as CouponFeed).couponReceived = couponReceived
        couponAdapter.notifyItemChanged(
            position,
            StoDsCouponsAdapter.UpdateCouponReceiveStatePayload(couponReceived, true)
        )
    }

    fun getClickableRecyclerView(): RecyclerView = binding.dsCouponsRecyclerView

    fun setData(couponFeeds: CouponFeeds) {
        // Copies the feeds into a new list before handing it to the adapter.
        couponAdapter.submitList(couponFeeds.getFeeds().toList())
    }

    private class DSCouponItemDecoration : RecyclerView.ItemDecoration() {

        private val dp4: Int = 4.getDpInt()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = (parent.layoutManager as? GridLayoutManager) ?: return
            val itemCount: Int = parent.adapter?.itemCount ?: return
            val position: Int = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
            val spanCount = layoutManager.spanCount

            // A full-span item means the single-row mode chosen by the span lookup.
            if (layoutManager.spanSizeLookup.getSpanSize(position) == layoutManager.spanCount) {
                // horizontal layout
                when {
                    itemCount == 1 -> {
                        // do nothing. its a full width of coupon
                    }
                    // Edge items get 4dp only on their inner side, so neighbours end up 8dp apart
                    // while the list ends stay flush.
                    position == 0 -> {
                        outRect.set(0, 0, dp4, 0)
                    }
                    position == itemCount - 1 -> {
                        outRect.set(dp4, 0, 0, 0)
                    }
                    else -> {
                        outRect.set(dp4, 0, dp4, 0)
                    }
                }
            } else {
                // grid layout
                val columnCount = itemCount / spanCount
                val column = position / spanCount
                val row = position % spanCount
                if (column == 0) {
                    outRect.right = dp4
                } else if (column == columnCount - 1) {
                    outRect.left = dp4
                } else {
                    outRect.right = dp4
                    outRect.left = dp4
                }
                if (row == 0) {
                    outRect.bottom = dp4
                } else if (row == spanCount - 1) {
                    outRect.top = dp4
                } else {
                    outRect.bottom = dp4
                    outRect.top = dp4
                }
            }
        }

        companion object {
            private const val TAG = "DSCouponItemDecoration"
        }
    }
}
