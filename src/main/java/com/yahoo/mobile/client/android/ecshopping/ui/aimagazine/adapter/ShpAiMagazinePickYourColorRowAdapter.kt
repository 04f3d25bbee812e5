/*
 * Shows PickYourColorRow models, taking each row's view type from its model but always building
 * ShpAiMagazinePickYourColorRowViewHolder. A header-bound callback can be registered, and each
 * holder receives it when the holder is constructed. Binding passes position and model to setData
 * and then to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazinePickYourColorRowViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class ShpAiMagazinePickYourColorRowAdapter : ListAdapter<ShpAiMagazineUIModel.PickYourColorRow, ShpAiMagazinePickYourColorRowViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Null until set. The value is read only in onCreateViewHolder, so holders created before a
     * listener is set keep null.
     */
    private var onHeaderViewBoundListener: ((View) -> Unit)? = null
    /**
     * Throws if getItem yields null; the type also keeps RecyclerView's pools separate per model
     * kind.
     */
    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShpAiMagazinePickYourColorRowViewHolder {
        return ShpAiMagazinePickYourColorRowViewHolder(parent, onHeaderViewBoundListener).also {
            configuration.applyTo(it)
        }
    }

    /**
     * Replaces any previous listener, but only holders created afterwards receive it, so it should
     * be set before rows are first laid out.
     */
    fun setOnPickYourColorHeaderViewBoundListener(listener: ((View) -> Unit)) {
        onHeaderViewBoundListener = listener
    }

    override fun onBindViewHolder(holder: ShpAiMagazinePickYourColorRowViewHolder, position: Int) {
        // A null model returns early and leaves the holder's previous content in place.
        val model: ShpAiMagazineUIModel.PickYourColorRow = getItem(position) ?: return
        holder.setData(position, model)
        holder.bind(model)
    }

    class DiffCallback : DiffUtil.ItemCallback<ShpAiMagazineUIModel.PickYourColorRow>() {
        override fun areContentsTheSame(
            oldItem: ShpAiMagazineUIModel.PickYourColorRow,
            newItem: ShpAiMagazineUIModel.PickYourColorRow
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * Identity is full equality, so a changed row is diffed as a removal plus an insertion.
         */
        override fun areItemsTheSame(
            oldItem: ShpAiMagazineUIModel.PickYourColorRow,
            newItem: ShpAiMagazineUIModel.PickYourColorRow
        ): Boolean {
            return oldItem == newItem
        }
    }

}
