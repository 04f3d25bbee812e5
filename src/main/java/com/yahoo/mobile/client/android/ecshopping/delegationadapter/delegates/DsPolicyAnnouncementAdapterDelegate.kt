/*
 * Shows the policy announcement banner, or hides it completely when the model says it is not
 * available. The view holder is built once per row and made clickable through the event hub. Each
 * bind then loads the image, sets visibility and layout params, and decides whether the row takes
 * clicks.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Delegate for the policy announcement module.
 */
class DsPolicyAnnouncementAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup) = PolicyAnnouncementViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) =
        onBindViewHolder(holder as PolicyAnnouncementViewHolder, model as DsPolicyAnnouncementUiModel)

    fun onBindViewHolder(holder: PolicyAnnouncementViewHolder, item: DsPolicyAnnouncementUiModel) {
        holder.bind(item)
    }

    class PolicyAnnouncementViewHolder private constructor(
        private val binding: ShpListitemDealsPolicyAnnouncementBinding,
        private val layoutParams: ViewGroup.LayoutParams = binding.policyAnnouncementImage.layoutParams
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(ShpListitemDealsPolicyAnnouncementBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        init {
            // Hands the whole row to the event hub as a clickable view.
            eventHub {
                setClickableViews(arrayOf(itemView))
            }
        }

        fun bind(uiModel: DsPolicyAnnouncementUiModel) {
            if (uiModel.isAvailable) {
                binding.policyAnnouncementImage.load(uiModel.imageUrl)
                itemView.layoutParams = layoutParams
                itemView.visibility = View.VISIBLE
            } else {
                // Zero width and height, together with GONE, keep a hidden row from taking any
                // space in the list.
                val layoutParams = RecyclerView.LayoutParams(0, 0)
                itemView.layoutParams = layoutParams
                itemView.visibility = View.GONE
            }

            // Click handling depends only on the url: null or "" turns it off, any non-empty
            // string turns it on, whether or not the banner is shown.
            itemView.isClickable = uiModel.url?.isNotEmpty() == true
        }
    }
}
