/*
 * Parcelable holder of the sticker set strings for the sticker bubble editor, built from a
 * fragment config.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class StickerBubbleEditorConfig(
    val stickerSets: List<String>
) : Parcelable {
    companion object {
        /**
         * Copies only stickerSets from the given fragment config.
         */
        fun create(config: TDSStickerBubbleEditorFragmentConfig): StickerBubbleEditorConfig {
            return StickerBubbleEditorConfig(
                stickerSets = config.stickerSets
            )
        }
    }
}
