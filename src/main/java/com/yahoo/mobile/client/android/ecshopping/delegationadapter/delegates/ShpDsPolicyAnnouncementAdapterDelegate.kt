/*
 * Shows a policy-announcement image as a list row, or collapses the row to zero size when the
 * model is not available. The delegate inflates a view binding per holder and hands each model to
 * bind, which loads the image, restores or zeroes the row's layout params and sets clickability
 * from the model's url. Click registration with eventHub happens once per holder in init, not on
 * every bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Policy Announcement adapter delegate
 */
internal class ShpDsPolicyAnnouncementAdapterDelegate :
    ShpAdapterDelegate<ShpDsPolicyAnnouncementUiModel, ShpDsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder> {

    override fun onBindViewHolder(holder: PolicyAnnouncementViewHolder, item: ShpDsPolicyAnnouncementUiModel) {
        holder.bind(uiModel = item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): PolicyAnnouncementViewHolder {
        return PolicyAnnouncementViewHolder(parent)
    }

    /**
     * The default layoutParams is read once at construction, before any bind could replace
     * itemView's params with the 0x0 ones.
     */
    internal class PolicyAnnouncementViewHolder private constructor(
        private val binding: ShpListitemDealsPolicyAnnouncementBinding,
        private val layoutParams: ViewGroup.LayoutParams = binding.policyAnnouncementImage.layoutParams
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Inflates with attachToParent false because RecyclerView attaches item views itself.
         */
        constructor(parent: ViewGroup) : this(
            ShpListitemDealsPolicyAnnouncementBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        init {
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(uiModel: ShpDsPolicyAnnouncementUiModel) {
            if (uiModel.isAvailable()) {
                binding.policyAnnouncementImage.load(uiModel.imageUrl)
                // Restores the captured params because a recycled view may still carry the 0x0
                // params from an earlier hidden bind.
                itemView.layoutParams = layoutParams
                itemView.visibility = View.VISIBLE
            } else {
                // hide empty item view
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                // GONE together with 0x0 params keeps a hidden row from taking any space in the
                // list.
                itemView.visibility = View.GONE
            }
            // Runs in both branches: a null or empty url leaves the row non-clickable even when
            // the image is shown.
            itemView.isClickable = !uiModel.url.isNullOrEmpty()
        }
    }
}
