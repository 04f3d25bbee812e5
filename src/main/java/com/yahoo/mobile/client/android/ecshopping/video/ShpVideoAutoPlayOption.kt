package com.yahoo.mobile.client.android.ecshopping.video

import android.content.Context

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The options of video auto play setting.
 *
 * @param displayedNameResId the string resource ID of the displayed name.
 */
enum class ShpVideoAutoPlayOption(
    @StringRes val displayedNameResId: Int,
    val linkName: String
) {
    /**
     * Declaration order sets the order of getDisplayedNameList, so an index there matches the
     * entry's ordinal. getPrefValue returns the enum name, so renaming an entry changes the stored
     * preference value.
     */
    WIFI_ONLY(
        displayedNameResId = R.string.shp_setting_item_video_auto_play_wifi_only,
        linkName = "autoplay_wifi"
    ),
    ALWAYS(
        displayedNameResId = R.string.shp_setting_item_video_auto_play_always,
        linkName = "autoplay_all"
    ),
    NEVER(
        displayedNameResId = R.string.shp_setting_item_video_auto_play_never,
        linkName = "autoplay_off"
    );

    /**
     * The preference value of this option.
     */
    fun getPrefValue() = name

    companion object {
        /**
         * Returns a list of displayed name.
         */
        fun getDisplayedNameList(context: Context) = ShpVideoAutoPlayOption.values()
            .map {
                context.getString(it.displayedNameResId)
            }
            .toTypedArray()
    }
}
