package com.yahoo.mobile.client.android.ecshopping.chat

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

/**
 * Instantiates a TDSInputPanelConfig for providing chat plugin features.
 */
class ShpChatInputPanelConfigFactory {
    /**
     * Create plugin feature list by different channel type
     * and return an implementation of TDSInputPanelConfig
     *
     * @param channelType The TDSChannelType instance is provided to determine what kind of
     * channel that chat panel belongs to.
     * @see TDSChannelType.SINGLE
     * @see TDSChannelType.GROUP
     *
     * @return The TDSInputPanelConfig instance which describes how to render the chat panel.
     */
    fun create(channelType: TDSChannelType): TDSInputPanelConfig {
        // Functions from createFunctions are appended to the builder's list in order, so image
        // always comes first, then video.
        return TDSInputPanelConfig.Builder().apply {
            val functions = createFunctions(channelType)

            this.functions.addAll(functions)
        }.build()
    }

    private fun createFunctions(channelType: TDSChannelType): List<TDSInputPanelFunction> {
        return when (channelType) {
            // Single and group channels get only image and video. Every other channel type also
            // gets the listing function.
            TDSChannelType.GROUP, TDSChannelType.SINGLE -> {
                listOf(
                    TDSInputPanelFunction.newImageInstance(),
                    TDSInputPanelFunction.newVideoInstance()
                )
            }
            else -> {
                listOf(
                    TDSInputPanelFunction.newImageInstance(),
                    TDSInputPanelFunction.newVideoInstance(),
                    TDSInputPanelFunction.newListingInstance()
                )
            }
        }
    }
}
