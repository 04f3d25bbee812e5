/*
 * Renders a single targeting banner image as a RecyclerView row for an adapter that picks a
 * delegate for each UIModel. onCreateViewHolder inflates the row. The generic onBindViewHolder
 * casts the holder and model to their concrete types and hands them to TargetingViewHolder.bind.
 * The payload overload passes everything to AdapterDelegateDefaults.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountTargetingBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class MyAccountTargetingAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // These casts are unchecked, so the adapter must route only TargetingUiModel items to this
        // delegate, or binding throws ClassCastException.
        onBindViewHolder(holder as TargetingViewHolder, model as TargetingUiModel)
    }

    fun onBindViewHolder(holder: TargetingViewHolder, item: TargetingUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): TargetingViewHolder {
        return TargetingViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        list: List<Any>
    ) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, list)
    }

    class TargetingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_targeting,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemMyaccountTargetingBinding.bind(itemView)

        /**
         * A null model or a null or empty imageUrl hides the image with GONE, so it takes no
         * space. Otherwise the url is loaded and the view is set visible again, which matters when
         * a recycled holder was hidden by an earlier bind.
         */
        fun bind(model: TargetingUiModel?) {

            val url = model?.imageUrl
            if (!url.isNullOrEmpty()) {
                binding.bgChannelEntry.load(url)
                binding.bgChannelEntry.visibility = View.VISIBLE
            } else {
                binding.bgChannelEntry.visibility = View.GONE
            }
        }


        init {
            itemView.setBackgroundColor(Color.WHITE)
            val layoutParams = binding.bgChannelEntry.layoutParams
            // The height is a fifth of the screen width, so a 1080 px wide screen gives 216 px; it
            // is set once for each holder, not on every bind.
            layoutParams.height = ViewUtils.getScreenWidth() / 5
            binding.bgChannelEntry.layoutParams = layoutParams
            // Only the image view is passed to eventHub's setClickableViews, not the whole row.
            eventHub {
                setClickableViews(binding.bgChannelEntry)
            }
        }

    }
}
