/*
 * Renders a combo-pack promotion row that shows only a title. The delegate passes creation and
 * binding to its ViewHolder, which inflates the layout through inflateItemView. In init the holder
 * registers the row root with eventHub as clickable, and each bind writes the model's title into
 * the bound text view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemComboPackPromotionTextBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class ComboPackPromotionTextAdapterDelegate : AdapterDelegate<ComboPackPromotionTextUiModel, ComboPackPromotionTextAdapterDelegate.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ComboPackPromotionTextUiModel
    ) {
        holder.bind(item)
    }

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.shp_listitem_productitem_combo_pack_promotion_text)
    ) {
        private val binding: ShpListitemProductitemComboPackPromotionTextBinding =
            ShpListitemProductitemComboPackPromotionTextBinding.bind(itemView)

        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }

        /**
         * The title is the only per-item state this holder writes, so no other field needs
         * resetting when the holder is recycled.
         */
        fun bind(item: ComboPackPromotionTextUiModel) {
            binding.title.text = item.title
        }
    }
}
