/*
 * Shows a list of L1SubCategories.PopularStore items in a RecyclerView, and the adapter is itself
 * the MutableList that holds them. Every list method passes straight to dataSet. getItemCount and
 * onBindViewHolder read that same dataSet through size and get(position), so the rows always
 * mirror its current contents. No list method sends a notify call, so a caller that adds, removes
 * or replaces stores must tell the RecyclerView itself which rows changed. There is no selection
 * state, and each row is bound only from its own item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1PopularStoreViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Every row uses StoL1PopularStoreViewHolder whatever the viewType, so all stores share one row
 * layout.
 */
internal class StoL1PopularStoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter, MutableList<L1SubCategories.PopularStore> {

    /**
     * Supplies the configuration that onCreateViewHolder applies to each holder when it is
     * created.
     */
    private val configurable = DefaultConfigurableAdapter()
    private val dataSet = DefaultDataSet<L1SubCategories.PopularStore>()

    override val configuration: AdapterConfiguration
        get() = configurable.configuration

    /**
     * setData runs for every holder before the type check. bindViewHolder then fills the row from
     * the store found at this position in dataSet.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        holder.setData(position, data)

        if (holder is StoL1PopularStoreViewHolder) {
            holder.bindViewHolder(data)
        }
    }

    /**
     * The holder is configured once here, at creation, and not again each time it is rebound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = StoL1PopularStoreViewHolder(parent)

        configuration.applyTo(holder)
        return holder
    }

    /**
     * Uses the list's size, so the row count and list callers always agree.
     */
    override fun getItemCount(): Int {
        return size
    }

    override val size: Int
        get() = dataSet.size

    override fun contains(element: L1SubCategories.PopularStore): Boolean {
        return dataSet.contains(element)
    }

    override fun get(index: Int): L1SubCategories.PopularStore {
        return dataSet[index]
    }

    override fun indexOf(element: L1SubCategories.PopularStore): Int {
        return dataSet.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return dataSet.isEmpty()
    }

    override fun iterator(): MutableIterator<L1SubCategories.PopularStore> {
        return dataSet.iterator()
    }

    override fun lastIndexOf(element: L1SubCategories.PopularStore): Int {
        return dataSet.lastIndexOf(element)
    }

    override fun add(element: L1SubCategories.PopularStore): Boolean {
        return dataSet.add(element)
    }

    override fun add(index: Int, element: L1SubCategories.PopularStore) {
        dataSet.add(index, element)
    }

    override fun addAll(index: Int, elements: Collection<L1SubCategories.PopularStore>): Boolean {
        return dataSet.addAll(index, elements)
    }

    override fun addAll(elements: Collection<L1SubCategories.PopularStore>): Boolean {
        return dataSet.addAll(elements)
    }

    override fun clear() {
        dataSet.clear()
    }

    override fun listIterator(): MutableListIterator<L1SubCategories.PopularStore> {
        return dataSet.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<L1SubCategories.PopularStore> {
        return dataSet.listIterator(index)
    }

    override fun remove(element: L1SubCategories.PopularStore): Boolean {
        return dataSet.remove(element)
    }

    override fun removeAll(elements: Collection<L1SubCategories.PopularStore>): Boolean {
        return dataSet.removeAll(elements)
    }

    override fun removeAt(index: Int): L1SubCategories.PopularStore {
        return dataSet.removeAt(index)
    }

    override fun retainAll(elements: Collection<L1SubCategories.PopularStore>): Boolean {
        return dataSet.retainAll(elements)
    }

    /**
     * Follows the MutableList contract and returns the store that was at index before the swap.
     * The row for that index still shows the old store until it is rebound.
     */
    override operator fun set(index: Int, element: L1SubCategories.PopularStore): L1SubCategories.PopularStore {
        return dataSet.set(index, element)
    }

    override fun containsAll(elements: Collection<L1SubCategories.PopularStore>): Boolean {
        return dataSet.containsAll(elements)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<L1SubCategories.PopularStore> {
        return dataSet.subList(fromIndex, toIndex)
    }
}
