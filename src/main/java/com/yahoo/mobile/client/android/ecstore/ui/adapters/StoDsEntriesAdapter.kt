/*
 * Displays DsEntry values from a list that the adapter itself exposes as a MutableList, with
 * storage delegated to DefaultDataSet. Callers edit entries directly on the adapter, and
 * getItemCount reads that list's size. Unlike the ListAdapter-based adapters, there is no diffing
 * here.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsEntryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoDsEntriesAdapter : RecyclerView.Adapter<StoDsEntryViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<DiscoveryStreamEntries.DsEntry> by DefaultDataSet() {

  override fun getItemCount(): Int = size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoDsEntryViewHolder =
      StoDsEntryViewHolder(parent).also { configuration.applyTo(it) }

  override fun onBindViewHolder(holder: StoDsEntryViewHolder, position: Int) {
    // There is no null check; position must lie within the current list, or get throws.
    val data = get(position)

    setData(holder, position, data)

    holder.bindTo(data)
  }

}
