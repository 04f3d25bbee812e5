/*
 * Drives a RecyclerView of hot live rooms whose backing list, delegated to DefaultDataSet, holds
 * ECLiveRoom entries, one RecruitRoomItem and, when the live-hall flag is off, a trailing
 * ViewAllRoomsItem. setHotLiveRooms rebuilds that list and records where the recruit item went.
 * getItemViewType picks a holder type from each entry's class, and onBindViewHolder binds only
 * live-room rows. Each live-room holder is told whether it sits after the recruit slot, so its
 * click reports a room index that ignores that slot. All three holders forward throttled clicks to
 * the listener passed into the adapter.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePowerPackHotLiveroomsItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The adapter is itself the MutableList, so get, size, clear, add and addAll below all act on the
 * delegated DefaultDataSet.
 */
class AucHotLiveRoomsAdapter(
    private val listener: LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MutableList<Any> by DefaultDataSet<Any>() {
    // Since the data source contains not only live rooms data but also ViewAllRoomsItem and
    // RecruitRoomItem, we need to keep track of the index of RecruitRoomItem in the data source,
    // allowing other actions reference to the correct index of the LiveRoom data.
    // By default it is the "IDEAL_INDEX_POSITION_OF_RECRUIT", unless the item count is less than
    // IDEAL_INDEX_POSITION_OF_RECRUIT
    private var recruitItemIndex = IDEAL_INDEX_POSITION_OF_RECRUIT

    /**
     * Marks Int parameters and returns that carry one of the companion view-type constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ViewType
    /**
     * Carries no state: getItemViewType recognises it purely by its class and maps it to RECRUIT.
     */
    class RecruitRoomItem

    class ViewAllRoomsItem

    /**
     * Returns the raw entry at the position, typed as Any, so callers may get a marker item rather
     * than an ECLiveRoom.
     */
    fun getHotLiveRoom(position: Int) = get(position)

    override fun getItemCount() = size

    @ViewType
    override fun getItemViewType(position: Int): Int {
        // Anything that is not one of the two marker classes, including every ECLiveRoom, is
        // treated as LIVE_ROOM.
        return when (get(position)) {
            is RecruitRoomItem -> RECRUIT
            is ViewAllRoomsItem -> SEE_ALL
            else -> LIVE_ROOM
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, @ViewType position: Int) {
        // Recruit and view-all rows have no data to bind; their holders wire their clicks once in
        // init.
        if (getItemViewType(position) == LIVE_ROOM) {
            (viewHolder as HotLiveRoomViewHolder).run {
                (getOrNull(position) as? ECLiveRoom)?.run {
                    bind(this)
                }
                // Holders are recycled across positions, so this flag is reset on every bind. With
                // the recruit item at 4, position 5 gets true and its click reports 4, while
                // position 3 gets false and reports 3.
                setIndexBehindIndexOfRecruitItem(position > recruitItemIndex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so only its three constants reach here; any
        // other value throws.
        return when (viewType) {
            LIVE_ROOM -> HotLiveRoomViewHolder(parent, listener)
            SEE_ALL -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.auc_landing_page_power_pack_hot_liverooms_view_all, parent, false)
                    .run {
                        return@run ViewAllHolder(this, listener)
                    }
            }
            RECRUIT -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.auc_landing_page_power_pack_hot_liverooms_promotion_item, parent, false)
                    .run {
                        return@run CampaignHolder(this, listener)
                    }
            }
            else -> {
                throw IllegalArgumentException("unknown view type $viewType")
            }
        }
    }

    /**
     * Example: with 25 rooms, 20 are added, the recruit item goes in at 4 and view-all at 21,
     * giving 22 entries. With 2 rooms, the recruit item goes in at 2. With an empty list the data
     * stays empty and recruitItemIndex keeps its previous value.
     */
    fun setHotLiveRooms(srcLiveRooms: List<ECLiveRoom>) {
        clear()

        if (srcLiveRooms.isNotEmpty()) {
            // Set the max count of item of data source to 20. And make sure not to overflow if the
            // item count of srcLiveRooms is less than 20.
            addAll(srcLiveRooms.subList(0, srcLiveRooms.size.coerceAtMost(MAX_DISPLAY_ITEM_COUNTS)))
            // Place the recruit item at IDEAL_INDEX_POSITION_OF_RECRUIT, or right after the last
            // live room if there are fewer live rooms than that.
            recruitItemIndex = srcLiveRooms.size.coerceAtMost(IDEAL_INDEX_POSITION_OF_RECRUIT)
            // The insert shifts every room that was at recruitItemIndex or later one slot to the
            // right, which getECLiveRoomPosition and the holder flag undo.
            add(recruitItemIndex, RecruitRoomItem())

            if (!FeatureControlUtils.isPullInToLiveHall) {
                add(ViewAllRoomsItem())
            }
        }

        // The whole list is replaced, so every row is refreshed rather than sending item-level
        // change notifications.
        notifyDataSetChanged()
    }

    // Maps a position in the layout manager to the position of the live room, skipping the RecruitItem.
    fun getECLiveRoomPosition(positionInLayoutManager: Int): Int {
        // Example: with the recruit item at 4, position 6 maps to room 5, while positions 0 to 4
        // map to themselves, including the recruit slot itself.
        return if (positionInLayoutManager > recruitItemIndex) positionInLayoutManager - 1 else positionInLayoutManager
    }

    class CampaignHolder(view: View, listener: LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener?) :
        RecyclerView.ViewHolder(view) {
        init {
            with(itemView) {
                // The click is routed through the throttle helper on the item view, then passed to
                // the listener, which may be null.
                throttle.setOnClickListener {
                    listener?.onCampaignItemClicked()
                }
            }
        }
    }

    class HotLiveRoomViewHolder private constructor(
        private val binding: AucLandingPagePowerPackHotLiveroomsItemBinding,
        listener: LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        private val ivCover: ECSuperImageView = binding.liveRoomCardView.cover
        private val tvHost: TextView = binding.liveRoomCardView.hostName
        private val tvDesc: TextView = binding.liveRoomCardView.roomDesc
        private val ivOnAirIndicator: ImageView = binding.liveRoomCardView.onAirIndicator
        private val tvViewCount: TextView = binding.liveRoomCardView.viewCount
        private val tvReplay: TextView = binding.liveRoomCardView.replay
        private val tvReplayWithViewCount: TextView = binding.liveRoomCardView.replayWithViewCount
        private val tvLikeCount: TextView = binding.liveRoomCardView.likeCount
        private val groupLikeViews: Group = binding.liveRoomCardView.groupLikeViews
        private val groupLiveViews: Group = binding.liveRoomCardView.groupLiveViews
        private val groupReplayViews: Group = binding.liveRoomCardView.groupReplayViews
        private var isIndexBehindIndexOfRecruitItem: Boolean = false

        private var objectAnimator: ObjectAnimator? = null

        /**
         * Reads back the room that bind stored through setData, so a click before the first bind
         * sees null and does nothing.
         */
        private val liveRoom: ECLiveRoom?
            get() = (getConfiguration().data as? ECLiveRoom)

        init {
            // Runs before any bind, so the animator exists once per holder and is reused every
            // time the holder is recycled.
            initStatusBarAnimator()

            with(itemView) {
                throttle.setOnClickListener {
                    liveRoom?.run {
                        listener?.onHotLiveRoomClicked(
                            this,
                            // For position of LiveRoom, exclude the RecruitItem itself's position.
                            if (isIndexBehindIndexOfRecruitItem) bindingAdapterPosition - 1 else bindingAdapterPosition
                        )
                    }
                }
            }
        }

        constructor(parent: ViewGroup, listener: LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener?) : this(
            AucLandingPagePowerPackHotLiveroomsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener
        )

        private fun initStatusBarAnimator() {
            // The elvis keeps an existing animator, so calling this again never creates a second
            // one for the same indicator.
            objectAnimator = objectAnimator ?: LiveTagAnimatorFactory.createLiveTagAnimator(ivOnAirIndicator)
        }

        private fun setLikeRelatedViewsVisibility(isVisible: Boolean) {
            groupLikeViews.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        private fun setLiveRelatedViewsVisibility(isVisible: Boolean) {
            // Unlike the like and replay groups, which use GONE, live views become INVISIBLE and
            // keep their layout space.
            val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            ivOnAirIndicator.visibility = visibility
            tvViewCount.visibility = visibility
            groupLiveViews.visibility = visibility
        }

        private fun setReplayRelatedViewsVisibility(isVisible: Boolean) {
            tvReplayWithViewCount.visibility = if (isVisible) View.VISIBLE else View.GONE
            tvReplay.visibility = if (isVisible) View.VISIBLE else View.GONE
            groupReplayViews.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        fun bind(liveRoom: ECLiveRoom) {
            // Stores the position and room so the liveRoom getter and the click handler can reach
            // them later.
            setData(bindingAdapterPosition, liveRoom)

            // If images is null the URL is null, and that null is passed straight to load.
            val coverUrl = liveRoom.images?.getImageUrlByRule("crop00")

            ivCover.load(coverUrl)

            val totalView = liveRoom.totalPageViews
            // Only these two status strings change the animator and the three view groups.
            when (liveRoom.status) {
                "finished" -> {
                    tvReplayWithViewCount.text = string(R.string.auc_live_host_info_module_seen, totalView)
                    // The animator is cancelled only if it is running, so a replay card shows no
                    // pulsing indicator carried over from a recycled live card.
                    objectAnimator?.run {
                        if (isRunning) {
                            cancel()
                        }
                    }

                    setLikeRelatedViewsVisibility(false)
                    setLiveRelatedViewsVisibility(false)
                    setReplayRelatedViewsVisibility(true)
                }
                "live" -> {
                    // Live rooms show the page-view count in the live view-count field, while
                    // finished rooms show it in the replay field.
                    tvViewCount.text = string(R.string.auc_live_host_info_module_seen, totalView)

                    objectAnimator?.start()

                    setLikeRelatedViewsVisibility(true)
                    setLiveRelatedViewsVisibility(true)
                    setReplayRelatedViewsVisibility(false)
                }
            }

            // Host, like count and title are set for every status, including ones matched by
            // neither branch.
            tvHost.text = liveRoom.host?.name
            tvLikeCount.text = liveRoom.likes.toString()
            tvDesc.text = liveRoom.name
        }

        // Marks whether this LiveRoomHolder is behind the RecruitItem, assuming that only one
        // RecruitItem exists in the data source.
        fun setIndexBehindIndexOfRecruitItem(boolean: Boolean) {
            isIndexBehindIndexOfRecruitItem = boolean
        }
    }

    class ViewAllHolder(view: View, listener: LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener?) :
        RecyclerView.ViewHolder(view) {
        init {
            with(itemView) {
                throttle.setOnClickListener {
                    listener?.onViewAllHotLiveRoomClicked(true)
                }
            }
        }
    }

    companion object {
        /**
         * View-type values that getItemViewType returns and onCreateViewHolder switches on.
         */
        private const val LIVE_ROOM = 0
        private const val SEE_ALL = 1
        private const val RECRUIT = 2
        /**
         * Upper bound on rooms kept by setHotLiveRooms, not counting the marker items.
         */
        private const val MAX_DISPLAY_ITEM_COUNTS = 20
        /**
         * Preferred index of the recruit item; fewer rooms move it to the end of the room list.
         */
        private const val IDEAL_INDEX_POSITION_OF_RECRUIT = 4
    }
}
