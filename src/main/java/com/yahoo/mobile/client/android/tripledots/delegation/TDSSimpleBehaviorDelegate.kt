package com.yahoo.mobile.client.android.tripledots.delegation

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * Provides default values and actions of [TDSBehaviorDelegate]
 */
open class TDSSimpleBehaviorDelegate : TDSBehaviorDelegate {

    /**
     * Enable Pin Message
     *
     * @return true(default) to enable Pin Message, false to disable Pin Message
     */
    override fun enablePinMessage(): Boolean = TDSBehaviorDefaults.enablePinMessage(this)

    /**
     * Whether the App enables Reply Message
     *
     * @return true(default) to enable Reply Message, false to disable Reply Message
     */
    override fun enableReplyMessage(): Boolean = TDSBehaviorDefaults.enableReplyMessage(this)

    /**
     * Whether the App enables Recall Message
     *
     * @return true(default) to enable Recall Message, false to disable Recall Message
     */
    override fun enableRecallMessage(): Boolean = TDSBehaviorDefaults.enableRecallMessage(this)

    /**
     * Whether the App enables Emoji Reaction
     *
     * @return true(default) to enable Emoji Reaction, false to disable Emoji Reaction
     */
    override fun enableEmojiReaction(): Boolean = TDSBehaviorDefaults.enableEmojiReaction(this)

    /**
     * Whether the App enables Ban User
     *
     * @return true(default) to enable Ban User, false to disable Ban User
     */
    override fun enableBanUser(): Boolean = TDSBehaviorDefaults.enableBanUser(this)

    /**
     * Whether the App enables Hide Message
     *
     * @return true(default) to enable Hide Message, false to disable Hide Message
     */
    override fun enableHideMessage(): Boolean = TDSBehaviorDefaults.enableHideMessage(this)

    /**
     * Whether the App enables read count analytics
     *
     * @return true(default) to enable read count analytics, false to disable read count analytics
     */
    override fun enableReadCountAnalytics(): Boolean =
        TDSBehaviorDefaults.enableReadCountAnalytics(this)

    /**
     * In TDSUploadFragment, [TDSGlideRequest] tries to load image url, but host app can override this method
     * to put it in their own log
     *
     * @param url, the url of the image which User or FireBase is going to load
     * @return true(default) to load image; otherwise, returns false
     */
    override fun shouldLoadImageUrl(url: String?): Boolean {
        // url may be null and is passed on unchanged. The decision comes from TDSBehaviorDefaults,
        // which also receives this delegate as its first argument.
        return TDSBehaviorDefaults.shouldLoadImageUrl(this, url)
    }

    /**
     * Whether the App enables partner tracking for request
     *
     * @return true to enable partner tracking for request, false(default) to disable partner tracking for request
     */
    override fun enablePartnerTrackingForRequest(): Boolean =
        TDSBehaviorDefaults.enablePartnerTrackingForRequest(this)

    /**
     * Whether the App enables partner tracking for call back
     *
     * @return true to enable partner tracking for call back, false(default) to disable partner tracking for call back
     */
    override fun enablePartnerTrackingForCallBack(): Boolean =
        TDSBehaviorDefaults.enablePartnerTrackingForCallBack(this)

    /**
     * Whether the App enables Report Channel
     *
     * @return true(default) to enable Report Channel option, false to disable Report Channel option
     */
    override fun enableReportAbuseChannel(): Boolean =
        TDSBehaviorDefaults.enableReportAbuseChannel(this)

    /**
     * Whether the App enables Report Message
     *
     * @return true(default) to enable Report Message option, false to disable Report Message option
     */
    override fun enableReportAbuseMessage(): Boolean =
        TDSBehaviorDefaults.enableReportAbuseMessage(this)

    /**
     * Whether the video should play automatically
     *
     * @return true(default) to play the video automatically, false otherwise
     */
    override fun shouldAutoPlay(): Boolean = TDSBehaviorDefaults.shouldAutoPlay(this)

    /**
     * [TDSAndroidSpace]'s text view check the url
     * if url is linkable, the text view will enable auto linkify on it.
     *
     * @param url the url which will be linkified
     * @param channel the metadata of a space
     * @return true if the [url] is linkable, otherwise return false
     */
    override fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean =
        TDSBehaviorDefaults.shouldLinkifyUrl(this, url, channel)

    /**
     * Returns the map from TDSDateTimeFormat to pattern used for custom timestamps. Overrides in
     * this open class stay open, so a subclass can replace only this method and keep every other
     * default.
     */
    override fun customDateTimeFormat(): Map<TDSDateTimeFormat, String> {
        // The default map comes from TDSBehaviorDefaults, which is given this instance like every
        // other default here.
        return TDSBehaviorDefaults.customDateTimeFormat(this)
    }

    /**
     * If you want to customize toast usage, set up the toast below.
     */
    override fun showToast(
        type: TDSToastType,
        message: String,
        parent: ViewGroup?,
        action: TDSToastAction?
    ) {
        // You should have own toast function
    }
}
