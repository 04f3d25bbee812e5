/*
 * Shows a plain list of theme products, all in one holder type. onCreateViewHolder builds a
 * ShpMiniDetailProductViewHolder and applies the delegated configuration. onBindViewHolder stores
 * the position and model on the holder and then binds it. The diff callback treats rows with the
 * same productId as the same item and rebinds them only when the models are unequal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpMiniDetailProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class ShpMiniDetailThemeProductAdapter :
    ListAdapter<MiniDetailProductUiModel, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = getItem(position)!!

        holder.setData(position, uiModel)
        // The check always passes because onCreateViewHolder only creates this holder type.
        if (holder is ShpMiniDetailProductViewHolder) {
            holder.bind(uiModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ShpMiniDetailProductViewHolder(parent)
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    companion object {
        private val differ = object : DiffUtil.ItemCallback<MiniDetailProductUiModel>() {
            override fun areItemsTheSame(oldItem: MiniDetailProductUiModel, newItem: MiniDetailProductUiModel): Boolean {
                // Matching on productId alone means that if two rows share an id, DiffUtil may
                // pair either one.
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(oldItem: MiniDetailProductUiModel, newItem: MiniDetailProductUiModel): Boolean {
                // Uses the model's equals method, so any field difference triggers a rebind.
                return oldItem == newItem
            }
        }
    }
}
