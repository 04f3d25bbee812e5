/*
 * Renders a block of trending keywords: the first entry is shown on its own with the hour range
 * the data covers, and the rest go into a nested horizontal grid. The delegate inflates a
 * TrendingHotKeywordsViewHolder, which owns the nested RecyclerView, its
 * TrendingHotKeywordsAdapter, a GridLayoutManager and a TrendingHotKeywordsItemDecoration.
 * bindData fills the top entry from index 0, gives the layout manager and the adapter the same
 * span count, passes on the weight cutoff and then submits the remaining entries. Taps on the top
 * entry and on grid items all go to one listener, which gets the keyword text and hot flag read
 * back from the bound views.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucBaseRecyclerListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeyword
import com.yahoo.mobile.client.android.ecauction.models.internal.TrendingHotKeywordsUIModule
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class LandingPageTrendingHotKeywordsDelegate(
    private val trendingHotKeywordClickListener: OnTrendingHotKeywordClickListener
) : LandingPageAdapterDelegate<TrendingHotKeywordsUIModule> {

    /**
     * Hands the delegate's listener to the holder so both the top entry and the nested adapter
     * report taps to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.auc_landing_page_trending_hot_keywords, parent, false
        )
        val listener = trendingHotKeywordClickListener

        return TrendingHotKeywordsViewHolder(
            view,
            listener
        )
    }

    /**
     * Only a TrendingHotKeywordsViewHolder is bound; any other holder type is skipped silently.
     */
    override fun onBindViewHolder(item: TrendingHotKeywordsUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? TrendingHotKeywordsViewHolder)?.bindData(item)
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) = Unit //No operation

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) = Unit //No operation

    override fun onDataRefreshing() = Unit //No operation

    companion object {
        /**
         * Only the initial span count of the grid; bindData replaces it with a value derived from
         * the list size.
         */
        private const val DEFAULT_SPAN_COUNT = 5
        private const val DEFAULT_COLUMN_COUNT = 2
    }

    /**
     * The top entry reports position 0; grid items report their holder's position within the
     * nested adapter.
     */
    interface OnTrendingHotKeywordClickListener {
        fun onTrendingHotKeywordClicked(
            keyword: String,
            position: Int,
            isBloodyHotKeyword: Boolean
        )
    }

    /**
     * The keyword and isBloodyHotKeyword getters read from the views, so a tap reports whatever
     * was last bound.
     */
    class TrendingHotKeywordViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val keywordTv: TextView = itemView.findViewById(R.id.tv_keyword)
        val hotIconTv: TextView = itemView.findViewById(R.id.tv_bloody_hot_icon)
        val positionTv: TextView = itemView.findViewById(R.id.tv_position)
        val divider: View = itemView.findViewById(R.id.divider)

        val keyword: String
            get() = keywordTv.text.ifBlank { "" }.toString()

        val isBloodyHotKeyword: Boolean
            get() = hotIconTv.isVisible
    }

    /**
     * Items match only by reference, so a new but equal keyword instance counts as a removal plus
     * an insertion.
     */
    class TrendingHotKeywordsItemCallback : DiffUtil.ItemCallback<ECTrendingHotKeyword>() {
        override fun areItemsTheSame(
            oldItem: ECTrendingHotKeyword,
            newItem: ECTrendingHotKeyword
        ): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: ECTrendingHotKeyword,
            newItem: ECTrendingHotKeyword
        ): Boolean {
            // Entries with a null term never count as equal, so they are always rebound.
            return oldItem.count == newItem.count
                && oldItem.weight == newItem.weight
                && oldItem.term != null && newItem.term != null
                && oldItem.term == newItem.term
        }
    }

    class TrendingHotKeywordsAdapter(
        diffCallback: DiffUtil.ItemCallback<ECTrendingHotKeyword>,
        private val keywordClickListener: OnTrendingHotKeywordClickListener?
    ) : AucBaseRecyclerListAdapter<ECTrendingHotKeyword, TrendingHotKeywordViewHolder>(diffCallback) {

        /**
         * Must be set to a non-zero value before binding, because the divider check takes a modulo
         * by it; bindData does this before submitList.
         */
        var spanCount: Int = 0
        var weightCutoff: Float = 0f

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingHotKeywordViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.auc_landing_page_trending_hot_keywords_item, parent, false)

            val holder = TrendingHotKeywordViewHolder(view)

            // The click goes through the throttle wrapper, and the values are read from the holder
            // when the click fires.
            view.getThrottle().setOnClickListener {
                keywordClickListener?.onTrendingHotKeywordClicked(
                    holder.keyword,
                    holder.absoluteAdapterPosition,
                    holder.isBloodyHotKeyword
                )
            }

            return holder
        }

        override fun onBindViewHolder(holder: TrendingHotKeywordViewHolder, position: Int) {
            // A null entry leaves the recycled views unchanged.
            val trendingHotKeyword = getItem(position) ?: return

            // The top keyword is shown separately, so list items start at rank 2
            holder.positionTv.text = (position + 2).toString()
            holder.keywordTv.text = trendingHotKeyword.term
            holder.hotIconTv.isVisible = trendingHotKeyword.getWeight().overOrEqualToCutoff()

            // In this horizontal grid, spanCount items fill one column, so the divider is hidden
            // after the last item of each column and after the last item overall. E.g. spanCount 5
            // with 9 items hides it at positions 4 and 8.
            holder.divider.isVisible =
                (position + 1) % spanCount != 0 && (position + 1) != itemCount
        }

        private fun Float.overOrEqualToCutoff(): Boolean {
            return this >= weightCutoff
        }
    }

    class TrendingHotKeywordsItemDecoration : RecyclerView.ItemDecoration() {
        @SuppressLint("PrivateResource")
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // Casting without a check; the holder's init always installs a GridLayoutManager.
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            val position = parent.getChildAdapterPosition(view)

            val paddingEdge = view.resources.getDimensionPixelSize(R.dimen.common_space_16)
            val paddingMiddle = view.resources.getDimensionPixelSize(R.dimen.common_space_8) / 2
            // Each item takes half the parent width, less one edge padding and half the middle
            // gap. E.g. width 1000, edge 48 and gap 24 give 500 - (48 + 12) = 440.
            val itemWidth = (parent.measuredWidth / 2) - (paddingEdge + paddingMiddle)

            //set width of the item
            if (view.layoutParams.width != itemWidth) {
                view.layoutParams.width = itemWidth
            }

            //set left and right padding of items
            if (position / spanCount == 0) {
                outRect.left = paddingEdge
                outRect.right = paddingMiddle
            } else {
                outRect.left = paddingMiddle
                outRect.right = paddingEdge
            }
        }
    }

    class TrendingHotKeywordsViewHolder(
        itemView: View,
        listener: OnTrendingHotKeywordClickListener
    ) : LandingPageViewHolder(itemView) {

        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        private var topKeywordViewGroup: ViewGroup = itemView.findViewById(R.id.cl_top_keyword)
        private val keywordTv: TextView = itemView.findViewById(R.id.tv_keyword)
        private var hotIconTv: TextView = itemView.findViewById(R.id.tv_bloody_hot_icon)
        private var timelineTv: TextView = itemView.findViewById(R.id.tv_timeline)
        private val adapter = TrendingHotKeywordsAdapter(TrendingHotKeywordsItemCallback(), listener)
        /**
         * Horizontal orientation makes each span a row, so columns grow sideways.
         */
        private val gridLayoutManager: GridLayoutManager = GridLayoutManager(itemView.context, DEFAULT_SPAN_COUNT, RecyclerView.HORIZONTAL, false)

        init {
            // The tag is set only in functional-test runs.
            if (AucEnvironment.isFunctionalTest) {
                recyclerView.setTag(R.id.auc_tag_view_type, "DsTrendingHotKeywords")
            }
            recyclerView.adapter = adapter
            recyclerView.layoutManager = gridLayoutManager
            // Nested scrolling is turned off for the inner list.
            recyclerView.isNestedScrollingEnabled = false

            recyclerView.addItemDecoration(TrendingHotKeywordsItemDecoration())

            topKeywordViewGroup.getThrottle().setOnClickListener {
                listener.onTrendingHotKeywordClicked(keyword, 0, isBloodyKeyword)
            }
        }

        internal val keyword: String
            get() = keywordTv.text.ifBlank { "" }.toString()

        internal val isBloodyKeyword: Boolean
            get() = hotIconTv.isVisible

        private fun onBindTopTrendingHotKeyword(uiModule: TrendingHotKeywordsUIModule) {
            // dataModel must not be empty, or this index throws; the grid later starts from index
            // 1.
            val topTrendingHotKeyword = uiModule.dataModel[0]
            keywordTv.text = topTrendingHotKeyword.term
            hotIconTv.isVisible = topTrendingHotKeyword.getWeight() >= uiModule.weightCutoff

            setDataFetchedTimeline(uiModule.timestamp)
        }

        private fun setDataFetchedTimeline(timestampInMs: Long) {
            val calendar = GregorianCalendar().apply {
                timeInMillis = timestampInMs
            }

            // The range ends at the fetch hour and starts one hour earlier, wrapping at midnight.
            // E.g. a fetch at 00:30 local time shows "23:00－00:00".
            val startHour = (calendar.get(Calendar.HOUR_OF_DAY) + 23) % 24
            val endHour = calendar.get(Calendar.HOUR_OF_DAY) % 24

            timelineTv.text = R.string.auc_landing_page_trending_hot_keywords_timeline_text.string(
                String.format(
                    Locale.US,
                    "%02d:00－%02d:00",
                    startHour, endHour)
            )
        }

        fun bindData(item: TrendingHotKeywordsUIModule) {

            onBindTopTrendingHotKeyword(item)

            val keywordList = item.dataModel
            // Rows are half the full list size, at least 1. E.g. 10 keywords give 5 rows, and the
            // 9 grid items fill 2 columns (5 + 4). 3 keywords give 1 row holding 2 grid items.
            val spanCount = (keywordList.size / 2).coerceAtLeast(1)
            // The layout manager and the adapter must share this value so that dividers line up
            // with the column ends.
            gridLayoutManager.spanCount = spanCount
            adapter.spanCount = spanCount
            adapter.weightCutoff = item.weightCutoff
            // The top entry is dropped because it is shown separately, so grid position 0 is rank
            // 2.
            adapter.submitList(keywordList.subList(1, keywordList.size))
        }
    }
}
