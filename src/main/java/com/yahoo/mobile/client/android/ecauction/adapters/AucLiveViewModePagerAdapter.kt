/*
 * Pages between two fixed layouts, clean mode and normal mode, with the layout resource ids held
 * in the adapter's own delegated list. Position 0 gets view type 0 and position 1 gets view type
 * 1. onCreateViewHolder then inflates the id stored at the index equal to that view type. For
 * example, setLayoutIds(listOf(a, b)) makes page 0 show layout a and page 1 show layout b. The
 * views are not bound to any data. Instead, each inflated view is handed once to the instantiate
 * listener, so the listener must be set before the pages are created.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

class AucLiveViewModePagerAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MutableList<Int> by DefaultDataSet() {
    fun setLayoutIds(layoutIds: List<Int>) {
        // List equality compares elements, so an identical list of ids leaves the adapter and its
        // pages as they are.
        if (layoutIds == this) {
            return
        }
        clear()
        addAll(layoutIds)
        // This reports a change only over the new list's size. A third id makes getItemViewType
        // throw, because only two positions are supported.
        notifyItemRangeChanged(0, layoutIds.size)
    }

    interface OnViewInstantiateListener {
        fun onViewInstantiate(@LayoutRes id: Int, view: View?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        @LayoutRes val layoutId = when(viewType) {
            TYPE_CLEAN_MODE -> get(TYPE_CLEAN_MODE)
            TYPE_NORMAL_MODE -> get(TYPE_NORMAL_MODE)
            else -> throw IllegalStateException("unsupported view type: $viewType")
        }
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return object : RecyclerView.ViewHolder(v){}.also {
            listener?.onViewInstantiate(layoutId, v)
        }
    }

    override fun getItemViewType(position: Int): Int =
        when(position) {
            0 -> TYPE_CLEAN_MODE
            1 -> TYPE_NORMAL_MODE
            else -> throw IllegalStateException("unsupported view type at position: $position")
        }

    override fun getItemCount(): Int = size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        
    }

    private var listener: OnViewInstantiateListener? = null

    fun setOnViewInstantiateListener(listener: OnViewInstantiateListener?){
        this.listener = listener
    }

    companion object {
        private const val TYPE_CLEAN_MODE = 0
        private const val TYPE_NORMAL_MODE = 1
    }
}
