/*
 * Fills the check-in points header. bindTo loads the banner image, then builds the description as
 * HTML text ending in a link. It decodes that text to spanned text and swaps each link span for a
 * UrlSpan carrying the stored click listener. Call setOnUrlSpanClickListener before bindTo,
 * because each span receives the listener value held at bind time.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCheckinPointsHeaderBinding
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.UrlSpan
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoCheckInPointsHeaderViewHolder(
    private val binding: StoItemCheckinPointsHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemCheckinPointsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    private var onUrlSpanClickListener: OnUrlSpanClickListener? = null

    fun bindTo(checkInPoints: CheckInPoints) {
        binding.checkinPointsHeaderBanner.load(checkInPoints.image)

        val text = "${checkInPoints.detail} <a href=\"${checkInPoints.link}\">${string(R.string.sto_activity_detail)}</a>"
        val strBuilder = SpannableStringBuilder(text.decodeHtmlText())
        // replace UrlSpan to our own UrlSpan, so we can detect click behavior
        val urlSpans = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)
        urlSpans.forEach { urlSpan ->
            val start = strBuilder.getSpanStart(urlSpan)
            val end = strBuilder.getSpanEnd(urlSpan)
            val flags = strBuilder.getSpanFlags(urlSpan)
            strBuilder.removeSpan(urlSpan)
            // Every replaced span gets the model's link rather than the span's own URL, with null
            // turned into an empty string; start, end and flags are reused, so the link covers the
            // same characters.
            strBuilder.setSpan(UrlSpan(checkInPoints.link.orEmpty(), onUrlSpanClickListener), start, end, flags)
        }
        binding.checkinPointsHeaderDesc.run {
            // LinkMovementMethod is what lets taps on the spans reach them at all.
            movementMethod = LinkMovementMethod.getInstance()
            this.text = strBuilder
        }
    }

    /**
     * Only affects spans built by later bindTo calls; text already bound keeps the listener it was
     * given.
     */
    fun setOnUrlSpanClickListener(listener: OnUrlSpanClickListener?) {
        onUrlSpanClickListener = listener
    }
}
