/*
 * Defines the filter choices for a channel list. Each choice carries a title string resource and
 * an optional drawable icon, which is 0 when none is given. The title can be replaced at runtime,
 * and each choice maps to a read status and a visibility for internal use.
 */
package com.yahoo.mobile.client.android.tripledots

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class TDSChannelListFilter(
    @StringRes private val titleResId: Int,
    @DrawableRes val iconResId: Int = 0
) {
    DEFAULT(R.string.tds_popup_window_channel_list_filter_default),
    UNREAD(R.string.tds_popup_window_channel_list_filter_unread),
    HAS_MEMO(R.string.tds_popup_window_channel_list_filter_has_memo),
    TAG_RED(
        R.string.tds_popup_window_channel_list_filter_tag_red,
        R.drawable.tds_vt_ic_tag_red
    ),
    TAG_YELLOW(
        R.string.tds_popup_window_channel_list_filter_tag_yellow,
        R.drawable.tds_vt_ic_tag_yellow
    ),
    TAG_BLUE(
        R.string.tds_popup_window_channel_list_filter_tag_blue,
        R.drawable.tds_vt_ic_tag_blue
    ),
    TAG_GREEN(
        R.string.tds_popup_window_channel_list_filter_tag_green,
        R.drawable.tds_vt_ic_tag_green
    ),
    HIDDEN(R.string.tds_popup_window_channel_list_filter_hidden);

    private var customTitle: String? = null
    /**
     * A set customTitle takes priority; until then the resource is resolved on every read. Enum
     * entries are singletons, so a title set here holds for every use of that entry for the rest
     * of the process.
     */
    var title: String
        get() = customTitle ?: titleResId.string()
        internal set(value) {
            customTitle = value
        }
    /**
     * Only UNREAD narrows the read status; every other filter, the tag filters included, maps to
     * ALL.
     */
    internal val readStatus: TDSChannelReadStatus
        get() = when (this) {
            UNREAD -> TDSChannelReadStatus.UNREAD
            else -> TDSChannelReadStatus.ALL
        }
    /**
     * Only HIDDEN maps to hidden channels; all other filters map to VISIBLE.
     */
    internal val visibility: TDSChannelVisibility
        get() = when (this) {
            HIDDEN -> TDSChannelVisibility.HIDDEN
            else -> TDSChannelVisibility.VISIBLE
        }

    companion object {
        /**
         * Every entry in declaration order, DEFAULT first and HIDDEN last.
         */
        val AVAILABLE_FILTERS: List<TDSChannelListFilter> = values().toList()
    }
}
