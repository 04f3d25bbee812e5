/*
 * Shows a landing-page module of buyee items as a horizontally scrolling list that ends in a "see
 * all" slot, and keeps the list's scroll offset when the module leaves and returns to the window.
 * The delegate creates the outer holder, which owns an inner adapter built with a diff callback
 * and fed by submitList. Item clicks and both "see all" views report to the listener passed in.
 * The delegate remembers the holder now in use and a saved scroll position: detaching saves the
 * offset, attaching restores it, and a data refresh resets it.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.core.util.Pair
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.AucBaseRecyclerListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.internal.BuyeeUIModule
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.util.extension.setHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBuyeeRecyclerViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class LandingPageBuyeeDelegate(private val buyeeListener: BuyeeRecycleViewListener) :
    LandingPageAdapterDelegate<BuyeeUIModule> {

    /**
     * Set on bind and attach and cleared on every detach, so a refresh only moves a list that is
     * on screen.
     */
    private var viewHolder: BuyeeDelegateViewHolder? = null
    /**
     * Holds the last value from getHorizontalScrollPosition, or (0, 0) after construction or
     * refresh.
     */
    private var scrollPosition = Pair(0, 0)

    override fun onDataRefreshing() {
        // With no holder attached, the zeroed value is still applied at the next attach.
        scrollPosition = Pair(0, 0)
        viewHolder?.recyclerView?.setHorizontalScrollPosition(scrollPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.auc_landing_page_buyee, parent, false)
        return BuyeeDelegateViewHolder(view, buyeeListener)
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        (holder as? BuyeeDelegateViewHolder)?.let { buyeeDelegateViewHolder ->
            viewHolder = buyeeDelegateViewHolder
            // Restores the offset saved at the last detach, so scrolling the page away and back
            // keeps the inner list where it was.
            buyeeDelegateViewHolder.recyclerView.setHorizontalScrollPosition(scrollPosition)
        }
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        (holder as? BuyeeDelegateViewHolder)?.recyclerView?.let { recycleView ->
            scrollPosition = recycleView.getHorizontalScrollPosition(
                R.dimen.common_space_16,
                R.dimen.common_space_4
            )
        }
        // Cleared even when the holder is some other type, since the cast above may fail.
        viewHolder = null
    }

    override fun onBindViewHolder(item: BuyeeUIModule, holder: ViewHolder) {
        (holder as? BuyeeDelegateViewHolder)?.let {
            // Binding can come before attach, so the holder is recorded here as well.
            viewHolder = it
            it.bindData(item)
        }
    }

    class BuyeeDelegateViewHolder(val view: View, val listener: BuyeeRecycleViewListener) :
        LandingPageViewHolder(view) {

        /**
         * One inner adapter per outer holder, built once with the item diff callback and kept for
         * the holder's life.
         */
        private val adapter: BuyeeRecyclerViewAdapter = BuyeeRecyclerViewAdapter(BuyeeItemCallback(), listener)

        /**
         * The layout manager and decoration are set once, on first access, so repeated reads do
         * not stack decorations.
         */
        val recyclerView: RecyclerView by lazy {
            (view.findViewById<View>(R.id.recycler_view) as RecyclerView).apply {
                layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(view.context))
            }
        }

        init {
            val subTitle = view.findViewById<TextView>(R.id.tv_sub_title)

            // TextUtils.isEmpty treats null as empty, so the subtitle shows only for a non-empty
            // configured value.
            if (TextUtils.isEmpty(FeatureControlUtils.buyeeSubTitle)) {
                subTitle.visibility = View.GONE
            } else {
                subTitle.visibility = View.VISIBLE
                subTitle.text = FeatureControlUtils.buyeeSubTitle
            }
            // Reading recyclerView here runs its lazy setup, so the horizontal layout manager
            // exists before the adapter is set.
            recyclerView.adapter = adapter

            // The header's "see all" reports the same listener callback as the trailing slot in
            // the list.
            view.findViewById<View>(R.id.tv_see_all)
                .getThrottle().setOnClickListener { listener.onBuyeeViewAllClicked() }
        }

        fun bindData(data: BuyeeUIModule) {
            // Hands the new list to the inner adapter, which compares it to the old one with
            // BuyeeItemCallback.
            adapter.submitList(data.dataModel)
        }
    }

    class BuyeeItemCallback : DiffUtil.ItemCallback<BuyeeItem>() {
        override fun areItemsTheSame(
            oldItem: BuyeeItem,
            newItem: BuyeeItem
        ): Boolean {
            // Rows are matched by buyeeUrl alone, so items sharing a URL count as the same row.
            return oldItem.buyeeUrl == newItem.buyeeUrl
        }

        override fun areContentsTheSame(
            oldItem: BuyeeItem,
            newItem: BuyeeItem
        ): Boolean {
            // Only these four fields decide whether a matched row is redrawn; changes to other
            // fields do not rebind it.
            return oldItem.titleJp == newItem.titleJp &&
                oldItem.image == newItem.image &&
                oldItem.currentPrice == newItem.currentPrice &&
                oldItem.currentPriceJp == newItem.currentPriceJp
        }
    }

    class BuyeeRecyclerViewAdapter(
        diffCallback: DiffUtil.ItemCallback<BuyeeItem>,
        private val buyeeDelegateListener: BuyeeRecycleViewListener
    ) :
        AucBaseRecyclerListAdapter<BuyeeItem, ViewHolder>(diffCallback) {

        companion object {
            private const val BUYEE_ITEM = 0
            private const val SEE_ALL = 1
        }

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(BUYEE_ITEM, SEE_ALL)
        annotation class ViewType

        // One extra slot for the trailing "see all" item when the list is not empty.
        override fun getItemCount(): Int {
            // Five data items give a count of six; an empty list gives zero, so no lone "see all"
            // appears.
            return if (super.getItemCount() > 0) super.getItemCount() + 1 else 0
        }

        @ViewType
        override fun getItemViewType(position: Int): Int {
            // Only the last position is SEE_ALL: with a count of six, position 5 is SEE_ALL and
            // positions 0 to 4 are BUYEE_ITEM.
            return if ((position + 1) != itemCount) BUYEE_ITEM else SEE_ALL
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return when (viewType) {
                BUYEE_ITEM -> {
                    AucBuyeeRecyclerViewHolder(parent, buyeeDelegateListener)
                }
                SEE_ALL -> {
                    SeeAllViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.auc_recycler_view_see_all, parent, false),
                        buyeeDelegateListener
                    )
                }
                else -> throw IllegalArgumentException(
                    "Can not create view holder with view type id = [$viewType]"
                )
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The "see all" slot has no data item behind it, since its position lies past the end
            // of the data list.
            if (getItemViewType(position) != BUYEE_ITEM) {
                return
            }

            // Binds only when the holder is the item holder type, so a mismatched holder is left
            // unbound.
            getItem(position)?.let { item ->
                (holder as? AucBuyeeRecyclerViewHolder)?.bindData(item)
            }
        }
    }

    class SeeAllViewHolder(val view: View, val listener: BuyeeRecycleViewListener?) :
        ViewHolder(view) {
        init {
            view.findViewById<TextView>(R.id.see_all).apply {
                // The label is set here rather than taken from the inflated layout.
                setText(R.string.auc_buyee_get_recycle_view_all)
                getThrottle()
                    .setOnClickListener { listener?.onBuyeeViewAllClicked() }
            }
        }
    }

    /**
     * Receives item taps and every "see all" tap from both the outer holder and the inner list.
     */
    interface BuyeeRecycleViewListener {
        fun onBuyeeItemClicked(
            buyeeItem: BuyeeItem?,
            dataPosition: Int
        )

        fun onBuyeeViewAllClicked()
    }
}
