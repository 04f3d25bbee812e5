/*
 * Lists the video autoplay choices, each pairing a user-facing string resource with a link name
 * string. A constant's own name serves as its preference value, so renaming a constant changes its
 * preference value.
 */
package com.yahoo.mobile.client.android.ecshopping.video

import android.content.Context
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 *  @param displayedNameResId: The resource ID of user facing value string.
 */
enum class VideoAutoPlayOption(
    @StringRes val displayedNameResId: Int,
    val linkName: String
) {

    WIFI_ONLY(R.string.shp_setting_item_video_auto_play_wifi_only, "autoplay_wifi"),
    ALWAYS(R.string.shp_setting_item_video_auto_play_always, "autoplay_all"),
    NEVER(R.string.shp_setting_item_video_auto_play_never, "autoplay_off");

    val prefValue: String
        get() = name

    companion object {
        @JvmStatic
        fun getDisplayedNameList(context: Context): Array<String> {
            // Array order follows declaration order, so index i holds the label of values()[i].
            return values()
                .map { context.getString(it.displayedNameResId) }
                .toTypedArray()
        }
    }
}
