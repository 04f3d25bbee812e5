/*
 * Shows discovery categories as a list, handing each row's category to a DsCategoryViewHolder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCategoryViewHolder
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter

class DsCategoriesAdapter : ArrayDataAdapter<DsCategory>() {

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // Runs the base binding first, then binds category data only when the holder really is a
        // DsCategoryViewHolder.
        super.onBindViewHolder(baseHolder, position)
        (baseHolder as? DsCategoryViewHolder)?.run { bindViewHolder(getData(position)) }
    }

    /**
     * The view type is ignored, so every row gets the same holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DsCategoryViewHolder(parent)
    }
}
