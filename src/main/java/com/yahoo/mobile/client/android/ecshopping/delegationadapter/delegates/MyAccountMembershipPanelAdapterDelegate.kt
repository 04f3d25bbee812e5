/*
 * Shows a membership panel row in a RecyclerView through an AdapterDelegate: onCreateViewHolder
 * inflates the panel layout into a MembershipPanelViewHolder, and onBindViewHolder passes the ui
 * model to that holder's bind. Each holder registers its info area, banner and three buttons with
 * eventHub's setClickableViews once, when it is built. Every bind then shows either the loyalty
 * banner or the three buttons, depending on the model's loyaltyBanner.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountMembershipPanelBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountMembershipPanelUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class MyAccountMembershipPanelAdapterDelegate :
    AdapterDelegate<MyAccountMembershipPanelUiModel, MyAccountMembershipPanelAdapterDelegate.MembershipPanelViewHolder> {

    override fun onBindViewHolder(holder: MembershipPanelViewHolder, item: MyAccountMembershipPanelUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MembershipPanelViewHolder {
        return MembershipPanelViewHolder(parent)
    }

    class MembershipPanelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_membership_panel,
            parent,
            false
        ),
    ) {
        private val binding = ShpListitemMyaccountMembershipPanelBinding.bind(itemView)
        /**
         * Groups the three buttons so bind can show or hide them together; they are the same views
         * registered as clickable in init.
         */
        private val buttonViews = arrayOf<View>(
            binding.btMembershipChallenge,
            binding.btMembershipRewardCenter,
            binding.btMembershipKimochi
        )

        init {
            // Runs once per holder rather than per bind, so a recycled holder keeps the same
            // clickable views, including the banner while it is hidden.
            eventHub {
                setClickableViews(
                    binding.membershipInfo,
                    binding.membershipBanner,
                    binding.btMembershipChallenge,
                    binding.btMembershipRewardCenter,
                    binding.btMembershipKimochi
                )
            }
        }

        fun bind(uiModel: MyAccountMembershipPanelUiModel) {
            val loyaltyBanner = uiModel.loyaltyBanner
            // An available banner replaces the buttons
            if (loyaltyBanner?.isAvailable() == true) {
                binding.membershipBanner.isVisible = true
                binding.membershipBanner.load(loyaltyBanner.imgUrl)
                buttonViews.forEach { it.isVisible = false }
            } else {
                // Both branches set the visibility of every view, so a recycled holder that last
                // showed the banner does not keep it when the new model has none.
                binding.membershipBanner.isVisible = false
                buttonViews.forEach { it.isVisible = true }
            }
        }
    }
}
