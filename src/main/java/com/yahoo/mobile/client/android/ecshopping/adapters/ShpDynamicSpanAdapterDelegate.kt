/*
 * Adapter delegate that also reports a span count, letting a grid give its item type a layout
 * width of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

interface ShpDynamicSpanAdapterDelegate<T: ShpUiModel<Any>, R: RecyclerView.ViewHolder>
    : ShpAdapterDelegate<T, R> {

    fun getSpanCount(): Int
}
