/*
 * Turns a message, and optionally a link or an action, into calls on an MNCEmptyView that set the
 * icon visibility, the text and the action button state. Each presenter sets both the icon and the
 * action button visibility on every call, so the result does not depend on what the view showed
 * before. Default shows the icon and plain text. WithReportForm builds a spanned message whose
 * trailing report label is clickable and tinted, then installs a link movement method so taps
 * reach that span. WithAction shows the icon, the text and a visible button wired to the caller's
 * callback.
 */
package com.yahoo.mobile.client.android.monocle.view.presenter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView

/**
 * Presenter implementations of [IMNCEmptyViewPresenter]
 */
internal sealed class MNCEmptyViewPresenters : IMNCEmptyViewPresenter {

    /** The default presenter of the normal empty view */
    class Default(private val message: String) : MNCEmptyViewPresenters() {
        override fun showEmptyView(view: MNCEmptyView) {
            view.setIconVisibility(View.VISIBLE)
            view.setText(message)
            // The button is hidden explicitly rather than left as it is, so a view previously set
            // up with an action does not keep showing it.
            view.setActionButtonVisibility(View.GONE)
        }
    }

    /** The presenter that shows a message with an embedded report link */
    class WithReportForm(private val onReportClicked: View.OnClickListener) :
        IMNCEmptyViewPresenter {
        override fun showEmptyView(view: MNCEmptyView) {
            view.setIconVisibility(View.GONE)

            val context = view.context
            view.setText(buildReportMessage(context, onReportClicked))
            // A TextView without a movement method does not route taps to a ClickableSpan, so the
            // report label would not respond to taps.
            view.setTextMovementMethod(LinkMovementMethod())
            view.setActionButtonVisibility(View.GONE)
        }

        companion object {
            /** Build the no-content message that embedded with report button */
            fun buildReportMessage(
                context: Context,
                onReportClicked: View.OnClickListener
            ): CharSequence {
                // Both strings come from the resource resolver without the context, while the link
                // color below needs the context to read its theme attribute.
                val message = string(R.string.ymnc_search_no_content_with_report_button)
                val reportText = string(R.string.ymnc_report_button)
                val linkColor = context.getStyledAttrs().getColor(R.attr.ymncLinkActive)

                // A single space separates the message from the report label, which is why both
                // spans start at message.length + 1. For example, message "abc" and label "xy"
                // give "abc xy" with length 6, so both spans cover indices 4 to 6, the label only.
                val ssb = SpannableStringBuilder("$message $reportText")
                ssb.setSpan(
                    object : ClickableSpan() {
                        // Forwards the tapped widget to the caller's listener, so the caller
                        // decides what the report action does.
                        override fun onClick(widget: View) {
                            onReportClicked.onClick(widget)
                        }
                    },
                    message.length + 1,
                    ssb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Tints the same range with the theme's active link color; EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge of the range outside both spans.
                ssb.setSpan(
                    ForegroundColorSpan(linkColor),
                    message.length + 1,
                    ssb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                return ssb
            }
        }
    }

    /** The presenter with an action button */
    class WithAction(
        private val message: CharSequence,
        private val actionText: String,
        private val clickCallback: View.OnClickListener
    ) : MNCEmptyViewPresenters() {
        override fun showEmptyView(view: MNCEmptyView) {
            view.setIconVisibility(View.VISIBLE)
            view.setText(message)
            // The callback and the label are set before the button is made visible.
            view.setAction(clickCallback)
            view.setActionText(actionText)
            view.setActionButtonVisibility(View.VISIBLE)
        }
    }
}
