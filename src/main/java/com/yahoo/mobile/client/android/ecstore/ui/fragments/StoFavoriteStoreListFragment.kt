/*
 * Shows the signed-in user's favorite stores in a RecyclerView whose rows come from
 * StoFavoriteStoreListViewModel, and routes row clicks to booth, recommended-store and explore
 * pages with tracking events. The fragment registers a store-collection listener from onAttach to
 * onDetach and an account listener from onCreate to onDestroy. Both feed changes back into the
 * view model as inserts, removals or refreshes. The view model's items LiveData drives the
 * adapter, and its isRefreshing LiveData drives the pull-to-refresh spinner and the empty-state
 * panel.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoStoreCollectionTaskHandler
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentFavoriteStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoFavoriteStoreListItem
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductGridItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoFavoriteStoreAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoExploreStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFavoriteStoreSegmentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreItemViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoFavoriteStoreListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The favorite store list Fragment. Display all favorite stores.
 */
class StoFavoriteStoreListFragment :
    StoFragment(),
    StoFavoriteStoreDeleteDialogFragment.OnFavoriteStoreDeleteListener,
    ECSuperAccountStatusListener
{
    // Non-null only between onCreateView and onDestroyView.
    private var _binding: StoFragmentFavoriteStoreBinding? = null
    // Throws if read outside the view's lifetime, so code that may run after onDestroyView must
    // not touch it.
    private val binding get() = _binding!!

    // Outlives the view: onDestroyView detaches it but keeps the reference, and onViewCreated
    // reuses it when the view is rebuilt.
    internal var storeAdapter: StoFavoriteStoreAdapter? = null
    private lateinit var storeLayoutManager: LinearLayoutManager

    // Keyed by store id; onDestroy cancels and clears every job held here, and the Add branch of
    // the collection listener drops the entry for the store it has just handled.
    internal val fetchStoreCollectionJobMap: MutableMap<String, Job> = mutableMapOf()

    private val viewModel by viewModels<StoFavoriteStoreListViewModel>()

    // Listen to favorite store collection changes.
    private val onStoreCollectionChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(changeType: CollectionManager.ListChangeType, items: List<CollectionItem>) {
            // launchWhenStarted holds the work until the fragment is at least STARTED, so changes
            // that arrive while stopped are applied on return rather than dropped.
            lifecycleScope.launchWhenStarted {
                // No adapter means onViewCreated has never run, and the change is ignored.
                storeAdapter ?: return@launchWhenStarted

                when (changeType) {
                    // Store is added.
                    is CollectionManager.ListChangeType.Add -> {
                        // Only a completed Add is handled, so a store is looked up once rather
                        // than once per intermediate state.
                        if (!changeType.isComplete) {
                            // Ignore intermediate state.
                            return@launchWhenStarted
                        }

                        val item = changeType.changedItem
                        val store = item.data as? ECStore ?: return@launchWhenStarted
                        val storeId = store.storeId ?: return@launchWhenStarted
                        // Suspends on a network call; if the new store is not among the first
                        // GET_MORE_INSERT_STORE_COUNT collections returned, the result is null and
                        // nothing is inserted.
                        val collection = fetchStoreCollectionById(storeId)
                        fetchStoreCollectionJobMap.remove(storeId)
                        if (collection != null) {
                            viewModel.insertFavoriteStore(collection)
                        }
                    }
                    // Store is removed.
                    is CollectionManager.ListChangeType.Remove -> {
                        val storeId = (changeType.changedItem.data as? ECStore)?.storeId
                            ?: return@launchWhenStarted
                        viewModel.removeFavoriteStore(storeId)
                    }
                    else -> {
                        // Do nothing for other types.
                    }
                }
            }
        }
    }

    // The listener listens to clicks on recommended store items.
    private val onRecommendedStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Two promotion row types carry recommendedStoreData; clicks on any other row type on
            // a StoProductGridViewHolder are ignored.
            val data = event.holder.configuration.data
            val recommendedStoreData = when (data) {
                is StoFavoriteStoreListItem.PromotionWith2Products -> {
                    data.recommendedStoreData
                }
                is StoFavoriteStoreListItem.PromotionWith6Products -> {
                    data.recommendedStoreData
                }
                else -> return
            }
            val store = recommendedStoreData.store ?: return
            this@StoFavoriteStoreListFragment.findNavigationController()?.apply {
                // A tap inside the product grid opens the booth on its Product tab, while a tap
                // anywhere else passes null and leaves the booth's default tab.
                val tabType = when (event.view.id) {
                    R.id.product_grid_container -> StoBoothTab.Type.Product
                    else -> null
                }
                pushChildFragment(
                    StoBoothFragment.newInstance(
                        storeId = store.storeId.orEmpty(),
                        defaultTab = tabType,
                    ),
                )
            }
        }
    }

    // The listener listens to click events on the explore header.
    private val onExploreStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            goToExploreStorePage()
        }
    }

    // The listener listens to click events of the find new store button.
    private val onFindNewStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            goToExploreStorePage()

            FlurryTracker.logFlurryEvent("favstores_more_click", ECFlurryParams().also { params ->
                params.targetType = "top"
            })
        }
    }

    // Long clicked listener for the store list
    private val onStoreLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Returning false for non-store rows leaves the long press unconsumed.
            val store = event.holder.configuration.data as? StoFavoriteStoreListItem.FavoriteStore
                ?: return false
            // The dialog receives the row position and this fragment as its listener, and hands
            // both back through onFavoriteStoreDelete.
            val dialog = StoFavoriteStoreDeleteDialogFragment.newInstance(
                event.holder.bindingAdapterPosition,
                store.storeCollection,
                this@StoFavoriteStoreListFragment,
            )
            dialog.show(childFragmentManager, TAG)
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            return true
        }
    }

    /**
     * Click listener for the favorite store list
     */
    private val onStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Only StoStoreItemViewHolder rows holding a FavoriteStore with a non-null store
            // navigate or log.
            val viewHolder = (event.holder as? StoStoreItemViewHolder) ?: return
            val store = (viewHolder.configuration.data as? StoFavoriteStoreListItem.FavoriteStore)
                ?.storeCollection?.store ?: return
            this@StoFavoriteStoreListFragment.findNavigationController()?.apply {
                pushChildFragment(StoBoothFragment.newInstance(storeId = store.storeId.orEmpty()))
            }

            // yi13n tracking
            val yi13nParam = ECEventParams(
                "collected_stores",
                "store",
                "store",
                store.storeId,
                store.storeName,
                viewHolder.bindingAdapterPosition - 1,
                0,
                null,
            )
            // The logged position is the binding adapter position minus one, so a row at adapter
            // position 3 is logged as 2.
            YI13NTracker.logEvent("tap", yi13nParam)

            // Tracking with flurry
            val flurryParams = ECFlurryParams().apply {
                targetId = store.storeId
                targetName = store.storeName
            }
            FlurryTracker.logFlurryEvent("favstores_store_click", flurryParams)

            // Clears the row's red dot directly on the view holder after the tap.
            viewHolder.updateRedDot(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach and removed in onDetach, so collection changes are still received
        // while the view is destroyed; the listener itself checks storeAdapter.
        StoCollectionManager.getStoreCollection().addOnListChangedListener(onStoreCollectionChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Paired with the removal in onDestroy; login and logout trigger view model refreshes
        // through onLoggedIn and onLoggedOut.
        StoAccountManager.getInstance().addAccountStatusListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentFavoriteStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        StoAccountManager.getInstance().removeAccountStatusListener(this)

        // Stop all pending fetch jobs.
        for (job in fetchStoreCollectionJobMap.values) {
            // Cancels lookups still waiting on the network so they cannot insert into the view
            // model after the fragment is gone.
            job.cancel()
        }
        fetchStoreCollectionJobMap.clear()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detached before the binding is dropped so the RecyclerView releases the adapter, which
        // this fragment keeps for the next view.
        binding.favoriteStoreList.adapter = null

        _binding = null

        super.onDestroyView()
    }

    override fun onDetach() {
        // Mirrors the registration in onAttach.
        StoCollectionManager.getStoreCollection().removeOnListChangedListener(onStoreCollectionChanged)

        super.onDetach()
    }

    override fun onFavoriteStoreDelete(position: Int, storeCollection: StoreCollection) {
        // A collection without a store id is neither removed nor tracked.
        val storeId = storeCollection.storeId ?: return

        // Remove store from favorite store list.
        StoCollectionManager.getStoreCollection().remove(
            id = storeId,
        )

        // yi13n tracking
        val params = ECEventParams(
            "collected_stores",
            "remove",
            "store",
            storeCollection.storeId,
            storeCollection.store?.storeName,
            position - 1,
            0,
            null,
        )
        // This only asks the collection manager to remove the store; the view model changes when
        // the collection reports a Remove to onStoreCollectionChanged. The logged position is one
        // less than the position passed in.
        YI13NTracker.logEvent("tap", params)

        // Tracking with flurry
        val flurryParams = ECFlurryParams().apply {
            targetId = storeCollection.storeId
            targetName = storeCollection.store?.storeName
        }
        FlurryTracker.logFlurryEvent("favstores_delete_click", flurryParams)
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_FAV_STORES, ECScreenParams(null, null, null))
        FlurryTracker.logFlurryEvent(
            "favstores_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_FAV_STORES),
        )
    }

    override fun onScrollToTop() {
        binding.favoriteStoreList.run {
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            // Offers nested-scrolling parents the largest possible upward scroll before the list
            // moves, letting them fully expand.
            dispatchNestedPreScroll(0, -Int.MAX_VALUE, null, null)
            stopNestedScroll()
        }

        val adapter = storeAdapter ?: return
        if (adapter.itemCount <= 0) {
            return
        }

        // A smooth scroll over many rows is slow, so for a first visible position of 25 the list
        // smooth-scrolls to 15 and then jumps to 0 after 500 ms. With a first visible position of
        // 10 or less, it smooth-scrolls straight to 0.
        val threshold = 10
        val firstVisibleItemPos = storeLayoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPos > threshold) {
            binding.favoriteStoreList.apply {
                smoothScrollToPosition(firstVisibleItemPos - threshold)
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    // Tied to the view lifecycle and guarded by isValid(), so the final jump is
                    // skipped once the view is gone.
                    delay(500)
                    if (isValid()) {
                        scrollToPosition(0)
                    }
                }
            }
        } else {
            binding.favoriteStoreList.smoothScrollToPosition(0)
        }
    }

    override fun onStart() {
        super.onStart()

        // Refreshes on every start only while signed out; signed-in data is refreshed through
        // pull-to-refresh, login and logout callbacks.
        if (StoAccountManager.getInstance().isNotLogin()) {
            viewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.emptyView.optionButton.visibility = View.VISIBLE
        binding.pullToRefreshFrame.setOnRefreshListener {
            viewModel.refresh()
        }

        storeLayoutManager = LinearLayoutManager(activity)
        // Reuses the retained adapter when the view is recreated, so its current items stay in
        // place until LiveData delivers again.
        val adapter = storeAdapter ?: StoFavoriteStoreAdapter().also {
            storeAdapter = it
        }
        // Click handlers are bound by view holder class; StoStoreItemViewHolder gets both a click
        // and a long-click handler.
        adapter.eventHub {
            setOnClickListener(StoProductGridViewHolder::class.java, onRecommendedStoreClicked)
            setOnClickListener(StoExploreStoreViewHolder::class.java, onExploreStoreClicked)
            setOnClickListener(StoFavoriteStoreSegmentViewHolder::class.java, onFindNewStoreClicked)
            setOnClickListener(StoStoreItemViewHolder::class.java, onStoreClicked)
            setOnLongClickListener(StoStoreItemViewHolder::class.java, onStoreLongClicked)
        }
        // Set up favorite store list components.
        binding.favoriteStoreList.apply {
            this.adapter = adapter
            layoutManager = storeLayoutManager
            addItemDecoration(ProductGridItemDecoration())
            // PreloadTrigger calls loadNextPage when scrolling nears the end of the adapter's
            // items, using the same layout manager the list uses.
            addOnScrollListener(
                PreloadTrigger(
                    storeLayoutManager,
                    adapter,
                    onLoadMoreNeeded = { viewModel.loadNextPage(isFromRefresh = false) },
                ),
            )
        }

        // Observed with viewLifecycleOwner so the observer is removed with the view and not
        // duplicated when the view is rebuilt.
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // Only a change in isRefreshing re-evaluates the empty state; a new item list alone does
        // not.
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            updatePageState()
        }
    }

    // Login and logout both reload the whole list so it matches the new account.
    override fun onLoggedIn() {
        viewModel.refresh()
    }

    override fun onLoginCancelled() {
        super<ECSuperAccountStatusListener>.onLoginCancelled()
    }

    // Treated the same as an ordinary logout whether or not isForced is set.
    override fun onLoggedOut(isForced: Boolean) {
        viewModel.refresh()
    }

    // Fetches only the first page, sized GET_MORE_INSERT_STORE_COUNT, with streamOnly set, and
    // picks the first valid collection whose storeId matches. It returns null when the request
    // returns null or no entry matches.
    internal suspend fun fetchStoreCollectionById(storeId: String): StoreCollection? {
        return ECStoreClient.getStoreCollections(
            page = 1,
            pageSize = GET_MORE_INSERT_STORE_COUNT,
            streamOnly = true,
        )?.getValidCollections()?.firstOrNull {
            it.storeId == storeId
        }
    }

    /**
     * Update the state view based on the current loading status.
     */
    private fun updatePageState() {
        // Branch order sets priority: an active refresh hides the empty panel whatever the login
        // state, and the signed-out message wins over the no-favorites message.
        when {
            viewModel.isRefreshing.value == true -> {
                // Loading
                binding.pullToRefreshFrame.isRefreshing = true
                binding.emptyView.root.visibility = View.GONE
            }
            // The option button is given a new click handler on each pass, replacing any earlier
            // one, so it always matches the message shown.
            StoAccountManager.getInstance().isNotLogin() -> {
                // Not Login
                binding.pullToRefreshFrame.isRefreshing = false
                binding.emptyView.noResultText.setText(R.string.sto_no_favorite_store_when_sigh_out)
                binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
                binding.emptyView.optionButton.run {
                    setText(R.string.sto_option_btn_log_in_first)
                    setOnClickListener {
                        StoAccountManager.getInstance().askUserLogin(requireActivity())
                    }
                }
                binding.emptyView.root.visibility = View.VISIBLE
            }
            // Counts the view model's total items, not the adapter's current list.
            viewModel.getTotalItemCount() == 0 -> {
                // Not favorite store found
                binding.pullToRefreshFrame.isRefreshing = false
                binding.emptyView.noResultText.setText(R.string.sto_no_favorite_store)
                binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_favstore_empty)
                binding.emptyView.optionButton.run {
                    setText(R.string.sto_option_btn_browse_recommended_store)
                    setOnClickListener {
                        openRecommendedStoreList()
                    }
                }
                binding.emptyView.root.visibility = View.VISIBLE
            }
            else -> {
                // Show list
                binding.pullToRefreshFrame.isRefreshing = false
                binding.emptyView.root.visibility = View.GONE
            }
        }
    }

    /**
     * Switch to recommended store list page.
     */
    private fun goToExploreStorePage() {
        // Go to explore more stores page
        openRecommendedStoreList()
    }

    // Does nothing when no navigation controller is found.
    private fun openRecommendedStoreList() {
        this.findNavigationController()?.apply {
            pushChildFragment(StoRecommendedStoreListFragment())
        }
    }

    companion object {
        /**
         * Also used as the fragment manager tag for the delete dialog.
         */
        private const val TAG = "ECFavoriteStoreListFragment"
        /**
         * Page size used by fetchStoreCollectionById, and so the number of most recent collections
         * searched for a newly added store.
         */
        private const val GET_MORE_INSERT_STORE_COUNT = 6
    }
}
