/*
 * Fills one explore-topic card with an optional image, the avatar, the channel name, a title, a
 * time/promotion line and a coupon tag. Each field prefers the value on ExploreTopicContent and
 * falls back to the entity's lastMessageDigest. The highlight colour is resolved once in init, and
 * bindData applies it as a foreground span over promotion text. bindData sets every view on each
 * call, so the same instance can be rebound to different content.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewDiscoverTopicItemBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicContent
import com.yahoo.mobile.client.android.tripledots.model.gql.hasCoupon
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

internal class DiscoverTopicItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = TdsViewDiscoverTopicItemBinding.inflate(LayoutInflater.from(context), this)

    @ColorInt
    private val highlightColor: Int

    init {
        // Because the attribute array has a single entry, index 0 refers to tdsPromotionHighlight.
        // The colour is 0 (transparent) if it cannot be resolved. recycle returns the TypedArray
        // once the colour has been read.
        val styledAttrs = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.tdsPromotionHighlight))
        highlightColor = styledAttrs.getColor(0, 0)
        styledAttrs.recycle()
    }

    fun bindData(content: ExploreTopicContent) {

        // takeIf makes an empty content image fall through to the digest image. The container is
        // hidden only when both are null or empty.
        val imageUrl = content.image?.takeIf { it.isNotEmpty() } ?: content.entity?.lastMessageDigest?.image
        binding.tdsImageContainer.also {
            if (imageUrl.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                binding.tdsIvImage.loadImage(imageUrl)
                it.visibility = View.VISIBLE
            }
        }

        // A new avatar listener is built on every bind.
        binding.tdsIvAvatar.loadImage(
            content.entity?.avatar?.url,
            listener = BizConnectAvatarLoaderListener(binding.tdsIvAvatar)
        )

        binding.tdsTvChannelName.text = content.entity?.title ?: ""

        // An empty content text falls back to the digest text, and then to an empty string.
        binding.tdsTvTitle.text = content.text?.takeIf { it.isNotEmpty() } ?: content.entity?.lastMessageDigest?.text ?: ""

        val messageTime = content.entity?.lastMessageDigest?.uts

        val promoteText = content.promoteText
        // The line takes one of three forms. With content text present, it shows only the
        // promotion text, fully highlighted, or nothing. Without content text but with promotion
        // text, it shows the time followed by the highlighted promotion. Otherwise it shows just
        // the time.
        binding.tdsTvTime.text = when {
            // with text present, show only the highlighted promote text
            content.text.isNullOrEmpty().not() -> {
                if (promoteText.isNullOrEmpty().not()) {
                    val spannableStringBuilder = SpannableStringBuilder().append(promoteText)
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(highlightColor),
                        0,
                        spannableStringBuilder.toString().length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder
                } else {
                    ""
                }
            }
            // in sponsor case with no text, show time + promote text
            promoteText.isNullOrEmpty().not() -> {
                // The separator is added only when there is a time, so a missing time never leaves
                // a leading dot.
                val time = messageTime?.toTimeText().orEmpty().let {
                    if (it.isNotEmpty()) {
                        StringBuilder(it).append(" · ").toString()
                    } else {
                        ""
                    }
                }
                // For example, with a time text of "10:30" and promotion text "Sale", the result
                // is "10:30 · Sale". The span then runs from 8 to 12 and colours only "Sale".
                val spannableStringBuilder = SpannableStringBuilder().append(time).append(promoteText)
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(highlightColor),
                    time.length,
                    spannableStringBuilder.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableStringBuilder
            }
            // show time by default
            else -> {
                messageTime?.toTimeText().orEmpty()
            }
        }

        // The == true check treats a null message or digest as having no coupon. A coupon on
        // either one shows the tag.
        binding.tdsTvBizConnectCouponTag.visibility =
            if (content.anchoredMessage?.hasCoupon() == true || content.entity?.lastMessageDigest?.hasCoupon() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
