/*
 * Row holder for the GwpTrialCart list, which inflates the row layout with the RecyclerView as
 * parent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * attachToRoot is false because RecyclerView attaches the row view itself.
 */
internal class GwpTrialCartViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_trial_cart_gwp, parent, false)
)
