/*
 * Turns a TextView into the posting policy sentence, with the policy phrase coloured and
 * clickable. Tapping the phrase opens the auction policy and rules page in a browser through
 * PolicyClickableSpan. The browser and dialog entry points differ only in whether a
 * FragmentManager is passed to the span.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

private fun TextView.formatLinkedPolicyDesc(fragmentManager: FragmentManager? = null) {
    val policyLinkText = string(R.string.auc_mainpost_policy_linked_text)
    val policyDesc = string(R.string.auc_mainpost_policy_desc_pattern, string(R.string.auc_mainpost_policy_linked_text))
    val spannableString = SpannableStringBuilder(policyDesc)
    // The link phrase must occur in the formatted description; otherwise indexOf returns -1, and
    // setSpan rejects the negative start.
    val start = policyDesc.indexOf(policyLinkText)
    // The span runs from the phrase to the end of the text, so any text after the phrase is linked
    // as well.
    val end = policyDesc.length
    val colorSpan = ForegroundColorSpan(getStyledAttrs(context).getColor(R.attr.aucLinkActive))
    val clickableSpan = PolicyClickableSpan(fragmentManager)
    spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = spannableString
    // Without LinkMovementMethod, taps are not routed to the ClickableSpan and the link does
    // nothing.
    movementMethod = LinkMovementMethod()
}

fun TextView.formatLinkedPolicyDescWithBrowser() {
    formatLinkedPolicyDesc()
}

fun TextView.formatLinkedPolicyDescWithDialog(fragmentManager: FragmentManager) {
    formatLinkedPolicyDesc(fragmentManager)
}

/**
 * Opens the auction policy and rules page. The page is shown in the browser; [fragmentManager]
 * is kept for the dialog variant of the caller and is not used to host anything here.
 */
private class PolicyClickableSpan(
    @Suppress("unused") private val fragmentManager: FragmentManager?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The page address is read from AucEndpointManager on each tap, and ACTION_VIEW lets any
        // app that handles the URL open it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AucEndpointManager.getAuctionPolicyAndRulesUrl()))
        try {
            widget.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No browser to open the page with; the tap is ignored.
        }
    }
}
