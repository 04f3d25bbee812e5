/*
 * Base adapter that, on attaching to a RecyclerView with a LinearLayoutManager, makes that manager
 * recycle its children when the view detaches.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
            setRecycleChildrenOnDetach(true)
        }
    }
}
