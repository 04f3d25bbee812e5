/*
 * A RecyclerView row that only shows a fixed divider layout, inflated into the parent by the
 * resource resolver's inflate; it binds no data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class StoYouMightLikeDividerViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflate(R.layout.sto_item_ds_you_might_like_divider, parent)
)
