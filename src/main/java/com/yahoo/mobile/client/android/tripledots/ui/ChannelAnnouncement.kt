package com.yahoo.mobile.client.android.tripledots.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.adapter.AnnouncementAdapter
import com.yahoo.mobile.client.android.tripledots.model.Announcement

/**
 * The announcements pinned on top of a channel. Collapsed, only the first announcement shows;
 * expanded, all of them show, followed by a footer with the announcement rules.
 */
class ChannelAnnouncement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class ExpandedStatus {
        COLLAPSE,
        EXPAND
    }

    private val announcementAdapter = AnnouncementAdapter()

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = announcementAdapter
        overScrollMode = OVER_SCROLL_NEVER
    }

    private var announcements: List<Announcement> = emptyList()

    private var rule: String? = null

    private var isDeletionEnabled = false

    val expandStatus: ExpandedStatus
        get() = announcementAdapter.expandedStatus

    /**
     * With deletion enabled, swiping an announcement away asks the listener to delete it; the row
     * comes back until the new list without it is set.
     */
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (!isDeletionEnabled || viewHolder.itemViewType == AnnouncementAdapter.VIEW_TYPE_FOOTER) {
                return 0
            }
            return super.getSwipeDirs(recyclerView, viewHolder)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.bindingAdapterPosition
            val announcement = announcementAdapter.currentList.getOrNull(position) ?: return
            announcementAdapter.notifyItemChanged(position)
            announcementAdapter.listener?.onAnnouncementDelete(listOfNotNull(announcement.id))
        }
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView)
    }

    fun setListener(listener: AnnouncementAdapter.EventListener?) {
        announcementAdapter.listener = listener
    }

    fun setData(data: List<Announcement>?) {
        announcements = data.orEmpty()
        submitAnnouncements()
    }

    fun setRule(rule: String) {
        this.rule = rule
        submitAnnouncements()
    }

    fun enableDeletion(enable: Boolean) {
        isDeletionEnabled = enable
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setExpandedStatus(expandedStatus: ExpandedStatus) {
        announcementAdapter.expandedStatus = expandedStatus
        submitAnnouncements()
        // The rows drawn for the old status (arrow, subtitle, padding) are drawn again.
        announcementAdapter.notifyDataSetChanged()
    }

    private fun submitAnnouncements() {
        val items = if (announcementAdapter.isExpanded) {
            announcements + Announcement(id = AnnouncementAdapter.ANNOUNCEMENT_ID_FOOTER, title = rule)
        } else {
            announcements.take(1)
        }
        announcementAdapter.submitList(items)
    }
}
