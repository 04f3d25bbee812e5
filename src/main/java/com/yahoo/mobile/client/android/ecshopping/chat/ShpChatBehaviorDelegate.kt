/*
 * Sets the chat SDK's behavior switches for this app: URLs are linkified only when they fully
 * match the platform web URL pattern; pinning, abuse reports, recall, reply and emoji reactions
 * are turned on; and SDK toast requests are shown through the app's own toast helper. The SDK
 * calls these methods, and the class holds no state of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.chat

import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDefaults
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import android.util.Patterns
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

class ShpChatBehaviorDelegate : TDSBehaviorDelegate {
    override fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean {
        // matches() requires the whole string to be a URL, so a string with a URL plus other words
        // returns false.
        return Patterns.WEB_URL.matcher(url).matches()
    }

    override fun enablePinMessage(): Boolean {
        return true
    }

    override fun enableReportAbuseChannel(): Boolean {
        return true
    }

    override fun enableReportAbuseMessage(): Boolean {
        return true
    }

    override fun enableRecallMessage(): Boolean {
        return true
    }

    override fun enableReplyMessage(): Boolean {
        return true
    }

    override fun enableEmojiReaction(): Boolean {
        return true
    }

    override fun showToast(
        type: TDSToastType,
        message: String,
        parent: ViewGroup?,
        action: TDSToastAction?,
    ) {
        // ERROR, WARNING and FEATURE_CUE get their own styles; every other type falls back to
        // Success.
        val style = when (type) {
            TDSToastType.ERROR -> ToastStyle.Attention
            TDSToastType.WARNING -> ToastStyle.Warning
            TDSToastType.FEATURE_CUE -> ToastStyle.FeatureCue
            else -> ToastStyle.Success
        }
        // Every toast uses medium duration and sits above the bottom bar, whatever type was
        // passed.
        message.showToast(
            style = style,
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveBottomBar(),
        )
    }

    // The remaining switches keep the chat SDK's own defaults.
    override fun enableBanUser(): Boolean = TDSBehaviorDefaults.enableBanUser(this)

    override fun enableHideMessage(): Boolean = TDSBehaviorDefaults.enableHideMessage(this)

    override fun enableReadCountAnalytics(): Boolean = TDSBehaviorDefaults.enableReadCountAnalytics(this)

    /**
     * The SDK default also decides for a null URL.
     */
    override fun shouldLoadImageUrl(url: String?): Boolean = TDSBehaviorDefaults.shouldLoadImageUrl(this, url)

    override fun enablePartnerTrackingForRequest(): Boolean = TDSBehaviorDefaults.enablePartnerTrackingForRequest(this)

    override fun enablePartnerTrackingForCallBack(): Boolean = TDSBehaviorDefaults.enablePartnerTrackingForCallBack(this)

    override fun shouldAutoPlay(): Boolean = TDSBehaviorDefaults.shouldAutoPlay(this)

    override fun customDateTimeFormat(): Map<TDSDateTimeFormat, String> = TDSBehaviorDefaults.customDateTimeFormat(this)
}
