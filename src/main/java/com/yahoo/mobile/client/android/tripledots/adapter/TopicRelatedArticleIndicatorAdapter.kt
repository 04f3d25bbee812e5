/*
 * Shows a column of indicators, one per Boolean item, that share the RecyclerView's height. The
 * adapter stores the height once it is attached, either at once or after the first layout pass.
 * Each bind then sizes its item view from that height and the current list size, with a 12dp
 * floor.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.tripledots.holder.TopicRelatedArticleIndicatorViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

internal class TopicRelatedArticleIndicatorAdapter : ListAdapterBaseCompat<Boolean, TopicRelatedArticleIndicatorViewHolder>(
    diffCallBack,
), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {

        /**
         * Booleans compare by value, so two equal items count as both the same item and the same
         * content.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<Boolean>() {
            override fun areItemsTheSame(oldItem: Boolean, newItem: Boolean): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: Boolean, newItem: Boolean): Boolean = oldItem == newItem
        }
    }

    /**
     * Stays 0 until measured; a bind before then gives a negative share, which the 12dp floor
     * raises to 12dp.
     */
    private var recyclerViewHeight = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Take the height now if laid out, otherwise once the first layout is done
        if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
            recyclerViewHeight = recyclerView.height
        } else {
            recyclerView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed on the first callback, so the height is read only once and later
                        // size changes are ignored.
                        v.removeOnLayoutChangeListener(this)
                        recyclerViewHeight = recyclerView.height
                    }
                },
            )
        }
    }

    /**
     * The configuration comes from the DefaultConfigurableAdapter delegate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicRelatedArticleIndicatorViewHolder =
        TopicRelatedArticleIndicatorViewHolder(parent).also(configuration::applyTo)

    override fun onBindViewHolder(holder: TopicRelatedArticleIndicatorViewHolder, position: Int) {
        val item = getItem(position)

        holder.setData(position, item)

        val verticalPadding = 8.dpInt

        val lineHeight = 2.dpInt
        // Height left after 8dp of padding at the top and at the bottom.
        val defaultIndicatorHeight = recyclerViewHeight - verticalPadding * 2

        // Example at 1px per dp with a 400px view and three items: 400 - 16 = 384, minus two 2dp
        // gaps = 380, divided by 3 = 126 by integer division. An empty list never binds, so the
        // size is at least 1.
        val indicatorHeight = (defaultIndicatorHeight - lineHeight * (currentList.size - 1)) / currentList.size

        // Make indicator height equals to 12dp at least
        val realHeight = maxOf(indicatorHeight, 12.dpInt)

        // Adjust indicator height
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            this.height = realHeight
        }

        // Binding runs after the new height is set on the item view.
        holder.bindTo(item)
    }
}
