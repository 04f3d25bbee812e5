/*
 * Adapter for the attribute option list; the list itself is the adapter's data through
 * DefaultDataSet delegation, so its size and items are the rows. A row's view type is its
 * AttributeOptionViewType ordinal, which onCreateViewHolder maps back to a Cluster, CheckBox or
 * Color holder. Each new holder receives the shared configuration. Binding first attaches the item
 * to the holder, then runs the holder-specific bind; Color rows also receive the color config map.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.FilterColorOptionViewHolder
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig

internal class AttributeOptionAdapter(
    private val colorConfigs: Map<String, FilterColorConfig>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<AttributeOption> by DefaultDataSet() {

    override fun getItemCount() = size

    /**
     * Must stay in step with the values() lookup in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = get(position).type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)

        // bind the dataItem first
        holder.setData(position, item)

        // then call the type specific binding
        when (holder) {
            is CheckBoxOptionViewHolder -> holder.bindTo(item)
            is FilterColorOptionViewHolder -> holder.bindTo(item.filter, item.isChecked, colorConfigs)
            is ClusterOptionViewHolder -> holder.bindTo(item)
        }
    }

    /**
     * Empty payloads mean a full rebind; with payloads only CheckBox holders update, and other
     * holders are left as they are.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        when (holder) {
            is CheckBoxOptionViewHolder -> holder.bindTo(get(position), payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses the ordinal from getItemViewType, e.g. ordinal 1 is the second enum entry.
        val holder = when (AttributeOptionViewType.values()[viewType]) {
            AttributeOptionViewType.Cluster -> ClusterOptionViewHolder(parent)
            AttributeOptionViewType.CheckBox -> CheckBoxOptionViewHolder(parent)
            AttributeOptionViewType.Color -> FilterColorOptionViewHolder(parent)
        }
        // Configuration is applied once per holder at creation, before any bind.
        configuration.applyTo(holder)

        return holder
    }
}
