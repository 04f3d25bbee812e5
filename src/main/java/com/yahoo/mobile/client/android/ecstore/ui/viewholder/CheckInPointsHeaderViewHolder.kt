/*
 * Builds the check-in points header by loading the banner image and making a description from the
 * detail text plus a link labelled with a localized string. After HTML parsing, each parsed link
 * span is swapped for a UrlSpan that carries the model's link and the current click listener. A
 * link movement method on the text view makes those spans respond to taps. The listener must be
 * set before bindTo, because the spans capture it at bind time.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCheckinPointsHeaderBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.ui.UrlSpan
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class CheckInPointsHeaderViewHolder(
    private val binding: StoItemCheckinPointsHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemCheckinPointsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Null until set; spans built while it is null are given null.
     */
    private var onUrlSpanClickListener: OnUrlSpanClickListener? = null

    fun bindTo(checkInPoints: CheckInPoints) {
        binding.checkinPointsHeaderBanner.load(checkInPoints.image)

        // Example: detail "Earn points" with link L gives the detail, a space and an anchor to L
        // around the label, which parses to plain text with one link span over the label.
        val descriptionStr = "${checkInPoints.detail} <a href=\"${checkInPoints.link}\">${string(R.string.sto_activity_detail)}</a>"
        val builder = SpannableStringBuilder(descriptionStr.fromHtml())
        // Swap the parsed links for spans that report clicks to the listener
        builder.getSpans(0, builder.length, URLSpan::class.java)
            .forEach {
                val start = builder.getSpanStart(it)
                val end = builder.getSpanEnd(it)
                val flags = builder.getSpanFlags(it)
                builder.removeSpan(it)
                // Reusing the old start, end and flags keeps the new span on exactly the same
                // characters; a null link becomes an empty string.
                builder.setSpan(UrlSpan(checkInPoints.link ?: "", onUrlSpanClickListener), start, end, flags)
            }
        with(binding.checkinPointsHeaderDesc) {
            // Without LinkMovementMethod, taps on the text would not be passed to the spans.
            movementMethod = LinkMovementMethod.getInstance()
            text = builder
        }
    }

    /**
     * Affects only later bindTo calls; spans already built keep the listener they were given.
     */
    fun setOnUrlSpanClickListener(onUrlSpanClickListener: OnUrlSpanClickListener?) {
        this.onUrlSpanClickListener = onUrlSpanClickListener
    }
}
