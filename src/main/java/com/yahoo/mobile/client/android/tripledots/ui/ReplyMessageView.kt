/*
 * Builds a horizontal row: a column with a one-line title and a one-line description, then a
 * fixed-size square thumbnail. The row is vertically centred and has a minimum width. setUiSpec
 * fills it from a ReplyMessageViewUiSpec and whether the bubble is the user's own. The metadata
 * decides the description and whether the thumbnail shows at all.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The replied message shown on top of a bubble: who is replied to, a line of the replied message
 * and its thumbnail when it has one.
 */
class ReplyMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textContainer = LinearLayout(context).apply {
        orientation = VERTICAL
    }
    private val titleTv = TextView(context).apply {
        maxLines = 1
    }
    private val descriptionTv = TextView(context).apply {
        maxLines = 1
    }
    private val thumbnailIv = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumWidth = pixelOffset(R.dimen.tds_reply_message_view_min_width)
        textContainer.addView(titleTv)
        textContainer.addView(descriptionTv)
        // Width 0 with weight 1 gives the text column whatever room the thumbnail leaves.
        addView(textContainer, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The thumbnail's side is twice the space_20 dimension, in pixels.
        val thumbnailSize = pixelOffset(R.dimen.tds_common_space_20) * 2
        addView(thumbnailIv, LayoutParams(thumbnailSize, thumbnailSize).apply {
            marginStart = pixelOffset(R.dimen.tds_common_space_8)
        })
    }

    internal fun setUiSpec(spec: ReplyMessageViewUiSpec, isSentByMe: Boolean) {
        titleTv.text = string(R.string.tds_reply_message_view_reply_to, spec.displayNickname)
        titleTv.setTextColor(
            context.getStyledAttrs().getColor(
                if (spec.isReplyToMe && !isSentByMe) R.attr.tdsTextLinkActive else R.attr.tdsTextSecondary
            )
        )
        val metaData = spec.getMetaData()
        // Missing metadata is shown as a recalled message.
        descriptionTv.text = metaData?.description ?: string(R.string.tds_reply_message_view_recalled)
        val imageUrl = metaData?.imageUrl
        val imageResId = metaData?.imageResourceId
        thumbnailIv.isVisible = imageUrl != null || imageResId != null
        // When both are present the URL wins and the resource id is ignored; with neither, the
        // thumbnail stays hidden.
        when {
            imageUrl != null -> thumbnailIv.loadImage(imageUrl)
            imageResId != null -> thumbnailIv.setImageResource(imageResId)
        }
    }
}
