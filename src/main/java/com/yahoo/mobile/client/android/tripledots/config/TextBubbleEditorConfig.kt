package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import kotlinx.parcelize.Parcelize

/**
 * The text bubble editor's set-up as it travels in the fragment arguments.
 */
@Parcelize
data class TextBubbleEditorConfig(
    val defaultMessage: TDSMessageContentText? = null
) : Parcelable {
    companion object {
        fun create(config: TDSTextBubbleEditorFragmentConfig): TextBubbleEditorConfig = TextBubbleEditorConfig(
            defaultMessage = config.defaultMessage
        )
    }
}
