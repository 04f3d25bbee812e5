/*
 * Supplies the landing page adapter with the hot live rooms row. Each ViewHolder inflates the row,
 * picks one of two list layouts for its stub by the pull-in-to-live-hall flag, and attaches an
 * AucHotLiveRoomsAdapter to the list; onBindViewHolder passes the module's rooms to that adapter.
 * The show-all link, a released pull past the end and the rooms that become fully visible during
 * scrolling all go to the one OnHotLiveRoomClickListener. The refresh and attach callbacks do
 * nothing.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucHotLiveRoomsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageHotLiveroomsBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageLiveRoomRecyclerOverScrollViewBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageLiveRoomRecyclerViewBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.internal.ECLiveRoomsUIModule
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

/**
 * Row of the hot live rooms: a "show all" link over a horizontal list of [ECLiveRoom]. When the
 * list may be pulled into the live hall, the list sits in an over-scroll view and a pull past its
 * end opens the live hall as the end button does.
 */
class LandingPageHotLiveRoomDelegate(
    private val listener: OnHotLiveRoomClickListener
) : LandingPageAdapterDelegate<ECLiveRoomsUIModule> {

    /**
     * The adapter is given this listener too; this holder itself calls only the view-all and
     * scroll methods.
     */
    interface OnHotLiveRoomClickListener {
        fun onHotLiveRoomClicked(liveRoom: ECLiveRoom, adapterPosition: Int)

        /**
         * False from the show-all link, true from a released over-scroll.
         */
        fun onViewAllHotLiveRoomClicked(isFromEndButton: Boolean)

        /**
         * Called on every scroll callback for each fully visible room, so the same room can be
         * reported many times.
         */
        fun onHotLiveRoomScroll(liveRoom: ECLiveRoom, adapterPosition: Int)

        fun onCampaignItemClicked()
    }

    /**
     * Private; the public constructor below inflates the binding.
     */
    class ViewHolder private constructor(
        binding: AucLandingPageHotLiveroomsBinding,
        private val listener: OnHotLiveRoomClickListener
    ) : LandingPageViewHolder(binding.root) {

        private val adapter = AucHotLiveRoomsAdapter(listener)
        /**
         * Always the inner RecyclerView of whichever layout was chosen, never the over-scroll
         * wrapper.
         */
        private val recyclerView: RecyclerView

        init {
            binding.tvShowAll.throttle.setOnClickListener {
                listener.onViewAllHotLiveRoomClicked(false)
            }
            // The flag is read once per holder, so changing it affects only holders created later.
            recyclerView = if (FeatureControlUtils.isPullInToLiveHall) {
                // The stub's layout must be set before inflate(), which replaces the stub with
                // that layout.
                binding.vsRecycler.layoutResource = R.layout.auc_landing_page_live_room_recycler_over_scroll_view
                val overScrollView = AucLandingPageLiveRoomRecyclerOverScrollViewBinding
                    .bind(binding.vsRecycler.inflate())
                    .overScrollRecyclerView
                overScrollView.setOnOverScrollEventListener(object : AbsOverScrollView.OnOverScrollListener {
                    override fun onDisplayOverScrollView(isOverThreshold: Boolean) {
                    }

                    // Only a release past the threshold opens the live hall; a release short of
                    // it, and every display event, are ignored.
                    override fun onReleaseOverScrollView(isOverThreshold: Boolean) {
                        if (isOverThreshold) {
                            listener.onViewAllHotLiveRoomClicked(true)
                        }
                    }
                })
                // The list inside the wrapper is taken out so the setup below is the same for both
                // layouts.
                overScrollView.overScrollView
            } else {
                binding.vsRecycler.layoutResource = R.layout.auc_landing_page_live_room_recycler_view
                AucLandingPageLiveRoomRecyclerViewBinding.bind(binding.vsRecycler.inflate()).recyclerView
            }
            // Layout manager, spacing, adapter and scroll reporting are set here alike for both
            // layouts.
            recyclerView.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(context))
                adapter = this@ViewHolder.adapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        // Only fully visible items count, so a room cut off at the edge is
                        // reported only once it is whole.
                        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val last = layoutManager.findLastCompletelyVisibleItemPosition()
                        // -1 means no item is fully visible. Recruit and view-all items are skipped,
                        // and live rooms are reported by their position among the live rooms.
                        if (first < 0 || last < first) return
                        for (position in first..last) {
                            val liveRoom = this@ViewHolder.adapter.getOrNull(position) as? ECLiveRoom ?: continue
                            // The reported position is the room's index among live rooms, not its
                            // adapter position.
                            listener.onHotLiveRoomScroll(liveRoom, this@ViewHolder.adapter.getECLiveRoomPosition(position))
                        }
                    }
                })
            }
        }

        constructor(parent: ViewGroup, listener: OnHotLiveRoomClickListener) : this(
            AucLandingPageHotLiveroomsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )

        fun bind(item: ECLiveRoomsUIModule) {
            // The module's list is handed over on every bind, whether or not it changed.
            adapter.setHotLiveRooms(item.dataModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder = ViewHolder(parent, listener)

    /**
     * A holder of any other type is ignored.
     */
    override fun onBindViewHolder(item: ECLiveRoomsUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.bind(item)
    }

    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
    }
}
