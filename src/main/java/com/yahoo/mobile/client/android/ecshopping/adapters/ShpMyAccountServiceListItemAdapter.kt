/*
 * Adapter delegate that renders a service row made of a title and an optional subtitle for a
 * ShpServiceListItemUiModel. onCreateViewHolder inflates the row layout into a holder, and
 * onBindViewHolder passes each item to the holder's bind, which sizes the row and fills its text.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountServiceListItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpServiceListItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

internal class ShpMyAccountServiceListItemAdapter :
    ShpAdapterDelegate<ShpServiceListItemUiModel, ShpMyAccountServiceListItemAdapter.MyAccountServiceListItemViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): MyAccountServiceListItemViewHolder {
        return MyAccountServiceListItemViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: MyAccountServiceListItemViewHolder,
        item: ShpServiceListItemUiModel,
    ) {
        holder.bind(item)
    }

    internal class MyAccountServiceListItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.shp_listitem_myaccount_service_list_item,
                parent,
                false,
            ),
    ) {
        private val binding = ShpListitemMyaccountServiceListItemBinding.bind(itemView)

        /**
         * Registering the root with eventHub in init runs once per holder, not on every bind, so a
         * recycled row is not registered again.
         */
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(uiModel: ShpServiceListItemUiModel) {
            binding.root.apply {
                // Row height follows the subtitle: an empty subTitle gives 44 and anything else
                // gives 60, passed through getDp and rounded to an Int. For example, subTitle ""
                // yields the 44 height, and the subtitle view below is also hidden.
                updateLayoutParams {
                    height = (if (uiModel.subTitle.isEmpty()) 44 else 60).getDp().roundToInt()
                }
            }
            binding.title.text = uiModel.title
            binding.subtitle.apply {
                text = uiModel.subTitle
                isVisible = uiModel.subTitle.isNotEmpty()
            }
        }
    }
}
