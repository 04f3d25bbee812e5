package com.yahoo.mobile.client.android.tripledots.delegation

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * Delegated behavior controller for TripleDots
 *
 */
interface TDSBehaviorDelegate {

    /**
     * Whether the App enables Pin Message
     *
     * @return true(default) to enable Pin Message, false to disable Pin Message
     */
    fun enablePinMessage(): Boolean

    /**
     * Whether the App enables Reply Message
     *
     * @return true(default) to enable Reply Message, false to disable Reply Message
     */
    fun enableReplyMessage(): Boolean

    /**
     * Whether the App enables Recall Message
     *
     * @return true(default) to enable Recall Message, false to disable Recall Message
     */
    fun enableRecallMessage(): Boolean

    /**
     * Whether the App enables Emoji Reaction
     *
     * @return true(default) to enable Emoji Reaction, false to disable Emoji Reaction
     */
    fun enableEmojiReaction(): Boolean

    /**
     * Whether the App enables Ban User
     *
     * @return true(default) to enable Ban User, false to disable Ban User
     */
    fun enableBanUser(): Boolean

    /**
     * Whether the App enables Hide Message
     *
     * @return true(default) to enable Hide Message, false to disable Hide Message
     */
    fun enableHideMessage(): Boolean

    /**
     * Whether the App enables read count analytics
     *
     * @return true(default) to enable read count analytics, false to disable read count analytics
     */
    fun enableReadCountAnalytics(): Boolean

    /**
     * [TDSImageView] tries to load image url, but host app can override this method to put it in their own log
     *
     * @param url, the url of the image which User or FireBase is going to load
     * @return true(default) to load image; otherwise, returns false
     */
    fun shouldLoadImageUrl(url: String?): Boolean

    /**
     * Whether the App enables partner tracking for request
     *
     * @return true to enable partner tracking for request, false(default) to disable partner tracking for request
     */
    fun enablePartnerTrackingForRequest(): Boolean

    /**
     * Whether the App enables partner tracking for call back
     *
     * @return true to enable partner tracking for call back, false(default) to disable partner tracking for call back
     */
    fun enablePartnerTrackingForCallBack(): Boolean

    /**
     * Whether the App enables Report Channel
     *
     * @return true(default) to enable Report Channel option, false to disable Report Channel option
     */
    fun enableReportAbuseChannel(): Boolean

    /**
     * Whether the App enables Report Message
     *
     * @return true(default) to enable Report Message option, false to disable Report Message option
     */
    fun enableReportAbuseMessage(): Boolean

    /**
     * Whether the video should play automatically
     *
     * @return true(default) to play the video automatically, false otherwise
     */
    fun shouldAutoPlay(): Boolean

    /**
     * [TDSAndroidSpace]'s text view check the url
     * if url is linkable, the text view will enable auto linkify on it.
     *
     * @param url the url which will be linkified
     * @param channel the metadata of a space
     * @return true if the [url] is linkable, otherwise return false
     */
    fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean

    /**
     * If you would like to insert custom timestamps, set up the formatting pattern below.
     *
     *
     * By setting the formatting patterns, the time display will apply to every part of the timestamp in the table.
     *
     * @return A Map of TDsDateTimeFormat(key) and pattern(value).
     */
    fun customDateTimeFormat(): Map<TDSDateTimeFormat, String>

    /**
     * If you want to customize toast usage, set up the toast below.
     */
    fun showToast(
        type: TDSToastType,
        message: String,
        parent: ViewGroup?,
        action: TDSToastAction? = null
    )
}
