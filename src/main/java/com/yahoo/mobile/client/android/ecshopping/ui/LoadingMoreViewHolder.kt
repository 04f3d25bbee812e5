/*
 * Holds a RecyclerView row for the loading-more indicator; the layout is inflated against the
 * parent without attaching, since RecyclerView adds it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R

class LoadingMoreViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_layout_loading_more_view, parent, false)
    )
