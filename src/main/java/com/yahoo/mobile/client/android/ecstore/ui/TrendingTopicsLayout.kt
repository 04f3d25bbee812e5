/*
 * Shows a titled, horizontally scrolling row of trending topic cards. setData puts the title into
 * the inflated binding and hands the topic list to TopicCardAdapter. The adapter diffs the list
 * and binds each item to a TrendingTopicCardViewHolder that wraps a fixed-size
 * TrendingTopicCardView. TopicItemDecoration adds spacing between neighbouring cards. The
 * adapter's delegated configuration and eventHub wire up each holder when it is created, not on
 * every bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTrendingTopicLayoutBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class TrendingTopicsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Input for setData: title goes to the header text, and topics become the adapter's list in
     * the same order.
     */
    data class Data(
        val title: String,
        val topics: List<TrendingTopicCardView.Data>,
    )

    val binding = StoItemStoreTrendingTopicLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    private val topicCardAdapter = TopicCardAdapter()

    init {
        with(binding.topicList) {
            // Horizontal and not reversed, so position 0 is the leftmost card, which
            // TopicItemDecoration relies on when it skips the first item.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = topicCardAdapter
            addItemDecoration(TopicItemDecoration())

            applyParentSwipeGesture()
        }
    }

    fun setData(data: Data) {
        setTitle(data.title)
        // ListAdapter computes the diff off the main thread before dispatching changes, and
        // submitting the very same list instance again is ignored.
        topicCardAdapter.submitList(data.topics)
    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    class TopicItemDecoration : RecyclerView.ItemDecoration() {
        private val horizontalSpacing = 8.dpInt

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // A view with no containing holder gets no offset.
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            // Only items after the first get a left gap, so spacing falls between cards and not
            // before the first: cards at positions 0, 1, 2 get left offsets 0, 8, 8 dpInt. A
            // holder being removed can report NO_POSITION (-1) and then gets none.
            if (viewHolder.absoluteAdapterPosition > 0) {
                // divider space should be placed on the left of the item
                outRect.left = horizontalSpacing
            }
        }
    }

    class TopicCardAdapter :
        ListAdapter<TrendingTopicCardView.Data, TrendingTopicCardViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        companion object {
            val diffCallback = object : DiffUtil.ItemCallback<TrendingTopicCardView.Data>() {
                override fun areItemsTheSame(
                    oldItem: TrendingTopicCardView.Data,
                    newItem: TrendingTopicCardView.Data,
                ): Boolean {
                    // Identity, not equality: a newly built Data equal to the old one counts as a
                    // different item, so it is removed and inserted rather than kept in place.
                    // areContentsTheSame is then only asked about the same instance.
                    return oldItem === newItem
                }

                override fun areContentsTheSame(
                    oldItem: TrendingTopicCardView.Data,
                    newItem: TrendingTopicCardView.Data,
                ): Boolean {
                    return oldItem == newItem
                }
            }
        }

        override fun onBindViewHolder(holder: TrendingTopicCardViewHolder, position: Int) {
            val data = getItem(position) ?: return

            // Passes holder, position and item to the delegated ConfigurableAdapter before the
            // card itself is filled.
            setData(holder, position, data)
            holder.bindTo(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): TrendingTopicCardViewHolder {
            // Configuration is applied once per created holder, so anything it sets is not
            // refreshed when a recycled holder is bound to another item.
            return TrendingTopicCardViewHolder(parent).also { holder ->
                configuration.applyTo(holder)
            }
        }
    }

    class TrendingTopicCardViewHolder(
        private val topicCardView: TrendingTopicCardView,
    ) : RecyclerView.ViewHolder(topicCardView) {

        constructor(parent: ViewGroup) : this(TrendingTopicCardView(parent.context))

        init {
            // Fixed 296 by 244 dpInt size gives every card in the row the same dimensions
            // regardless of its content.
            topicCardView.layoutParams = RecyclerView.LayoutParams(296.dpInt, 244.dpInt)
            topicCardView.setRadius(8.dp)

            // Registers each of the card's clickableViews with eventHub for this holder once at
            // creation, and recycled holders keep that registration.
            eventHub(this) {
                topicCardView.clickableViews.forEach {
                    setClickableViews(it)
                }
            }
        }

        fun bindTo(data: TrendingTopicCardView.Data) {
            topicCardView.setData(data)
        }
    }
}
