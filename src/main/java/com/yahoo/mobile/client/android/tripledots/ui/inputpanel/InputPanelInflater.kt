/*
 * Builds the single child view for an active InputPanel from the channel type and whether the
 * current user owns the channel. A broadcast owner gets a TwoButtonsPanel and a broadcast viewer
 * gets a FunctionPanel of the configured viewer functions. Any other channel type gets a
 * KeyboardPanel. The same listener is handed to whichever panel is built.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.model.meInMembers

class InputPanelInflater(
    private val config: TDSInputPanelConfig,
    private val channelType: TDSChannelType,
    private val channel: TDSChannel,
    private val listener: InputPanel.EventListener
) {

    /**
     * with(config) lets showNicknameOnInputHint, inputHint and broadcastViewerFunctions be read
     * directly.
     */
    fun inflate(context: Context): View = with(config) {
        // Only the keyboard branch uses this. For example, nickname "Ann" and inputHint " says…"
        // give "Ann says…". With no member entry, the prefix is empty and the hint is unchanged.
        val hint =
            if (showNicknameOnInputHint) {
                // Show nickname on hint
                config.copy(inputHint = "${channel.meInMembers?.nickname ?: ""}$inputHint")
            } else {
                config
            }

        when (channelType) {
            TDSChannelType.BROADCAST -> {
                if (channel.isOwner()) {
                    // Owner
                    TwoButtonsPanel(context).apply {
                        setPrimaryButtonText(string(R.string.tds_btn_add_broadcast_messages))

                        // The pending count starts at 0; InputPanel.setSecondaryButtonText can
                        // replace this text later.
                        setSecondaryButtonText(
                            string(R.string.tds_btn_show_pending_messages, 0)
                        )

                        setEventListener(listener)
                    }
                } else {
                    // The icon size is fixed at 24 dp, and the broadcast flag comes from the
                    // shared UserProfileRegistry rather than from this channel.
                    PanelFactory.createFunctionPanel(
                        context = context,
                        iconSizeInDp = 24,
                        isOneImBroadcast = UserProfileRegistry.isOneIM,
                        functions = broadcastViewerFunctions,
                        listener = listener
                    ).apply {
                        // Gives the viewer panel a fixed id so it can be found by id.
                        id = R.id.tds_function_panel_input_panel
                    }
                }
            }
            else ->
                PanelFactory.createKeyboardPanel(
                    context = context,
                    config = hint,
                    listener = listener
                )
        }
    }
}
