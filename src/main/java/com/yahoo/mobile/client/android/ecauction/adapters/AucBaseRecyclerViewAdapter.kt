/*
 * Plain RecyclerView adapter base whose only behavior is asking a linear layout manager to recycle
 * its children when the RecyclerView detaches from its window.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@StabilityInferred(parameters = 2)
abstract class AucBaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.setRecycleChildrenOnDetach(true)
    }
}
