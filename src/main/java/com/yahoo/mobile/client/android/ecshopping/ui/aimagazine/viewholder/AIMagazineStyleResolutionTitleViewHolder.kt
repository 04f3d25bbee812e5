/*
 * Static title row that only inflates its layout, with no binding, data or click registration.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

class AIMagazineStyleResolutionTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_ai_magazine_style_resolutions_title, parent, false
    )
) {

}
