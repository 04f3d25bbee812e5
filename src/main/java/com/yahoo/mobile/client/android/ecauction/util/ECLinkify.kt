/*
 * Turns matching URLs inside a text into clickable spans that post an in-app deeplink event with
 * the URL when tapped. An instance comes from loadText, takes optional setColor and setTextSize
 * calls, then addMultiYahooLinks scans the text and into writes the result to a TextView. The scan
 * and into share the spannable and the isFind flag, so into shows the spanned copy only if the
 * scan set at least one span, and otherwise the plain text.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import java.util.regex.Pattern

@StabilityInferred(parameters = 0)
class ECLinkify private constructor(context: Context, private val text: CharSequence) {

    /**
     * Every span is added to this one object, built once from the constructor text.
     */
    private var spannable: SpannableString? = SpannableString(text)
    /**
     * Set when any span is added during a scan and reset by into, so a second into without a new
     * scan shows the plain text.
     */
    private var isFind = false

    /**
     * Read by setSpan as each span is made, so setColor and setTextSize affect only spans added
     * after them; call them before addMultiYahooLinks.
     */
    @ColorInt
    private var textColor = context.getStyledAttrs()
        .getColor(R.attr.aucLinkActive)
    private var textSize = context.resources.getDimension(R.dimen.text_size_16)

    fun addMultiYahooLinks(): ECLinkify {
        if (text.isEmpty()) {
            return this
        }
        val matcher = Patterns.WEB_URL.matcher(text)

        while (matcher.find()) {
            val checkUrl = text.subSequence(matcher.start(), matcher.end())
            if (YAHOO_DOMAIN_PATTERN.matcher(checkUrl).find()) {
                // A failing span is skipped without stopping the scan.
                try {
                    setSpan(matcher.start(), matcher.end())
                    isFind = true
                } catch (ignore: Exception) {
                    // Nothing to do here, just eat it
                }
            }
            if (AUCTION_TUMBLR_PATTERN.matcher(checkUrl).find()) {
                try {
                    setSpan(matcher.start(), matcher.end())
                    isFind = true
                } catch (ignore: Exception) {
                    // Nothing to do here, just eat it
                }
            }
        }
        return this
    }

    fun clear() {
        with(spannable) {
            this?.setSpan(null, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        spannable = null
    }

    fun into(view: TextView) {
        if (isFind) {
            // Clearing and then appending keeps the spans in the view, and makeLinksFocusable sets
            // a LinkMovementMethod so taps reach the ClickableString.
            view.text = ""
            view.append(spannable)
            view.makeLinksFocusable()
        } else {
            view.text = text
        }
        isFind = false
    }

    private fun TextView.makeLinksFocusable() {
        val isLinkMovementMethod = movementMethod is LinkMovementMethod
        // A new LinkMovementMethod is set only while linksClickable is true; otherwise the view's
        // movement method is left as it is.
        if (linksClickable) {
            val linkMovementMethod = LinkMovementMethod()
            movementMethod = linkMovementMethod
        }
    }

    fun setColor(@ColorInt color: Int) = this.apply {
        textColor = color
    }

    fun setTextSize(textSize: Float) = this.apply {
        this.textSize = textSize
    }

    private fun setSpan(start: Int, end: Int) {
        // start and end are captured, so a click re-reads the same slice of the text and posts it
        // as the deeplink URL.
        val listener: View.OnClickListener = View.OnClickListener {
            val subText = text.subSequence(start, end).toString()
            AucEventManager.post(AucEvent.RunDeeplinkFromInnerAppUrl(subText))
        }
        with(spannable) {
            this?.setSpan(
                ClickableString(listener, textColor, textSize, true),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    companion object {
        private const val TAG = "ECLinkify"

        private val YAHOO_DOMAIN_PATTERN = Pattern.compile(
            "^https://([a-zA-Z0-9\\-]+\\.)*yahoo\\.com(?:\\:\\d{1,5})?(?:\$|/\\S*)",
            Pattern.CASE_INSENSITIVE
        )

        /**
         * Only the five named tumblr.com subdomains match, and no port is allowed.
         */
        private val AUCTION_TUMBLR_PATTERN = Pattern.compile(
            "^https://(?:aucboard|yahoo\\-auction\\-hot|yauctionuniversity|auchelp|ybidding)\\.tumblr\\.com(?:\$|/\\S*)",
            Pattern.CASE_INSENSITIVE
        )

        /**
         * The only way to build an instance, since the constructor is private.
         */
        fun loadText(context: Context, text: CharSequence): ECLinkify {
            return ECLinkify(context, text)
        }
    }
}
