/*
 * Makes a GridLayoutManager.SpanSizeLookup that gives each adapter position the span size paired
 * with its view type, or -1 when that view type has no pair.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.spanSizeLookupOf(vararg pairs: Pair<Int, Int>) = pairs.toMap().let { map ->
    object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = map[getItemViewType(position)] ?: -1
    }
}
