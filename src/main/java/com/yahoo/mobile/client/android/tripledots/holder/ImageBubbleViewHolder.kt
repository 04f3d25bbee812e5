/*
 * Renders an image message bubble in a chat list and sizes its image view to fit a square bound
 * taken from one dimension resource. bindData clears error and throttle state, then picks a path
 * by sending status: sending or draft messages decode a local file off the launching context with
 * downsampling and EXIF rotation, while sent messages load a URL through loadImage and resize on
 * completion or show an error overlay on failure. The isImageValid flag, shared by the load
 * callbacks and the click listener, keeps clicks on a failed image from reaching the listener.
 * Because holders are rebound, the local decode checks that configuration.data still holds the
 * same message id before applying its bitmap.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.ImageBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleImageBinding
import com.yahoo.mobile.client.android.tripledots.model.stackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageBubbleViewHolder(
    itemView: View,
    listener: ImageBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType,
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val binding: TdsListitemMessageBubbleImageBinding =
        TdsListitemMessageBubbleImageBinding.bind(itemView.findViewById(R.id.tds_root_container))
    /**
     * Set false only by onLoadFailed and reset to true on every bindData, so a failed load blocks
     * clicks only until the next bind.
     */
    private var isImageValid = true

    init {
        binding.tdsIvMessageBubbleImage.setOnClickListener {
            if (isImageValid) {
                listener?.onBubbleImageClicked(bubble)
            }
        }
        // Error text and icon never vary between messages, so they are set once here; binding only
        // toggles the error container's visibility.
        binding.tdsErrorContent.tdsErrorText.setText(string(R.string.tds_message_bubble_image_expired))
        binding.tdsErrorContent.tdsErrorIcon.setImageResource(R.drawable.tds_vt_ic_picture)
    }

    fun bindData(bubble: MessageBubble, viewLifecycleOwner: LifecycleOwner?) {
        // Must come first: a rebound holder may still show the previous bubble's error overlay or
        // have its throttle on, and non-image content returns right after this.
        clearViewState()
        val imageContent = bubble.message?.content as? TDSMessageContentImage ?: return
        // A local path on the bubble takes precedence over the thumbnail URL; imageUrl is only
        // used in the SENT branch, while the local branch reads imageContent.localImagePath
        // instead.
        var imageUrl = bubble.localImagePath
        if (imageUrl == null) {
            imageUrl = imageContent.thumbnail?.url
        }
        isImageValid = true
        when (bubble.getSendingStatus()) {
            MessageBubble.SendingStatus.SENDING,
            MessageBubble.SendingStatus.DRAFT -> {
                displayThumbnailFromLocal(imageContent.localImagePath, viewLifecycleOwner)
            }

            MessageBubble.SendingStatus.SENT ->
                binding.tdsIvMessageBubbleImage.loadImage(imageUrl, listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadComplete(
                        imageView: ImageView,
                        bitmap: Bitmap,
                    ) {
                        // Guards the division below; a zero-sized bitmap leaves the layout params
                        // unchanged and the throttle off.
                        if (bitmap.height == 0 || bitmap.width == 0) return
                        val defaultSize = pixelOffset(R.dimen.tds_message_bubble_image_max_size)
                        val ratio = bitmap.width / bitmap.height.toFloat()
                        if (ratio > 0) {
                            // The longer side gets defaultSize. With defaultSize 400, an 800x400
                            // bitmap (ratio 2) gives 400x200, and a 300x600 bitmap (ratio 0.5)
                            // gives 200x400.
                            if (ratio >= 1) {
                                imageView.layoutParams.width = defaultSize
                                imageView.layoutParams.height = (defaultSize / ratio).toInt()
                            } else {
                                imageView.layoutParams.width = (defaultSize * ratio).toInt()
                                imageView.layoutParams.height = defaultSize
                            }
                        }
                        // Turned on only after a successful load; clearViewState turns it off on
                        // each bind.
                        binding.tdsIvMessageBubbleImage.getThrottle().turnOn()
                    }

                    override fun onLoadFailed(e: Throwable?) {
                        binding.tdsErrorContent.root.visibility = View.VISIBLE
                        isImageValid = false
                        // The safe call tolerates layouts that lack the download indicator.
                        itemView.findViewById<View?>(R.id.tds_bubble_download_indicator)?.visibility = View.GONE
                    }
                })

            else -> {
                // Do nothing.
            }
        }
    }

    private fun displayThumbnailFromLocal(
        local: String?,
        viewLifecycleOwner: LifecycleOwner?,
    ) {
        local ?: return
        // Captures the bubble bound when the decode starts so the result can be checked against
        // whatever is bound when it finishes.
        val triggerBubble = configuration.data as? MessageBubble ?: return
        // With a null owner no decode happens; tying the coroutine to lifecycleScope cancels it
        // when the owner is destroyed.
        viewLifecycleOwner?.lifecycleScope?.launch {
            try {
                val bitmap: Bitmap? =
                    withContext(TDSDispatchers.IO) {
                        decodeSampledBitmapFromFile(local)
                    }
                // Drops the bitmap if the holder was rebound to a different message while
                // decoding.
                if (bitmap != null && isSameBubble(triggerBubble)) {
                    val w = bitmap.width
                    val h = bitmap.height
                    resizeViews(w, h)
                    // Show the file.
                    binding.tdsIvMessageBubbleImage.setImageBitmap(bitmap)
                }
            } catch (throwable: Throwable) {
                // Any failure during decode or display is only logged, and the view keeps whatever
                // image it already had.
                TDSLog.e(TAG, throwable.stackTraceString)
            }
        }
    }

    private fun isSameBubble(triggerBubble: MessageBubble): Boolean {
        val bubble = configuration.data as? MessageBubble
        // Compares by message id only; if both ids are null the bubbles count as the same.
        return bubble?.message?.messageId == triggerBubble.message?.messageId
    }

    private fun resizeViews(
        w: Int,
        h: Int,
    ) {
        if (h > 0 && w > 0) {
            // Height-over-width ratio. With max 400, a 1000x500 image gives ratio 0.5 and a
            // proposed height of 200, so 400x200; a 500x1000 image gives a proposed height of 800,
            // which is clamped to 400 with width 200.
            val ratio = h / w.toFloat()
            val maxWidth = pixelOffset(R.dimen.tds_message_bubble_image_max_size)
            val maxHeight = pixelOffset(R.dimen.tds_message_bubble_image_max_size)
            val proposedHeight = (maxWidth * ratio).toInt()
            var newWidth = maxWidth
            var newHeight = proposedHeight
            if (newHeight > maxHeight) {
                newHeight = maxHeight
                newWidth = (maxHeight / ratio).toInt()
            }
            val layoutParams = binding.tdsIvMessageBubbleImage.layoutParams
            layoutParams.width = newWidth
            layoutParams.height = newHeight
            // Reassigning the params, rather than only mutating them, makes the view apply the new
            // size.
            binding.tdsIvMessageBubbleImage.layoutParams = layoutParams
        }
    }

    private fun clearViewState() {
        binding.tdsErrorContent.root.visibility = View.GONE
        binding.tdsIvMessageBubbleImage.getThrottle().turnOff()
    }

    override val enableDownloadIcon: Boolean
        get() = true

    override val enableProgressbar: Boolean
        get() = true

    /**
     * Returns a bitmap downsampled by a power of two toward the bubble's max size, then rotated to
     * match its EXIF orientation.
     */
    internal fun decodeSampledBitmapFromFile(localThumbnailPath: String): Bitmap {
        val reqWidth = pixelOffset(R.dimen.tds_message_bubble_image_max_size)
        val reqHeight = pixelOffset(R.dimen.tds_message_bubble_image_max_size)
        val exif = ExifInterface(localThumbnailPath)
        val imageOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        // Decode with inJustDecodeBounds=true to check dimensions.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This pass only fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize reads them.
        BitmapFactory.decodeFile(localThumbnailPath, options)

        // Calculate inSampleSize
        options.inJustDecodeBounds = false
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        val bitmap = BitmapFactory.decodeFile(localThumbnailPath, options)
        return rotateBitmapIfNeeded(imageOrientation, bitmap)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Example with req 400 and a 4000x3000 image: the halves are 2000x1500, and the loop
        // doubles to 2 and then 4; at 8 the height check (1500/4 = 375) fails, so the loop stops
        // at 4 and the decode is 1000x750, each side at least the request. Images within bounds
        // keep 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight &&
                halfWidth / inSampleSize > reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun rotateBitmapIfNeeded(
        imageOrientation: Int?,
        bitmap: Bitmap,
    ): Bitmap {
        // Mirrored or transposed orientations fall to -1 and are returned unrotated.
        val degrees =
            when (imageOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> -1f
            }
        return if (degrees > 0) {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            // Produces a new filtered bitmap whose width and height swap for 90 and 270 degrees.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } else {
            bitmap
        }
    }

    companion object {
        private const val TAG = "ImageBubbleViewHolder"
    }
}
