/*
 * Serves the cells of one table row to a RecyclerView while also acting as that row's mutable
 * list. Items live in a DefaultDataSet; every list method delegates to it, and the RecyclerView
 * callbacks read it back through get and size. The uiSpec supplies the view type, holder creation,
 * binding and column width, so it must be assigned before the RecyclerView asks for types or
 * holders. On bind, the adapter's rowPosition is copied into each TableViewHolder.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class TableRowItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter,
    MutableList<Any> {

    private val configurable = DefaultConfigurableAdapter()
    private val dataSet = DefaultDataSet<Any>()

    /**
     * Lateinit, so any RecyclerView callback that runs before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiSpec: TableUiSpec

    /**
     * Stays -1 until the caller sets it; bound TableViewHolders receive whatever value is current
     * at bind time.
     */
    var rowPosition: Int = -1

    override fun getItemViewType(position: Int): Int {
        // The factory picks the view type from the item itself, so one row can mix item kinds with
        // different holders.
        return uiSpec.viewHolderFactory.getItemViewType(get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = uiSpec.viewHolderFactory.createViewHolder(parent, viewType)
        // Only RecyclerView.LayoutParams get their width forced to columnWidth; null or other
        // params keep the factory's width.
        viewHolder.itemView.layoutParams?.let {
            if (it is RecyclerView.LayoutParams) {
                it.width = uiSpec.columnWidth
                viewHolder.itemView.layoutParams = it
            }
        }
        // Every new holder then receives the shared adapter configuration.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        // setData runs for every holder, but only a TableViewHolder also gets rowPosition and the
        // factory's bind.
        holder.setData(position, item)
        if (holder is TableViewHolder) {
            holder.rowPosition = rowPosition
            uiSpec.viewHolderFactory.bindViewHolder(holder, position, item)
        }
    }

    override fun getItemCount(): Int {
        // Reports the dataSet size, so the item count always matches the list contents.
        return size
    }

    override val configuration: AdapterConfiguration
        get() = configurable.configuration

    override val size: Int
        get() = dataSet.size

    override fun isEmpty(): Boolean {
        return dataSet.isEmpty()
    }

    override fun contains(element: Any): Boolean {
        return dataSet.contains(element)
    }

    override fun containsAll(elements: Collection<Any>): Boolean {
        return dataSet.containsAll(elements)
    }

    override fun get(index: Int): Any {
        return dataSet.get(index)
    }

    override fun indexOf(element: Any): Int {
        return dataSet.indexOf(element)
    }

    override fun iterator(): MutableIterator<Any> {
        return dataSet.iterator()
    }

    override fun lastIndexOf(element: Any): Int {
        return dataSet.lastIndexOf(element)
    }

    /**
     * Mutations go straight to dataSet and call no notify method, so callers must tell the
     * RecyclerView about changes themselves.
     */
    override fun add(element: Any): Boolean {
        return dataSet.add(element)
    }

    override fun add(index: Int, element: Any) {
        dataSet.add(index, element)
    }

    override fun addAll(elements: Collection<Any>): Boolean {
        return dataSet.addAll(elements)
    }

    override fun addAll(index: Int, elements: Collection<Any>): Boolean {
        return dataSet.addAll(index, elements)
    }

    override fun clear() {
        return dataSet.clear()
    }

    override fun listIterator(): MutableListIterator<Any> {
        return dataSet.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<Any> {
        return dataSet.listIterator(index)
    }

    override fun remove(element: Any): Boolean {
        return dataSet.remove(element)
    }

    override fun removeAll(elements: Collection<Any>): Boolean {
        return dataSet.removeAll(elements)
    }

    override fun removeAt(index: Int): Any {
        return dataSet.removeAt(index)
    }

    override fun retainAll(elements: Collection<Any>): Boolean {
        return dataSet.retainAll(elements)
    }

    override fun set(index: Int, element: Any): Any {
        return dataSet.set(index, element)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any> {
        return dataSet.subList(fromIndex, toIndex)
    }
}
