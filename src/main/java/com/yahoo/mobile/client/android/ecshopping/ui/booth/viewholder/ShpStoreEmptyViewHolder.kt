package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

/**
 * 使用空 View, 不要定義 layout
 */
@StabilityInferred(parameters = 1)
class ShpStoreEmptyViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(View(parent.context)){
}
