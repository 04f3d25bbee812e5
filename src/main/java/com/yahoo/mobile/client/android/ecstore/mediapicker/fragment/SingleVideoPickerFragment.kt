/*
 * Sets up a media picker for choosing one video, and builds a footer hint that states the upload
 * limit in megabytes. When a policy URL was passed in, the policy text at the end of the hint
 * becomes a clickable link. newInstance stores the URL in the fragment arguments, and
 * updateHintStatus reads it back with requireArguments, which throws if the fragment has no
 * arguments. Link clicks go to videoPolicyClickListener, which the host sets.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.yahoo.mobile.client.android.ecstore.listener.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.SingleMediaSelector
import com.yahoo.mobile.client.android.ecstore.ui.UrlSpan

import kotlinx.coroutines.ExperimentalCoroutinesApi

class SingleVideoPickerFragment : AbsMediaPickerFragment() {
    /**
     * Receives the policy URL when the link is tapped; while null, taps do nothing.
     */
    var videoPolicyClickListener: OnVideoPolicyClickListener? = null
    /**
     * The selector lets only one item be chosen at a time.
     */
    override fun createMediaPickerSettings(): MediaPickerSettings {
        return MediaPickerSettings.Builder(requireContext())
                .setMediaPickerEventListener(this)
                .setSelectedItemStyle(1)
                .setSelectedTickDrawableId(R.drawable.mp_vt_ic_checked)
                .setSelectedForegroundDrawableId(R.drawable.mp_fg_selected)
                .setSelector(SingleMediaSelector())
                .build()
    }

    override fun getMediaType(): MediaItem.Type {
        return MediaItem.Type.VIDEO
    }

    @ExperimentalCoroutinesApi
    override fun updateHintStatus(hintTv: TextView) {
        val videoPolicy = getString(R.string.mp_video_policy)
        // Converts the limit to megabytes, e.g. 104857600 / 1048576 = 100.
        val originalHintStr = getString(R.string.mp_video_limit_hint,
                mediaPickerSettings.maxVideoUploadSize / A_MB,
                videoPolicy
        )
        var hintStr: CharSequence = originalHintStr
        val videoPolicyUrl = requireArguments().getString(ARG_VIDEO_POLICY_URL)
        // A null or empty URL leaves the hint as plain text with no link.
        if (!videoPolicyUrl.isNullOrEmpty()) {
            SpannableStringBuilder(originalHintStr)
                    .apply {
                        val span = UrlSpan(videoPolicyUrl, object : OnUrlSpanClickListener {
                            override fun onUrlSpanClicked(url: String) {
                                videoPolicyClickListener?.onVideoPolicyClicked(url)
                            }
                        })
                        // The policy text sits at the end of the hint
                        val start = originalHintStr.length - videoPolicy.length
                        val end = originalHintStr.length
                        setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also {
                        hintStr = it
                    }
        }

        hintTv.text = hintStr
        // Without LinkMovementMethod, taps are not sent to the UrlSpan and the link does nothing.
        hintTv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun isFooterVisible(): Boolean {
        return true
    }

    interface OnVideoPolicyClickListener {
        fun onVideoPolicyClicked(url: String)
    }

    companion object {
        private const val A_MB = 1024 * 1024
        private const val ARG_VIDEO_POLICY_URL = "video_policy_url"
        /**
         * The default null URL is still stored, so the hint shows without a link.
         */
        fun newInstance(url: String? = null): SingleVideoPickerFragment {
            return SingleVideoPickerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VIDEO_POLICY_URL, url)
                }
            }
        }
    }
}
