/*
 * Displays one live room as a card: cover image, host name, description, like count and a view
 * count that depends on whether the room is live or finished. At construction, the card's styled
 * attributes must name a LiveRoomStyle resource. That style sets the cover aspect ratio, the
 * like-animation height share, the description guideline position and whether the host name shows.
 * bindTo fills the views and switches between the live and replay groups. It also starts or
 * cancels the on-air animator, which startOnAirIndicatorAnimation creates lazily and
 * releaseAnimation discards.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveRoomCardViewBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Live room card view.
 * @see ECLiveRoom
 */
class LiveRoomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.liveRoomCardViewStyle,
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Inflated with this card as parent, so the layout's views become the card's children; it is
     * assigned in init before any lazy accessor below can read it.
     */
    private val binding: AucLiveRoomCardViewBinding

    /**
     * Null until the first startOnAirIndicatorAnimation call, then reused on later starts;
     * releaseAnimation sets it back to null.
     */
    private var objectAnimator: ObjectAnimator? = null

    /**
     * Each lazy accessor resolves to the same view object as the matching binding field.
     */
    val cover: ECSuperImageView by lazy {
        binding.ivCover
    }
    val hostName: TextView by lazy {
        binding.tvHost
    }
    val roomDesc: TextView by lazy {
        binding.tvDescription
    }
    val onAirIndicator: ImageView by lazy {
        binding.ivOnAirIndicator
    }
    val viewCount: TextView by lazy {
        binding.tvViewCount
    }
    val replay: TextView by lazy {
        binding.tvReplay
    }
    val replayWithViewCount: TextView by lazy {
        binding.tvReplayCount
    }
    val likeCount: TextView by lazy {
        binding.tvLikeCount
    }
    val likeLottieAnimationView: LottieAnimationView by lazy {
        binding.avLike
    }
    val loader: Loader by lazy {
        binding.loader
    }
    val videoContainer: FrameLayout by lazy {
        binding.videoContainer
    }
    val groupLikeViews: Group by lazy {
        binding.groupLikeViews
    }
    val groupLiveViews: Group by lazy {
        binding.groupLiveViews
    }
    val groupReplayViews: Group by lazy {
        binding.groupReplayViews
    }

    /**
     * Resolved once in init; restoreTextDescWidthRatio reads it later to undo
     * setTextDescWidthRatio.
     */
    private val liveRoomStyle: LiveRoomStyle

    init {
        // Values resolve from the XML attrs first, then the theme attribute defStyleAttr, then the
        // fallback style Widget_ECAuction_LiveRoomCardView.
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.LiveRoomCardView,
                defStyleAttr,
                R.style.Widget_ECAuction_LiveRoomCardView,
            )

        binding = AucLiveRoomCardViewBinding.inflate(LayoutInflater.from(context), this)
        // Throws if none of those sources sets liveRoomStyle, so every theme or style used with
        // this card must supply it; it has to be read before the recycle below.
        liveRoomStyle = LiveRoomStyle(
            context,
            typedArray.getResourceIdOrThrow(R.styleable.LiveRoomCardView_liveRoomStyle),
        )

        typedArray.recycle()

        // The changed params are assigned back so the view requests a new layout with them.
        with(binding.ivCover.layoutParams as ConstraintLayout.LayoutParams) {
            dimensionRatio = liveRoomStyle.coverImageDimensionRatio
            binding.ivCover.layoutParams = this
        }
        with(binding.avLike.layoutParams as ConstraintLayout.LayoutParams) {
            // With the default 0.5, the like animation's height is half of its constraint height.
            matchConstraintPercentHeight = liveRoomStyle.onAirAnimationWeight
            binding.avLike.layoutParams = this
        }
        with(binding.guidelineTextDescWidthRatio.layoutParams as ConstraintLayout.LayoutParams) {
            // With the default 1, the guideline sits at the far end of its parent.
            guidePercent = liveRoomStyle.roomDescriptionTextViewWeight
            binding.guidelineTextDescWidthRatio.layoutParams = this
        }
        binding.tvHost.isVisible = liveRoomStyle.isHostNameVisible
    }

    /**
     * Holds values read from a separate style resource rather than from this view's XML
     * attributes.
     */
    private class LiveRoomStyle(
        context: Context,
        @StyleRes styleResId: Int,
    ) {
        // width / height
        val coverImageDimensionRatio: String
        val roomDescriptionTextViewWeight: Float
        val onAirAnimationWeight: Float
        val isHostNameVisible: Boolean

        init {
            val typedArray = context.obtainStyledAttributes(styleResId, R.styleable.LiveRoomStyle)

            coverImageDimensionRatio = getCoverImageDimensionRatio(typedArray)
            roomDescriptionTextViewWeight = getDescriptionTextViewWeight(typedArray)
            onAirAnimationWeight = getOnAirAnimationWeight(typedArray)
            isHostNameVisible = isHostNameVisible(typedArray)

            typedArray.recycle()
        }

        /**
         * Defaults to 1 when the style omits roomDescriptionWeight.
         */
        private fun getDescriptionTextViewWeight(
            typedArray: TypedArray,
        ): Float = typedArray.getFloat(R.styleable.LiveRoomStyle_roomDescriptionWeight, 1f)

        private fun getCoverImageDimensionRatio(typedArray: TypedArray) =
            typedArray.getString(R.styleable.LiveRoomStyle_coverImageDimensionRatio).orEmpty()

        /**
         * Defaults to 0.5 when the style omits onAirAnimationWeight.
         */
        private fun getOnAirAnimationWeight(
            typedArray: TypedArray,
        ): Float = typedArray.getFloat(R.styleable.LiveRoomStyle_onAirAnimationWeight, .5f)

        /**
         * Host name stays visible unless the style sets hostName to false.
         */
        private fun isHostNameVisible(typedArray: TypedArray): Boolean =
            typedArray.getBoolean(R.styleable.LiveRoomStyle_hostName, true)
    }

    /**
     * Binds @param liveRoom to the live room card view.
     */
    fun bindTo(liveRoom: ECLiveRoom) {
        binding.ivCover.load(liveRoom.images?.getImageUrlByRule("crop00"))
        binding.tvHost.text = liveRoom.host?.name
        binding.tvDescription.text = liveRoom.name
        binding.tvLikeCount.text = liveRoom.likes.toString()

        // Hidden on every bind, whatever the status.
        binding.loader.isVisible = false

        // Only "live" and "finished" are handled; any other status leaves group visibility, the
        // animator and the count texts as a previous bind left them.
        when (liveRoom.status) {
            "live" -> {
                startOnAirIndicatorAnimation()
                binding.groupLiveViews.isVisible = true
                binding.groupReplayViews.isVisible = false
                binding.groupLikeViews.isVisible = true

                binding.tvViewCount.text = string(
                    R.string.auc_live_host_info_module_seen,
                    liveRoom.totalPageViews,
                )
            }

            "finished" -> {
                cancelOnAirIndicatorAnimation()
                // Invisible rather than gone, so the live views keep their space in the layout.
                binding.groupLiveViews.isInvisible = true
                binding.groupReplayViews.isVisible = true
                binding.groupLikeViews.isVisible = false

                binding.tvReplayCount.text = string(
                    R.string.auc_live_host_info_module_seen,
                    liveRoom.totalPageViews,
                )
            }
        }
    }

    /**
     * Stops the On Air tag animation if it is running.
     */
    fun cancelOnAirIndicatorAnimation() {
        // Only cancels; the animator is kept so a later start reuses it.
        objectAnimator?.let {
            if (it.isRunning) it.cancel()
        }
    }

    /**
     * Call if you want to release animation resource
     */
    fun releaseAnimation() {
        // Dropping the reference makes the next startOnAirIndicatorAnimation build a new animator
        // through LiveTagAnimatorFactory.
        objectAnimator?.let {
            it.cancel()
            objectAnimator = null
        }
    }

    /**
     * Restores the description width ratio from [LiveRoomStyle].
     */
    fun restoreTextDescWidthRatio() {
        with(binding.guidelineTextDescWidthRatio.layoutParams as ConstraintLayout.LayoutParams) {
            guidePercent = liveRoomStyle.roomDescriptionTextViewWeight
            binding.guidelineTextDescWidthRatio.layoutParams = this
        }
    }

    /**
     * Updates the description width ratio of the guideline.
     */
    fun setTextDescWidthRatio(
        @FloatRange(from = 0.0, to = 1.0) ratio: Float,
    ) {
        with(binding.guidelineTextDescWidthRatio.layoutParams as ConstraintLayout.LayoutParams) {
            guidePercent = ratio
            binding.guidelineTextDescWidthRatio.layoutParams = this
        }
    }

    /**
     * Start "Live" animation of the live room.
     */
    fun startOnAirIndicatorAnimation() {
        // Clears any view animation on the indicator; the ObjectAnimator field is a separate
        // mechanism and is not affected.
        binding.ivOnAirIndicator.clearAnimation()

        // Restarts the existing animator if there is one; only when the field is null does the let
        // block create, store and start a new one.
        objectAnimator?.start() ?: let {
            objectAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(
                binding.ivOnAirIndicator,
            )
            objectAnimator?.start()
        }
    }

    /**
     * Always true, so touch events are always taken from the child views and go to the card
     * itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
