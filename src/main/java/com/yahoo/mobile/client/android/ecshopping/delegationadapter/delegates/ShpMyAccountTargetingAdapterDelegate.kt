/*
 * Shows a targeting UI model as one image entry in a RecyclerView list. The delegate inflates a
 * TargetingViewHolder for each row and, on bind, hands the model to that holder. The holder shows
 * the image view when the model has a non-empty image URL and hides it otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountTargetingBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * @see ShpTargetingUiModel
 */
class ShpMyAccountTargetingAdapterDelegate :
    ShpAdapterDelegate<ShpTargetingUiModel, ShpMyAccountTargetingAdapterDelegate.TargetingViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): TargetingViewHolder = TargetingViewHolder(parent)

    override fun onBindViewHolder(holder: TargetingViewHolder, item: ShpTargetingUiModel) {
        holder.bind(item)
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    class TargetingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_myaccount_targeting, parent, false)
    ) {

        private val binding = ShpListitemMyaccountTargetingBinding.bind(itemView)

        /**
         * This runs once per holder, not on every bind, so the white background and the
         * clickable-view setup carry over to recycled rows.
         */
        init {
            itemView.setBackgroundColor(Color.WHITE)

            eventHub {
                setClickableViews(binding.bgChannelEntry)
            }
        }

        fun bind(ecTargeting: ShpTargetingUiModel?) {
            val imageUrl = ecTargeting?.imageUrl
            // When the model is null or its URL is null or empty, the view is set to GONE and
            // takes no space in the row.
            if (ecTargeting != null && !imageUrl.isNullOrEmpty()) {
                binding.bgChannelEntry.load(ecTargeting.imageUrl)
                // VISIBLE is set again here because a recycled holder may still be GONE from an
                // earlier bind.
                binding.bgChannelEntry.visibility = View.VISIBLE
            } else {
                binding.bgChannelEntry.visibility = View.GONE
            }
        }
    }
}
