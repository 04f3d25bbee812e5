/*
 * Holds the views of one popular live-room card in a RecyclerView and fills them from an
 * ECLiveRoom, either as a live room or as a replay. Both constructors take the same set of views
 * from two different layout bindings and then register the item view as clickable. bindLive and
 * bindReply first store the room with setData, then the shared bind fills the background, host,
 * title and listing thumbnails. The thumbnail URLs are read back through the liveRoom property
 * from that stored configuration, so setData has to come first. Each bind method then sets all
 * three indicator groups, so a recycled holder never keeps the other mode's views.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHallPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHallPowerPackPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.collections.first
import kotlin.collections.getOrNull
import kotlin.collections.firstOrNull

class PopularLiveViewHolder : RecyclerView.ViewHolder {

    private val ivBg: UriImageView
    private val tvLiveViewCount: TextView
    private val ivLiveTag: ImageView
    private val tvReplyCount: TextView
    private val tvReplyTag: TextView
    private val tvHostName: TextView
    private val tvLiveTitle: TextView

    /**
     * Three fixed thumbnail slots, so a card shows at most three listings however many the room
     * has.
     */
    private val cardViewListing0: CardView
    private val ivListing0: UriImageView
    private val cardViewListing1: CardView
    private val ivListing1: UriImageView
    private val cardViewListing2: CardView
    private val ivListing2: UriImageView
    private val tvLikeCount: TextView
    private val avLike: LottieAnimationView

    private val groupLikeViews: Group
    private val groupLiveIndicator: Group
    private val groupReplayIndicator: Group

    constructor(binding: AucLiveHallPopularLiveBinding) : super(binding.root) {
        ivBg = binding.ivPopularLiveBackground
        tvLiveViewCount = binding.tvLiveViewCount
        ivLiveTag = binding.ivLiveTag
        tvReplyCount = binding.tvReplayCount
        tvReplyTag = binding.tvReplayTag
        tvHostName = binding.tvHostName
        tvLiveTitle = binding.tvLiveTitle
        cardViewListing0 = binding.cardViewListing0
        ivListing0 = binding.ivListing0
        cardViewListing1 = binding.cardViewListing1
        ivListing1 = binding.ivListing1
        cardViewListing2 = binding.cardViewListing2
        ivListing2 = binding.ivListing2
        tvLikeCount = binding.tvLikeCount
        avLike = binding.avLike
        groupLikeViews = binding.groupLikeViews
        groupLiveIndicator = binding.liveGroup
        groupReplayIndicator = binding.replayGroup
        init()
    }

    /**
     * Uses the same field mapping as the other constructor for the power-pack layout, so every
     * bind method works with either binding.
     */
    constructor(binding: AucLiveHallPowerPackPopularLiveBinding) : super(binding.root) {
        ivBg = binding.ivPopularLiveBackground
        tvLiveViewCount = binding.tvLiveViewCount
        ivLiveTag = binding.ivLiveTag
        tvReplyCount = binding.tvReplayCount
        tvReplyTag = binding.tvReplayTag
        tvHostName = binding.tvHostName
        tvLiveTitle = binding.tvLiveTitle
        cardViewListing0 = binding.cardViewListing0
        ivListing0 = binding.ivListing0
        cardViewListing1 = binding.cardViewListing1
        ivListing1 = binding.ivListing1
        cardViewListing2 = binding.cardViewListing2
        ivListing2 = binding.ivListing2
        tvLikeCount = binding.tvLikeCount
        avLike = binding.avLike
        groupLikeViews = binding.groupLikeViews
        groupLiveIndicator = binding.liveGroup
        groupReplayIndicator = binding.replayGroup
        init()
    }

    private fun bind(liveRoom: ECLiveRoom) {
        // The background URL follows the crop rule from getImageCrop, and a room without images
        // passes null to loadUri.
        val imgUrl = liveRoom.images?.getImageUrlByRule(getImageCrop())
        ivBg.loadUri(imgUrl)
        // A missing host shows an empty name rather than text left from a previous binding.
        tvHostName.text = liveRoom.host?.name ?: ""
        tvLiveTitle.text = liveRoom.name
        bindListingImage(liveRoom)
    }

    private fun bindListingImage(liveRoom: ECLiveRoom) {
        // Null listings count as zero. For example, 2 listings show slots 0 and 1 and hide slot 2,
        // while 5 listings fall into else and show only the first three.
        when (liveRoom.listings?.size ?: 0) {
            0 -> {
                cardViewListing0.visibility = View.GONE
                cardViewListing1.visibility = View.GONE
                cardViewListing2.visibility = View.GONE
            }
            1 -> {
                cardViewListing0.visibility = View.VISIBLE
                cardViewListing1.visibility = View.GONE
                cardViewListing2.visibility = View.GONE
                // The index is looked up in the stored liveRoom, not the parameter, so this relies
                // on setData having run before bind.
                ivListing0.loadUri(getImgUrlForCertainImage(0))
            }
            2 -> {
                cardViewListing0.visibility = View.VISIBLE
                cardViewListing1.visibility = View.VISIBLE
                cardViewListing2.visibility = View.GONE
                ivListing0.loadUri(getImgUrlForCertainImage(0))
                ivListing1.loadUri(getImgUrlForCertainImage(1))
            }
            else -> {
                cardViewListing0.visibility = View.VISIBLE
                cardViewListing1.visibility = View.VISIBLE
                cardViewListing2.visibility = View.VISIBLE
                ivListing0.loadUri(getImgUrlForCertainImage(0))
                ivListing1.loadUri(getImgUrlForCertainImage(1))
                ivListing2.loadUri(getImgUrlForCertainImage(2))
            }
        }
    }

    // Low-RAM devices load the smaller crop of the background image
    private fun getImageCrop() = when (DeviceUtils.isLowRamDevice) {
        true -> "crop02"
        false -> "crop00"
    }

    // Prefers the "crop02" image of the listing, falling back to its first image
    private fun getImgUrlForCertainImage(idx: Int) =
        (liveRoom?.listings?.getOrNull(idx)?.images?.images?.let { imageList ->
            when (val img = imageList.firstOrNull {
                it.rule == "crop02"
            }) {
                null -> imageList.firstOrNull()
                else -> img
            }
        }?.url) ?: ""

    /**
     * Read fresh on each access from the configuration data, and null when no data is set or it is
     * not an ECLiveRoom.
     */
    private val liveRoom: ECLiveRoom?
        get() = getConfiguration(this)
            .data
            .let { it as? ECLiveRoom }

    private fun init() {
        config(this) {
            // Registers the whole card as the click target for this holder's event hub.
            eventHub.setClickableViews(this@PopularLiveViewHolder.itemView)
        }
    }

    fun bindLive(liveRoom: ECLiveRoom) {
        // Stores the room at the current adapter position before bind, since the listing
        // thumbnails read it back through liveRoom.
        setData(this, absoluteAdapterPosition, liveRoom)
        bind(liveRoom)

        groupLikeViews.visibility = View.VISIBLE
        groupLiveIndicator.visibility = View.VISIBLE
        groupReplayIndicator.visibility = View.GONE

        tvLikeCount.text = liveRoom.likes.toString()
        tvLiveViewCount.text = string(R.string.auc_live_host_info_module_seen, liveRoom.totalPageViews)

        // Clears any animation left on the tag from an earlier binding of this recycled view
        // before starting a new animator.
        ivLiveTag.clearAnimation()
        LiveTagAnimatorFactory.createLiveTagAnimator(ivLiveTag).start()
    }

    fun bindReply(liveRoom: ECLiveRoom) {
        setData(this, absoluteAdapterPosition, liveRoom)
        bind(liveRoom)

        groupLikeViews.visibility = View.GONE
        groupLiveIndicator.visibility = View.GONE
        groupReplayIndicator.visibility = View.VISIBLE

        // A replay shows the page-view count in the replay text instead of the live view count,
        // and it skips the like count and the tag animation.
        tvReplyCount.text = string(R.string.auc_live_host_info_module_seen, liveRoom.totalPageViews)
    }
}
