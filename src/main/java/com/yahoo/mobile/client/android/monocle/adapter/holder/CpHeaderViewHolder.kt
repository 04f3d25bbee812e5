/*
 * Shows the header row for an empty result. Its action button is registered with the listing's
 * click events. Its title is either a report-form message with a tappable link or a plain
 * no-content string. The property decides which, once, at construction.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemCpbHeaderBinding
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters

internal class CpHeaderViewHolder(parent: ViewGroup, property: MNCAppProperty) :
    RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.ymnc_item_cpb_header)
    ) {
    /**
     * The link reads this field at tap time rather than capturing it, so a listener assigned after
     * construction still gets link taps. When it is null, the link does nothing.
     */
    var onReportButtonClicked: View.OnClickListener? = null
    private val binding = YmncItemCpbHeaderBinding.bind(itemView)

    init {
        // Only the action button goes through the event hub; the title link goes through
        // onReportButtonClicked instead.
        eventHub {
            setClickableViews(binding.ymncActionButton)
        }

        val titleView = binding.ymncTitle
        if (property.isEnableEmptyViewReportForm()) {
            val titleContext = titleView.context
            titleView.text = MNCEmptyViewPresenters.WithReportForm.buildReportMessage(titleContext) {
                onReportButtonClicked?.onClick(it)
            }
            // Without a link movement method, the clickable part of the text would not respond to
            // taps.
            titleView.movementMethod = LinkMovementMethod()
        } else {
            titleView.text = string(R.string.ymnc_search_no_content)
        }
    }
}
