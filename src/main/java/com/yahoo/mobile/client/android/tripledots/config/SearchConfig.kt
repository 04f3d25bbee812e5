/*
 * Parcelable search settings that pair a SearchEntry with placeholder text and the message types
 * to search. The companion builds one from a TDSSearchConfig and supplies default type lists for
 * channel, channel list and discover searches.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchConfig(
    val entry: SearchEntry,
    val placeholder: String,
    val messageTypes: List<TDSSearchConfig.Type>
) : Parcelable {

    companion object {
        /**
         * Copies placeholder and messageTypes from config. The list is passed by reference, so the
         * result shares it with config.
         */
        fun create(entry: SearchEntry, config: TDSSearchConfig): SearchConfig {
            return SearchConfig(
                entry,
                config.placeholder,
                config.messageTypes
            )
        }

        /**
         * Channel-scoped defaults, which are the only types toSearchQuickType turns into Image and
         * Video quick items.
         */
        fun getChannelDefaultTypeList(): List<TDSSearchConfig.Type> {
            return listOf(
                TDSSearchConfig.Type.Channel.Listing,
                TDSSearchConfig.Type.Channel.Order,
                TDSSearchConfig.Type.Channel.Image,
                TDSSearchConfig.Type.Channel.Video,
            )
        }

        fun getChannelListDefaultTypeList(): List<TDSSearchConfig.Type> {
            return listOf(
                TDSSearchConfig.Type.ChannelList.Listing,
                TDSSearchConfig.Type.ChannelList.Order,
                TDSSearchConfig.Type.ChannelList.BizConnect
            )
        }

        /**
         * Holds only BizConnect, so without enableOneIM toSearchQuickType yields an empty list for
         * it.
         */
        fun getDiscoverDefaultTypeList(): List<TDSSearchConfig.Type> {
            return listOf(
                TDSSearchConfig.Type.ChannelList.BizConnect,
            )
        }
    }
}
