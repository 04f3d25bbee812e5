package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter

/**
 * The attribute buttons of an attribute selector, one per [MNCSndFilter]; the adapter is the list
 * of its filters.
 */
open class AttributeAdapter(
    protected val dataSet: MutableList<MNCSndFilter> = DefaultDataSet()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<MNCSndFilter> by dataSet {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AttributeViewHolder(parent).apply {
            configuration.applyTo(this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sndFilter = dataSet[position]
        holder.setData(position, sndFilter)
        (holder as? AttributeViewHolder)?.bindTo(sndFilter)
    }

    override fun getItemCount(): Int = dataSet.size

    /**
     * Position of the filter changed last (largest updateUiTime), or -1 when none was changed.
     */
    fun findLastUpdateIndex(): Int {
        var index = -1
        var lastTime = 0L
        dataSet.forEachIndexed { i, filter ->
            if (filter.updateUiTime > lastTime) {
                lastTime = filter.updateUiTime
                index = i
            }
        }
        return index
    }

    /** The filter titled [name], or null. */
    fun getByName(name: String): MNCSndFilter? = dataSet.firstOrNull { it.title == name }

    /** Rebinds the item of this very filter instance, if it is in the list. */
    fun notifyItemChanged(filter: MNCSndFilter) {
        val position = dataSet.indexOfFirst { it === filter }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }
}
