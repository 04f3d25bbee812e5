/*
 * Binds the rows of a live host profile list in a RecyclerView: a header with the host's stats,
 * follow button and on-air indicator, an expandable profile description card, a setup reminder, an
 * empty-state message and live room entries. Header, ProfileSetupReminder and Room register their
 * tappable views with the listing event hub in init. Header and Room also pass each bound item and
 * its absolute adapter position to setData. The header keeps the on-air room from its latest full
 * bind and starts or cancels its indicator animation from it, while partial binds refresh only the
 * name and image.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucEmptyLiveHostProfileContentBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileReminderBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostProfileCard
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Being sealed, a when over the row kinds in this file can be exhaustive without an else branch.
 */
sealed class AucLiveProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class Header(
        private val binding: AucListitemMyLiveProfileHeaderBinding,
        fragmentActivity: FragmentActivity,
        followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost>
    ) : AucLiveProfileViewHolder(binding.root) {

        /**
         * Only bind sets this, and null means the host is not on air; bindPartialChange leaves the
         * last value in place.
         */
        var nowOnAirLiveRom: ECLiveRoom? = null
            private set

        /**
         * Lazy, so the animator is built on the first full bind, which always either starts or
         * cancels it, and is then reused for this holder's indicator view.
         */
        private val objectAnimator: ObjectAnimator by lazy {
            LiveTagAnimatorFactory.createLiveTagAnimator(binding.ivOnAirIndicator)
        }

        private val followDelegate: BoothFollowEventDelegate<ECLiveHost>

        /**
         * The bundled booth image shows until bind loads the host's intro image.
         */
        init {
            config {
                eventHub.setClickableViews(binding.tvHostBoothPage, binding.ivOnAirIndicator, binding.ivHostProfileBackground)
            }
            binding.ivHostProfileBackground.apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.auc_booth_image)
            }
            // One delegate is built per holder and set as the follow button's listener; the host
            // it acts on is supplied on each bind through setFollowTargetInfo.
            followDelegate = BoothFollowEventDelegate.Builder<ECLiveHost>(fragmentActivity, binding.fcbHostProfileFollow).apply {
                onFollowEventListener(followEventListener)
            }.build().apply {
                setSuccessToastMsg(R.string.auc_live_follow_successful)
            }
            binding.fcbHostProfileFollow.eventListener = followDelegate
        }

        private fun loadIntroImage(liveHost: ECLiveHost) {
            // A missing intro image or an empty URL falls back to the booth drawable, so a
            // recycled holder does not keep the previous host's picture.
            val introImgUrl = liveHost.introImage?.getImageUrlByRule("resize00")
            when {
                introImgUrl.isNullOrEmpty() -> {
                    binding.ivHostProfileBackground.loadResource(R.drawable.auc_booth_image)
                }
                else -> {
                    binding.ivHostProfileBackground.load(introImgUrl)
                }
            }
        }

        private fun isNowOnAir() = nowOnAirLiveRom != null

        fun bind(liveHost: ECLiveHost, onAirLiveRoom: ECLiveRoom?) {
            setData(absoluteAdapterPosition, liveHost)
            // Must be assigned before the isNowOnAir checks below, which read this field.
            nowOnAirLiveRom = onAirLiveRoom
            loadIntroImage(liveHost)
            binding.apply {
                tvLiveHostName.text = liveHost.name
                tvLiveHostId.text = liveHost.id
                tvFansCounts.text = liveHost.appFollowerCount.toString()
                tvLikesCounts.text = liveHost.likeCount.toString()
                ivOnAirIndicator.isVisible = isNowOnAir()
                lottieAnimationView.isVisible = isNowOnAir()
                // Cancelling when off air keeps an animation started for an earlier on-air host
                // from running on a recycled row.
                if (isNowOnAir()) objectAnimator.start() else objectAnimator.cancel()
                // Follow state comes from FavoriteSellersManager keyed by host id;
                // updateFollowState can change it later without a full rebind.
                fcbHostProfileFollow.followed = FavoriteSellersManager.hasSeller(liveHost.id)
            }
            followDelegate.setFollowTargetInfo(liveHost, liveHost.id)
        }

        /**
         * Stats, on-air state and follow state stay as the last full bind left them.
         */
        fun bindPartialChange(liveHost: ECLiveHost) {
            setData(absoluteAdapterPosition, liveHost)
            loadIntroImage(liveHost)
            binding.tvLiveHostName.text = liveHost.name
        }

        fun updateFollowState(isFollowed: Boolean) {
            binding.fcbHostProfileFollow.followed = isFollowed
        }

        /**
         * Identity checks let a click handler tell which registered view was tapped.
         */
        fun isOnAirIndicator(view: View): Boolean = view === binding.ivOnAirIndicator

        fun isBackground(view: View): Boolean = view === binding.ivHostProfileBackground

        fun isBoothButton(view: View): Boolean = view === binding.tvHostBoothPage
    }

    class Profile(
        itemView: View,
        listener: LiveHostProfileCard.LiveHostProfileCardEventListener
    ) : AucLiveProfileViewHolder(itemView) {

        /**
         * The cast throws ClassCastException if the adapter supplies any other view type.
         */
        private val profileCard = itemView as LiveHostProfileCard

        init {
            profileCard.apply {
                setListener(listener)
            }
        }

        fun bind(profileDesc: ECLiveProfileDesc) {
            profileCard.updateProfileDesc(profileDesc)
        }

        /**
         * Only the first payload is used, and only when it is an Int; any other payload changes
         * nothing.
         */
        fun bindPartialChange(payloads: List<Any>) {
            (payloads.firstOrNull() as? Int)?.let {
                profileCard.setExpandedStatus(it)
            }
        }

        fun getToggleExpandStatus(): Int {
            return profileCard.toggleExpandedStatus
        }
    }

    class ProfileSetupReminder(
        binding: AucListitemMyLiveProfileReminderBinding
    ) : AucLiveProfileViewHolder(binding.root) {

        init {
            config {
                eventHub.setClickableViews(binding.root)
            }
        }
    }

    class EmptyContent(
        binding: AucEmptyLiveHostProfileContentBinding,
        @StringRes stringRes: Int
    ) : AucLiveProfileViewHolder(binding.root) {
        init {
            // The text is fixed at construction and there is no bind method, so showing a
            // different message needs a different holder.
            binding.tvDescription.setText(stringRes)
        }
    }

    class Room(
        private val binding: AucListitemHistoricalLiveItemBinding
    ) : AucLiveProfileViewHolder(binding.root) {

        init {
            config {
                eventHub.setClickableViews(binding.root)
            }
        }

        fun bind(item: ECLiveRoom) {
            setData(absoluteAdapterPosition, item)
            binding.apply {
                // Null images pass null to load.
                ivLiveImage.load(item.images?.getImageUrlByRule("crop00"))
                tvLiveEventTitle.text = item.name
                // A null beginTs is formatted as an empty string with the pattern below.
                tvLiveEventDatetime.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                    item.beginTs.orEmpty(),
                    "yyyy/MM/dd HH:mm"
                )
                tvLiveEventLikeCounts.text = item.likes.getThousandCountString()
                tvLiveEventViewCounts.text = item.totalPageViews.getThousandCountString()
                // Exactly one of the two indicators is visible: the live icon when on air, the
                // video icon otherwise.
                ivVideoIndicator.isVisible = !item.isOnAir
                ivLiveIcon.isVisible = item.isOnAir
            }
        }
    }
}
