/*
 * Shows a fixed header for the template section by reusing the promotion count layout and writing
 * a constant string into its text1 view. bindTo takes no data, so every bind sets the same text.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

@StabilityInferred(parameters = 0)
internal class ShpStoreTemplateHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_esstore_listitem_store_promotion_count)) {

    private var titleView = itemView.findViewById<TextView>(android.R.id.text1)

    fun bindTo() {
        titleView.setText(R.string.shp_store_template_header)
    }
}
