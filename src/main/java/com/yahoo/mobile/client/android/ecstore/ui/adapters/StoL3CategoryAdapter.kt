/*
 * Lists Category items with one view type and one holder type. Its public view type constant keys
 * the pool that StoL2CategoryAdapter shares across its L3 pager rows. Each holder is configured
 * when created, then given generic data, then bound to its Category.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL3CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoL3CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<Category> by DefaultDataSet() {

    companion object {
        const val VIEW_TYPE_L3_CATEGORY = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Every row has the same type, so holders from the shared pool can be reused on any page.
        return VIEW_TYPE_L3_CATEGORY
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder = StoL3CategoryViewHolder(parent)
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)

        // Only one holder type is ever created here, so this branch always matches.
        when (holder) {
            is StoL3CategoryViewHolder -> holder.bindTo(item)
        }
    }

    override fun getItemCount(): Int {
        return size
    }
}
