/*
 * Binds the list header: it loads the banner, renders the HTML detail followed by a link labelled
 * with a string resource, and swaps every link span for a ClickableSpan that reports
 * checkInPoints.link to the listener. The secondary constructor inflates the binding for the
 * adapter's onCreateViewHolder.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCheckinPointsHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

import java.lang.ref.WeakReference

class CheckInPointsHeaderViewHolder constructor(
    private val binding: ShpListitemCheckinPointsHeaderBinding,
    private val checkInPointsListenerRef: WeakReference<CheckInPointsAdapter.OnCheckInPointsListener>?
) : RecyclerView.ViewHolder(binding.root) {

    fun bindViewHolder(checkInPoints: CheckInPoints) {
        binding.checkinPointsHeaderBanner.loadURL(checkInPoints.image)

        // Two breaks set the appended link apart from the detail text, and the link's label comes
        // from resources.
        val detail = checkInPoints.detail + "<br><br><a href=\"${checkInPoints.link}\">${itemView.resources.getString(R.string.shp_check_in_detail)}</a>"
        val spannable = SpannableStringBuilder(ShpStringUtils.fromHtml(detail))
        // This also picks up any links inside the detail HTML, and each of them is redirected to
        // the same checkInPoints.link.
        val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        // Replace the link spans so clicks go to the listener instead of opening the URL directly
        urlSpans.forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            // The original range and flags are reused so the tappable area matches the replaced
            // link exactly.
            val flags = spannable.getSpanFlags(span)
            spannable.removeSpan(span)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A tap does nothing when the link is null or the weakly held listener has
                    // been collected.
                    val link = checkInPoints.link ?: return
                    checkInPointsListenerRef?.get()?.onClickHeader(link)
                }
            }, start, end, flags)
        }
        // Without this movement method, the ClickableSpan would never receive taps.
        binding.checkinPointsHeaderDesc.movementMethod = LinkMovementMethod.getInstance()
        binding.checkinPointsHeaderDesc.text = spannable
    }

    constructor(parent: ViewGroup, listenerRef: WeakReference<CheckInPointsAdapter.OnCheckInPointsListener>?) : this(
        ShpListitemCheckinPointsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        listenerRef
    )
}
