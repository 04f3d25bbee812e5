package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TDSInputSymbolConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut
import kotlinx.parcelize.Parcelize

/**
 * This config is for SDK users to configure the Input Panel UI component.
 */
@Parcelize
data class TDSInputPanelConfig internal constructor(
    /**
     * The configs of symbols be supported on the Keyboard UI.
     */
    val symbolConfig: TDSInputSymbolConfig?,
    /**
     * The shortcuts for the chat room.
     */
    val shortcuts: List<TDSShortcut>,
    /**
     * The functions to be supported on the Input Panel.
     */
    val functions: List<TDSInputPanelFunction>,
    /**
     * The function-set used for broadcast viewers.
     */
    val broadcastViewerFunctions: List<TDSInputPanelFunction>,
    /**
     * The hint of the Input Panel.
     */
    val inputHint: String,
    /**
     * The max length can be input on the Input Panel.
     */
    val inputTextLengthLimit: Int,
    /**
     * Whether the nickname is shown on the input hint.
     */
    val showNicknameOnInputHint: Boolean,

    /**
     * If enabled, user can use the private mode chat to send message.
     */
    val isPrivateChatEnabled: Boolean = true,

    /**
     * The input text that the user set.
     */
    var inputText: String? = null,

    /**
     * The reserved hint, initially the same as the input hint.
     */
    internal val reservedInputHint: String,
): Parcelable {

    /**
     * Entry point for SDK users, since Builder's constructor is internal and cannot be called from
     * outside the module.
     */
    companion object {

        /**
         * The build of [TDSInputPanelConfig].
         * It is used for the SDK user to configure.
         */
        fun build(block: (Builder.() -> Unit)): TDSInputPanelConfig {
            // A fresh Builder per call, so any field the block leaves unset keeps its default, and
            // the hint resource is resolved here.
            val data = Builder()
            data.block()
            // The block has finished by now, so the config reflects its last assignments.
            return data.build()
        }

        /**
         * Int.MAX_VALUE means no practical length limit unless the builder sets one.
         */
        const val DEFAULT_TEXT_LENGTH_LIMIT = Int.MAX_VALUE

    }

    /**
     * The building class of [TDSInputPanelConfig].
     */
    class Builder internal constructor() {

        /**
         * Set up the show-nickname feature on the Input Panel. Default is false.
         */
        var showNicknameOnInputHint: Boolean = false

        /**
         * Default is null
         */
        var symbolConfig: TDSInputSymbolConfig? = null

        /**
         * Default is **empty**.
         */
        val shortcuts: MutableList<TDSShortcut> = mutableListOf()

        /**
         * Default is **empty**.
         */
        val functions: MutableList<TDSInputPanelFunction> = mutableListOf()

        /**
         * Default is empty.
         */
        val broadcastViewerFunctions: MutableList<TDSInputPanelFunction> = mutableListOf()

        /**
         * Default is the input panel hint string resource.
         */
        var inputHint: String = string(R.string.tds_input_panel_hint)

        /**
         * Default is [Int.MAX_VALUE]
         */
        var inputTextLengthLimit: Int = TDSInputPanelConfig.DEFAULT_TEXT_LENGTH_LIMIT

        /**
         * Enable or Disable private chat in the current chat room. true for enable.
         */
        var isPrivateChatEnabled: Boolean = true

        /**
         * The builder's own lists are passed in as they are, not copied here.
         */
        fun build(): TDSInputPanelConfig {
            // reservedInputHint and inputHint both start from the builder's hint, and inputText is
            // left at its default of null.
            return TDSInputPanelConfig(
                symbolConfig = symbolConfig,
                shortcuts = shortcuts,
                functions = functions,
                broadcastViewerFunctions = broadcastViewerFunctions,
                reservedInputHint = inputHint,
                inputHint = inputHint,
                inputTextLengthLimit = inputTextLengthLimit,
                showNicknameOnInputHint = showNicknameOnInputHint,
                isPrivateChatEnabled = isPrivateChatEnabled,
            )
        }
    }
}
