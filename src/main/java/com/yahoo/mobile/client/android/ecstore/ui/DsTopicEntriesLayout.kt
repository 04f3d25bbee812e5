/*
 * Shows a horizontally scrolling list of discovery-stream topics under a headline. Construction
 * inflates the binding, then `init` attaches a horizontal layout manager, the adapter and an
 * edge-spacing decoration to the list. `setEntries` updates the title and submits the topics plus
 * a trailing marker to the adapter. Callers attach click handling through the two getter methods.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsTopicEntriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsTopicEntriesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A layout that consists of a snapshot of DsTopic entries
 */
class DsTopicEntriesLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val topicAdapter = StoDsTopicEntriesAdapter()
    private val topicLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val binding =
        StoDsTopicEntriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    // Kotlin runs initializers in declaration order, so `binding` and both collaborators exist by
    // the time this block runs.
    init {
        with(binding.topicEntriesList) {
            layoutManager = topicLayoutManager
            adapter = topicAdapter
            addItemDecoration(DsTopicEntriesItemDecoration())
        }
    }

    /**
     * Binds the given [entries] to the view
     */
    fun setEntries(entries: DiscoveryStreamEntries?) {
        // A null or empty headline leaves the previous title text in place.
        entries?.topicsHeadline?.takeIf { it.isNotEmpty() }?.let { binding.topicTitle.text = it }
        (entries?.topics ?: emptyList()).let { topics ->
            if (topics.isNotEmpty()) {
                // The list is typed `Any` so the Int marker can sit after the topic items; for
                // example, 3 topics give 4 items, with the marker at index 3.
                val updatedList =
                    ArrayList<Any>().apply {
                        addAll(topics)
                        // trailing marker item after the topics
                        add(2)
                    }
                topicAdapter.submitList(updatedList)
            } else {
                // Null or empty topics clear the list entirely, with no marker.
                topicAdapter.submitList(emptyList())
            }
        }
    }

    fun getClickableRecyclerView(): RecyclerView {
        return binding.topicEntriesList
    }

    /**
     * @return The views that can be clicked by the user.
     */
    fun getClickableViews(): Array<View> {
        return arrayOf(binding.btnAllTopics)
    }

    /**
     * Adds 7dp of spacing before the first item and after the last item
     */
    private class DsTopicEntriesItemDecoration : RecyclerView.ItemDecoration() {

        private val horizontalSpacing = getDpInt(7)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view with no containing holder gets no offset.
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            val position = viewHolder.bindingAdapterPosition
            // For 4 items lastPosition is 3; an empty adapter gives -1.
            val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

            // Because of the else-if, a single item at position 0 gets only left spacing, never
            // right.
            if (position == 0) {
                outRect.left = horizontalSpacing
            } else if (position == lastPosition) {
                outRect.right = horizontalSpacing
            }
        }
    }
}
