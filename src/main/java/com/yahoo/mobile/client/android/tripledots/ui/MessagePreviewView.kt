/*
 * Shows one of three stacked children per message: a full-size image, a text line, or a column
 * holding a campaign code and a countdown timer. The message content picks the child and the
 * MessagePreview variant that fills it. setData first hides everything, including the timer, and
 * then each branch of its when shows exactly one child before binding. setData is a suspend
 * function, so it has to run in a coroutine. It should be called on the thread that owns the
 * views.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSticker
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.presenter.MessagePreview

/**
 * A small preview of a message, e.g. the last message of a BizConnect account: the image of image
 * like messages, the coupon of a campaign, or the message's display text.
 */
class MessagePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Campaign messages load their coupon through this; without it they show their text.
     */
    var campaignDataSource: TDSCampaignDataSource? = null

    /**
     * This is the fallback child, used for event, unsupported and unlisted content, and for
     * campaigns when no data source is set.
     */
    private val textView = TextView(context)
    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val campaignContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }
    /**
     * The code view and the timer live inside campaignContainer, so they are visible only when
     * that container is shown.
     */
    private val campaignCodeView = CampaignCodeView(context)
    /**
     * Every setData hides the timer; only the Collection and Campaign previews are handed it, so
     * only they can bring it back.
     */
    private val timerView = CountDownTimerTextView(context)

    init {
        // In this FrameLayout the image fills the frame. The text and the campaign column wrap
        // their height at the default top-start gravity. Later additions draw above earlier ones.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        campaignContainer.addView(campaignCodeView)
        campaignContainer.addView(timerView)
        addView(campaignContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    suspend fun setData(message: TDSMessage) {
        // Clears what the previous message showed. The timer is hidden separately because showOnly
        // does not touch it.
        showOnly(null)
        timerView.isVisible = false
        // Dispatch is by content type. For example, a listing goes to the image branch, null
        // content goes to the Unknown preview, and any type not listed reaches else and shows
        // fixed text.
        when (message.content) {
            is TDSMessageContentImage,
            is TDSMessageContentListing,
            is TDSMessageContentBizConnectCoupon -> {
                showOnly(imageView)
                MessagePreview.Image(message).bindTo(imageView)
            }
            is TDSMessageContentSticker -> {
                showOnly(imageView)
                MessagePreview.Sticker(message).bindTo(imageView)
            }
            is TDSMessageContentVideo -> {
                showOnly(imageView)
                MessagePreview.VideoWithoutBlur(message).bindTo(imageView)
            }
            is TDSMessageContentCarousel -> {
                showOnly(imageView)
                MessagePreview.Carousel(message).bindTo(imageView)
            }
            is TDSMessageContentCollection -> {
                showOnly(imageView)
                // The Collection preview takes a list of image views plus the timer; only the
                // single image view is passed here.
                MessagePreview.Collection(message).bindTo(listOf(imageView), timerView, null)
            }
            is TDSMessageContentCampaign -> {
                // The mutable property is copied to a local so the null check holds for the call
                // below, even though the property could change.
                val dataSource = campaignDataSource
                if (dataSource != null) {
                    showOnly(campaignContainer)
                    MessagePreview.Campaign(message, dataSource).bindTo(campaignCodeView, timerView)
                } else {
                    showOnly(textView)
                    MessagePreview.FixedText(message).bindTo(textView)
                }
            }
            is TDSMessageContentEvent -> {
                showOnly(textView)
                MessagePreview.Event(message).bindTo(textView)
            }
            is TDSMessageContentUnsupported, null -> {
                showOnly(textView)
                MessagePreview.Unknown(message).bindTo(textView)
            }
            else -> {
                showOnly(textView)
                MessagePreview.FixedText(message).bindTo(textView)
            }
        }
    }

    /**
     * Passing null hides all three children. Passing one of them leaves only it visible; for
     * example, showOnly(textView) hides the image and the campaign column.
     */
    private fun showOnly(child: android.view.View?) {
        imageView.isVisible = child == imageView
        textView.isVisible = child == textView
        campaignContainer.isVisible = child == campaignContainer
    }
}
