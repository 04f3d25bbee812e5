/*
 * Keeps one section view holder pinned in a FrameLayout above a RecyclerView and binds it to the
 * nearest section item at or before the first visible row. attach must run first: it inflates the
 * holder into the container, requires a LinearLayoutManager, and registers a data observer and a
 * scroll listener that both call updateStickyHeader. lastSectionAdapterPosition decides between
 * rebinding the header and only recomputing its offset. When the section is unchanged, the header
 * is shifted up so the next section's view pushes it out.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

internal class TableStickyHeaderHelper {

    /**
     * Set to true by attach and to false by detach; nothing in this class reads it.
     */
    var isAttached = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var containerView: FrameLayout
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var viewHolderFactory: TableViewHolderFactory
    private lateinit var sectionHolder: TableViewHolder

    private var lastSectionAdapterPosition = -1

    /**
     * Only onChanged is overridden, so range notifications such as inserts or removals do not
     * reset the cached section position.
     */
    private val onAdapterDataChanged = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            lastSectionAdapterPosition = RecyclerView.NO_POSITION
            updateStickyHeader()
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateStickyHeader()
        }
    }

    fun attach(
        recyclerView: RecyclerView,
        containerView: FrameLayout,
        uiSpec: TableUiSpec
    ) {
        isAttached = true

        this.recyclerView = recyclerView
        this.containerView = containerView

        viewHolderFactory = uiSpec.viewHolderFactory
        lastSectionAdapterPosition = RecyclerView.NO_POSITION
        // One holder is created per attach, and any earlier child of the container is removed so
        // that only this header is shown.
        sectionHolder =
            viewHolderFactory.createViewHolder(containerView, viewHolderFactory.sectionViewType).apply {
                containerView.removeAllViews()
                containerView.addView(itemView)
            }
        // Any other layout manager throws here, after the container already holds the header and
        // before any listener is registered.
        layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: throw IllegalStateException("Not a LinearLayoutManager")

        // If the adapter is null at this point, no observer is registered and only scrolling
        // refreshes the header.
        recyclerView.adapter?.registerAdapterDataObserver(onAdapterDataChanged)
        recyclerView.addOnScrollListener(onScrollListener)
    }

    /**
     * recyclerView is lateinit, so calling this before attach throws.
     */
    fun detach() {
        isAttached = false

        recyclerView.adapter?.unregisterAdapterDataObserver(onAdapterDataChanged)
        recyclerView.removeOnScrollListener(onScrollListener)
    }

    private fun updateStickyHeader() {
        // Adapters that are not a TableAdapter leave the header untouched.
        val adapter = recyclerView.adapter as? TableAdapter ?: return
        if (adapter.itemCount == 0) {
            containerView.visibility = View.GONE
            return
        } else {
            containerView.visibility = View.VISIBLE
        }

        val sectionAdapterPosition = findCurrentSectionAdapterPosition()
        if (sectionAdapterPosition != RecyclerView.NO_POSITION) {
            displaySectionAsStickyHeader(sectionAdapterPosition)
        }
    }

    private fun displaySectionAsStickyHeader(sectionPosition: Int) {
        // Example: with the header bound to the section at 3, scrolling inside that section only
        // recomputes the push offset. Once the first visible row passes a section at 10, the
        // header is rebound and its translation is reset.
        if (sectionPosition == lastSectionAdapterPosition) {
            // Already bound to current section, check if next section needs push to offset
            val nextSectionPosition = findNextSectionAdapterPosition()
            if (nextSectionPosition != RecyclerView.NO_POSITION) {
                applyStickyHeaderOffset(nextSectionPosition)
            }
            return
        }

        val adapter = recyclerView.adapter as? TableAdapter ?: return
        val item = adapter[sectionPosition]
        viewHolderFactory.bindViewHolder(sectionHolder, sectionPosition, item)
        lastSectionAdapterPosition = sectionPosition

        // Reset previous translation
        sectionHolder.itemView.translationY = 0F
    }

    private fun applyStickyHeaderOffset(nextSectionPosition: Int) {
        if (!this::sectionHolder.isInitialized) return

        // If the next section is not laid out, the method returns and the previous translation
        // stays.
        val nextSectionHolder = recyclerView.findViewHolderForAdapterPosition(nextSectionPosition)
            ?: return
        val stickyHeight = sectionHolder.itemView.height
        val anchorTop = nextSectionHolder.itemView.top

        // Push if necessary
        if (anchorTop < stickyHeight) {
            sectionHolder.itemView.translationY = (anchorTop - stickyHeight).toFloat()
        } else {
            sectionHolder.itemView.translationY = 0F
        }
    }

    private fun findCurrentSectionAdapterPosition(): Int {
        // findFirstVisibleItemPosition can return NO_POSITION (-1), and max clamps the start to 0.
        val firstVisibleItemPosition =
            max(0, layoutManager.findFirstVisibleItemPosition())
        val adapter = recyclerView.adapter as? TableAdapter ?: return RecyclerView.NO_POSITION
        val sectionViewType = viewHolderFactory.sectionViewType

        // Track an earlier section position
        for (position in firstVisibleItemPosition downTo 0) {
            if (adapter.getItemViewType(position) == sectionViewType) {
                return position
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun findNextSectionAdapterPosition(): Int {
        if (lastSectionAdapterPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        val adapter = recyclerView.adapter as? TableAdapter ?: return RecyclerView.NO_POSITION
        val sectionViewType = viewHolderFactory.sectionViewType

        // Track a later section position
        for (position in (lastSectionAdapterPosition + 1) until adapter.itemCount) {
            if (adapter.getItemViewType(position) == sectionViewType) {
                return position
            }
        }
        return RecyclerView.NO_POSITION
    }

}
