/*
 * Shows a promotion hint row with a message, an action button and a close button. The generic
 * onBindViewHolder casts the holder and model to their concrete types and passes them to the typed
 * overload, which calls bind. The holder registers the close and action views with eventHub once,
 * when it is created. bind writes text only when the title is non-empty.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountHintStylePromotionBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountHintStylePromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpMyAccountHintStylePromotionAdapterDelegate :
    ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): MyAccountHintStylePromotionViewHolder {
        return MyAccountHintStylePromotionViewHolder(parent)
    }

    /**
     * If the adapter routes any other holder or model type here, these casts throw
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        onBindViewHolder(
            holder as ShpMyAccountHintStylePromotionAdapterDelegate.MyAccountHintStylePromotionViewHolder,
            (model as ShpMyAccountHintStylePromotionUiModel)
        )
    }

    fun onBindViewHolder(
        holder: MyAccountHintStylePromotionViewHolder,
        item: ShpMyAccountHintStylePromotionUiModel
    ) {
        holder.bind(item)
    }

    class MyAccountHintStylePromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_hint_style_promotion,
            parent,
            false
        )
    ) {

        private val binding = ShpListitemMyaccountHintStylePromotionBinding.bind(itemView)

        fun bind(myAccountHintStylePromotionUiModel: ShpMyAccountHintStylePromotionUiModel) {
            myAccountHintStylePromotionUiModel.apply {
                // With an empty title, neither view is written, so a recycled holder keeps the
                // message and button text of whatever item it showed before.
                if (title.isNotEmpty()) {
                    binding.hintMessage.text = title
                    binding.hintAction.setText(btnText)
                }
            }
        }

        init {
            // Registered once per holder, so it stays in place through every later bind.
            eventHub {
                setClickableViews(binding.hintClose, binding.hintAction)
            }
        }
    }
}
