/*
 * Configures the chat library through one shared delegate object that the library calls back into.
 * It switches on several optional chat features, sends the library's toast requests to the app's
 * own toast helper, and decides which URLs in chat text become clickable links. The object keeps
 * no state of its own.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.net.Uri
import android.util.Patterns
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.util.UrlValidateUtil
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSimpleBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

object TripleDotsBehaviorDelegate : TDSSimpleBehaviorDelegate() {

    /**
     * Each feature flag returns true unconditionally, so these features never depend on the
     * channel or the user.
     */
    override fun enableRecallMessage(): Boolean = true

    override fun enableReportAbuseChannel(): Boolean = true

    override fun enableReportAbuseMessage(): Boolean = true

    override fun enableEmojiReaction(): Boolean = true

    override fun enableReplyMessage(): Boolean = true

    override fun enableReadCountAnalytics(): Boolean = true

    override fun enablePinMessage(): Boolean = true

    override fun showToast(type: TDSToastType, message: String, parent: ViewGroup?, action: TDSToastAction?) {
        // Only ERROR, WARNING and FEATURE_CUE get their own styles; any other type falls back to
        // the success style.
        val style = when (type) {
            TDSToastType.ERROR -> ToastStyle.Attention
            TDSToastType.WARNING -> ToastStyle.Warning
            TDSToastType.FEATURE_CUE -> ToastStyle.FeatureCue
            else -> ToastStyle.Success
        }
        // Only the message and the mapped style reach the toast; parent and action are not
        // forwarded.
        message.showToast(
            style = style,
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    override fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean {
        // The text must match Android's generic web-URL pattern before it is parsed; input such as
        // "hello world" yields null and therefore false.
        val parsedUrl: Uri? = if (Patterns.WEB_URL.matcher(url).matches()) {
            Uri.parse(url)
        } else {
            null
        }
        // The channel is not consulted, so the result depends only on the app's chat-link check.
        return parsedUrl?.let {
            UrlValidateUtil.isLegalChatLink(it)
        } ?: false
    }
}
