/*
 * Lists events in a RecyclerView using a single kind of holder. setData replaces the backing
 * DefaultDataSet, recomputes the width flag and refreshes the whole list. onCreateViewHolder
 * applies the shared configuration, and onBindViewHolder passes each event plus the flag to
 * EventViewHolder. The class is also a MutableList whose members forward to the dataSet that
 * getItemCount reads.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * The lint check is silenced for notifyDataSetChanged, which setData calls after every
 * replacement.
 */
@SuppressLint("NotifyDataSetChanged")
class EventAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter,
    MutableList<MNCEvent> {

    private val configurableAdapter = DefaultConfigurableAdapter()
    private val dataSet = DefaultDataSet<MNCEvent>()
    private var conditionData = MNCSearchConditionData()
    /**
     * This flag stays true until the first setData call, then reflects the size of the last event
     * list passed in.
     */
    private var fillMaxWidth = true

    fun setData(
        conditionData: MNCSearchConditionData,
        events: List<MNCEvent>
    ) {
        this.conditionData = conditionData
        // Clearing before adding makes setData replace the current events rather than extend them.
        clear()
        addAll(events)
        // Exactly one event sets the flag. Zero events, or two or more, clear it, so three events
        // bind with fillMaxWidth false.
        fillMaxWidth = size == 1
        notifyDataSetChanged()
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is ignored and every row uses EventViewHolder.
        val holder = EventViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val event = get(position)
        // The generic setData runs for every holder, while bindTo adds the event and width flag
        // only when the holder is an EventViewHolder.
        holder.setData(position, event)
        if (holder is EventViewHolder) {
            holder.bindTo(event, fillMaxWidth)
        }
    }

    /**
     * These MutableList members act on dataSet without notifying the adapter, so changes made
     * through them appear only after a separate notify call.
     */
    override val size: Int
        get() = dataSet.size

    override fun clear() = dataSet.clear()

    override fun isEmpty(): Boolean = dataSet.isEmpty()

    override fun iterator(): MutableIterator<MNCEvent> = dataSet.iterator()

    override fun listIterator(): MutableListIterator<MNCEvent> = dataSet.listIterator()

    override fun listIterator(index: Int): MutableListIterator<MNCEvent> =
        dataSet.listIterator(index)

    override fun add(index: Int, element: MNCEvent) = dataSet.add(index, element)

    override fun add(element: MNCEvent): Boolean = dataSet.add(element)

    override fun addAll(index: Int, elements: Collection<MNCEvent>): Boolean =
        dataSet.addAll(index, elements)

    override fun addAll(elements: Collection<MNCEvent>): Boolean = dataSet.addAll(elements)

    override fun remove(element: MNCEvent): Boolean = dataSet.remove(element)

    override fun removeAll(elements: Collection<MNCEvent>): Boolean = dataSet.removeAll(elements)

    override fun removeAt(index: Int): MNCEvent = dataSet.removeAt(index)

    override fun retainAll(elements: Collection<MNCEvent>): Boolean = dataSet.retainAll(elements)

    override fun set(index: Int, element: MNCEvent): MNCEvent = dataSet.set(index, element)

    override fun contains(element: MNCEvent): Boolean = dataSet.contains(element)

    override fun containsAll(elements: Collection<MNCEvent>): Boolean =
        dataSet.containsAll(elements)

    override fun get(index: Int): MNCEvent = dataSet[index]

    override fun indexOf(element: MNCEvent): Int = dataSet.indexOf(element)

    override fun lastIndexOf(element: MNCEvent): Int = dataSet.lastIndexOf(element)

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<MNCEvent> =
        dataSet.subList(fromIndex, toIndex)
}
