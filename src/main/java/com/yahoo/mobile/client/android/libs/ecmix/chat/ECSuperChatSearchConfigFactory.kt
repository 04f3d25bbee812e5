package com.yahoo.mobile.client.android.libs.ecmix.chat

import com.yahoo.mobile.client.android.tripledots.config.SearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig

/**
 * The chat search of the shopping properties: from a channel list it finds listings, orders and
 * biz connect accounts; inside a channel, listings, orders, images and videos.
 */
class ECSuperChatSearchConfigFactory {

    fun create(isChannelList: Boolean = true): TDSSearchConfig = TDSSearchConfig(
        messageTypes = if (isChannelList) {
            SearchConfig.getChannelListDefaultTypeList()
        } else {
            SearchConfig.getChannelDefaultTypeList()
        }
    )
}
