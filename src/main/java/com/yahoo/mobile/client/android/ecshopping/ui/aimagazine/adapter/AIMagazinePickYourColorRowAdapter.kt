/*
 * Shows PickYourColorRow models as AIMagazinePickYourColorRowViewHolder rows, diffed by full
 * equality. The owner can register a callback, which is passed to each holder when the holder is
 * created. Each bind records position and model with setData, then calls the holder's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazinePickYourColorRowViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class AIMagazinePickYourColorRowAdapter :
    ListAdapter<AIMagazineUIModel.PickYourColorRow, AIMagazinePickYourColorRowViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Read only in onCreateViewHolder, so it must be set before the list creates its holders.
     * Holders created earlier keep the value that was present then, which may be null.
     */
    private var onHeaderViewBoundListener: ((itemView: View) -> Unit)? = null
    class DiffCallback : DiffUtil.ItemCallback<AIMagazineUIModel.PickYourColorRow>() {

        override fun areItemsTheSame(
            oldItem: AIMagazineUIModel.PickYourColorRow,
            newItem: AIMagazineUIModel.PickYourColorRow
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AIMagazineUIModel.PickYourColorRow,
            newItem: AIMagazineUIModel.PickYourColorRow
        ): Boolean {
            return oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIMagazinePickYourColorRowViewHolder {
        // The current listener value is passed here, at creation time, not at bind time.
        val viewHolder = AIMagazinePickYourColorRowViewHolder(parent, onHeaderViewBoundListener)
        configuration.applyTo(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(holder: AIMagazinePickYourColorRowViewHolder, position: Int) {
        // A null item leaves the holder as it is, with neither setData nor bind.
        val model = getItem(position) ?: return
        holder.setData(position, model)
        holder.bind(model)
    }

    /**
     * A replacement listener reaches only holders created after this call.
     */
    fun setOnPickYourColorHeaderViewBoundListener(listener: (itemView: View) -> Unit) {
        onHeaderViewBoundListener = listener
    }
}
