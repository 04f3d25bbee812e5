/*
 * Shows the signed-in user's collected products as a row of store tabs above a ViewPager2 of list
 * pages, or a login reminder or empty view in their place. Cache and status listeners registered
 * in onAttach drive reloads: an inserted collected product starts a GetStoreTask for its store,
 * and the loaded store becomes a new tab in the tab adapter. The pager follows through the
 * factory's data-set observer. Sign-in, becoming visible again and collection-list changes all
 * lead to setupProductCollectionAdapter, which rebuilds both adapters and keeps the loading view
 * up until the "#null" tab reports its count. Change events are buffered per store id between a
 * child page's save and restore of its state, so the child can read the ones it missed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductCollectionBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.DataStatusChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.ecstore.listener.GetStoreTaskListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductCollectionCountChangedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnStopSmoothScrollListener
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tasks.GetStoreTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoProductCollectionBatchDeleteActivity
import com.yahoo.mobile.client.android.ecstore.ui.FlingBehavior
import com.yahoo.mobile.client.android.ecstore.ui.StoProductCollectionTabLayout
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductCollectionTabAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessTabPagerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.IconTabViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECProductCollectionFragment : ECFragment(), OnStopSmoothScrollListener,
        OnProductCollectionCountChangedListener {

    /**
     * One cache change kept for a child page, built in onCachedDataChanged and handed back through
     * getMissingDataChangedEvents.
     */
    class DataChangedEvent(
            var type: ECDataCacheManager.CacheDataType,
            var changeType: ECDataCacheManager.DataChangeType,
            var changedDataItem: ECDataModel)

    override val title: String get() {
        return ""
    }

    /**
     * Set each time the adapters are rebuilt to wait for data; onProductCollectionCountChanged
     * clears it on the first "#null" count report, hiding the loading view and logging the screen
     * once.
     */
    private var hideLoadingViewOnFirstTabLoaded = false

    private var tabAdapter: ECProductCollectionTabAdapter? = null
    private var pagerAdapter: FactoryPagerAdapter? = null

    private var loadingView: View? = null

    /**
     * In-flight store fetches keyed by store id; the key check in onCachedDataChanged stops a
     * second fetch for the same store, onStoreLoaded removes the entry once its tab is added, and
     * onDestroy cancels whatever is left.
     */
    private val getStoreTaskMap = LinkedHashMap<String, GetStoreTask>()
    /**
     * Event buffers per store id. Only ids that already have an entry collect events, because
     * saveMissingDataChangedEvent never creates one.
     */
    private val missingDataChangedEvents = LinkedHashMap<String, MutableList<DataChangedEvent>>()

    private var _binding: StoFragmentProductCollectionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why listeners that outlive the view check _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Mirrors onStart/onStop so setUserVisibleHint only logs or reloads while the fragment is
     * started.
     */
    private var isStarted: Boolean = false

    /**
     * Returns null for a store with no open buffer, including a null id unless one was stored
     * under it.
     */
    fun getMissingDataChangedEvents(storeId: String?): List<DataChangedEvent>? {
        return missingDataChangedEvents[storeId]
    }

    /**
     * Drops the buffer, so events for this store stop being recorded until the next
     * onChildSaveInstanceState.
     */
    fun onChildRestoreInstanceState(storeId: String?) {
        missingDataChangedEvents.remove(storeId)
    }

    /**
     * Starts an empty buffer and replaces any events already held for this store.
     */
    fun onChildSaveInstanceState(storeId: String) {
        missingDataChangedEvents[storeId] = ArrayList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDetach, so these listeners stay live while the view is
        // destroyed and recreated.
        ECDataCacheManager.collectionProducts.registerDataListener(onCachedDataChanged)
        ECDataStatusManager.registerDataStatusListener(ECDataStatusManager.CollectionListType.PRODUCT, javaClass.simpleName, onCachedDataStatusChanged)
        // The back-stack listener goes on the parent's child fragment manager, and only when the
        // parent is attached to an activity; onDetach looks it up the same way to remove it.
        val parentFtm = parentFragment?.run {
            if (activity != null) childFragmentManager else null
        }
        parentFtm?.addOnBackStackChangedListener(onBackStackChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        ECAccountUtils.addAccountSignInListener(onSignIn)
        ECAccountUtils.addAccountSignOutListener(onSignOut)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = StoFragmentProductCollectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        getStoreTaskMap.values.forEach { it.cancel(true) }
        getStoreTaskMap.clear()

        ECAccountUtils.removeAccountSignInListener(onSignIn)
        ECAccountUtils.removeAccountSignOutListener(onSignOut)
        super.onDestroy()
    }

    override fun onDestroyView() {
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        val parentFtm = parentFragment?.run {
            if (activity != null) childFragmentManager else null
        }
        parentFtm?.removeOnBackStackChangedListener(onBackStackChanged)
        ECDataStatusManager.unregisterDataStatusListener(ECDataStatusManager.CollectionListType.PRODUCT, javaClass.simpleName, onCachedDataStatusChanged)
        ECDataCacheManager.collectionProducts.unregisterDataListener(onCachedDataChanged)
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val isErrorVisible = binding.emptyView.noResultView.visibility == View.VISIBLE
            // Retries only when the empty or login view is showing, the user is logged in and the
            // cache already holds collections; with an empty cache nothing is reloaded here.
            if (isErrorVisible && ECAccountUtils.isLogin && !isEmptyProductCollection()) {
                // 本來沒資料，嘗試重新取得資料
                loadAndDisplayProductCollection()
            }
        }
    }

    /**
     * The header count changes only when the report is for the current tab's store; a report for
     * another store's page is ignored apart from the "#null" check below.
     */
    override fun onProductCollectionCountChanged(storeId: String, count: Int) {
        tabAdapter?.run {
            if (getTabStoreId(binding.viewPager.currentItem) == storeId) {
                binding.itemSegment.title.text = string(R.string.sto_product_item_collection_total,
                        count)
            }

            if (hideLoadingViewOnFirstTabLoaded && storeId == "#null") {
                setLoadingViewVisible(false)
                logScreen()
                hideLoadingViewOnFirstTabLoaded = false
            }
        }
    }

    /**
     * Delegates to the current page fragment, if it has been created and is an ECFragment.
     */
    override fun onScrollToTop() {
        pagerAdapter?.run {
            getItem(binding.viewPager.currentItem)?.run {
                if (this is ECFragment) {
                    scrollToTop()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }

    /**
     * Re-expands the app bar with animation once a child's smooth scroll stops, so the header is
     * shown again.
     */
    override fun onStopSmoothScroll() {
        if (isValid()) {
            binding.innerAppLayout.setExpanded(true, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.innerAppLayout.run {
            val params = layoutParams as CoordinatorLayout.LayoutParams
            // The layout params are read, changed and assigned back so the CoordinatorLayout picks
            // up the new behavior.
            params.behavior = FlingBehavior()
            layoutParams = params
        }

        loadingView = ViewUtils.inflateLoadingView(binding.productCollectionLoadingProgress,
                View.GONE)
        binding.emptyView.noResultView.visibility = View.GONE

        binding.productCollectionTabLayout.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // No item animator, so tab rows update without change animations.
            itemAnimator = null
            addItemDecoration(StoProductCollectionTabLayout.DefaultTabItemDecoration())
            setTabLayoutEventListener(onTabClicked)
        }

        binding.viewPager.registerOnPageChangeCallback(onPagerChanged)

        binding.itemSegment.action.run {
            setText(R.string.sto_edit)
            setOnClickListener {
                // Repeated clicks within FastClickUtils' window are dropped, so the batch-delete
                // screen opens once.
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                editCurrentProductCollection()
            }
        }

        // Logged in: the loading view is shown first. With an empty cache the collection ids are
        // preloaded and nothing is built yet; the loading view stays up until a later
        // collection-list change or count report changes it.
        if (ECAccountUtils.isLogin) {
            // 偵測到已登入，但沒資料，呼叫同步收藏 API
            setLoadingViewVisible(true)
            if (isEmptyProductCollection()) {
                syncProductCollectionId()
            } else {
                setupProductCollectionAdapter()
                // display nothing, wait till data ready
                hideLoadingViewOnFirstTabLoaded = true
            }
        } else {
            // Logged out: the container is hidden and the reminder with its log-in button is
            // shown.
            setLoginReminderVisible(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isStarted) {
            logScreen()
            // Same retry rule as onHiddenChanged; it runs only when the page becomes visible while
            // started.
            if (binding.emptyView.noResultView.visibility == View.VISIBLE &&
                    ECAccountUtils.isLogin && !isEmptyProductCollection()) {
                loadAndDisplayProductCollection()
            }
        }
    }

    override fun logScreen() {
        if (userVisibleHint && pagerAdapter != null) {
            // A detached fragment has no activity and returns here without logging.
            val controller = (activity ?: return).findNavigationController()
            // Logs only when the current tab's controller reports canPopFragment() as exactly
            // false; a null controller, a pop-able stack or a null answer all return early.
            if (controller == null ||
                    controller.currentTabFragmentController?.canPopFragment() != false) {
                return
            }
            // Screen logging is left to the current page when it is an
            // ECProductCollectionListFragment; other pages log nothing.
            pagerAdapter?.getItem(binding.viewPager.currentItem)
                    ?.let { (it as? ECProductCollectionListFragment)?.logProductCollectionScreen() }
        }
    }

    /**
     * Reacts only to PRODUCT_COLLECTION_ID_LIST changes whose item is an ECProduct with a store
     * id.
     */
    private val onCachedDataChanged = object : DataChangedListener {
        override fun onDataChanged(type: ECDataCacheManager.CacheDataType,
                                   changeType: ECDataCacheManager.DataChangeType,
                                   changedDataItem: ECDataModel?) {
            if (type == ECDataCacheManager.CacheDataType.PRODUCT_COLLECTION_ID_LIST &&
                    changedDataItem is ECProduct) {
                val storeId = changedDataItem.store?.storeId ?: return
                // On INSERT, a store fetch starts only when a tab adapter exists and no fetch for
                // that store is pending; onStoreLoaded later skips stores that already have a tab.
                if (changeType == ECDataCacheManager.DataChangeType.INSERT) {
                    tabAdapter?.run {
                        if (!getStoreTaskMap.containsKey(storeId)) {
                            val task = GetStoreTask(onStoreLoaded)
                            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, storeId)
                            getStoreTaskMap[storeId] = task
                        }
                    }

                    // A hidden container means the empty, login or loading state is up, so the
                    // empty view is cleared and everything is rebuilt; _binding is checked because
                    // this listener outlives the view.
                    if (_binding != null && binding.productCollectionContainer.visibility != View.VISIBLE) {
                        setEmptyViewVisible(false)
                        loadAndDisplayProductCollection()
                    }
                }
                // Every matching change, whatever its type, goes to the store's buffer and to the
                // "#null" buffer, each only if that buffer is open.
                val event = DataChangedEvent(type, changeType, changedDataItem)
                saveMissingDataChangedEvent(storeId, event)
                saveMissingDataChangedEvent("#null", event)
            }
        }
    }

    private val onCachedDataStatusChanged = object : DataStatusChangedListener {
        override fun onDataStatusChanged(changeType: ECDataStatusManager.DataChangeType,
                                         changedDataItem: IDataStatusIdentity) {}

        // Only PRODUCT list changes with a live view count. An empty cache swaps the loading view
        // for the empty view; otherwise the adapters are rebuilt.
        override fun onCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType) {
            if (collectionListType != ECDataStatusManager.CollectionListType.PRODUCT) {
                return
            }
            if (_binding == null) {
                return
            }
            if (isEmptyProductCollection()) {
                setLoadingViewVisible(false)
                setEmptyViewVisible(true)
            } else {
                loadAndDisplayProductCollection()
            }
        }
    }

    private val onStoreLoaded = object : GetStoreTaskListener {
        override fun onGetStoreTaskCompleted(store: ECStore?) {
            // A null store or a fragment that is no longer valid ends the callback with no tab
            // change.
            store?.run store@ {
                if (!isValid()) {
                    return
                }

                tabAdapter?.run {
                    // A store already shown keeps its single tab, so duplicate results add
                    // nothing.
                    if (hasTabWithStoreId(this@store.storeId!!)) {
                        return
                    }

                    // The tab is inserted and the adapter notified before the store id is recorded
                    // and its task entry removed.
                    insertTab(this@store)
                    notifyDataSetChanged()

                    addTabWithStoreId(this@store.storeId!!)
                    getStoreTaskMap.remove(this@store.storeId)
                }
            }
        }

        override fun onGetStoreTaskFail() {}
    }

    private val onTabClicked = object : StoProductCollectionTabLayout.TabLayoutEventListener {

        override fun onTabClicked(position: Int) {
            tabAdapter?.run {
                // Only in-range positions are tracked; position 0 is reported as "all" and every
                // other position as "store".
                if (position in 0 until itemCount) {
                    val trackParams = ECFlurryParams()
                    trackParams.targetId = getTabStoreId(position)
                    trackParams.targetName = getTabName(position)
                    trackParams.targetType = if (position == 0) "all"
                    else "store"
                    FlurryTracker.logFlurryEvent("favorites_store_click", trackParams)
                }
            }
        }

    }

    private val onPagerChanged = object : ViewPager2.OnPageChangeCallback() {
        // The tab row follows the pager, and the header count is refreshed from the page's
        // productCount when that page already exists.
        override fun onPageSelected(position: Int) {
            tabAdapter?.notifyItemSelected(position)
            pagerAdapter?.run {
                tabAdapter?.run {
                    getItem(position)?.let {
                        if (it is ECProductCollectionListFragment) {
                            val tabStoreId = getTabStoreId(binding.viewPager.currentItem)
                            tabStoreId?.run {
                                onProductCollectionCountChanged(tabStoreId, it.productCount)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the parent's child back stack has been popped to empty and the parent is
     * still attached.
     */
    private val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
        parentFragment?.run {
            if (activity != null && childFragmentManager.backStackEntryCount == 0) {
                // 返回到最上層時，呼叫 logScreen
                logScreen()
                // 更新優惠券數量
                refreshUserCoupons()
            }
        }
    }

    private val onSignIn: ECAccountUtils.OnAccountSignInResponse = object : ECAccountUtils.OnAccountSignInResponse {
        @UiThread
        override fun onSignInFailure(error: Int) {
            super.onSignInFailure(error)
        }

        // Unlike onViewCreated, the adapters are rebuilt here even when the cache is empty, and
        // then the ids are preloaded.
        override fun onSignInSuccess() {
            if (!isValid()) {
                return
            }

            setLoadingViewVisible(true)
            setLoginReminderVisible(false)
            setupProductCollectionAdapter()
            if (isEmptyProductCollection()) {
                syncProductCollectionId()
            } else {
                // display nothing, wait till data ready
                hideLoadingViewOnFirstTabLoaded = true
            }
        }
    }

    private val onSignOut: ECAccountUtils.OnAccountSignOutResponse = object : ECAccountUtils.OnAccountSignOutResponse {
        // Only the reminder is shown; the adapters already built stay in place behind it.
        override fun onSignOut() {
            if (!isValid()) {
                return
            }

            setLoginReminderVisible(true)
        }
    }

    private fun editCurrentProductCollection() {
        tabAdapter?.run {
            val position = binding.viewPager.currentItem
            val tabStoreId = getTabStoreId(position)
            val storeName = getTabName(position)
            // The "#null" tab and a null id are both passed to the batch-delete screen as an empty
            // store id; any other id is passed as is.
            StoProductCollectionBatchDeleteActivity.open(requireActivity(), if (tabStoreId == "#null") "" else tabStoreId.orEmpty(), storeName)

            val trackParams = ECFlurryParams()
            trackParams.linkName = string(R.string.sto_edit)
            // The target type is "store" whenever the current tab's id is non-empty, and the
            // "#null" id is non-empty too.
            trackParams.targetType = if (hasStoreIdFilter()) "store" else
                "all"
            FlurryTracker.logFlurryEvent("favorites_options_click", trackParams)
        }
    }

    /**
     * Returns false when there is no tab adapter or the current tab's id is null or empty.
     */
    private fun hasStoreIdFilter(): Boolean {
        tabAdapter?.run {
            val currentTabStoreId = getTabStoreId(binding.viewPager.currentItem)
            return !currentTabStoreId.isNullOrEmpty()
        }
        return false
    }

    private fun isEmptyProductCollection(): Boolean {
        // Empty when the cache has no data, the data has no collections list, or the list is
        // empty; data of another type makes the cast throw.
        return (ECDataCacheManager.collectionProducts.data as ProductCollections?)?.collections.orEmpty().isEmpty()
    }

    /**
     * Shared reload path: show loading, rebuild both adapters and wait for the "#null" count
     * report to hide loading.
     */
    private fun loadAndDisplayProductCollection() {
        setLoadingViewVisible(true)
        setupProductCollectionAdapter()
        // display nothing, wait till data ready
        hideLoadingViewOnFirstTabLoaded = true
    }

    /**
     * Only an existing ECProductCollectionListFragment at the current position refreshes its
     * coupons.
     */
    private fun refreshUserCoupons() {
        pagerAdapter?.let { adapter ->
            adapter.getItem(binding.viewPager.currentItem)?.let { fragment ->
                (fragment as? ECProductCollectionListFragment)?.refreshUserCoupons()
            }
        }
    }

    /**
     * Appends only to a buffer opened by onChildSaveInstanceState; events for other store ids are
     * dropped.
     */
    private fun saveMissingDataChangedEvent(storeId: String, event: DataChangedEvent) {
        missingDataChangedEvents[storeId]?.run {
            add(event)
        }
    }

    /**
     * All three view-state helpers set the container's visibility, so the last call wins.
     * onCollectionListChanged shows the container by hiding loading, then hides it again with the
     * empty view.
     */
    private fun setEmptyViewVisible(visible: Boolean) {
        if (visible) {
            binding.productCollectionContainer.visibility = View.INVISIBLE
            binding.emptyView.noResultText.run {
                text = string(R.string.sto_no_product_collections)
                setTextColor(color(R.color.sto_font_dark_sub))
            }
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_favitem_starbroken)
            binding.emptyView.optionButton.visibility = View.GONE
            binding.emptyView.noResultView.visibility = View.VISIBLE
        } else {
            binding.productCollectionContainer.visibility = View.VISIBLE
            binding.emptyView.noResultView.visibility = View.GONE
        }
    }

    /**
     * Changes only the loading view and the container; the empty or login view is left as it is.
     */
    private fun setLoadingViewVisible(visible: Boolean) {
        if (visible) {
            loadingView?.isVisible = true
            binding.productCollectionContainer.visibility = View.INVISIBLE
        } else {
            loadingView?.isVisible = false
            binding.productCollectionContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The button's listener is set again on each call and replaces the previous one.
     */
    private fun setLoginReminderVisible(visible: Boolean) {
        if (visible) {
            binding.productCollectionContainer.visibility = View.INVISIBLE
            binding.emptyView.noResultText.text = string(R.string.sto_no_product_collection_when_logout)
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
            binding.emptyView.optionButton.run {
                visibility = View.VISIBLE
                setText(R.string.sto_option_btn_log_in_first)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ECAccountUtils.displaySignInActivity(activity)
                        val trackParams = ECFlurryParams()
                        trackParams.linkName = string(R.string.sto_option_btn_log_in_first)
                        FlurryTracker.logFlurryEvent("favorites_options_click", trackParams)
                    }
                })
            }
            binding.emptyView.noResultView.visibility = View.VISIBLE
        } else {
            binding.productCollectionContainer.visibility = View.VISIBLE
            binding.emptyView.noResultView.visibility = View.GONE
        }
    }

    private fun setupProductCollectionAdapter() {
        // Does nothing after the fragment stops being valid, so late callbacks cannot touch a
        // missing view.
        if (!isValid()) {
            return
        }
        // A new tab adapter and a new pager adapter are built on every call, so the earlier tabs
        // and pages are replaced, not updated.
        ECProductCollectionTabAdapter().apply {
            tabAdapter = this
            setDisplayLoadingView(false)
            // The current tab layout's setAdapter takes only its own adapter type.
            binding.productCollectionTabLayout.swapAdapter(this, false)
            // The pager reads its pages from this tab adapter's factory, so the tab row and the
            // pages share one source of truth.
            pagerAdapter = FactoryPagerAdapter(this@ECProductCollectionFragment, pagerFactory)
            binding.viewPager.adapter = pagerAdapter
            binding.productCollectionTabLayout.setupWithViewPager(binding.viewPager)
            // The current tab layout wires tab clicks only for its own adapter, so they are wired
            // here: a click shows the tab's page and reports the click.
            setOnClickListener(IconTabViewHolder::class.java,
                    OnClickViewHolderListener<IconTabViewHolder> { holder, _ ->
                        binding.viewPager.currentItem = holder.adapterPosition
                        onTabClicked.onTabClicked(holder.adapterPosition)
                    })
        }
    }

    private fun syncProductCollectionId() {
        // sync product collection id.
        StoCollectionManager.productCollection.preloadItems()
    }

    /**
     * ViewPager2 pages made by the tab adapter's factory. Each page keeps its own id, so a tab
     * inserted in the middle gets a new page while the pages after it keep theirs.
     */
    private class FactoryPagerAdapter(
        private val host: Fragment,
        private val factory: EndlessTabPagerAdapter.PagerFactory
    ) : FragmentStateAdapter(host) {
        /**
         * Stable page ids by position. nextPageId only grows, so an id is never given to two pages
         * within one adapter.
         */
        private val pageIds = mutableListOf<Long>()
        private var nextPageId = 0L

        init {
            factory.addDataSetChangedObserver(object : EndlessTabPagerAdapter.TabDataSetChangedObserver {
                // A full change only notifies; the ids already given out stay at their positions.
                override fun onDataChanged() = notifyDataSetChanged()

                // Example: ids [0,1], and the factory now counts 3 pages after an insert at 1. The
                // loop adds nothing, and id 2 goes to index 1, giving [0,2,1], so the page that
                // moved to index 2 keeps id 1 and its fragment. With no ids yet, the loop first
                // fills [0,1] and gives the same result.
                override fun onDataInserted(idx: Int) {
                    // The factory already counts the new page, so ids are first made for the
                    // pages before it.
                    while (pageIds.size < factory.fragmentCount - 1) pageIds.add(nextPageId++)
                    pageIds.add(idx.coerceAtMost(pageIds.size), nextPageId++)
                }
            })
        }

        override fun getItemCount() = factory.fragmentCount

        override fun getItemId(position: Int): Long {
            // Ids are made lazily up to the requested position, so asking for position 4 on an
            // empty list fills ids 0 to 4.
            while (pageIds.size <= position) pageIds.add(nextPageId++)
            return pageIds[position]
        }

        /**
         * FragmentStateAdapter uses this with getItemId to decide which kept fragments still
         * belong to a page and which to remove.
         */
        override fun containsItem(itemId: Long) = pageIds.contains(itemId)

        /**
         * Throws IllegalStateException if the factory returns no fragment for the position.
         */
        override fun createFragment(position: Int) = checkNotNull(factory.createFragment(position))

        /** The page fragment already made for [position], if any. */
        fun getItem(position: Int): Fragment? =
            host.childFragmentManager.findFragmentByTag("f" + getItemId(position))
    }
}
