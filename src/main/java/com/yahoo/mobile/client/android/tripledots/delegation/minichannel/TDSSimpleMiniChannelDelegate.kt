package com.yahoo.mobile.client.android.tripledots.delegation.minichannel

import android.text.SpannableString

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

import styling.UiModelChangePayloads

/**
 * Default delegate with a no-op click handler. Subclass it and override only what is needed.
 */
open class TDSSimpleMiniChannelDelegate : TDSMiniChannelDelegate {

    override fun onChannelClicked() {
    }

    override var componentProvider: TDSMiniChannelDelegate.ComponentProvider? = null

    /**
     * Format the given content with styling.
     * @param  content The original [TDSMessageContentText] model to be formatted.
     * @return A formatted [SpannableString]
     */
    override fun formatStyleableContent(content: TDSMessageContentText): SpannableString? {
        // Passes this delegate along with the content, so formatting can depend on the delegate.
        return UiModelChangePayloads.format(this, content)
    }
}
