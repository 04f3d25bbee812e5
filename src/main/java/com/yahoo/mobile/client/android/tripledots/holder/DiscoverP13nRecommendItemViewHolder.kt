/*
 * Binds one recommended business entity into a card: avatar, title, up to two hashtags, friend
 * count and an add-friend button. The constructor fixes the title's height once by measuring two
 * lines of sample text, then clears the text. Because of this, every card keeps the same title
 * height whatever title is bound later. bindTo fills the views on each bind and calls putHashtags,
 * which uses measured widths to decide whether a second hashtag fits. It then calls
 * updateAddFriendButtonStatus, which can also be called on its own to refresh only the button.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nRecommendItemBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverP13nItem
import com.yahoo.mobile.client.android.tripledots.utils.addThousandsSeparators
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

@SuppressLint("SetTextI18n")
class DiscoverP13nRecommendItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_p13n_recommend_item)) {

    private val binding = TdsDiscoverP13nRecommendItemBinding.bind(itemView)

    /**
     * Lazy, so the listener is created on the first avatar load and then reused across rebinds of
     * this holder.
     */
    private val avatarLoaderListener by lazy {
        BizConnectAvatarLoaderListener(binding.tdsIvDiscoverP13nRecommendItemAvatar)
    }

    init {
        // Both the whole card and the add-friend button are passed to setClickableViews.
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsBtnDiscoverP13nRecommendItemAddFriend
            )
        }
        // count title view height
        binding.tdsTvDiscoverP13nRecommendItemTitle.text = "國\n國"
        // UNSPECIFIED lets the view report the natural height of the two-line text, whatever the
        // parent's size. Writing that height into the layout params makes one-line titles take the
        // same height as two-line ones.
        binding.tdsTvDiscoverP13nRecommendItemTitle.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        binding.tdsTvDiscoverP13nRecommendItemTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = binding.tdsTvDiscoverP13nRecommendItemTitle.measuredHeight
        }
        // The sample text is removed so it never shows before bindTo sets a real title.
        binding.tdsTvDiscoverP13nRecommendItemTitle.text = ""
    }

    /**
     * The first hashtag falls back to a default string when hashtags is null or empty. The second
     * is shown only if room is left and a second entry exists.
     */
    private fun putHashtags(entity: TDSBizConnectEntity) {
        val tds1stHashtag = binding.tdsTvDiscoverP13nRecommendItemHashtag1
        val hashtag1st = entity.hashtags?.getOrNull(0)
            ?: string(R.string.tds_p13n_recommend_default_hashtag)
        tds1stHashtag.text = hashtag1st

        tds1stHashtag.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // For example, a first tag 40dp wide leaves rest = 88 > 62, so the second tag is
        // considered. At 70dp, rest = 58 and the second tag is hidden.
        val rest = getDpInt(128) - tds1stHashtag.measuredWidth
        val threshold = getDpInt(62)
        val isNeedSecondHashtag = rest > threshold

        val hashtag2nd = entity.hashtags?.getOrNull(1)
        if (isNeedSecondHashtag && hashtag2nd != null) {
            val bound = Rect()
            val textPaint = binding.tdsTvDiscoverP13nRecommendItemHashtag2.paint
            // getTextBounds measures the raw text with the second view's paint, before that text
            // is set on the view.
            textPaint.getTextBounds(hashtag2nd, 0, hashtag2nd.length, bound)
            val tds2ndHashtag = binding.tdsTvDiscoverP13nRecommendItemHashtag2
            // Unlike rest above, this limit also subtracts the card's horizontal padding.
            val widthLimit = getDpInt(128) -
                tds1stHashtag.measuredWidth -
                itemView.paddingStart -
                itemView.paddingEnd
            val pendingWidth = bound.width() +
                tds2ndHashtag.marginStart +
                tds2ndHashtag.paddingStart +
                tds2ndHashtag.paddingEnd
            tds2ndHashtag.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // If the text plus margin and padding fits, the view wraps its content. Otherwise
                // MATCH_CONSTRAINT lets the layout constraints cap its width.
                width = if (widthLimit > pendingWidth) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                }
            }
            tds2ndHashtag.text = hashtag2nd
            tds2ndHashtag.visibility = View.VISIBLE
        } else {
            // Holders are reused, so the second tag must be hidden explicitly or an earlier bind's
            // tag would stay visible.
            binding.tdsTvDiscoverP13nRecommendItemHashtag2.visibility = View.GONE
        }
    }

    fun bindTo(
        item: DiscoverP13nItem
    ) {
        val entity = item.entity
        binding.tdsIvDiscoverP13nRecommendItemAvatar.loadImage(
            entity.avatar?.url ?: "",
            listener = avatarLoaderListener
        )
        binding.tdsTvDiscoverP13nRecommendItemTitle.text = entity.title
        putHashtags(entity)
        binding.tdsTvDiscoverP13nRecommendItemFriendCount.text =
            string(
                R.string.tds_channel_info_member_total,
                entity.friendCount.coerceAtLeast(1).addThousandsSeparators().orEmpty()
            )
        updateAddFriendButtonStatus(item.isFriend)
    }

    fun updateAddFriendButtonStatus(
        isFriend: Boolean
    ) {
        // The selected state and the label both follow isFriend, so a single call keeps them in
        // step.
        binding.tdsBtnDiscoverP13nRecommendItemAddFriend.isSelected = isFriend
        binding.tdsBtnDiscoverP13nRecommendItemAddFriend.text = if (isFriend) {
            string(R.string.tds_biz_connect_visit_channel)
        } else {
            string(R.string.tds_biz_connect_add_friend)
        }
    }
}
