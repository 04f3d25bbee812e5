/*
 * Shows a search result's products in a RecyclerView, with an optional trailing "more" row.
 * setData replaces the backing DefaultDataSet and stores the property, result, condition data and
 * tracking params. getItemViewType then tells product rows from the extra row by its id,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it. The adapter is
 * also a MutableList whose members forward to the same dataSet that getItemCount reads.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.CpProductMoreViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CpProductViewHolder
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class CpProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter,
    MutableList<MNCProduct> {

    /**
     * Any entry whose id equals PRODUCT_ID_MORE is shown as the more row by getItemViewType, so no
     * real product should carry this id.
     */
    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_MORE = 2

        const val PRODUCT_ID_MORE = "more"
    }

    /**
     * Only setData assigns this field, so binding a CpProductViewHolder before the first setData
     * call throws because the lateinit value is still unset.
     */
    private lateinit var conditionData: MNCSearchConditionData
    var productProperty: MNCProperty? = null
        private set
    private var searchResult: MNCSearchResult? = null
    private var trackingParams: MNCTrackingParams? = null

    fun setData(
        productProperty: MNCProperty,
        searchResult: MNCSearchResult,
        conditionData: MNCSearchConditionData,
        trackingParams: MNCTrackingParams
    ) {
        this.productProperty = productProperty
        this.searchResult = searchResult
        this.conditionData = conditionData
        this.trackingParams = trackingParams
        // Clearing first makes each call a full replacement rather than an append, so repeated
        // calls do not stack old rows or a second more entry.
        clear()
        addAll(searchResult.products)
        // Append a "more" entry when there are more results than those listed
        if (searchResult.total > 20) {
            // With 20 listed products and a total of 25, the list ends up with 21 entries: the 20
            // products plus this entry, which carries only the id and property. A total of exactly
            // 20 adds nothing.
            val productMore = MNCProduct.buildProduct {
                setId(PRODUCT_ID_MORE)
                setProperty(productProperty)
            }
            add(productMore)
        }
        // One full refresh covers both the replaced products and the optional more entry.
        notifyDataSetChanged()
    }

    private val configurableAdapter = DefaultConfigurableAdapter()
    private val dataSet = DefaultDataSet<MNCProduct>()

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position yields -1, which onCreateViewHolder rejects by throwing.
        val product = getOrNull(position) ?: return -1
        return if (product.id == PRODUCT_ID_MORE) VIEW_TYPE_MORE else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_ITEM -> CpProductViewHolder(parent)
            VIEW_TYPE_MORE -> CpProductMoreViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }
        // The shared adapter configuration is applied once for each created holder, not on every
        // bind.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = get(position)
        // Every holder gets the position and item, but only product rows also receive
        // conditionData, so the more row never reads that field.
        holder.setData(position, product)
        if (holder is CpProductViewHolder) {
            holder.bindTo(conditionData, product)
        }
    }

    /**
     * The MutableList members below delegate straight to dataSet and do not notify the adapter, so
     * callers that mutate the list through them must notify it themselves.
     */
    override val size: Int
        get() = dataSet.size

    override fun clear() = dataSet.clear()

    override fun isEmpty(): Boolean = dataSet.isEmpty()

    override fun iterator(): MutableIterator<MNCProduct> = dataSet.iterator()

    override fun listIterator(): MutableListIterator<MNCProduct> = dataSet.listIterator()

    override fun listIterator(index: Int): MutableListIterator<MNCProduct> =
        dataSet.listIterator(index)

    override fun add(index: Int, element: MNCProduct) = dataSet.add(index, element)

    override fun add(element: MNCProduct): Boolean = dataSet.add(element)

    override fun addAll(index: Int, elements: Collection<MNCProduct>): Boolean =
        dataSet.addAll(index, elements)

    override fun addAll(elements: Collection<MNCProduct>): Boolean = dataSet.addAll(elements)

    override fun remove(element: MNCProduct): Boolean = dataSet.remove(element)

    override fun removeAll(elements: Collection<MNCProduct>): Boolean = dataSet.removeAll(elements)

    override fun removeAt(index: Int): MNCProduct = dataSet.removeAt(index)

    override fun retainAll(elements: Collection<MNCProduct>): Boolean = dataSet.retainAll(elements)

    override fun set(index: Int, element: MNCProduct): MNCProduct = dataSet.set(index, element)

    override fun contains(element: MNCProduct): Boolean = dataSet.contains(element)

    override fun containsAll(elements: Collection<MNCProduct>): Boolean =
        dataSet.containsAll(elements)

    override fun get(index: Int): MNCProduct = dataSet[index]

    override fun indexOf(element: MNCProduct): Int = dataSet.indexOf(element)

    override fun lastIndexOf(element: MNCProduct): Int = dataSet.lastIndexOf(element)

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<MNCProduct> =
        dataSet.subList(fromIndex, toIndex)
}
