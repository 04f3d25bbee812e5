/*
 * Shows one product image inside the horizontal list of a look-book row. The image view is looked
 * up once when the holder is built, and each bind loads the product's medium image URL into it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpAiMagazineColorLookBookRowItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder((itemView)) {

    val imageView: ECSuperImageView = itemView.findViewById<ECSuperImageView>(
        R.id.shp_listitem_ai_magazine_color_look_book_row_product_item
    )

    fun bind(uiModel: ShpAiMagazineProduct) {
        imageView.load(uiModel.imageUrlMedium)
    }
}
