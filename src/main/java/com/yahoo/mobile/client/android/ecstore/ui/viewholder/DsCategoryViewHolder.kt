/*
 * Binds one category cell, an image and a title, and makes the whole cell clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsCategoryViewHolder(parent: ViewGroup)
    : BaseViewHolder(R.layout.sto_item_ds_category, parent) {

    private val imageIv: StoImageView = itemView.findViewById(R.id.iv_category_img)
    private val titleTv: TextView = itemView.findViewById(R.id.tv_category_title)

    fun bindViewHolder(dsCategory: DsCategory) {
        imageIv.load(dsCategory.imgUrl)
        // Each # becomes a newline, so "Women#Shoes" shows on two lines; a null title clears the
        // text.
        titleTv.text = dsCategory.title?.replace("#", "\n")
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf(itemView)
    }
}
