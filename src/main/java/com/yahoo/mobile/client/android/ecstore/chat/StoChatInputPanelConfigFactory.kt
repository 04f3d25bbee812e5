/*
 * Builds the chat input panel configuration for a channel type. It picks attachment functions by
 * type, fetches shortcuts from the server with a string-resource fallback, and adds both to a
 * TDSInputPanelConfig builder. Because loading shortcuts suspends, create must be called from a
 * coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

class StoChatInputPanelConfigFactory {

    /**
     * Create functions of input panel
     */
    private fun createFunctions(channelType: TDSChannelType): List<TDSInputPanelFunction> {
        // Group channels get only image and video; every other channel type also gets the listing
        // function.
        val functions = when (channelType) {
            TDSChannelType.GROUP -> {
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
        return functions
    }

    /**
     * Create shortcuts of input panel
     *
     * Fetch shortcuts from server, if failed, use default shortcuts
     */
    private suspend fun createShortcuts(): List<TDSShortcut> {
        // Only a null result selects the fallback array; an empty list from the server is used as
        // is and gives a panel with no shortcuts.
        return GraphQLRepository.getChatShortcuts()
            ?: ArrayList<TDSShortcut>().apply {
                stringArray(R.array.sto_chat_shortcuts_fallbacks).forEach {
                    add(TDSShortcut(it))
                }
            }
    }

    /**
     * Create components of input panel
     *
     * add functions and shortcuts to TDSInputPanelConfig
     */
    suspend fun create(type: TDSChannelType): TDSInputPanelConfig {
        return TDSInputPanelConfig.Builder().apply {
            functions.addAll(createFunctions(type))
            // Functions are added before the shortcut fetch suspends, and build runs only after
            // that fetch returns.
            shortcuts.addAll(createShortcuts())
        }.build()
    }
}
