package com.yahoo.mobile.client.android.tripledots.delegation

import android.util.Patterns
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * The default answers of a [TDSBehaviorDelegate]: the feature flags of the current property
 * (its ConfigProvider). The delegate asking is passed along, for defaults that depend on it.
 */
object TDSBehaviorDefaults {

    private val configProvider
        get() = TDSEnvironment.configProvider

    fun enablePinMessage(delegate: TDSBehaviorDelegate): Boolean = configProvider.enablePinMessage

    fun enableReplyMessage(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableReplyMessage

    fun enableRecallMessage(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableRecallMessage

    fun enableEmojiReaction(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableEmojiReaction

    fun enableBanUser(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableBanUser

    fun enableHideMessage(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableHideMessage

    fun enableReadCountAnalytics(delegate: TDSBehaviorDelegate): Boolean =
        configProvider.enableReadCountAnalytics

    /**
     * Every image may be loaded unless the app says otherwise.
     */
    fun shouldLoadImageUrl(delegate: TDSBehaviorDelegate, url: String?): Boolean = true

    fun enablePartnerTrackingForRequest(delegate: TDSBehaviorDelegate): Boolean =
        configProvider.enablePartnerTrackingForRequest

    fun enablePartnerTrackingForCallBack(delegate: TDSBehaviorDelegate): Boolean =
        configProvider.enablePartnerTrackingForCallBack

    fun enableReportAbuseChannel(delegate: TDSBehaviorDelegate): Boolean = configProvider.enableReportChannel

    fun enableReportAbuseMessage(delegate: TDSBehaviorDelegate): Boolean =
        configProvider.enableReportAbuseMessage

    fun shouldAutoPlay(delegate: TDSBehaviorDelegate): Boolean = configProvider.shouldAutoPlay

    /**
     * A web url is linked when the property links urls at all.
     */
    fun shouldLinkifyUrl(delegate: TDSBehaviorDelegate, url: String, channel: TDSChannel): Boolean =
        configProvider.shouldLinkifyUrl && Patterns.WEB_URL.matcher(url).matches()

    fun customDateTimeFormat(delegate: TDSBehaviorDelegate): Map<TDSDateTimeFormat, String> =
        configProvider.customDateTimeFormat
}
