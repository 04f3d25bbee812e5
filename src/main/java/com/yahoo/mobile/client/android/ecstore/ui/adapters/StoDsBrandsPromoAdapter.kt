/*
 * Acts as both the RecyclerView adapter and, through delegation to DefaultDataSet, the mutable
 * list of its own items, so callers edit the list directly on the adapter. A MainPromoBrand item
 * gets the main promo holder and a PromoBrand gets the icon holder. Every created holder has the
 * shared configuration applied to it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBrandMainPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBrandPromoViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoDsBrandsPromoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<Any> by DefaultDataSet<Any>()
{
    companion object {
        private const val BRAND_MAIN = 1
        private const val BRAND_ICON = 2
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull gives null for an index out of range, and that falls into the else branch. So
        // both a bad position and an item of any other type throw here.
        return when (getOrNull(position)) {
            is MainPromoBrand -> BRAND_MAIN
            is PromoBrand -> BRAND_ICON
            else -> throw IllegalStateException("Unsupported view type at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unlike getItemViewType, binding at a position that is no longer in the list returns
        // quietly and leaves the holder unbound.
        val item = getOrNull(position) ?: return
        holder.setData(position, item)
        // These casts depend on getItemViewType pairing each holder class with its item class.
        when (holder) {
            is StoDsBrandPromoViewHolder -> holder.bindTo(item as PromoBrand)
            is StoDsBrandMainPromoViewHolder -> holder.bindTo(item as MainPromoBrand)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            BRAND_MAIN -> StoDsBrandMainPromoViewHolder(parent)
            BRAND_ICON -> StoDsBrandPromoViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
        // ConfigurableAdapter interfaces
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * The count is read from the delegated list each time it is asked, so it always matches the
     * list's current size.
     */
    override fun getItemCount(): Int = size
}
