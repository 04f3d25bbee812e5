/*
 * Creates the two panel types with their settings applied in a fixed order. The function panel
 * gets its icon size and broadcast flag, then its listener, then its functions. The keyboard panel
 * gets its optional key action before setUp.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context

object PanelFactory {

    fun createFunctionPanel(
        context: Context,
        iconSizeInDp: Int,
        isOneImBroadcast: Boolean,
        functions: List<TDSInputPanelFunction>,
        listener: FunctionPanel.EventListener
    ): FunctionPanel {
        return FunctionPanel(context).apply {
            this.iconSizeInDp = iconSizeInDp
            this.isBroadcast = isOneImBroadcast
            setUp(listener)
            // Runs after setUp, so the listener is already in place when the functions are
            // supplied.
            replaceFunctions(functions)
        }
    }

    fun createKeyboardPanel(
        context: Context,
        config: TDSInputPanelConfig,
        listener: KeyboardPanel.EventListener,
        keyAction: TDSInputPanelFunction? = null
    ): KeyboardPanel {
        return KeyboardPanel(context).apply {
            // KeyActionUiController is installed only when a key action is given, and it is set
            // before setUp runs; otherwise the panel keeps its default strategy.
            keyAction?.let {
                this@apply.keyAction = it
                uiControllerStatusStrategy = KeyActionUiController()
            }

            setUp(config, listener)
        }
    }
}
