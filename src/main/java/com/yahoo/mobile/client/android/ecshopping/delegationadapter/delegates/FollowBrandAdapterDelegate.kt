/*
 * Renders followed-brand rows. onCreateViewHolder inflates shp_listitem_follow_brand and wraps it
 * in a binding, and each holder registers its itemView with eventHub for click and long-click
 * handling. onBindViewHolder passes the FollowBrandUiModel to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFollowBrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.FollowBrandUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FollowBrandAdapterDelegate : AdapterDelegate<FollowBrandUiModel, FollowBrandAdapterDelegate.FollowBrandViewHolder> {

    class FollowBrandViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_follow_brand, parent, false)
        ) {

        /**
         * The binding wraps the already inflated itemView instead of inflating a second copy.
         */
        private val binding: ShpListitemFollowBrandBinding = ShpListitemFollowBrandBinding.bind(itemView)

        init {
            eventHub {
                setClickableViews(itemView)
                setLongClickableViews(itemView)
            }
        }

        fun bind(uiModel: FollowBrandUiModel) {
            // A disabled model shows the invalid-store title string, clears the image with
            // load(null) and empties the subtitle, so a reused holder keeps none of the previous
            // brand's content.
            if (uiModel.enabled) {
                binding.image.load(uiModel.imageUrl)
                binding.name.text = uiModel.name
                binding.subTitle.text = uiModel.subTitle
            } else {
                binding.image.load(null)
                binding.name.text = itemView.context.getString(R.string.shp_favorite_stores_invalid_store_title)
                binding.subTitle.text = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): FollowBrandViewHolder {
        return FollowBrandViewHolder(parent)
    }

    override fun onBindViewHolder(holder: FollowBrandViewHolder, item: FollowBrandUiModel) {
        holder.bind(item)
    }
}
