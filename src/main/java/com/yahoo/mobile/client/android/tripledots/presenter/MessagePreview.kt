/*
 * Fills compact Android preview views from a chat message, with one nested subclass of the sealed
 * MessagePreview per kind of preview, each exposing a bindTo for the views it fills. Most
 * subclasses first cast the message content to the type they expect and return without touching
 * the view when the cast fails. Text previews write display text into a TextView, while image
 * previews pass a thumbnail URL to loadImage and react to its load callbacks. The Video and
 * Collection previews launch blur work on the shared coroutine scope, and Campaign suspends on a
 * callback-based data source. Collection and Campaign both drive a countdown through
 * showTimerView.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSticker
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.ui.CampaignCodeView
import com.yahoo.mobile.client.android.tripledots.ui.CountDownTimerTextView
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.utils.RenderUtils
import com.yahoo.mobile.client.android.tripledots.utils.decodeFromHTML
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.toCampaignCountdownText

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Each preview instance owns its message and its own coroutine scope, so blur jobs launched by one
 * preview belong to that instance's scope.
 */
internal sealed class MessagePreview(
    protected val message: TDSMessage
) {
    /**
     * Registered under CoroutineExceptionHandler.Key, so uncaught exceptions from coroutines
     * launched in coroutineScope reach this handler. It only prints the stack trace, so a failed
     * blur leaves the view's background as it was.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * MainScope combines a SupervisorJob with Dispatchers.Main. Launched blocks therefore run on
     * the main thread, and one failing job does not cancel the others.
     */
    protected val coroutineScope = MainScope() + exceptionHandler

    /**
     * The text converter and listener are assigned before startCountDown, so they are already in
     * place when counting starts. endTimestamp is handed to the timer unchanged.
     */
    protected fun showTimerView(timerView: CountDownTimerTextView, endTimestamp: Long) {
        timerView.textConverter = { toCampaignCountdownText(it) }
        timerView.countDownListener = object : CountDownTimerTextView.CountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // This only ever shows the view, and only when time remains, it is not already
                // visible and the converted text is non-empty. Until such a tick arrives, the view
                // keeps whatever visibility it had.
                if (millisUntilFinished > 0 && timerView.visibility != View.VISIBLE && timerView.text.isNotEmpty()) {
                    timerView.visibility = View.VISIBLE
                }
            }
            override fun onFinish() {
                // Hiding happens only here, when the countdown ends.
                timerView.visibility = View.GONE
            }
        }
        timerView.startCountDown(endTimestamp)
    }

    internal class Text(message: TDSMessage, private val maxTextLength: Int) : MessagePreview(message) {
        fun bindTo(view: TextView) {
            // A null display text becomes empty, and take keeps at most maxTextLength characters.
            // For example, "Hello world" with 5 gives "Hello". A negative maxTextLength makes take
            // throw IllegalArgumentException.
            view.text = (message.getDisplayText() ?: "").take(maxTextLength)
        }
    }

    internal class FixedText(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: TextView) {
            // Newlines become <br> tags before the text goes through decodeFromHTML. With no
            // display text, the value stays null and is passed on as a nullable receiver.
            val text = message.getDisplayText()?.replace("\n", "<br>")
            view.text = text.decodeFromHTML()
        }
    }

    internal class Image(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: ImageView) {

            // With null content the view keeps its previous image.
            message.content ?: return

            // The thumbnail source depends on the content type: the image's own thumbnail, the
            // first listing image, the first carousel block's image, or the coupon image. Any
            // other content type leaves the view untouched. A null anywhere along a chain passes a
            // null URL to loadImage.
            if (message.content is TDSMessageContentImage) {
                val content = message.content as TDSMessageContentImage
                val thumbnailUrl = content.thumbnail?.url
                view.loadImage(thumbnailUrl)
            } else if (message.content is TDSMessageContentListing) {
                val content = message.content as TDSMessageContentListing
                val thumbnailUrl = content.images?.firstOrNull()?.thumbnail?.url
                view.loadImage(thumbnailUrl)
            } else if (message.content is TDSMessageContentCarousel) {
                val content = message.content as TDSMessageContentCarousel
                val thumbnailUrl = content.blocks.firstOrNull()?.image?.thumbnail?.url
                view.loadImage(thumbnailUrl)
            } else if (message.content is TDSMessageContentBizConnectCoupon) {
                val content = message.content as TDSMessageContentBizConnectCoupon
                val thumbnailUrl = content.image?.thumbnail?.url
                view.loadImage(thumbnailUrl)
            }
        }
    }

    internal class Event(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: TextView) {
            val eventMessage = message.content as? TDSMessageContentEvent ?: return
            view.text = eventMessage.content
        }
    }

    internal class Sticker(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: ImageView) {
            // Sticker content passes its url straight to loadImage, with no thumbnail lookup.
            val eventMessage = message.content as? TDSMessageContentSticker ?: return
            view.loadImage(eventMessage.url)
        }
    }

    internal class Unknown(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: TextView) {
            // The drawable gets explicit 16dp-square bounds because ImageSpan lays out a drawable
            // using its bounds.
            val image = drawable(R.drawable.tds_vt_ic_attention).apply {
                setBounds(0, 0, getDpInt(16), getDpInt(16))
            }
            // The text starts with two spaces, and the span covers only index 0 to 1. The icon
            // replaces the first space, and the second space separates it from the message.
            val spanStr = SpannableString("  " + string(R.string.tds_channel_list_display_unsupported)).apply {
                setSpan(ImageSpan(image, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.text = spanStr
        }
    }

    internal class Video(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: ImageView) {
            val messageContent = (message.content as? TDSMessageContentVideo) ?: return
            view.loadImage(
                messageContent.thumbnail?.url,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        // The blur is launched on the main-dispatched scope. It becomes the
                        // background behind the loaded image, which stays as the view's content.
                        // Exceptions from generateBlurImage go to exceptionHandler.
                        coroutineScope.launch {
                            val blurImage = RenderUtils.generateBlurImage(bitmap)
                            imageView.background = BitmapDrawable(imageView.context.resources, blurImage)
                        }
                    }

                    // This uses the captured bindTo view rather than a callback parameter, and it
                    // tints that view grey.
                    override fun onLoadFailed(e: Throwable?) {
                        // Render to grey background
                        view.setBackgroundColor(color(R.color.tds_bg_grey))
                    }
                }
            )
        }
    }

    internal class VideoWithoutBlur(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(view: ImageView) {
            val messageContent = (message.content as? TDSMessageContentVideo) ?: return
            // This behaves like Video, but a successful load sets no background, so only a failure
            // changes it (to grey).
            view.loadImage(messageContent.thumbnail?.url, listener = object : TDSImageLoader.SimpleStatusListener() {
                override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                    // do nothing
                }

                override fun onLoadFailed(e: Throwable?) {
                    view.setBackgroundColor(color(R.color.tds_bg_grey))
                }
            })
        }
    }

    internal class Carousel(message: TDSMessage) : MessagePreview(message) {
        fun bindTo(imageView: ImageView) {
            val content = (message.content as? TDSMessageContentCarousel) ?: return
            // An empty block list passes a null URL here. It loads the
            // origin image, not the thumbnail.
            imageView.loadImage(content.blocks.firstOrNull()?.image?.origin?.url)
        }
    }

    internal class Collection(message: TDSMessage) :
        MessagePreview(message) {
        fun bindTo(imageViews: List<ImageView>, timerView: CountDownTimerTextView?, lottery: TDSLottery?) {
            val messageContentCollection = (message.content as? TDSMessageContentCollection) ?: return

            // View i gets block i's thumbnail. Views beyond the block count, or whose block has no
            // thumbnail URL, are skipped and keep their previous content. For example, with 3
            // views and 2 blocks, the third view is untouched.
            imageViews.forEachIndexed { index, imageView ->
                val imageUrl = messageContentCollection.blocks.getOrNull(index)?.image?.thumbnail?.url ?: return@forEachIndexed
                imageView.loadImage(imageUrl, listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        // Only the first view gets the blurred copy as its background. The others
                        // are reset to transparent, which clears any grey left by an earlier
                        // failed load.
                        if (index == 0) {
                            coroutineScope.launch {
                                val blurImage = RenderUtils.generateBlurImage(bitmap)
                                imageView.background = BitmapDrawable(imageView.context.resources, blurImage)
                            }
                        } else {
                            imageView.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }

                    override fun onLoadFailed(e: Throwable?) {
                        // Render to grey background
                        imageView.setBackgroundColor(color(R.color.tds_bg_grey))
                    }
                })
            }

            // The timer starts only when both a timer view and a lottery deadline exist. The null
            // check directly precedes the !! read.
            if (timerView != null && lottery?.deadlineUts != null) {
                showTimerView(timerView, lottery.deadlineUts!!)
            }
        }
    }

    internal class Campaign(message: TDSMessage, private val campaignDataSource: TDSCampaignDataSource) :
        MessagePreview(message) {

        /**
         * This turns the data source's callback into a suspending call. Success resumes with the
         * extra, and failure rethrows the throwable at the caller, where bindTo's catch absorbs
         * it.
         */
        private suspend fun loadCampaignMessageExtra(messageContentCampaign: TDSMessageContentCampaign) =
            suspendCoroutine<TDSCampaignMessageExtra> {
                campaignDataSource.loadCampaignMessageExtra(
                    messageContentCampaign,
                    object : TDSCallback<TDSCampaignMessageExtra> {
                        override fun onSuccess(response: TDSCampaignMessageExtra) {
                            it.resume(response)
                        }

                        override fun onFailure(throwable: Throwable) {
                            it.resumeWithException(throwable)
                        }
                    }
                )
            }

        /**
         * This must be called from a coroutine because it suspends until the campaign extra
         * arrives. The view stays untouched until that happens.
         */
        suspend fun bindTo(view: CampaignCodeView, timerView: CountDownTimerTextView?) {
            val messageContentCampaign = message.content as? TDSMessageContentCampaign ?: return

            try {
                val campaign = loadCampaignMessageExtra(messageContentCampaign)
                // The raw campaign status is mapped to a CampaignCodeView.Status before it is
                // applied.
                val status = CampaignCodeView.Status.findType(campaign.status)
                // Only the first coupon is shown. A null or empty coupon list leaves the view
                // untouched and starts no timer.
                campaign.couponList?.firstOrNull()?.let {
                    view.setStatus(status, it)
                    view.showAsCarouselView()

                    // Inside apply, this is the redeem end timestamp. The timer runs only when
                    // both the timestamp and a timer view are present.
                    campaign.redeemEndTs?.apply {
                        timerView?.let {
                            showTimerView(it, this)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Loading failures are ignored
            }
        }
    }
}
