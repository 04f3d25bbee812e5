/*
 * Shows announcements in a RecyclerView, where a row whose id is "footer" is drawn as a footer and
 * every other row as an announcement item. The adapter picks the view type from the item id and
 * creates the matching holder, passing it the listener held at that moment. It then binds each row
 * using the shared expandedStatus. Item holders ask the listener for a missing description or a
 * placeholder title, and the footer asks for rules text when its title is null, waiting until its
 * view is attached.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.ui.ChannelAnnouncement.ExpandedStatus
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * Announcement adapter
 */

class AnnouncementAdapter : ListAdapterCompat<Announcement>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {

        private const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_FOOTER = 2

        /**
         * Title value that marks an item whose real title still has to be fetched: the row shows
         * the loader instead of the title.
         */
        const val REQUEST_EXTRA = "request_extra"

        /**
         * Id that makes getItemViewType return VIEW_TYPE_FOOTER for a row.
         */
        const val ANNOUNCEMENT_ID_FOOTER = "footer"

        /**
         * Rows count as the same item when they are equal, and as having the same contents when
         * their hash codes match.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<Announcement>() {
            override fun areItemsTheSame(oldItem: Announcement, newItem: Announcement): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Announcement, newItem: Announcement): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }
        }

    }

    interface EventListener {
        fun onAnnouncementClicked(announcement: Announcement)
        fun onAnnouncementRequestTitle(announcement: Announcement)
        fun onAnnouncementRequestDescription(announcement: Announcement)
        fun onAnnouncementRequestRules()
        fun onAnnouncementExpand(expandedStatus: ExpandedStatus)
        fun onAnnouncementDelete(announcementIds: List<String>)
    }

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the listener they were
     * created with.
     */
    var listener: EventListener? = null

    /**
     * Read on every bind, so a change shows only on rows bound after it.
     */
    var expandedStatus = ExpandedStatus.COLLAPSE

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * For example, an item with id "footer" gives 2 and any other id gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.id) {
            ANNOUNCEMENT_ID_FOOTER -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_ITEM
        }
    }

    val isCollapsed: Boolean
        get() = expandedStatus == ExpandedStatus.COLLAPSE

    val isExpanded: Boolean
        get() = expandedStatus == ExpandedStatus.EXPAND

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val announcement = this.getItem(position)
        when (holder) {
            is ItemViewHolder -> {
                holder.bindData(position, announcement, expandedStatus)
            }

            is FooterViewHolder -> {
                holder.bindData(announcement)
            }
        }
    }

    /**
     * Any view type other than VIEW_TYPE_FOOTER falls through to an announcement item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_FOOTER -> FooterViewHolder(parent, listener)
            else -> ItemViewHolder(parent, listener)
        }
    }

    @SuppressLint("CheckResult")
    private class ItemViewHolder(
        parent: ViewGroup,
        val listener: EventListener?
    ) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_announcements)) {

        private val titleTv = itemView.findViewById<TextView>(R.id.tds_tv_channel_announcement_title)
        private val subtitleTv = itemView.findViewById<TextView>(R.id.tds_tv_channel_announcement_subtitle)
        private val expandIv = itemView.findViewById<ImageView>(R.id.tds_tv_channel_announcement_expand)
        private val iconIv = itemView.findViewById<ImageView>(R.id.tds_iv_channel_announcement_icon)
        private val loader = itemView.findViewById<Loader>(R.id.tds_ldr_channel_announcement_Loader)

        /**
         * Padding values given in dp and converted once per holder; the bottom padding depends on
         * whether the row is collapsed.
         */
        private val paddingTop = getDpInt(13)
        private val paddingBottomExpanded = getDpInt(13)
        private val paddingBottomCollapse = getDpInt(5)

        fun bindData(
            position: Int,
            announcement: Announcement,
            expandedStatus: ExpandedStatus
        ) {
            titleTv.text = announcement.title
            // A null description leaves the subtitle text untouched and asks the listener to
            // supply one.
            announcement.description?.let {
                subtitleTv.text = it
            } ?: run {
                listener?.onAnnouncementRequestDescription(announcement)
            }

            // While the title is the placeholder, the loader takes the title's place and the
            // listener is asked for the real title.
            if (announcement.title == REQUEST_EXTRA) {
                loader.visibility = View.VISIBLE
                titleTv.visibility = View.GONE
                listener?.onAnnouncementRequestTitle(announcement)
            } else {
                titleTv.visibility = View.VISIBLE
                loader.visibility = View.GONE
            }

            // A row click reports the announcement and then asks for the list to collapse, in that
            // order.
            itemView.throttle.setOnClickListener {
                listener?.onAnnouncementClicked(announcement)
                listener?.onAnnouncementExpand(ExpandedStatus.COLLAPSE)
            }
            // The icon is hidden first so a recycled holder never shows an earlier icon; it
            // becomes visible only when a url is present.
            iconIv.visibility = View.GONE
            announcement.icon?.url?.run {
                iconIv.loadImage(this)
                iconIv.visibility = View.VISIBLE
            }
            // Only the first row of a collapsed list shows the expand arrow and hides its
            // subtitle. For example, position 0 while collapsed gets 13dp top and 5dp bottom
            // padding, while position 2 gets 13dp and 13dp.
            if (position == 0 && expandedStatus == ExpandedStatus.COLLAPSE) {
                itemView.setPadding(0, paddingTop, 0, paddingBottomCollapse)
                expandIv.visibility = View.VISIBLE
                subtitleTv.visibility = View.GONE
                // The subtitle is revealed at once on click, before any rebind driven by the
                // EXPAND event.
                expandIv.throttle.setOnClickListener {
                    listener?.onAnnouncementExpand(ExpandedStatus.EXPAND)
                    subtitleTv.visibility = View.VISIBLE
                }
            } else {
                itemView.setPadding(0, paddingTop, 0, paddingBottomExpanded)
                expandIv.visibility = View.GONE
                subtitleTv.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("CheckResult")
    private class FooterViewHolder(
        parent: ViewGroup,
        val listener: EventListener?
    ) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_announcements_footer)) {

        private val ruleTv = itemView.findViewById<TextView>(R.id.tds_tv_announcement_rule)
        private val expandIv = itemView.findViewById<ImageView>(R.id.tds_iv_announcement_footer_expand)
        private val collapseTv = itemView.findViewById<TextView>(R.id.tds_tv_announcement_collapse)

        /**
         * These handlers do not depend on bound data, so they are set once per holder, and both
         * report COLLAPSE.
         */
        init {
            expandIv.throttle.setOnClickListener {
                listener?.onAnnouncementExpand(ExpandedStatus.COLLAPSE)
            }
            collapseTv.throttle.setOnClickListener {
                listener?.onAnnouncementExpand(ExpandedStatus.COLLAPSE)
            }
        }

        fun bindData(footer: Announcement) {
            // A null title means the rules text is not loaded yet.
            if (footer.title == null) {
                // No rules text yet, ask the listener for it once the view is attached
                if (ViewCompat.isAttachedToWindow(itemView)) {
                    // launchWhenCreated holds the request until the lifecycle is at least CREATED;
                    // if there is no lifecycle owner, no request is made.
                    itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
                        listener?.onAnnouncementRequestRules()
                    }
                } else {
                    // Not attached yet: a one-shot listener removes itself on the first attach and
                    // only then asks for the rules.
                    itemView.addOnAttachStateChangeListener(object :
                        View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            itemView.removeOnAttachStateChangeListener(this)
                            itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
                                listener?.onAnnouncementRequestRules()
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {}
                    })
                }
            }
            // Runs in every case, so a null title clears text left over from an earlier bind.
            ruleTv.text = footer.title
        }
    }
}
