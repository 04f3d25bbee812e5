/*
 * Shows the signed-in user's product collection as a horizontal strip of store tabs above a
 * ViewPager2 that holds one StoProductCollectionListFragment page per tab. The view model supplies
 * the tab list, the refresh state and the selected position. Observers merge the tabs into both
 * the strip adapter and the pager adapter, and switch between the loading, empty and content
 * views. Listeners on the shared product and coupon collections react to outside changes: an added
 * product inserts a store tab or forces a refresh, and removals are queued per store id for later
 * pickup. Each listener is registered and removed in a paired lifecycle callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductCollectionBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnProductCollectionCountChangedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnStopSmoothScrollListener
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.FlingBehavior
import com.yahoo.mobile.client.android.ecstore.ui.StoProductCollectionBatchDeleteActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoProductCollectionTabLayout
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionTabAdapter
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductCollectionViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Hosts the tab strip and pager, and receives smooth-scroll-stop and per-store product count
 * callbacks from its child pages.
 */
class StoProductCollectionFragment : StoFragment(), OnStopSmoothScrollListener,
    OnProductCollectionCountChangedListener {
    /**
     * The adapter is itself the mutable list of tabs, delegated to DefaultDataSet. Adding,
     * removing or inserting a tab changes the pages directly, and the caller must send the
     * matching notify call.
     */
    class ProductPagerAdapter(
        private val fm: FragmentManager,
        lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fm, lifecycle),
        MutableList<StoIconTab> by DefaultDataSet() {
        override fun getItemCount(): Int {
            // The page count is the tab list size, so it goes to zero right after clear().
            return size
        }

        override fun createFragment(position: Int): Fragment {
            // Each page is built from the tab at the same position, so tabs and pages stay aligned
            // by index.
            return StoProductCollectionListFragment.newInstance(this[position])
        }

        internal fun findFragment(index: Int): StoProductCollectionListFragment? {
            // FragmentStateAdapter tags each page fragment "f" plus its item id, and getItemId is
            // not overridden here, so the id is the position. Returns null when that page has not
            // been created yet.
            return fm.findFragmentByTag("f$index") as? StoProductCollectionListFragment
        }
    }

    /**
     * Pairs one removal change with the full item list delivered alongside it, so a page can
     * replay the change later.
     */
    @VisibleForTesting
    internal class DataChangedEvent(
        val type: CollectionManager.ListChangeType,
        val items: List<CollectionItem>
    )

    private var _binding: StoFragmentProductCollectionBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Any access outside that window fails in
     * checkNotNull with an IllegalStateException.
     */
    private val binding: StoFragmentProductCollectionBinding
        get() = checkNotNull(_binding)

    /**
     * Inflated hidden in onViewCreated and dropped in onDestroyView, so setLoadingViewVisible does
     * nothing while there is no view.
     */
    private var loadingView: View? = null

    internal val viewModel: StoProductCollectionViewModel by viewModels()

    /**
     * Taken once at construction. The same collection is checked for emptiness when the refresh
     * state changes.
     */
    private val productCollection = StoCollectionManager.getProductCollection()

    private var pagerAdapter: ProductPagerAdapter? = null

    @VisibleForTesting
    internal var tabAdapter: StoProductCollectionTabAdapter? = null

    /**
     * Removal events keyed by store id, plus a copy of each under the literal key "#null". Entries
     * build up until removeMissingDataChangedEvents is called for that key.
     */
    private val missingDataChangedEvents = mutableMapOf<String, MutableList<DataChangedEvent>>()

    /**
     * Registered from onAttach to onDetach, so it can fire while no view exists. The coroutine
     * below holds the work until the fragment is at least STARTED.
     */
    private val onProductCollectionChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            lifecycleScope.launchWhenStarted {
                when (changeType) {
                    is CollectionManager.ListChangeType.Add -> {
                        // Only finished additions count. Items that are not an ECProduct, or have
                        // no store id, are ignored.
                        if (!changeType.isComplete) return@launchWhenStarted
                        val product = changeType.changedItem.data as? ECProduct
                        if (product == null) {
                            return@launchWhenStarted
                        }
                        val storeId = product.getStoreIdOrNull()
                        if (storeId == null) {
                            return@launchWhenStarted
                        }
                        // While the empty view is showing there are no tabs to extend, so the
                        // whole collection is reloaded.
                        if (isEmptyViewVisible()) {
                            // force refresh product collection in empty view
                            viewModel.refresh()
                        } else {
                            val adapter = tabAdapter
                            if (adapter == null) {
                                return@launchWhenStarted
                            }
                            // An add for a store that already has a tab changes nothing, which
                            // keeps tabs unique per store.
                            val contained = viewModel.hasTabWithStoreId(storeId)
                            if (contained) {
                                // store tab already exists, do nothing
                                return@launchWhenStarted
                            }
                            val store = ECStoreClient.getStore(storeId)
                            // getStore may return null, and then the new product gets no tab until
                            // the next refresh.
                            if (store == null) {
                                return@launchWhenStarted
                            }
                            // Inserted at index 1 so the tab at index 0, which onTabClicked
                            // reports as "all", stays first.
                            viewModel.insertTab(1, store)
                        }
                    }
                    is CollectionManager.ListChangeType.BatchRemove -> {
                        if (changeType.isComplete) {
                            // The same event is recorded once per removed item. Removing two
                            // products of store A and one of store B gives A two entries, B one
                            // and "#null" three.
                            changeType.changedItems.forEach {
                                val product = it.data as? ECProduct
                                val storeId = product?.getStoreIdOrNull()
                                if (storeId == null) {
                                    return@launchWhenStarted
                                }
                                val missingEvent = DataChangedEvent(changeType, items)
                                saveMissingDataChangedEvent(storeId, missingEvent)
                                saveMissingDataChangedEvent("#null", missingEvent)
                            }
                        }
                    }
                    is CollectionManager.ListChangeType.Remove -> {
                        // A single finished removal is queued under its store and under "#null".
                        // Items with no store id are skipped.
                        if (changeType.isComplete) {
                            val product = changeType.changedItem.data as? ECProduct
                            val storeId = product?.getStoreIdOrNull()
                            if (storeId != null) {
                                val missingEvent = DataChangedEvent(changeType, items)
                                saveMissingDataChangedEvent(storeId, missingEvent)
                                saveMissingDataChangedEvent("#null", missingEvent)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Logs tab clicks only. Selecting the page is done by setupWithViewPager, which is linked in
     * onViewCreated.
     */
    private val onTabClicked = object : StoProductCollectionTabLayout.TabLayoutEventListener {
        override fun onTabClicked(index: Int) {
            val adapter = tabAdapter ?: return
            // Stale or out-of-range indices are dropped so getTabStoreId and getTabName are only
            // called on existing tabs.
            if (index < 0 || index >= adapter.itemCount) return
            val event = ECFlurryParams().apply {
                targetId = adapter.getTabStoreId(index)
                targetName = adapter.getTabName(index)
                // Position 0 is reported as "all" and every other tab as "store".
                targetType = if (index == 0) "all" else "store"
            }
            FlurryTracker.logFlurryEvent("favorites_store_click", event)
        }
    }

    private val onPagerChanged = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Reports each settled page to the view model.
            viewModel.setSelectedTab(position)
        }
    }

    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            // The view model is given the active account on login and null on logout.
            viewModel.setCurrentAccount(StoAccountManager.getInstance().getActiveAccount())
        }

        override fun onLoggedOut(tokenTriggered: Boolean) {
            viewModel.setCurrentAccount(null)
        }
    }

    /**
     * Each branch sets all three views, so exactly one of loading, empty (login prompt), empty (no
     * items) or content is left showing.
     */
    private val onRefreshStateChanged = Observer<Boolean> { isRefreshing ->
        if (isRefreshing) {
            setLoadingViewVisible(true)
            setEmptyViewVisible(false)
            setProductCollectionVisible(false)
        } else {
            // The login check comes before the emptiness check, so a logged-out user sees the
            // login prompt even if items are cached.
            if (StoAccountManager.getInstance().isNotLogin()) {
                setLoadingViewVisible(false)
                setEmptyViewVisible(true, true)
                setProductCollectionVisible(false)
            } else {
                if (productCollection.isEmpty()) {
                    setLoadingViewVisible(false)
                    setEmptyViewVisible(true)
                    setProductCollectionVisible(false)
                } else {
                    setLoadingViewVisible(false)
                    setEmptyViewVisible(false)
                    setProductCollectionVisible(true)
                }
            }
        }
    }

    /**
     * Merges the new tab list into both adapters in place. Removals run first, then additions, so
     * existing pages keep their fragments. Both adapters must exist, which is why observation
     * starts only after onViewCreated creates them.
     */
    private val onTabChanged = Observer<List<StoIconTab>?> { tabs ->
        tabs ?: return@Observer
        val adapter = tabAdapter ?: return@Observer
        val pagerAdapter = pagerAdapter ?: return@Observer
        // An empty list clears both adapters and detaches the pager adapter. It is attached again
        // at the end of the next non-empty update.
        if (tabs.isEmpty()) {
            pagerAdapter.clear()
            pagerAdapter.notifyDataSetChanged()
            adapter.clear()
            adapter.notifyDataSetChanged()
            binding.viewPager.adapter = null
            return@Observer
        } else {
            // Tabs whose store is no longer in the list are dropped before the merge.
            val storeIds = tabs.map { it.storeId }.toSet()
            // Walking backwards means each removal leaves the indices still to be visited
            // unchanged.
            for (index in adapter.indices.reversed()) {
                if (adapter[index].storeId !in storeIds) {
                    adapter.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    // Rows after the removed one are rebound so they pick up their new positions.
                    adapter.notifyItemRangeChanged(index, adapter.size - index)
                }
            }
            for (index in pagerAdapter.indices.reversed()) {
                if (pagerAdapter[index].storeId !in storeIds) {
                    pagerAdapter.removeAt(index)
                    pagerAdapter.notifyItemRemoved(index)
                    pagerAdapter.notifyItemRangeChanged(index, pagerAdapter.size - index)
                }
            }
            // For example, strip [all, A, B] with new tabs [all, C, A]: the removal pass drops B,
            // giving [all, A]. Index 1 has C against A, so C is inserted, giving [all, C, A], and
            // index 2 then matches.
            for (index in tabs.indices) {
                val tab = tabs[index]
                val adapterTab = adapter.getOrNull(index)
                if (adapterTab == null) {
                    adapter.add(tab)
                    adapter.notifyItemInserted(index)
                } else {
                    if (tab.storeId != adapterTab.storeId) {
                        // insert if the tab at this position belongs to a different store
                        adapter.add(index, tab)
                        adapter.notifyItemInserted(index)
                        adapter.notifyItemRangeChanged(index, adapter.size - index)
                    }
                }
                // The same merge is repeated on the pager list so page positions follow tab
                // positions.
                val tabFragment = pagerAdapter.getOrNull(index)
                if (tabFragment == null) {
                    pagerAdapter.add(tab)
                    pagerAdapter.notifyItemInserted(index)
                } else {
                    if (tab.storeId != tabFragment.storeId) {
                        pagerAdapter.add(index, tab)
                        pagerAdapter.notifyItemInserted(index)
                        pagerAdapter.notifyItemRangeChanged(index, pagerAdapter.size - index)
                    }
                }
            }
        }

        // After the lists change, the pager is moved to the position the view model holds, without
        // animation, so the page and the selected tab agree.
        viewModel.selectedTabPosition.value?.let {
            if (it != binding.viewPager.currentItem) {
                binding.viewPager.setCurrentItem(it, false)
            }
        }

        // Runs after the merge, so the adapter is re-attached only once it already holds the new
        // tabs.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter = pagerAdapter
        }
    }

    /**
     * Refreshes the header count when the selection changes. It uses the new page's productCount,
     * but only if that page fragment already exists.
     */
    private val onTabSelected = Observer<Int> { selectedTab ->
        val pagerAdapter = pagerAdapter ?: return@Observer
        val tabAdapter = tabAdapter ?: return@Observer
        val currentTabFragment = pagerAdapter.findFragment(selectedTab) ?: return@Observer
        // The store id comes from the pager's current item, and onProductCollectionCountChanged
        // compares it again. A count from any other page is ignored there.
        val storeId = tabAdapter.getTabStoreId(binding.viewPager.currentItem) ?: return@Observer
        onProductCollectionCountChanged(storeId, currentTabFragment.productCount)
    }

    private val onTabFragmentBackStackChanged = FragmentManager.OnBackStackChangedListener {
        // Coupon data is reloaded at most once per flagged change, and only while this fragment is
        // on top. The flag is cleared so later back stack changes do nothing.
        if (isTopFragment && viewModel.needRefreshUserCoupons) {
            couponCollection.refresh()
            viewModel.needRefreshUserCoupons = false
        }
    }

    private val couponCollection = StoCollectionManager.getCouponCollection()
    /**
     * Registered in onViewCreated and removed in onDestroyView, because it reaches page fragments
     * through the view-scoped pagerAdapter.
     */
    private val onUserCouponsChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            val adapter = pagerAdapter ?: return
            val refreshTabs = viewModel.pendingRefreshCouponTabs
            // With nothing pending, every page that has been created refreshes its coupons.
            // Otherwise only the pending tabs are refreshed, found by list equality, and tabs no
            // longer present are skipped.
            if (refreshTabs.isEmpty()) {
                for (index in adapter.indices) {
                    adapter.findFragment(index)?.refreshCouponInfo()
                }
            } else {
                for (refreshTab in refreshTabs) {
                    val index = adapter.indexOf(refreshTab)
                    if (index == -1) continue
                    adapter.findFragment(index)?.refreshCouponInfo()
                }
                // The pending set is consumed here, so the next coupon change without new requests
                // refreshes all pages.
                refreshTabs.clear()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both listeners live from attach to detach, outside the view lifecycle. Their handlers
        // must not assume a binding exists.
        registerOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        productCollection.addOnListChangedListener(onProductCollectionChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Paired with removal in onDestroy.
        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentProductCollectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set Layout Behavior
        val appBarLayoutParams = binding.innerAppLayout.layoutParams as CoordinatorLayout.LayoutParams
        // Replaces the app bar's layout behavior. Writing the params back applies the change.
        appBarLayoutParams.behavior = FlingBehavior()
        binding.innerAppLayout.layoutParams = appBarLayoutParams

        loadingView = ViewUtils.inflateLoadingView(binding.productCollectionLoadingProgress, View.GONE)

        binding.emptyView.noResultView.isVisible = false

        // The throttle limits repeated taps on the edit action.
        binding.itemSegment.action.setText(R.string.sto_edit)
        binding.itemSegment.action.getThrottle().setOnClickListener {
            editCurrentProductCollection()
        }

        // set up tab
        var adapter: StoProductCollectionTabAdapter? = tabAdapter
        // The tab adapter is kept across view recreation, because onDestroyView clears only the
        // strip's reference to it, so the strip is refilled without reloading.
        if (adapter == null) {
            adapter = StoProductCollectionTabAdapter()
            tabAdapter = adapter
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.productCollectionTabLayout.adapter = adapter
        binding.productCollectionTabLayout.layoutManager = layoutManager
        // With no item animator, the notify calls in onTabChanged apply immediately.
        binding.productCollectionTabLayout.itemAnimator = null
        binding.productCollectionTabLayout.addItemDecoration(StoProductCollectionTabLayout.DefaultTabItemDecoration())
        binding.productCollectionTabLayout.setTabLayoutEventListener(onTabClicked)
        // Scrolling the tab strip near its end asks the view model for the next page of tabs
        // through the PreloadTrigger callback.
        binding.productCollectionTabLayout.addOnScrollListener(
            PreloadTrigger(layoutManager, adapter, 20, onLoadMoreNeeded = {
                viewModel.loadNextPage(false)
            })
        )

        // set up tab content
        val pagerAdapter = ProductPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        this.pagerAdapter = pagerAdapter
        binding.viewPager.adapter = pagerAdapter
        // Swiping is turned off, so pages change only through tab selection or setCurrentItem.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(onPagerChanged)
        binding.productCollectionTabLayout.setupWithViewPager(binding.viewPager)

        // Observed only after both adapters exist, since onTabChanged and onTabSelected return
        // early without them.
        viewModel.tabs.observe(viewLifecycleOwner, onTabChanged)
        viewModel.isRefreshing.observe(viewLifecycleOwner, onRefreshStateChanged)
        viewModel.selectedTabPosition.observe(viewLifecycleOwner, onTabSelected)

        couponCollection.addOnListChangedListener(onUserCouponsChanged)
        // Preloading coupons here leads to onUserCouponsChanged refreshing the pages once the data
        // arrives.
        couponCollection.preloadItems()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again while started and still empty, it reloads, so items
        // collected elsewhere appear.
        if (!hidden && isAtLeastStarted() && isEmptyViewVisible()) {
            // force refresh product collection in empty view
            viewModel.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // The same empty-state reload runs on every resume.
        if (isEmptyViewVisible()) {
            // refresh product collections in empty view
            viewModel.refresh()
        }
    }

    override fun onStopSmoothScroll() {
        if (isValid()) {
            // When a child page's smooth scroll stops, the app bar is expanded with animation, but
            // only while the fragment is valid.
            binding.innerAppLayout.setExpanded(true, true)
        }
    }

    override fun onScrollToTop() {
        val adapter = pagerAdapter ?: return
        // Only the current page is scrolled. Nothing happens if that page has not been created or
        // is not an ECSuperFragment.
        val fragment = adapter.findFragment(binding.viewPager.currentItem)
        if (fragment is ECSuperFragment) {
            fragment.scrollToTop()
        }
    }

    private fun editCurrentProductCollection() {
        val adapter = tabAdapter ?: return
        val position = binding.viewPager.currentItem
        // A tab without a store id is passed on as an empty string.
        val storeId = adapter.getTabStoreId(position).orEmpty()
        val storeIdTitle = adapter.getTabName(position)
        StoProductCollectionBatchDeleteActivity.open(requireActivity(), storeId, storeIdTitle)
        val event = ECFlurryParams()
        event.linkName = string(R.string.sto_edit)
        // The analytics target type follows the current tab: "store" when it has a store id,
        // otherwise "all".
        event.targetType = if (hasStoreIdFilter()) "store" else "all"
        FlurryTracker.logFlurryEvent("favorites_options_click", event)
    }

    /**
     * Called by child pages and by onTabSelected. The header shows the count only when it belongs
     * to the current page's store.
     */
    override fun onProductCollectionCountChanged(storeId: String, count: Int) {
        if (!isValid()) {
            return
        }
        val adapter = tabAdapter ?: return
        val targetStoreId = adapter.getTabStoreId(binding.viewPager.currentItem)
        if (targetStoreId != storeId) {
            return
        }
        binding.itemSegment.title.text = string(R.string.sto_product_item_collection_total, count)
    }

    private fun hasStoreIdFilter(): Boolean {
        val adapter = tabAdapter
        if (adapter == null) {
            return false
        }
        // True only when the current tab carries a non-empty store id.
        return !adapter.getTabStoreId(binding.viewPager.currentItem).isNullOrEmpty()
    }

    @VisibleForTesting
    internal fun isEmptyViewVisible(): Boolean {
        // The empty view's visibility doubles as the signal for the forced refreshes in onResume,
        // onHiddenChanged and the add handler.
        return binding.emptyView.noResultView.visibility == View.VISIBLE
    }

    private fun setLoadingViewVisible(isVisible: Boolean) {
        loadingView?.isVisible = isVisible
    }

    private fun setEmptyViewVisible(isVisible: Boolean, isLoginRequired: Boolean = false) {
        if (isVisible) {
            binding.emptyView.noResultView.isVisible = true
            // The login variant changes the text and image and shows a button that asks for login
            // and logs the click.
            if (isLoginRequired) {
                binding.emptyView.noResultText.text =
                    string(R.string.sto_no_product_collection_when_logout)
                binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)

                val optionButton = binding.emptyView.optionButton
                optionButton.isVisible = true
                optionButton.setText(R.string.sto_option_btn_log_in_first)
                optionButton.setOnClickListener {
                    StoAccountManager.getInstance().askUserLogin(requireActivity())
                    val event = ECFlurryParams()
                    event.linkName = string(R.string.sto_option_btn_log_in_first)
                    FlurryTracker.logFlurryEvent("favorites_options_click", event)
                }
            } else {
                // The no-items variant sets its own text color, image and text, and hides the
                // option button.
                binding.emptyView.noResultText.text =
                    string(R.string.sto_no_product_collections)
                binding.emptyView.noResultText.setTextColor(color(R.color.sto_font_dark_sub))
                binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_favitem_starbroken)
                binding.emptyView.optionButton.isGone = true
            }
        } else {
            binding.emptyView.noResultView.isGone = true
        }
    }

    private fun setProductCollectionVisible(isVisible: Boolean) {
        binding.productCollectionContainer.isVisible = isVisible
    }

    @VisibleForTesting
    internal fun saveMissingDataChangedEvent(storeId: String, event: DataChangedEvent) {
        // The list for a store id is created on its first event, and later events are appended in
        // arrival order.
        var events = missingDataChangedEvents[storeId]
        if (events == null) {
            events = mutableListOf()
            missingDataChangedEvents[storeId] = events
        }
        events.add(event)
    }

    /**
     * Returns null when nothing has been queued for that key.
     */
    internal fun getMissingDataChangedEvents(storeId: String) = missingDataChangedEvents[storeId]

    fun removeMissingDataChangedEvents(storeId: String) {
        // Drops only that key's list. The "#null" copies stay until that key is removed itself.
        missingDataChangedEvents.remove(storeId)
    }

    override fun onDestroyView() {
        // Everything that touches views or the view-scoped pager adapter is unhooked before the
        // binding is cleared.
        couponCollection.removeOnListChangedListener(onUserCouponsChanged)
        with(binding.productCollectionTabLayout) {
            adapter = null
            setupWithViewPager(null)
            setTabLayoutEventListener(null)
        }
        with(binding.viewPager) {
            unregisterOnPageChangeCallback(onPagerChanged)
            adapter = null
        }
        // tabAdapter is kept for reuse by the next onViewCreated, while pagerAdapter and
        // loadingView are tied to this view.
        pagerAdapter = null
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Paired with the listener added in onCreate.
        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)
        super.onDestroy()
    }

    override fun onDetach() {
        unregisterOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        // Paired with the listeners added in onAttach, so no product change is delivered once the
        // fragment is detached.
        productCollection.removeOnListChangedListener(onProductCollectionChanged)
        super.onDetach()
    }
}
