/*
 * Creates and binds a list row that shows only a combo-pack promotion title. It follows the same
 * path as the image variant: the generic bind casts the holder and model, and the typed overload
 * calls ViewHolder.bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemComboPackPromotionTextBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

internal class ShpComboPackPromotionTextAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: ShpUiModel<*>,
        payloads: List<Any>
    ) {
        // Payload handling is left entirely to the shared ShpAdapterDelegateDefaults helper.
        ShpAdapterDelegateDefaults.onBindViewHolder(this, holder, model, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        // Unchecked casts: a wrong holder or model type fails with ClassCastException instead of
        // being skipped.
        val viewHolder = holder as ViewHolder
        val item = model as ShpComboPackPromotionTextUiModel
        onBindViewHolder(viewHolder, item)
    }

    fun onBindViewHolder(holder: ViewHolder, item: ShpComboPackPromotionTextUiModel) {
        holder.bind(item)
    }

    override fun clearData() {
        ShpAdapterDelegateDefaults.clearData(this)
    }

    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_listitem_productitem_combo_pack_promotion_text)) {

        private val binding = ShpListitemProductitemComboPackPromotionTextBinding.bind(itemView)

        /**
         * The row root is registered as clickable once per holder and not again on each bind.
         */
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(item: ShpComboPackPromotionTextUiModel) {
            // Only the title changes per item; everything else in the row stays as inflated.
            binding.title.setText(item.title)
        }
    }
}
