package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucCmsCouponItemsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsCouponConfigUIModule
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.extension.getHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.util.extension.setHorizontalScrollPosition

class LandingPageCmsCouponDelegate(
    private val listener: EventListener,
) : LandingPageAdapterDelegate<CmsCouponConfigUIModule> {

    interface EventListener {
        fun onProductInfoClicked(productUrl: String, title: String, position: Int)

        fun onCouponInfoClicked(url: String)

        fun onSeeAllButtonClicked(url: String)
    }

    /**
     * Holder last bound; cleared on detach so a refresh never scrolls a recycled row.
     */
    private var viewHolder: ViewHolder? = null

    /**
     * Saved horizontal offset of the coupon row, restored on attach so scrolling back keeps the
     * row's position; zero pair means the start.
     */
    private var scrollPosition = Pair(0, 0)

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.auc_landing_page_cms_coupon_items,
            parent,
            false
        )

        return ViewHolder(view)
    }

    /**
     * Restores the saved offset and reconnects clicks each time the row reappears.
     */
    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        (holder as? ViewHolder)?.run {
            recyclerView.setHorizontalScrollPosition(scrollPosition)
            eventListener = listener
        }
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        (holder as? ViewHolder)?.run {
            // Dropped on detach so a detached row cannot fire clicks into the listener.
            eventListener = null
            // Saved before the holder is released; the two dimens are passed to the offset
            // computation.
            scrollPosition = recyclerView.getHorizontalScrollPosition(
                R.dimen.common_space_16,
                R.dimen.common_space_8
            )
        }
        viewHolder = null
    }

    /**
     * A refresh sends the row back to the start and applies it at once if a holder is still bound.
     */
    override fun onDataRefreshing() {
        scrollPosition = Pair(0, 0)
        viewHolder?.recyclerView?.setHorizontalScrollPosition(scrollPosition)
    }

    override fun onBindViewHolder(uiModule: CmsCouponConfigUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.run {
            // Kept so a later refresh can reset this holder's scroll.
            viewHolder = this
            bindData(uiModule.dataModel)
        }
    }

    class ViewHolder(itemView: View) : LandingPageViewHolder(itemView) {
        private val adapter = AucCmsCouponItemsAdapter()
        val recyclerView: RecyclerView = itemView
            .findViewById<RecyclerView>(R.id.landing_page_cms_coupon_items_recycler_view)
            .apply {
                setHasFixedSize(true)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(context))
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                adapter = this@ViewHolder.adapter
            }
        private val seeAllTv: TextView = itemView.findViewById(R.id.tv_see_all)
        private var seeAllUrl: String? = null

        /**
         * Setting this also passes the listener to the item adapter, so coupon clicks follow
         * attach and detach.
         */
        var eventListener: EventListener? = null
            set(value) {
                field = value
                adapter.eventListener = value
            }

        init {
            // Null at construction; the real listener arrives on attach.
            adapter.eventListener = eventListener
            // Does nothing until a More item has supplied a URL.
            seeAllTv.setOnClickListener { seeAllUrl?.let {
                eventListener?.onSeeAllButtonClicked(it)
            } }
        }

        fun bindData(couponItems: List<CmsCouponItem>) {
            adapter.run {
                submitList(couponItems)
                // Forces a full redraw even when the submitted list equals the previous one.
                notifyDataSetChanged()

                // Only the last item decides the see-all button; an empty list leaves its
                // visibility and URL as they were.
                couponItems.lastOrNull()?.let { lastAdapterItem ->
                    when (lastAdapterItem) {
                        is CmsCouponItem.Coupon -> {
                            seeAllTv.visibility = View.GONE
                        }
                        is CmsCouponItem.More -> {
                            // The URL from an earlier bind stays stored when a later list ends
                            // with a Coupon, but the button is hidden then.
                            seeAllUrl = lastAdapterItem.linkUrl
                            seeAllTv.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
