/*
 * Displays a mixed list in which each PopularItem becomes a product row and each Int becomes a
 * see-all button. getViewType maps an element's runtime type to a view type. Both the diff
 * callback and getItemViewType use it, so any other element type throws on diffing or layout.
 * Holders of either type get the shared configuration, but only product rows are bound to their
 * item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPopularItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSeeAllButtonViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoDsPopularItemsAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(
    diffCallback
), ConfigurableAdapter by DefaultConfigurableAdapter() {

  companion object {

    private const val VIEW_TYPE_POPULAR_ITEM = 1

    /**
     * Public, unlike the product-row constant, so code outside this class can refer to the
     * button's view type.
     */
    const val VIEW_TYPE_SEE_ALL_BUTTON = 2

    private val diffCallback = object : DiffUtil.ItemCallback<Any>() {

      override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Any two elements of the same kind count as the same item. Replacing [A, B] with [C, D]
        // is therefore reported as content changes at positions 0 and 1, not as removals and
        // insertions.
        return getViewType(oldItem) == getViewType(newItem)
      }

      override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is PopularItem && newItem is PopularItem) {
          oldItem == newItem
        } else {
          // Two Ints are always equal in content, so changing the Int's value never rebinds the
          // button.
          true
        }
      }
    }

    private fun getViewType(item: Any): Int = when (item) {
      is PopularItem -> VIEW_TYPE_POPULAR_ITEM
      is Int -> VIEW_TYPE_SEE_ALL_BUTTON
      else -> throw IllegalStateException("Unsupported viewType of ${item.javaClass.canonicalName}")
    }
  }

  override fun getItemViewType(position: Int): Int = getItem(position).let(::getViewType)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The cast in onBindViewHolder holds because this holder is only created for
    // VIEW_TYPE_POPULAR_ITEM, which getViewType returns only for PopularItem.
    val viewHolder: RecyclerView.ViewHolder = when (viewType) {
      VIEW_TYPE_POPULAR_ITEM -> StoDsPopularItemViewHolder(parent)
      VIEW_TYPE_SEE_ALL_BUTTON -> StoSeeAllButtonViewHolder(parent)
      else -> throw IllegalStateException("Unsupported view type $viewType")
    }

    return viewHolder.also { configuration.applyTo(it) }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val data = getItem(position) ?: return

    setData(holder, position, data)

    // The see-all holder receives only setData; it has no item-specific binding.
    when (holder) {
      is StoDsPopularItemViewHolder -> holder.bindTo(data as PopularItem)
      else -> Unit // no op
    }
  }

}
