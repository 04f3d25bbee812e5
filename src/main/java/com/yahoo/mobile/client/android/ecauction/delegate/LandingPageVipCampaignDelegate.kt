/*
 * Shows a VIP campaign module in the landing page list. The delegate creates a holder by inflating
 * its layout from the parent and applies the shared adapter configuration to it. On bind it hands
 * the module's campaign to that holder, which passes the campaign and its position to setData and
 * fills the title and description. The attach, detach and refresh callbacks do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageVipCampaignBinding
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.internal.VipCampaignUIModule
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class LandingPageVipCampaignDelegate(
    private val configuration: AdapterConfiguration
) : LandingPageAdapterDelegate<VipCampaignUIModule> {

    override fun onCreateViewHolder(
        parent: ViewGroup
    ): LandingPageViewHolder {
        // The configuration is applied once, right after the holder is built and before any bind.
        return VipCampaignViewHolder(parent).apply {
            configuration.applyTo(this)
        }
    }

    override fun onBindViewHolder(
        item: VipCampaignUIModule,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as? VipCampaignViewHolder)?.bind(item.dataModel)
    }

    override fun onViewAttachedToWindow(
        holder: LandingPageViewHolder
    ) {
        // do nothing
    }

    override fun onViewDetachedFromWindow(
        holder: LandingPageViewHolder
    ) {
        // do nothing
    }

    override fun onDataRefreshing() {
        // do nothing
    }

    class VipCampaignViewHolder(
        private val binding: AucLandingPageVipCampaignBinding
    ) : LandingPageViewHolder(binding.root) {
        init {
            // These registrations sit in init, so each holder registers the item view and more
            // button once, not on every rebind.
            eventHub {
                setClickableViews(itemView)
                setClickableViews(binding.moreButton)
            }
        }

        constructor(parent: ViewGroup) : this(
            AucLandingPageVipCampaignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bind(campaign: Campaign) {
            // This runs on every bind, so a recycled holder sends its current position, not the
            // one from its earlier use.
            setData(bindingAdapterPosition, campaign)
            // A null campaign title becomes an empty string, so the template is still formatted.
            binding.title.text = string(R.string.auc_landing_page_vip_campaign_title, campaign.title.orEmpty())
            binding.description.text = campaign.description
        }
    }
}
