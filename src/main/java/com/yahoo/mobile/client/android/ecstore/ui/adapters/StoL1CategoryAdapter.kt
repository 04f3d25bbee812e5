/*
 * Shows a list of Category items in a RecyclerView, with one row marked as selected. The adapter
 * is also a MutableList: every list call is passed straight to dataSet, and onBindViewHolder reads
 * rows from that same list through get(position). Selection is kept only as a row index, and
 * setSelectedIndex redraws the old and new rows so that just one shows as selected. The list
 * methods change dataSet without any notify call, so whoever edits the list must tell the
 * RecyclerView which rows changed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1CategoryViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Every row uses StoL1CategoryViewHolder whatever the viewType, so the list has a single row
 * layout.
 */
internal class StoL1CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter, MutableList<Category> {

    /**
     * Its configuration is applied to each new holder in onCreateViewHolder.
     */
    private val configurable = DefaultConfigurableAdapter()
    private val dataSet = DefaultDataSet<Category>()

    /**
     * Starts at 0, so the first row is drawn as selected before setSelectedIndex is ever called.
     * It holds a position, not an item, and list edits do not move it.
     */
    private var selectedIndex = 0

    override val configuration: AdapterConfiguration
        get() = configurable.configuration

    /**
     * setData runs for every holder before the type check, and the selected flag is true only when
     * position equals selectedIndex.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        holder.setData(position, data)

        if (holder is StoL1CategoryViewHolder) {
            holder.bindTo(data, selectedIndex == position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = StoL1CategoryViewHolder(parent)

        configuration.applyTo(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return size
    }

    /**
     * Redraws both rows so the old one loses its mark. For example, with 0 selected,
     * setSelectedIndex(3) notifies rows 0 and 3, and they rebind with false and true. The index is
     * not range-checked.
     */
    fun setSelectedIndex(index: Int) {
        val originalIndex = selectedIndex
        selectedIndex = index
        notifyItemChanged(originalIndex)
        notifyItemChanged(selectedIndex)
    }

    /**
     * Also returned by getItemCount, so the RecyclerView and list callers see the same count.
     */
    override val size: Int
        get() = dataSet.size

    override fun contains(element: Category): Boolean {
        return dataSet.contains(element)
    }

    override fun get(index: Int): Category {
        return dataSet[index]
    }

    override fun indexOf(element: Category): Int {
        return dataSet.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return dataSet.isEmpty()
    }

    override fun iterator(): MutableIterator<Category> {
        return dataSet.iterator()
    }

    override fun lastIndexOf(element: Category): Int {
        return dataSet.lastIndexOf(element)
    }

    override fun add(element: Category): Boolean {
        return dataSet.add(element)
    }

    override fun add(index: Int, element: Category) {
        dataSet.add(index, element)
    }

    override fun addAll(index: Int, elements: Collection<Category>): Boolean {
        return dataSet.addAll(index, elements)
    }

    override fun addAll(elements: Collection<Category>): Boolean {
        return dataSet.addAll(elements)
    }

    override fun clear() {
        dataSet.clear()
    }

    override fun listIterator(): MutableListIterator<Category> {
        return dataSet.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<Category> {
        return dataSet.listIterator(index)
    }

    override fun remove(element: Category): Boolean {
        return dataSet.remove(element)
    }

    override fun removeAll(elements: Collection<Category>): Boolean {
        return dataSet.removeAll(elements)
    }

    override fun removeAt(index: Int): Category {
        return dataSet.removeAt(index)
    }

    override fun retainAll(elements: Collection<Category>): Boolean {
        return dataSet.retainAll(elements)
    }

    override operator fun set(index:Int, element:Category) : Category {
        return dataSet.set(index, element)
    }

    override fun containsAll(elements: Collection<Category>): Boolean {
        return dataSet.containsAll(elements)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Category> {
        return dataSet.subList(fromIndex, toIndex)
    }
}
