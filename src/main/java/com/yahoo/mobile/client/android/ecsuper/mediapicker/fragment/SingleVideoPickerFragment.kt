/*
 * Video picker that allows a single video to be selected. Its hint states the maximum upload size
 * in megabytes, followed by the policy link text. When newInstance was given a policy URL, that
 * trailing text becomes clickable and forwards the URL to the registered
 * OnVideoPolicyClickListener; otherwise the hint stays plain text.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.SingleMediaSelector

open class SingleVideoPickerFragment : AbsMediaPickerFragment() {

    interface OnVideoPolicyClickListener {
        fun onVideoPolicyClicked(url: String)
    }

    companion object {
        /**
         * Bytes per megabyte, used to turn the upload size limit into megabytes for the hint.
         */
        private const val A_MB = 1024 * 1024
        const val ARG_VIDEO_POLICY_URL = "video_policy_url"

        /**
         * Generate a new instance of [SingleVideoPickerFragment] with arguments.
         * @param videoPolicyUrl: the URL of video policy page.
         */
        fun newInstance(videoPolicyUrl: String? = null): SingleVideoPickerFragment =
            SingleVideoPickerFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_VIDEO_POLICY_URL, videoPolicyUrl)
                }
            }
    }

    internal var videoPolicyClickListener: OnVideoPolicyClickListener? = null

    override fun createMediaPickerSettings(): MediaPickerSettings {
        return MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(1)
            .setSelector(SingleMediaSelector())
            .build()
    }

    override val mediaType: MediaItem.Type get() = MediaItem.Type.VIDEO

    override fun updateHintStatus(hintTv: TextView) {
        val linkText = getString(R.string.mp_video_policy)
        // For example, a limit of 104857600 bytes divided by 1048576 shows as 100 in the hint.
        val fullText = getString(R.string.mp_video_limit_hint, mediaPickerSettings.maxVideoUploadSize / A_MB, linkText)
        var hintText: CharSequence = fullText

        val videoPolicyLink = requireArguments().getString(ARG_VIDEO_POLICY_URL)
        // If video policy link is valid, enable the link click
        if (!videoPolicyLink.isNullOrEmpty()) {
            hintText = SpannableStringBuilder(fullText).apply {
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The listener is read when the span is clicked, so a listener set
                            // after the hint is built still gets the URL; with none set, the click
                            // does nothing.
                            videoPolicyClickListener?.onVideoPolicyClicked(videoPolicyLink)
                        }
                    },
                    fullText.length - linkText.length, fullText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        hintTv.text = hintText
        hintTv.movementMethod = LinkMovementMethod()
    }

    override fun isFooterVisible() = true

    fun setOnVideoPolicyClickListener(listener: OnVideoPolicyClickListener) {
        videoPolicyClickListener = listener
    }
}
