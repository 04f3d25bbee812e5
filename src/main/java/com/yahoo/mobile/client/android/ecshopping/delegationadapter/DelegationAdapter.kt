package com.yahoo.mobile.client.android.ecshopping.delegationadapter

import android.os.Bundle
import android.util.Pair
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.ViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.LoadingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.LoadingItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.FastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.UiModelDiffCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import io.reactivex.Observable
import java.security.InvalidParameterException

/**
 * Adapter base on delegation design pattern
 * DelegateAdapter will map [UIModel]'s view type to the designate [AdapterDelegate]
 * So it could handle heterogeneous items requests. It provided that every [UIModel] has its own view type.
 * It configured in [ConfigurableAdapter] for easy setter / getter in adapter container.
 */
open class DelegationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter by DefaultConfigurableAdapter(),
        FragmentEventAdapterDelegate {

    private val uiModels = ArrayList<UIModel<Any>>()
    private val loadingItem = LoadingItemUiModel()
    private val adapterDelegates = SparseArrayCompat<AdapterDelegate<*, *>>()
    private var loadMoreEventDetector: FastEventDetector? = null
    private var loadMoreThreshold = 5
    private var maxSpanCount = -1

    private var viewHolderBindListener: OnViewHolderBindListener? = null
    private var adapterLoadMoreListener: OnAdapterLoadMoreListener? = null
    private var adapterLoadedListener: OnAdapterLoadedListener? = null

    /**
     * @param list A list of [UIModel]s
     * @return Position of the last loading model in the given [list],
     *         or -1 if there is none.
     */
    private fun getLoadingItemPosition(list: List<UIModel<Any>>): Int {
        if (list.isNotEmpty()) {
            // Scans from the end since the loading item is normally the last model.
            var index = list.size - 1
            while (index >= 0) {
                if (list[index] is LoadingItemUiModel) {
                    return index
                }
                index--
            }
        }
        return -1
    }

    /**
     * Append [items] to the end of the list, before the loading item if there is one.
     *
     * @param items [UIModel]s list
     */
    fun addData(items: List<UIModel<Any>>) {
        val itemCount = uiModels.size
        // New items go before an existing loading row so it stays last.
        val loadingItemPosition = getLoadingItemPosition(uiModels)
        if (loadingItemPosition >= 0) {
            addData(loadingItemPosition, items)
        } else {
            addData(itemCount, items)
        }
    }

    fun addData(position: Int, items: List<UIModel<Any>>) {
        val modelCount = this.uiModels.size
        // Position equal to the size is allowed and appends at the end.
        if (position < 0 || position > modelCount) {
            throw IndexOutOfBoundsException("Index: $position, Size: $modelCount")
        }

        val hasLoadingItem = hasLoadMoreItem(this.uiModels)
        val addCount = items.size
        if (addCount > 0) {
            this.uiModels.addAll(position, items)
            // The loading row is appended only when load more is enabled and none exists yet, so
            // repeated appends keep a single loading item at the end; it is counted in the
            // inserted range.
            if (isLoadMoreEnable() && !hasLoadingItem) {
                this.uiModels.add(this.loadingItem)
                notifyItemRangeInserted(position, addCount + 1) // added models + "Loading" model
            } else {
                notifyItemRangeInserted(position, addCount)
            }
        } else if (hasLoadingItem) {
            val loadingItemPosition = getLoadingItemPosition(this.uiModels)
            this.uiModels.removeAt(loadingItemPosition)
            notifyItemRemoved(loadingItemPosition)
        }
        // Notify listener after data has changed
        this.adapterLoadedListener?.onAdapterLoaded(this.uiModels.size)
    }

    fun setData(items: List<UIModel<Any>>) {
        setDataWithDiffResult(items, null)
    }

    fun getData(): List<UIModel<Any>> {
        return this.uiModels
    }

    open fun getData(position: Int): Any? {
        return getItem(position)
    }

    fun clearData() {
        this.uiModels.clear()
        notifyDataSetChanged()
    }

    /**
     * @param type View type
     * @return Position of the first item to pass the test for the given [type]
     *         , Or -1 if none of the items pass the test.
     */
    fun getFirstItemPosition(type: Int): Int {
        for (i in 0 until this.uiModels.size) {
            if (type == this.uiModels[i].viewType) {
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }

    fun removeDataWithType(type: Int) {
        var position = 0
        val iterator = this.uiModels.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (type == item.viewType) {
                // Removing through the iterator avoids a concurrent modification error while
                // looping.
                iterator.remove()
                // The counter is not advanced after a removal because later items shift down by
                // one, so each notified index matches the current list at that moment.
                notifyItemRemoved(position)
            } else {
                position++
            }
        }
    }

    fun removeItem(position: Int): UIModel<Any>? {
        if (position >= 0 && position < uiModels.size) {
            // The item is read before removal so it can be returned to the caller.
            val item = getItem(position)
            this.uiModels.removeAt(position)
            notifyItemRemoved(position)
            return item
        }
        return null
    }

    fun setDataWithDiffResult(items: List<UIModel<Any>>, result: DiffUtil.DiffResult?) {
        // The previous list is cleared first; a DiffResult given here must have been calculated
        // against that previous list for dispatchUpdatesTo to report correct changes.
        this.uiModels.clear()
        if (!items.isNullOrEmpty()) {
            this.uiModels.addAll(items)
        }
        // Without a diff the whole list is refreshed.
        if (result != null) {
            result.dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
        // Notify listener after data has changed
        this.adapterLoadedListener?.onAdapterLoaded(this.uiModels.size)
    }

    /**
     * Calculate the diff between the data list from the [observableData] every time it emits new value.
     *
     * What [calcDiffAbleDataStream] do:
     * 1. Add loading item to the end of new emitted value if load more is enabled
     * 2. Calculate the difference between the new value and the value at [Observable.scan].
     * 3. Save the data list and [DiffUtil.DiffResult] into another [Pair] to the next round.
     *
     * @return A data stream which contains the data list and [DiffUtil.DiffResult],
     *         without the initial value.
     */
    fun calcDiffAbleDataStream(observableData: Observable<MutableList<DiffAbleUiModel>>): Observable<Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult?>> {
        // Seed state with an empty list, so the first real emission is diffed as all insertions.
        val initialEmit = Pair.create<List<DiffAbleUiModel>, DiffUtil.DiffResult?>(emptyList(), null)
        return observableData
                .map {
                    // Add loading item to the end of newData if it is enabled & not exist, in case of setting it multiple times
                    if (isLoadMoreEnable() && !hasLoadMoreItem(it)) {
                        // The emitted list is mutated in place; the check prevents adding a second
                        // loading item when the same list is emitted again.
                        it.add(this@DelegationAdapter.loadingItem)
                    }
                    return@map it
                }
                .scan(initialEmit) { oldState, newData ->
                    val oldData = oldState.first
                    // Create a diff callback for the old value and the emitted value to calculate the difference
                    val diffResult = DiffUtil.calculateDiff(UiModelDiffCallback(oldData, newData))
                    // Emit the result as new state for the next observable state
                    return@scan Pair.create<List<DiffAbleUiModel>, DiffUtil.DiffResult?>(newData, diffResult)
                }
                // Skip the first value (initialEmit), cause we want to know the difference between newState & oldState
                .skip(1)
    }

    fun enableLoadMore() {
        this.loadMoreEventDetector = FastEventDetector()
        // Registering the loading delegate is what isLoadMoreEnable checks, so this call enables
        // both the loading row and the load-more trigger.
        this.adapterDelegates.put(com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_layout_loading_more_view, LoadingAdapterDelegate())
    }

    fun finishLoadMore() {
        val loadingItemPosition = getLoadingItemPosition(this.uiModels)
        if (loadingItemPosition >= 0) {
            this.uiModels.removeAt(loadingItemPosition)
            notifyItemRemoved(loadingItemPosition)
        }
        // A full refresh follows the removal notification.
        notifyDataSetChanged()
    }

    fun enableDynamicSpan(layoutManager: GridLayoutManager) {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var maxSpanCount = getMaxSpanCount()
                // Guards against a zero or negative span size, which GridLayoutManager cannot lay
                // out.
                if (maxSpanCount <= 0) {
                    maxSpanCount = 1
                }
                val viewType = getItemViewType(position)
                val delegate = adapterDelegates.get(viewType)
                if (delegate is DynamicSpanAdapterDelegate) {
                    var spanSize = 1
                    val itemSpanSize = (delegate as DynamicSpanAdapterDelegate).getSpanCount()
                    // A non-positive span count from a delegate falls back to 1, avoiding a
                    // division by zero below.
                    if (itemSpanSize > 0) {
                        spanSize = itemSpanSize
                    }
                    // An item whose delegate asks for N columns takes maxSpan / N spans; with max
                    // 6 and N = 3 each item spans 2, so three fit per row. Non-dynamic items span
                    // the whole row.
                    maxSpanCount = getMaxSpanCount() / spanSize
                }
                return maxSpanCount
            }
        }
        // Span sizes depend only on view type here, so caching span indices is valid while
        // delegates stay unchanged.
        layoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
    }

    fun getMaxSpanCount(): Int {
        // Computed once and cached; delegates added after the first call do not change the cached
        // value.
        if (this.maxSpanCount == -1) {
            var maxSpanCount = 1
            val delegates = this.adapterDelegates
            val size = delegates.size()
            for (i in 0 until size) {
                val delegate = delegates.valueAt(i)
                if (delegate is DynamicSpanAdapterDelegate) {
                    val spanCount = delegate.getSpanCount()
                    // Folds span counts into their least common multiple so every delegate's span
                    // divides the grid evenly; e.g. delegates with 2 and 3 give 1*2/1 = 2, then
                    // 2*3/gcd(2,3) = 6.
                    maxSpanCount = maxSpanCount * spanCount / NumberUtils.gcd(maxSpanCount, spanCount)
                }
            }
            this.maxSpanCount = maxSpanCount
        }
        return this.maxSpanCount
    }

    fun setLoadMoreThreshold(@IntRange(from = 0) loadMoreThreshold: Int) {
        var loadMoreThreshold = loadMoreThreshold
        // Negative thresholds throw in debug builds and are clamped to 0 otherwise.
        if (loadMoreThreshold < 0) {
            if (ECShoppingApplication.isDebug()) {
                throw InvalidParameterException("Error threshold value: " + loadMoreThreshold +
                        ". It must larger or equal zero")
            }
            loadMoreThreshold = 0
        }
        this.loadMoreThreshold = loadMoreThreshold
    }

    override fun getItemCount(): Int {
        return this.uiModels.size
    }

    fun getItem(position: Int): UIModel<Any>? {
        return this.uiModels.getOrNull(position)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Out-of-range positions yield -1, which matches no registered delegate.
        return item?.viewType ?: -1
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type in the data needs a registered delegate; otherwise view holder creation
        // fails here.
        val delegate = checkNotNull(adapterDelegates[viewType]) { "Adapter delegates are null" }
                as AdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder>
        val holder = delegate.onCreateViewHolder(parent)
        // The shared configuration is applied to every created holder.
        configuration.applyTo(holder)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val delegate: AdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> =
                adapterDelegates[viewType] as? AdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> ?: return
        getItem(position)?.let {
            // Set view holder's data
            setData(holder, position, it)
            // share view holder with the adapter
            delegate.onBindViewHolder(holder, it)
            // special case
            viewHolderBindListener?.onViewHolderBound(holder, it)
        }

        // Load more is only triggered after enableLoadMore() has been called
        loadMoreEventDetector?.let {
            // Triggers once the bound position is within loadMoreThreshold of the end and a
            // loading item is present; e.g. threshold 5, 20 items: binding position 14 or later
            // fires (14 + 1 + 5 >= 20). isFastEvent(300) suppresses repeated calls while several
            // near-end rows bind in quick succession.
            if (hasLoadMoreItem(uiModels) && position + 1 + this@DelegationAdapter.loadMoreThreshold >= itemCount
                    && !it.isFastEvent(300)) {
                adapterLoadMoreListener?.onAdapterLoadMore()
            }
            // Returns from onBindViewHolder; nothing follows the block, so this has no further
            // effect.
            return
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads this is a full rebind, which also runs the load-more check.
            onBindViewHolder(holder, position)
        } else {
            val viewType = getItemViewType(position)
            val delegate: AdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> =
                    adapterDelegates[viewType] as? AdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> ?: return
            getItem(position)?.let {
                // Share view holder with the adapter
                delegate.onBindViewHolder(holder, it, payloads)
                // Special case
                viewHolderBindListener?.onViewHolderBound(holder, it)
            }
        }
    }

    /**
     * Append a new delegate with AdapterDelegate
     * @param type View Type
     * @param delegate AdapterDelegate
     */
    fun addAdapterDelegate(type: Int, delegate: AdapterDelegate<*, *>) {
        this.adapterDelegates.put(type, delegate)
    }

    /**
     * Check the given [list] has [LoadingItemUiModel].
     *
     * @return True, if the there is an [LoadingItemUiModel] in the given list.
     */
    private fun hasLoadMoreItem(list: List<UIModel<Any>>): Boolean {
        return getLoadingItemPosition(list) >= 0
    }

    private fun isLoadMoreEnable(): Boolean {
        // Load more counts as enabled exactly when the loading layout has a delegate registered.
        return this.adapterDelegates[com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_layout_loading_more_view] != null
    }

    // //////////////////////////
    // Listeners
    // //////////////////////////
    fun setAdapterLoadMoreListener(adapterLoadMoreListener: OnAdapterLoadMoreListener?) {
        this.adapterLoadMoreListener = adapterLoadMoreListener
    }

    fun setAdapterLoadedListener(adapterLoadedListener: OnAdapterLoadedListener?) {
        this.adapterLoadedListener = adapterLoadedListener
    }

    fun setViewHolderBindListener(viewHolderBindListener: OnViewHolderBindListener?) {
        this.viewHolderBindListener = viewHolderBindListener
    }

    // In order to synchronize the observable ViewHolder Fragment Life Cycle
    override fun onFragmentLogScreen() {
        val delegates = this.adapterDelegates
        val size = delegates.size()
        for (i in 0 until size) {
            val adapterDelegate = delegates.valueAt(i)
            if (adapterDelegate is FragmentEventAdapterDelegate) {
                // Fragment events are forwarded only to delegates that implement
                // FragmentEventAdapterDelegate, in key order of the delegate map.
                adapterDelegate.onFragmentLogScreen()
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders implementing ViewHolderLifeDelegate are told about recycling; others are
        // ignored.
        super.onViewRecycled(holder)
        (holder as? ViewHolderLifeDelegate)?.onViewHolderRecycled()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? ViewHolderLifeDelegate)?.onViewHolderAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? ViewHolderLifeDelegate)?.onViewHolderDetachedFromWindow()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        val delegates = this.adapterDelegates
        val size = delegates.size()
        for (i in 0 until size) {
            val adapterDelegate = delegates.valueAt(i)
            if (adapterDelegate is FragmentEventAdapterDelegate) {
                adapterDelegate.onRestoreInstanceState(savedInstanceState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        val delegates = this.adapterDelegates
        val size = delegates.size()
        for (i in 0 until size) {
            val adapterDelegate = delegates.valueAt(i)
            if (adapterDelegate is FragmentEventAdapterDelegate) {
                adapterDelegate.onSaveInstanceState(outState)
            }
        }
    }

    override fun onFragmentHiddenChange(hidden: Boolean) {
        val delegates = this.adapterDelegates
        val size = delegates.size()
        for (i in 0 until size) {
            val adapterDelegate = delegates.valueAt(i)
            if (adapterDelegate is FragmentEventAdapterDelegate) {
                adapterDelegate.onFragmentHiddenChange(hidden)
            }
        }
    }

    override fun onFragmentScrollChanged(recyclerView: RecyclerView, dy: Int) {
        val delegates = this.adapterDelegates
        val size = delegates.size()
        for (i in 0 until size) {
            val adapterDelegate = delegates.valueAt(i)
            if (adapterDelegate is FragmentEventAdapterDelegate) {
                adapterDelegate.onFragmentScrollChanged(recyclerView, dy)
            }
        }
    }

    /**
     * Listener used to get notified when the list is close to its end and more items should be loaded.
     */
    interface OnAdapterLoadMoreListener {
        /**
         * Called when more items should be loaded.
         */
        fun onAdapterLoadMore()
    }

    /**
     * Listener used to get notified when the adapter data has changed.
     */
    interface OnAdapterLoadedListener {
        /**
         * Called after the adapter data has changed, with the new item count.
         */
        fun onAdapterLoaded(itemCount: Int)
    }

    /**
     * Listener used to get notified when [AdapterDelegate] is bounded to [ViewHolder].
     */
    interface OnViewHolderBindListener {
        /**
         * Called when [AdapterDelegate] is bounded to the [ViewHolder].
         *
         * @param holder View holder which has been bounded.
         * @param item   Item bounded.
         */
        fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: UIModel<Any>)
    }
}
