/*
 * Names five broadcast host channel buttons as plain constants that carry no data.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSInterceptableButton {
    BroadcastHostChannelPrimaryButton,
    BroadcastHostChannelSecondaryButton,
    BroadcastHostChannelAddMessageButton,
    BroadcastHostChannelEmptyViewActionButton,
    BroadcastHostChannelSubmitMessageButton
}
