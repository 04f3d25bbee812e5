/*
 * Shows a hint-style promotion row with a message, an action button and a close control. At
 * creation the holder registers the close and action views with the event hub. Bind copies the
 * title into the message and btnText into the action button, but only when the title is non-empty.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountHintStylePromotionBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountHintStylePromotionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class MyAccountHintStylePromotionAdapterDelegate : AdapterDelegate<
        MyAccountHintStylePromotionUiModel, MyAccountHintStylePromotionAdapterDelegate.MyAccountHintStylePromotionViewHolder> {
    class MyAccountHintStylePromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_hint_style_promotion, parent, false)) {

        private val binding = ShpListitemMyaccountHintStylePromotionBinding.bind(itemView)

        init {
            eventHub {
                // Only these two views are registered, not the whole row.
                setClickableViews(binding.hintClose, binding.hintAction)
            }
        }

        fun bind(myAccountHintStylePromotionUiModel: MyAccountHintStylePromotionUiModel) {
            // An empty title leaves both the message and the button text as the layout or an
            // earlier bind set them, even when btnText is non-empty.
            if (myAccountHintStylePromotionUiModel.title.isNotEmpty()) {
                binding.hintMessage.text = myAccountHintStylePromotionUiModel.title
                binding.hintAction.text = myAccountHintStylePromotionUiModel.btnText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): MyAccountHintStylePromotionViewHolder =
        MyAccountHintStylePromotionViewHolder(parent)

    override fun onBindViewHolder(holder: MyAccountHintStylePromotionViewHolder, item: MyAccountHintStylePromotionUiModel) {
        holder.bind(item)
    }
}
