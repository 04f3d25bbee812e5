/*
 * Channel read states, each mapped one to one onto the SDK's unread-channel type by toJuikerValue.
 */
package com.yahoo.mobile.client.android.tripledots

import com.syvatix.sdk.im.special.LTUnReadChannelType

enum class TDSChannelReadStatus {
    ALL,
    READ,
    UNREAD;

    fun toJuikerValue(): LTUnReadChannelType = when (this) {
        ALL -> LTUnReadChannelType.ALL_CHANNEL_TYPE
        READ -> LTUnReadChannelType.READ_MESSAGE_CHANNEL
        UNREAD -> LTUnReadChannelType.UNREAD_MESSAGE_CHANNEL
    }
}
