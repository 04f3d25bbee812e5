/*
 * Defines a media picker that lists videos and allows only one selection. Below the list it shows
 * a hint with an inline info icon and an underlined tail. Tapping the hint opens the chat video
 * policy page. The hint text is built once, lazily, from a string resource and a freshly built
 * icon span.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class SingleVideoPickerFragment : AbsMediaPickerFragment() {

    /**
     * Built once, on first use, because it needs resources from an attached fragment.
     */
    private val hintSpannable by lazy {
        SpannableString(string(R.string.auc_media_picker_video_limit_hint, 200L)).apply {
            val iconSpan = hintIconSpan
            // The icon replaces the character just before the last five. For example, a
            // 30-character string puts the icon on index 24 and underlines indexes 26 to 29.
            val textWidthWithoutIcon = this.length - 5
            this.setSpan(iconSpan, textWidthWithoutIcon - 1, textWidthWithoutIcon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(UnderlineSpan(), textWidthWithoutIcon + 1, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private val hintIconSpan: DynamicDrawableSpan
        get() {
            // Converts dp to pixels. For example, 14dp at density 2.0 gives 28px, so the icon is
            // 28 by 28.
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ICON_INFO_SIZE,
                resources.displayMetrics).toInt()

            return drawable(R.drawable.auc_icon_info).apply {
                setBounds(0, 0, size, size)
                setTint(color(R.color.auc_white))
            }.run {
                CenterImageSpan(this)
            }
        }

    override fun createMediaPickerSettings(): MediaPickerSettings {
        // MultiMediaSelector(1) together with this fragment as the event listener limits the
        // picker to a single video.
        return MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(1)
            .setSelectedForegroundDrawableId(R.drawable.auc_fragment_image_picker_selected_photo)
            .setImageLoader(AucEnvironment.config.imageLoader)
            .setSelector(MultiMediaSelector(1))
            .build()
    }

    override val mediaType: MediaItem.Type
        get() = MediaItem.Type.VIDEO

    override fun updateHintStatus(hintTv: TextView) {
        hintTv.text = hintSpannable
        // FastClickUtils drops rapid repeat taps, so the policy page is not pushed twice. Nothing
        // opens if the fragment has no activity.
        hintTv.setOnClickListener {
            if (!FastClickUtils.isFastClick()) {
                activity?.let { activity ->
                    DeepLinkUtils.redirectAndPushFragmentByUrl(
                        activity,
                        ECWebView.WEB_URL_CHAT_VIDEO_POLICY_URL
                    )
                }
            }
        }
    }

    override fun isFooterVisible() = true

    companion object {

        private const val A_MB = 1024 * 1024

        private const val ICON_INFO_SIZE = 14F

        fun newInstance(): SingleVideoPickerFragment {
            return SingleVideoPickerFragment()
        }
    }
}
