/*
 * Shows categories in a RecyclerView and highlights one selected row. The adapter is itself the
 * mutable category list: storage comes from DefaultDataSet and holder setup from
 * DefaultConfigurableAdapter, so the count and binding read straight from that list.
 * setSelectedIndex moves the highlight by redrawing only the old and new rows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L1CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class L1CategoryAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<Category> by DefaultDataSet() {

    /**
     * Starts at 0, so the first category shows as selected before any call.
     */
    private var selectedIndex = 0

    override fun getItemCount(): Int = size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reservation = this[position]
        holder.setData(position, reservation)

        if (holder is L1CategoryViewHolder) {
            holder.bindTo(reservation, selectedIndex == position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return L1CategoryViewHolder(parent).apply {
            // Applies the delegated configuration to each new holder.
            configuration.applyTo(this)
        }
    }

    /**
     * No bounds check is made. Notifying both rows clears the old highlight and draws the new one;
     * reselecting the same index notifies that row twice.
     */
    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex

        selectedIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(selectedIndex)
    }
}
