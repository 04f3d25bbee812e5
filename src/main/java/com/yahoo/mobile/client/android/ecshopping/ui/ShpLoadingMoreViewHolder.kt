package com.yahoo.mobile.client.android.ecshopping.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * View holder for loading more state in recycler views
 */
class ShpLoadingMoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_layout_loading_more_view, parent, false)
)
