/*
 * Sets chat behavior switches. Abuse reports for messages and channels, pinning, recall, emoji
 * reactions and replies are turned on. Read count analytics, banning, date-time format and
 * autoplay keep the parent's defaults. Toasts appear as long snackbars tinted by toast type, and a
 * URL is linkified only when it fully matches the platform web URL pattern.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.util.Patterns
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSimpleBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

class StoChatBehaviorDelegate : TDSSimpleBehaviorDelegate() {
    override fun enableReadCountAnalytics() = super.enableReadCountAnalytics()

    override fun enableReportAbuseMessage(): Boolean {
        return true
    }

    override fun enablePinMessage(): Boolean {
        return true
    }

    override fun enableRecallMessage(): Boolean {
        return true
    }

    override fun enableEmojiReaction(): Boolean {
        return true
    }

    @ColorInt
    private fun getBackgroundTint(type: TDSToastType): Int =
        when (type) {
            TDSToastType.SUCCESS -> color(R.color.sto_snackbar_background_success)
            TDSToastType.NORMAL -> color(R.color.sto_snackbar_background_normal)
            TDSToastType.ERROR -> color(R.color.sto_snackbar_background_error)
            else -> color(R.color.sto_snackbar_background_normal)
        }

    override fun showToast(type: TDSToastType, message: String, parentView: ViewGroup?, action: TDSToastAction?) {
        // With a null parent view there is nothing to anchor a snackbar to, so no toast is shown.
        parentView?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG)
                .setBackgroundTint(getBackgroundTint(type))
                .setTextColor(color(R.color.sto_white))
                .show()
        }
    }

    override fun enableReplyMessage() = true
    
    override fun enableBanUser(): Boolean {
        return super.enableBanUser()
    }

    override fun enableReportAbuseChannel(): Boolean {
        return true
    }

    override fun customDateTimeFormat() = super.customDateTimeFormat()

    override fun shouldAutoPlay(): Boolean {
        return super.shouldAutoPlay()
    }

    override fun shouldLinkifyUrl(url: String, channel: TDSChannel): Boolean {
        // matches() needs the whole string to fit the pattern, so a URL with any surrounding text
        // returns false.
        return Patterns.WEB_URL.matcher(url).matches()
    }
}
