/*
 * Backs a RecyclerView with one list of UI models, handing creation and binding of each row to a
 * delegate registered under that row's view type. Data enters through setData,
 * setDataWithDiffResult or addData. When load-more is enabled, a single loading model is kept at
 * the end of the list, and binding near the end asks the load-more listener for the next page.
 * Grid span sizes come from the least common multiple of the span counts of all dynamic-span
 * delegates. The delegated configuration applies, restores and saves view holder state around
 * create, bind, detach and recycle.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter

import android.util.Pair
import android.view.ViewGroup

import androidx.annotation.IntRange
import androidx.collection.SparseArrayCompat
import androidx.collection.forEach
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.ShpFragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpLoadingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpLoadingItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpFastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUiModelDiffCallback
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

import java.security.InvalidParameterException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

/**
 * Supported Features:
 * 1. Load more
 * 2. Dynamic Span Count
 * 3. Cache Layout Span Size
 */
open class ShpDelegationAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    ShpFragmentEventAdapterDelegate
{
    private var viewHolderBindListener: OnViewHolderBindListener? = null

    // Backing list returned by data; all row positions and counts come from it.
    private val uiModels: MutableList<ShpUiModel<Any>> = mutableListOf()

    /**
     * Get all data in this adapter
     */
    val data: List<ShpUiModel<Any>>
        get() = uiModels

    // One shared loading model that is appended to lists; it is found again by type, not by
    // identity.
    private val loadingItem = ShpLoadingItemUiModel()
    private var adapterLoadedListener: OnAdapterLoadedListener? = null
    private var adapterLoadMoreListener: OnAdapterLoadMoreListener? = null
    // Created only by enableLoadMore, so it being null disables the load-more trigger in
    // onBindViewHolder.
    private var loadMoreEventDetector: ShpFastEventDetector? = null
    private var loadMoreThreshold: Int = 5

    // Delegates keyed by view type; the loading delegate is stored under the loading layout id,
    // which is how isLoadMoreEnable detects the feature.
    private val adapterDelegates = SparseArrayCompat<ShpAdapterDelegate<out ShpUiModel<*>, out RecyclerView.ViewHolder>>()

    // -1 means not computed yet; getMaxSpanCount fills it on first call and keeps it.
    private var maxSpanCount: Int = -1

    override fun getItemCount(): Int {
        return uiModels.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list give -1, which has no delegate unless one was registered
        // under -1.
        return getItem(position)?.viewType ?: -1
    }

    /**
     * Get the position index of loading more item
     */
    private fun getLoadingItemPosition(items: List<ShpUiModel<Any>>): Int {
        // Scans from the end because the loading model is normally the last item, so the usual
        // case costs one check.
        for (i in items.size -1 downTo 0) {
            if (items[i] is ShpLoadingItemUiModel) return i
        }
        return -1
    }

    /**
     * Check whether the items list has loading more item ot not
     */
    private fun hasLoadMoreItem(items: List<ShpUiModel<Any>>): Boolean {
        return getLoadingItemPosition(items) >= 0
    }

    /**
     * Check the adapter view has load more layout
     * or not
     */
    private fun isLoadMoreEnable(): Boolean {
        return adapterDelegates[R.layout.shp_layout_loading_more_view] != null
    }

    // A later call with the same view type replaces the earlier delegate.
    fun addAdapterDelegate(viewType: Int, delegate: ShpAdapterDelegate<*, *>) {
        adapterDelegates.put(viewType, delegate as ShpAdapterDelegate<out ShpUiModel<*>, out RecyclerView.ViewHolder>)
    }

    // Inserts before the loading model when present, so the loading row stays last; e.g. with 10
    // items plus loading at 10, new items go in at index 10.
    fun addData(items: List<ShpUiModel<Any>>) {
        val size = uiModels.size
        val position = getLoadingItemPosition(uiModels)
        if (position >= 0) {
            addData(position, items)
        } else {
            addData(size, items)
        }
    }

    /**
     * Map the Flow of ShpDiffAbleUiModel list to diff results by ShpUiModelDiffCallback
     */
    fun calcDiffAbleDataStream(dataFlow: Flow<MutableList<ShpDiffAbleUiModel>>): Flow<Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>> {
        // Seed for scan: an empty old list, so the first real emission is diffed against nothing
        // and reports every item as inserted.
        val pair: Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult> =
            Pair.create<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>(emptyList(), null)
        // The incoming list is mutated in place to gain the loading model, so it matches what
        // addData would show.
        return dataFlow.map { modelList: MutableList<ShpDiffAbleUiModel> ->
            val hasLoadMore = hasLoadMoreItem(modelList)
            if (isLoadMoreEnable() && !hasLoadMore) {
                modelList.add(loadingItem)
            }
            modelList
        }
            .scan(pair, { previous: Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>, newData ->
                val oldModels = previous.first
                val diffCallback = ShpUiModelDiffCallback(oldModels, newData)
                val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)

                Pair.create(newData, diffResult)
            })
            .drop(1)
    }

    fun clearData() {
        uiModels.clear()
        // Delegates are cleared too, in addition to the list.
        adapterDelegates.forEach { _, adapterDelegate ->
            adapterDelegate.clearData()
        }
        notifyDataSetChanged()
    }

    /**
     * Set adapter with [GridLayoutManager] feature.
     * The [GridLayoutManager.SpanSizeLookup] will handle the DynamicSpan item.
     * It will return the proper span size. See [ShpDynamicSpanAdapterDelegate] for more information
     */
    fun enableDynamicSpan(layoutManager: GridLayoutManager) {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Falls back to 1 if the cached maximum is not positive, so a full-width row is
                // never span 0.
                val maxSpanCount = getMaxSpanCount().takeIf { it > 0 } ?: 1
                val viewType = getItemViewType(position)
                val adapterDelegate = adapterDelegates[viewType]

                if (adapterDelegate is ShpDynamicSpanAdapterDelegate) {
                    val currentItemSpanSize =
                        adapterDelegate.getSpanCount().takeIf { it > 0 } ?: 1
                    // Each dynamic item takes an equal share of the row: with a maximum of 6 and a
                    // delegate span count of 3, each item gets 2 spans, three per row.
                    return getMaxSpanCount() / currentItemSpanSize
                }
                // Non-dynamic view types always take the full row width.
                return maxSpanCount
            }
        }
        // Span index caching relies on span sizes being stable per position, which holds while the
        // data and cached maximum do not change.
        layoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
    }

    /**
     * Enable load more feature
     */
    fun enableLoadMore() {
        loadMoreEventDetector = ShpFastEventDetector()
        adapterDelegates.put(R.layout.shp_layout_loading_more_view, ShpLoadingAdapterDelegate())
    }

    // Removes the loading row once the caller has finished paging, then refreshes the whole list.
    fun finishLoadMore() {
        val currentLoadMoreItemPosition = getLoadingItemPosition(uiModels)
        if (currentLoadMoreItemPosition >= 0) {
            uiModels.removeAt(currentLoadMoreItemPosition)
            notifyItemRemoved(currentLoadMoreItemPosition)
        }
        notifyDataSetChanged()
    }

    /**
     * Get the first position of input [viewType].
     */
    fun getFirstItemPosition(viewType: Int): Int {
        uiModels.forEachIndexed { index , shpUiModel ->
            if (viewType == shpUiModel.viewType) return index
        }
        return -1
    }

    fun getItem(position: Int): ShpUiModel<Any>? {
        return uiModels.getOrNull(position)
    }

    // Computed once and cached: delegates registered after the first call do not change the
    // result.
    fun getMaxSpanCount(): Int {
        if (maxSpanCount == -1) {
            var count = 1
            for (i in 0 until adapterDelegates.size()) {
                val adapterDelegate = adapterDelegates.valueAt(i)
                if (adapterDelegate is ShpDynamicSpanAdapterDelegate) {
                    // TODO: consider the coroutine or rxjava or callback for INFO the finish of updating spanCount
                    val needSpanCount = adapterDelegate.getSpanCount()
                    val oldSpanCount = count
                    // Running least common multiple via a*b/gcd: span counts 2 then 3 give 1→2→6.
                    count = oldSpanCount * needSpanCount / ShpNumberUtils.gcd(oldSpanCount, needSpanCount)
                }
            }
            maxSpanCount = count
        }
        return maxSpanCount
    }

    // Rows whose view type has no delegate, or a delegate of a different type, are left unbound,
    // and the load-more check is skipped for them.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterDelegate =
            adapterDelegates[getItemViewType(position)] as? ShpAdapterDelegate<ShpUiModel<Any>, RecyclerView.ViewHolder>
                ?: return
        val item = getItem(position)

        if (item != null) {
            // Passes the row to the delegated configuration before the delegate binds, and saved
            // view state is restored only after binding so it wins over freshly bound values.
            setData(holder, position, item)
            adapterDelegate.onBindViewHolder(holder, item)

            // Restoring the saved state of the view holder
            configuration.restoreState(holder)
            viewHolderBindListener?.onViewHolderBound(holder, item)
        }

        val detector = loadMoreEventDetector ?: return
        // Fires when the bound row is within threshold rows of the end: with 20 items and
        // threshold 5, positions 14 to 19 trigger it, unless the detector's isFastEvent(300)
        // returns true.
        if (hasLoadMoreItem(uiModels) &&
            position + 1 + loadMoreThreshold >= itemCount &&
            !detector.isFastEvent(300)) {
            adapterLoadMoreListener?.onAdapterLoadMore()
        }
    }

    // An empty payload list means a full rebind; otherwise only the delegate's partial bind runs,
    // without setData, state restore or the load-more check.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        val adapterDelegate =
            adapterDelegates[getItemViewType(position)] as? ShpAdapterDelegate<ShpUiModel<Any>, RecyclerView.ViewHolder>
                ?: return
        val item = getItem(position) ?: return

        adapterDelegate.onBindViewHolder(holder, item, payloads)
        viewHolderBindListener?.onViewHolderBound(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type with no delegate throws here, so every view type in the data needs a
        // delegate registered before it is shown.
        val adapterDelegate = adapterDelegates[viewType]
            ?: throw IllegalStateException("Adapter delegates are null")

        val holder = adapterDelegate.onCreateViewHolder(parent)

        // Applying the adapter configuration to the new view holder
        configuration.applyTo(holder)
        return holder
    }

    // Fragment events are forwarded only to delegates that implement the same event interface.
    override fun onFragmentHiddenChange(hidden: Boolean) {
        adapterDelegates.forEach { _, delegate ->
            (delegate as? ShpFragmentEventAdapterDelegate)?.onFragmentHiddenChange(hidden)
        }
    }

    override fun onFragmentLogScreen() {
        adapterDelegates.forEach { _, delegate ->
            (delegate as? ShpFragmentEventAdapterDelegate)?.onFragmentLogScreen()
        }
    }

    override fun onFragmentScrollChanged(recyclerView: RecyclerView, newState: Int) {
        adapterDelegates.forEach { _, delegate ->
            (delegate as? ShpFragmentEventAdapterDelegate)?.onFragmentScrollChanged(recyclerView, newState)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? ShpViewHolderLifeDelegate)?.onViewHolderAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? ShpViewHolderLifeDelegate)?.onViewHolderDetachedFromWindow()

        // Saving the state of the view holder
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ShpViewHolderLifeDelegate)?.onViewHolderRecycled()

        // Saving the state of the view holder
        configuration.saveState(holder)
    }

    // The index is advanced only when an item stays, because removal shifts later items down:
    // removing types at 1 and 2 from [a,b,c,d] notifies position 1 twice.
    fun removeDataWithType(viewType: Int) {
        val iterator = uiModels.iterator()
        var index = 0
        while (iterator.hasNext()) {
            if (viewType == iterator.next().viewType) {
                iterator.remove()
                notifyItemRemoved(index)
            } else {
                index++
            }
        }
    }

    // Out-of-range positions return null without changing the list or notifying.
    fun removeItem(position: Int): ShpUiModel<Any>? {
        if (position < 0 || position >= uiModels.size) return null
        val item = getItem(position)

        uiModels.removeAt(position)
        notifyItemRemoved(position)

        return item
    }

    fun setData(items: List<ShpUiModel<Any>>) {
        setDataWithDiffResult(items, null)
    }

    // Replaces the whole list; a given diffResult must have been computed from the old contents to
    // these items, or the dispatched changes will not match.
    fun setDataWithDiffResult(items: List<ShpUiModel<Any>>, diffResult: DiffUtil.DiffResult?) {
        uiModels.clear()

        if (items.isNotEmpty()) {
            uiModels.addAll(items)
        }
        if (diffResult != null) {
            diffResult.dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }

        // Reports the new total item count, loading row included.
        adapterLoadedListener?.onAdapterLoaded(uiModels.size)
    }

    fun setAdapterLoadMoreListener(adapterLoadMoreListener: OnAdapterLoadMoreListener?) {
        this.adapterLoadMoreListener = adapterLoadMoreListener
    }

    fun setAdapterLoadedListener(adapterLoadedListener: OnAdapterLoadedListener?) {
        this.adapterLoadedListener = adapterLoadedListener
    }

    fun setLoadMoreThreshold(@IntRange(from = 0) threshold: Int) {
        // Negative thresholds throw in debug builds and are clamped to 0 in other builds.
        if (threshold < 0) {
            if (ECSuperEnvironment.buildType.isDebug()) {
                throw InvalidParameterException("Error threshold value: $threshold. It must larger or equal zero")
            }
            loadMoreThreshold = 0
        } else {
            loadMoreThreshold = threshold
        }
    }

    fun setViewHolderBindListener(delegateListener: OnViewHolderBindListener?) {
        this.viewHolderBindListener = delegateListener
    }

    open fun getData(position: Int): Any? {
        return getItem(position)
    }

    /**
     * Add input [items] list to [data] at [index].
     *
     * @param items it will add to the [data]. It can not be null. If you only want to update empty view but not notify the
     * data changed, You should create empty [items] and call this function.
     */
    fun addData(index: Int, items: List<ShpUiModel<Any>>) {
        val totalSize = uiModels.size
        // index may equal size, which appends at the end.
        if (index < 0 || index > totalSize) throw IndexOutOfBoundsException("Index: $index, Size: $totalSize")

        var newItemCount = items.size

        val hasLoadMoreItem = hasLoadMoreItem(uiModels)

        if (newItemCount > 0) {
            uiModels.addAll(index, items)

            // The loading row is appended only on the first page that arrives while load-more is
            // enabled, and is counted in the inserted range.
            if (isLoadMoreEnable() && !hasLoadMoreItem) {
                uiModels.add(loadingItem)
                newItemCount++
                notifyItemRangeInserted(index, newItemCount)
            } else {
                notifyItemRangeInserted(index, newItemCount)
            }
        } else if (hasLoadMoreItem) {
            val loadingItemPosition = getLoadingItemPosition(uiModels)
            uiModels.removeAt(loadingItemPosition)
            notifyItemRemoved(loadingItemPosition)
        }

        // Called even when nothing was inserted, with the current item count.
        adapterLoadedListener?.onAdapterLoaded(uiModels.size)
    }

    interface OnAdapterLoadedListener {
        /**
         * The callback is called when the adapter data has been replaced
         * or the page has been loaded into the adapter.
         * @param startPosition the number of items in the adapter
         */
        fun onAdapterLoaded(startPosition: Int)
    }

    // Called from binding near the end of the list; the caller is expected to add the next page
    // with addData or end paging with finishLoadMore or an empty page.
    interface OnAdapterLoadMoreListener {
        fun onAdapterLoadMore()
    }

    interface OnViewHolderBindListener {
        /**
         * The callback is called after the view has been bound.
         * @param holder the view holder being bound
         * @param item the ui model being bound to the view holder
         */
        fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: ShpUiModel<Any>)
    }
}
