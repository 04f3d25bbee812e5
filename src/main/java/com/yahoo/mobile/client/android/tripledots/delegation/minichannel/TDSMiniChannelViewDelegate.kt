/*
 * Lets a delegate turn text message content into a styled SpannableString, or return null.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.minichannel

import android.text.SpannableString

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

interface TDSMiniChannelViewDelegate {
    fun formatStyleableContent(content: TDSMessageContentText): SpannableString?
}
