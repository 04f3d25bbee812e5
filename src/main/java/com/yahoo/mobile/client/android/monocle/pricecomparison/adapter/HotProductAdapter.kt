/*
 * Shows hot products in a RecyclerView while also acting as a MutableList of them. Every list
 * operation forwards to a DefaultDataSet, and configuration comes from a
 * DefaultConfigurableAdapter. Callers fill it through setData, which stores the condition data,
 * replaces the contents and redraws the whole list. The plain list mutators change data without
 * notifying the RecyclerView. Each row becomes a coupon holder or a regular hot-product holder,
 * depending on whether the product has a dynamic coupon, and both holders are bound with the same
 * condition data.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.HotProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

class HotProductAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter, MutableList<MNCProduct> {

    private val configurableAdapter: ConfigurableAdapter
    private val dataSet: MutableList<MNCProduct>
    private val viewHolderFactory: ViewHolderFactory
    private var trackingParams: MNCTrackingParams? = null
    /**
     * Only setData assigns this, and onBindViewHolder reads it, so binding a row before the first
     * setData throws UninitializedPropertyAccessException.
     */
    private lateinit var conditionData: MNCPartnerSearchConditionData

    override val configuration: AdapterConfiguration
        get() {
            return configurableAdapter.configuration
        }

    /**
     * Backs getItemCount and getOrNull, so the row count always equals the data set size.
     */
    override val size: Int
        get() {
            return dataSet.size
        }

    init {
        this.configurableAdapter = DefaultConfigurableAdapter()
        this.dataSet = DefaultDataSet()
        this.viewHolderFactory = ViewHolderFactory(context = context)
    }

    /**
     * Like the other list mutators below, this changes data only; the caller must notify the
     * RecyclerView itself.
     */
    override fun add(element: MNCProduct): Boolean {
        return dataSet.add(element)
    }

    override fun add(index: Int, element: MNCProduct) {
        dataSet.add(index, element)
    }

    override fun addAll(index: Int, elements: Collection<MNCProduct>): Boolean {
        return dataSet.addAll(index, elements)
    }

    override fun addAll(elements: Collection<MNCProduct>): Boolean {
        return dataSet.addAll(elements)
    }

    override fun clear() {
        dataSet.clear()
    }

    override fun contains(element: MNCProduct): Boolean {
        return dataSet.contains(element)
    }

    override fun containsAll(elements: Collection<MNCProduct>): Boolean {
        return dataSet.containsAll(elements)
    }

    override fun get(index: Int): MNCProduct {
        return dataSet.get(index)
    }

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the list gives -1, which onCreateViewHolder maps to a regular
        // hot-product holder.
        val product = getOrNull(position) ?: return -1
        // If yahoo coupon dynamic enable, show this coupon view
        return if (product.hasDynamicCoupon()) VIEW_TYPE_COUPON_DD else VIEW_TYPE_ITEM
    }

    override fun indexOf(element: MNCProduct): Int {
        return dataSet.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return dataSet.isEmpty()
    }

    override fun iterator(): MutableIterator<MNCProduct> {
        return dataSet.iterator()
    }

    override fun lastIndexOf(element: MNCProduct): Int {
        return dataSet.lastIndexOf(element)
    }

    override fun listIterator(): MutableListIterator<MNCProduct> {
        return dataSet.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<MNCProduct> {
        return dataSet.listIterator(index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        // The generic library setData runs for every holder before the type-specific bind below.
        setData(holder, position, data)
        when (holder) {
            is HotProductViewHolder -> {
                holder.bindTo(conditionData, data)
            }

            is MNCYahooCouponDdViewHolder -> {
                holder.bindTo(conditionData, data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            VIEW_TYPE_COUPON_DD -> {
                // Coupon rows in this list are always laid out in grid mode and flagged as hot
                // products, which picks the small grid layout.
                viewHolderFactory.createYahooCouponDdViewHolder(
                    parent = parent,
                    displayMode = MNCDisplayMode.Grid,
                    isHotProduct = true,
                )
            }

            else -> HotProductViewHolder(parent = parent)
        }
        // The shared configuration is applied to both holder types right after creation.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun removeAt(index: Int): MNCProduct {
        return dataSet.removeAt(index)
    }

    override fun remove(element: MNCProduct): Boolean {
        return dataSet.remove(element)
    }

    override fun removeAll(elements: Collection<MNCProduct>): Boolean {
        return dataSet.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MNCProduct>): Boolean {
        return dataSet.retainAll(elements)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        hotProducts: List<MNCProduct>,
        conditionData: MNCPartnerSearchConditionData,
        trackingParams: MNCTrackingParams,
    ) {
        // Assigned before the redraw below, since every bind reads it.
        this.conditionData = conditionData
        this.trackingParams = trackingParams
        // clear and addAll replace the contents without per-item notices; the single
        // notifyDataSetChanged below redraws all rows instead.
        clear()
        addAll(hotProducts)

        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun set(index: Int, element: MNCProduct): MNCProduct {
        return dataSet.set(index, element)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<MNCProduct> {
        return dataSet.subList(fromIndex, toIndex)
    }

    companion object {
        /**
         * Returned by getItemViewType: 1 for products with a dynamic coupon, 0 for all others.
         */
        const val VIEW_TYPE_COUPON_DD = 1
        const val VIEW_TYPE_ITEM = 0
    }
}
