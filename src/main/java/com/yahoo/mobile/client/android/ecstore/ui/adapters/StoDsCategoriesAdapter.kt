/*
 * Displays DsCategory values in a RecyclerView through ListAdapter, which diffs each submitted
 * list against the previous one using the callback below. Each new holder has the shared
 * configuration applied once at creation. Each bind first passes the holder, position and item to
 * setData, then has the holder draw the item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoDsCategoriesAdapter : ListAdapter<DsCategory, StoDsCategoryViewHolder>(
    diffCallback
), ConfigurableAdapter by DefaultConfigurableAdapter() {

  companion object {

    private val diffCallback = object : DiffUtil.ItemCallback<DsCategory>() {

      // Identity uses the same full-equality test as content. So any changed field makes DiffUtil
      // report a removal plus an insertion rather than an in-place change, and areContentsTheSame
      // is only reached for items already equal.
      override fun areItemsTheSame(oldItem: DsCategory, newItem: DsCategory): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(oldItem: DsCategory, newItem: DsCategory): Boolean {
        return oldItem == newItem
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoDsCategoryViewHolder {
    return StoDsCategoryViewHolder(parent).also { configuration.applyTo(it) }
  }

  override fun onBindViewHolder(holder: StoDsCategoryViewHolder, position: Int) {
    // A null entry in the submitted list leaves the holder unbound, so it keeps whatever it last
    // showed.
    val data = getItem(position) ?: return

    setData(holder, position, data)

    holder.bindTo(data)
  }

}
