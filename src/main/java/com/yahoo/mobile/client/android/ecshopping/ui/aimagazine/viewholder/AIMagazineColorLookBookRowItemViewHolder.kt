/*
 * Shows one product image in a look-book row. The image view is looked up once per holder, and
 * each bind loads the product's imageUrlMedium into it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class AIMagazineColorLookBookRowItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: ECSuperImageView = itemView.findViewById(
        R.id.shp_listitem_ai_magazine_color_look_book_row_product_item
    )

    fun bind(uiModel: AIMagazineProduct) {
        imageView.load(uiModel.imageUrlMedium)
    }
}
