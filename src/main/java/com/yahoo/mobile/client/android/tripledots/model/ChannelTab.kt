package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

/**
 * One page of the channel pager: the channel it shows, how (from the host's [TDSChannelTabConfig])
 * and what its tab shows once the channel is known (name, avatar, unread count).
 *
 * @param state the launch state the channel was opened with, see [ChannelLaunchState]
 */
class ChannelTab private constructor(
    val channelId: String,
    val uiSpec: TDSChannelTabUiSpec,
    val channelDelegate: TDSChannelDelegate,
    val errorHandlerFactory: TDSErrorHandlerFactory,
    val messageExtraDataSource: MessageExtraDataSource,
    val bubbleEditorRegistry: TDSBubbleEditorRegistry?,
    val referralUrl: String?,
    val state: Any?,
) {
    var tabName: String? = null

    var avatarUrl: String? = null

    var channelType: TDSChannelType? = null

    var unreadCount: Int? = null

    companion object {
        /**
         * A tab as [config] says; what the tab shows is filled in once the channel is loaded.
         */
        fun create(config: TDSChannelTabConfig): ChannelTab = ChannelTab(
            channelId = config.channelId,
            uiSpec = config.uiSpec,
            channelDelegate = config.channelDelegate,
            errorHandlerFactory = config.errorHandlerFactory,
            messageExtraDataSource = MessageExtraDataSource(
                campaignDataSource = config.campaignDataSource,
                orderDataSource = config.orderDataSource
            ),
            bubbleEditorRegistry = config.bubbleEditorRegistry,
            referralUrl = config.referralUrl,
            state = config.state
        )
    }
}
