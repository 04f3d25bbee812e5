package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import androidx.core.view.isVisible

/**
 * Shows the panel's key action in place of the send button: while nothing is typed in the text
 * field (and the user may type), the key action button is shown; once there is text, the send
 * button is.
 */
class KeyActionUiController : KeyboardPanel.UiControllerStatusStrategy {

    override fun onStatusChanged(panel: KeyboardPanel, status: KeyboardPanel.Status) {
        val canType = status != KeyboardPanel.Status.MUTED && status != KeyboardPanel.Status.SEARCH
        val hasText = panel.getText().isNotBlank()
        panel.keyActionBtn.isVisible = canType && !hasText && panel.keyAction != null
        panel.sendIv.isVisible = canType && hasText
    }
}
