/*
 * Filters search result tabs and turns configured message types into quick-search items, both
 * gated by an enableOneIM flag. applySearchConfig keeps a tab only if the optional config allows
 * it. toSearchQuickType maps each type to at most one quick item. Both functions keep the input
 * order and return new lists.
 */
@file:JvmName("SearchConfigKt")

package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab

/**
 * Works as a filter, since takeIf returns either the tab or null and mapNotNull drops the nulls.
 * An empty input gives an empty list.
 */
fun List<SearchResultTab>.applySearchConfig(
    searchConfig: TDSSearchConfig?,
    enableOneIM: Boolean = false
): List<SearchResultTab> {
    return mapNotNull { tab ->
        tab.takeIf {
            // With no config, every tab is kept except BizConnect, which needs enableOneIM.
            if (searchConfig == null) {
                tab !is SearchResultTab.BizConnect || enableOneIM
            } else {
                // All and Text are always kept. Order and Listing are kept when either the Channel
                // or the ChannelList variant is listed. BizConnect also needs enableOneIM. Any
                // other tab is dropped. For example, messageTypes [Channel.Order] keeps All, Text
                // and Order.
                tab is SearchResultTab.All ||
                    tab is SearchResultTab.Text ||
                    (tab is SearchResultTab.Order &&
                        (searchConfig.messageTypes.contains(TDSSearchConfig.Type.ChannelList.Order) ||
                            searchConfig.messageTypes.contains(TDSSearchConfig.Type.Channel.Order))) ||
                    (
                        tab is SearchResultTab.Listing &&
                            (
                                searchConfig.messageTypes.contains(
                                    TDSSearchConfig.Type.ChannelList.Listing
                                ) ||
                                    searchConfig.messageTypes.contains(
                                        TDSSearchConfig.Type.Channel.Listing
                                    )
                                )
                        ) ||
                    (
                        tab is SearchResultTab.BizConnect &&
                            searchConfig.messageTypes.contains(
                                TDSSearchConfig.Type.ChannelList.BizConnect
                            ) && enableOneIM
                        )
            }
        }
    }
}

/**
 * Channel and ChannelList variants of Order or Listing map to the same item and duplicates are not
 * removed, so [Channel.Order, ChannelList.Order] gives Order twice.
 */
fun List<TDSSearchConfig.Type>.toSearchQuickType(
    enableOneIM: Boolean = false
): List<SearchAssistItem.Quick.QuickItem> {
    return mapNotNull {
        when {
            it == TDSSearchConfig.Type.Channel.Image -> {
                SearchAssistItem.Quick.QuickItem.Image
            }
            it == TDSSearchConfig.Type.Channel.Video -> {
                SearchAssistItem.Quick.QuickItem.Video
            }
            it == TDSSearchConfig.Type.Channel.Order || it == TDSSearchConfig.Type.ChannelList.Order -> {
                SearchAssistItem.Quick.QuickItem.Order
            }
            it == TDSSearchConfig.Type.Channel.Listing || it == TDSSearchConfig.Type.ChannelList.Listing -> {
                SearchAssistItem.Quick.QuickItem.Listing
            }
            // BizConnect is dropped unless enableOneIM is true.
            it == TDSSearchConfig.Type.ChannelList.BizConnect && enableOneIM -> {
                SearchAssistItem.Quick.QuickItem.BizConnect
            }
            else -> {
                // Other types, such as ChannelList.Image if it exists, produce no quick item.
                null
            }
        }
    }
}
