/*
 * Shows article titles in a horizontal RecyclerView that snaps one page at a time, with a second
 * RecyclerView of indicator dots below it. The articles list and currentPosition are shared state:
 * the page adapter reads articles, and the scroll listener updates currentPosition once scrolling
 * settles. updateIndicator rebuilds the dots from both. setData replaces the list and resets the
 * page to 0. Taps and swipes go to the listener given to setOnItemClickListener.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TopicRelatedArticleIndicatorAdapter
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle

/**
 * The articles related to a topic channel, one page each: a tap reports the article, and swiping
 * to another page reports the article that comes into view. Dots below show the current page.
 */
class TopicRelatedArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface ItemEventListener {
        fun onItemClicked(position: Int, data: TDSMessage)
        fun onSwiped(position: Int, data: TDSMessage)
    }

    /**
     * While this is null, taps and swipes are ignored.
     */
    private var listener: ItemEventListener? = null
    private var articles: List<TDSMessage> = emptyList()
    /**
     * This is the page last reported. Landing on page 0 is reported only after the user has swiped
     * away from it.
     */
    private var currentPosition = 0

    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val pageRecyclerView = RecyclerView(context)
    private val indicatorRecyclerView = RecyclerView(context)
    private val indicatorAdapter = TopicRelatedArticleIndicatorAdapter()

    /**
     * Each page is a plain TextView showing up to two lines of the title. Content that is not an
     * article shows no text.
     */
    private val pageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val titleTv = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                maxLines = 2
                val padding = pixelOffset(R.dimen.tds_common_space_12)
                setPadding(padding, padding, padding, padding)
            }
            return object : RecyclerView.ViewHolder(titleTv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = articles[position]
            (holder.itemView as TextView).text = (message.content as? TDSMessageContentArticle)?.title
            // The position is read at click time from bindingAdapterPosition, not captured at
            // bind. It is NO_POSITION while the item is being removed, and such clicks are
            // skipped.
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener?.onItemClicked(adapterPosition, articles[adapterPosition])
                }
            }
        }

        override fun getItemCount(): Int = articles.size
    }

    init {
        orientation = VERTICAL
        pageRecyclerView.layoutManager = layoutManager
        pageRecyclerView.adapter = pageAdapter
        // The snap helper settles the list on a single page after a drag or fling.
        PagerSnapHelper().attachToRecyclerView(pageRecyclerView)
        pageRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Work is done only once scrolling stops. For example, a swipe from page 0 to 1
                // finds page 1 fully visible, sets currentPosition to 1, updates the dots and
                // calls onSwiped(1, articles[1]).
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                // NO_POSITION means no page is fully visible, and a settle on the same page is not
                // reported twice.
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    currentPosition = position
                    updateIndicator()
                    listener?.onSwiped(position, articles[position])
                }
            }
        })
        indicatorRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        indicatorRecyclerView.adapter = indicatorAdapter
        addView(pageRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(indicatorRecyclerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The whole list is swapped at once, so the adapter is told everything changed.
     */
    @Suppress("NotifyDataSetChanged")
    fun setData(articles: List<TDSMessage>) {
        this.articles = articles
        // The dots then mark the first article as selected.
        currentPosition = 0
        pageAdapter.notifyDataSetChanged()
        updateIndicator()
    }

    fun setOnItemClickListener(listener: ItemEventListener) {
        this.listener = listener
    }

    /**
     * One dot per article; the dot of the article in view is the selected one.
     */
    private fun updateIndicator() {
        // For example, three articles with currentPosition 1 give [false, true, false]. An empty
        // list gives no dots.
        indicatorAdapter.submitList(articles.indices.map { it == currentPosition })
    }
}
