package com.yahoo.mobile.client.android.monocle.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

/**
 * Content entries may be followed by one trailing LoadingMoreData marker, which stands for the
 * "Loading more..." row.
 */
abstract class LoadingMoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter,
    MutableList<Any> by DefaultDataSet() {

    companion object {
        const val VIEW_TYPE_LOADING_MORE: Int = 0
        const val VIEW_TYPE_ITEM: Int = 1
    }

    private val configurableAdapter = DefaultConfigurableAdapter()

    private var isLoadingMoreVisible: Boolean = true

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    /**
     * Creates a [RecyclerView.ViewHolder] of the "LoadingMore" view type.
     *
     * The param [parent] is the parent [ViewGroup] of the created [RecyclerView.ViewHolder].
     */
    fun createLoadingMoreViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoadingMoreViewHolder(parent)
    }

    /**
     * Shows or hides the "Loading more..." item by appending or removing a trailing
     * [LoadingMoreData] entry, if the list is not empty.
     */
    fun setLoadingMoreVisible(isVisible: Boolean) {
        this.isLoadingMoreVisible = isVisible
        // On an empty list this is -1, but both branches check itemCount first. An empty list
        // therefore gets no marker and no element is read.
        val loadingMorePosition = itemCount - 1
        if (isVisible) {
            // The type check keeps at most one trailing marker, so repeated calls with true add
            // nothing more.
            if (itemCount > 0 && this[loadingMorePosition] !is LoadingMoreData) {
                add(LoadingMoreData)
                notifyItemInserted(loadingMorePosition + 1)
            }
        } else {
            if (itemCount > 0 && this[loadingMorePosition] is LoadingMoreData) {
                removeAt(loadingMorePosition)
                notifyItemRemoved(loadingMorePosition)
            }
        }
    }
}
