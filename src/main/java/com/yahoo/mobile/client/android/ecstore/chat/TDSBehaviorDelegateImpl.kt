/*
 * Turns on reply, emoji reaction, pin, recall and abuse-report actions in chat, and limits which
 * URLs in messages get linkified.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.net.Uri

import com.yahoo.mobile.client.android.tripledots.delegation.TDSSimpleBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

class TDSBehaviorDelegateImpl : TDSSimpleBehaviorDelegate() {

    override fun enableReplyMessage() = true

    override fun enableEmojiReaction() = true

    override fun enablePinMessage() = true

    override fun enableRecallMessage() = true

    override fun enableReportAbuseMessage() = true

    /**
     * The scheme compare ignores case, so "HTTPS" passes, but the host suffix check is
     * case-sensitive and needs the leading dot, so the bare domain itself fails; a missing scheme
     * or host gives false.
     */
    override fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme?.equals("https", ignoreCase = true) == true &&
                uri.host?.endsWith(".yahoo.com") == true
    }

}
