/*
 * Renders the membership panel row in a delegation-based RecyclerView list. onCreateViewHolder
 * inflates the panel layout into a MembershipPanelViewHolder, and the generic onBindViewHolder
 * casts the holder and model to their concrete types before handing the model to bind. bind then
 * shows either the image banner or the three membership buttons, never both at once.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountMembershipPanelBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountMembershipPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpMyAccountMembershipPanelAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MembershipPanelViewHolder {
        return MembershipPanelViewHolder(parent)
    }

    /**
     * The `as` casts assume the adapter sends only ShpMyAccountMembershipPanelUiModel items and
     * holders created by onCreateViewHolder here. Any other pairing throws a ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder as MembershipPanelViewHolder,
            item as ShpMyAccountMembershipPanelUiModel
        )
    }

    fun onBindViewHolder(holder: MembershipPanelViewHolder, item: ShpMyAccountMembershipPanelUiModel) {
        holder.bind(item)
    }

    class MembershipPanelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_membership_panel, parent, false)
    ) {
        private val binding = ShpListitemMyaccountMembershipPanelBinding.bind(itemView)
        /**
         * The three buttons are grouped so bind can switch them all at once, always to the
         * opposite visibility of the banner.
         */
        private val buttonViews = arrayOf<View>(binding.btMembershipChallenge, binding.btMembershipRewardCenter, binding.btMembershipKimochi)

        init {
            // Clickable views are registered once, when the holder is created, rather than on each
            // bind. A recycled holder therefore keeps the same set, including buttons that bind
            // may have hidden.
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

        fun bind(uiModel: ShpMyAccountMembershipPanelUiModel) {
            val loyaltyBanner = uiModel.loyaltyBanner
            // A null banner, or one whose isAvailable does not return true, takes the else branch
            // and shows the buttons.
            if (loyaltyBanner?.isAvailable() == true) {
                binding.membershipBanner.visibility = View.VISIBLE
                binding.membershipBanner.load(loyaltyBanner.imgUrl)
                // Both branches set every visibility explicitly, because a recycled holder may
                // still carry the visibilities of a previous item.
                buttonViews.forEach { it.visibility = View.GONE }
            } else {
                binding.membershipBanner.visibility = View.GONE
                buttonViews.forEach { it.visibility = View.VISIBLE }
            }
        }
    }
}
