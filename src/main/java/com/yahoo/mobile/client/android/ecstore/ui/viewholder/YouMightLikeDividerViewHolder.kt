/*
 * Static divider row that inflates its layout into the parent; it binds no data and registers no
 * clickable views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class YouMightLikeDividerViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(R.layout.sto_item_ds_you_might_like_divider.inflate(parent))
