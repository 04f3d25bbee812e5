/*
 * Feeds a list of categories to a RecyclerView. Through DefaultDataSet delegation, the adapter is
 * itself the mutable list, and its configuration comes from DefaultConfigurableAdapter. Every
 * holder is built with categoryUiSpec, so the spec must be set before the RecyclerView requests
 * its first holder.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import com.yahoo.mobile.client.android.monocle.view.CategorySelectBar.CategoryViewHolder

/**
 * @suppress
 */
internal class CategorySelectBarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<MNCCategory> by DefaultDataSet() {
    /**
     * Read only when a holder is created; changing it later affects only holders created
     * afterwards.
     */
    var categoryUiSpec: MNCCustomCategoryStyle? = null

    override fun getItemCount(): Int {
        return size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this[position]
        // Hands position and item to the listing library's holder data before the
        // category-specific bind runs.
        holder.setData(position, item)
        if (holder is CategoryViewHolder) {
            holder.bindTo(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CategoryViewHolder {
        categoryUiSpec?.also {
            val holder = CategoryViewHolder(parent, it)
            // Applies the adapter's shared configuration to each new holder before it is returned.
            configuration.applyTo(holder)
            return holder
        } ?: throw IllegalStateException("Not found category ui spec")
    }
}
