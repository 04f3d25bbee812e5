/*
 * Take-picture list item inflated from its layout by BaseViewHolder; the whole item view is its
 * only clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class TakePictureViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.sto_item_take_picture, parent) {
    override fun getClickableViews(): Array<View> = arrayOf(itemView)
}
