/*
 * Shows the user's recently browsed stores in a swipe-to-refresh list. The list has a header row
 * that counts the stores, an empty view when there are none, and a long-press dialog that deletes
 * one store. Data comes from ECStoreClient through refreshData, which fetches on the IO dispatcher
 * and submits a header plus one item per store to the adapter. A refresh starts on first view
 * creation, on pull-to-refresh and on browsed-history change events. The adapter outlives the
 * view, so a recreated view reuses its list instead of fetching again, and the delete dialog
 * reports a position back to onStoreConfirmDelete.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistory
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRecentBorwsedStoreListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecentBrowsedStoreListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal class StoRecentBrowsedStoreListFragment : StoFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    OnStoreCollectionChangedListener {

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: StoFragmentRecentBorwsedStoreListBinding? = null
    /**
     * Kept across view recreation. It stays null until the first onViewCreated, so refreshData
     * returns early before then.
     */
    private var storeAdapter: StoRecentBrowsedStoreListAdapter? = null
    private var progressView: View? = null
    private val binding get() = _binding!!
    /**
     * Holds the latest fetch so a new refresh cancels one still running, and an older response
     * can't overwrite newer data.
     */
    private var fetchDataJob: Job? = null
    /**
     * Used both to show the dialog and to find it again after the view is recreated.
     */
    private val deleteDialogTag = "StoRecentBrowsedStoreDeleteDialog"

    /**
     * The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
     * destroyed, and it is suspended while the view is below STARTED; this keeps the binding
     * accesses inside it valid.
     */
    internal fun refreshData(forceUpdate: Boolean) {
        val adapter = storeAdapter ?: return

        fetchDataJob?.cancel()
        fetchDataJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Any fetch failure becomes null and so shows the empty view. CancellationException is
            // rethrown so a cancelled job stops instead of updating the UI.
            val recentBrowsedStores = runCatching {
                withContext(Dispatchers.IO) {
                    ECStoreClient.getRecentBrowsedStores(forceUpdate)
                }
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()

            // Both loading indicators are cleared whether the fetch succeeded or not.
            progressView?.isVisible = false
            binding.recentProductListRefreshLayout.isRefreshing = false

            val recentBrowsedStoreList = recentBrowsedStores?.items.orEmpty()
            if (recentBrowsedStoreList.isNotEmpty()) {
                binding.recentBrowsedStoreList.isVisible = true
                binding.emptyView.root.isVisible = false

                // Header carries the store count. For example, 3 stores give 4 items: Header(3)
                // and then three StoreItems. A store with no storeId gets "" as its key.
                adapter.submitList(buildList {
                    add(StoRecentBrowsedStoreListAdapter.Item.Header(recentBrowsedStoreList.size))
                    addAll(recentBrowsedStoreList.map {
                        StoRecentBrowsedStoreListAdapter.Item.StoreItem(it.storeId ?: "",it)
                    })
                })
            } else {
                binding.recentBrowsedStoreList.isVisible = false
                binding.emptyView.root.isVisible = true
            }
        }
    }

    /**
     * position is an adapter position that counts the header at 0. Position 0 yields the Header,
     * so the cast fails and nothing is deleted. The store is removed from the client before the
     * list is updated.
     */
    private fun onStoreConfirmDelete(position: Int) {
        val adapter = storeAdapter ?: return
        val newList = adapter.currentList.toMutableList()
        val item = newList.getOrNull(position) as? StoRecentBrowsedStoreListAdapter.Item.StoreItem ?: return

        ECStoreClient.removeRecentBrowsedStore(item.store)
        newList.removeAt(position)
        // list includes header
        newList.filterIsInstance<StoRecentBrowsedStoreListAdapter.Item.Header>()
            .firstOrNull()?.apply {
                // The header is updated in place. For example, Header plus 3 stores, minus one,
                // leaves size 3, so the header count becomes 2.
                itemCount = newList.size - 1
            }
        adapter.submitList(newList)
        // Only the header is left, so the empty view shows; the list view itself is not hidden
        // here.
        if (newList.size - 1 == 0) {
            binding.emptyView.root.isVisible = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        // Registered here and unregistered in onDestroy, so the listener stays active while the
        // view is destroyed and recreated.
        StoBrowsedHistoryManager.browsedStores.registerEventListener(onBrowsedHistoryChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentRecentBorwsedStoreListBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        StoBrowsedHistoryManager.browsedStores.unregisterEventListener(onBrowsedHistoryChanged)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching the adapter stops the retained adapter from being attached to a destroyed
        // RecyclerView.
        binding.recentBrowsedStoreList.adapter = null
        _binding = null
        progressView = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_RECENT_BROWSED_STORE,
            ECScreenParams(null, null, null)
        )
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_RECENT_BROWSED_STORE)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyView.noResultText.setText(R.string.sto_recent_browsed_store_noresult)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_history_big)

        binding.recentProductListRefreshLayout.setOnRefreshListener(this@StoRecentBrowsedStoreListFragment)

        // Inflated hidden; it is shown only when the adapter is first created below.
        progressView = ViewUtils.inflateLoadingView(binding.loadingViewstub, View.GONE)

        // handle recycle view
        val adapter = storeAdapter ?: StoRecentBrowsedStoreListAdapter().also {
            // This runs only on first creation. The field must be set before refreshData, which
            // returns early while storeAdapter is null. It force-fetches.
            storeAdapter = it
            progressView?.isVisible = true
            refreshData(true)
        }

        // Listeners are attached again on every view creation because they capture this fragment.
        adapter.setOnStoreCollectionChangedListener(this)

        adapter.eventHub {
            setOnClickListener(StoStoreViewHolder::class.java, onStoreClicked)
            setOnLongClickListener(StoStoreViewHolder::class.java, onStoreLongClicked)
        }

        // A delete dialog restored after recreation has lost its listener; attach it again.
        (childFragmentManager.findFragmentByTag(deleteDialogTag) as? StoRecentBrowsedStoreDeleteDialogFragment)
            ?.setOnStoreDeleteListener { onStoreConfirmDelete(it) }

        binding.recentBrowsedStoreList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
            addItemDecoration(RecentBrowsedStoreItemDecoration())
        }
    }

    override fun onStoreCollectionChanged(
        view: View,
        store: ECStore,
        isFavored: Boolean
    ) {
        // after away page, dont send flurry event
        if (isValid()) {
            FlurryTracker.logFlurryEvent(
                "recentitems_favorite_click",
                ECFlurryParams().apply {
                    targetId = store.storeId
                    targetName = store.storeName
                    // "add" when the store is now favored, "remove" otherwise.
                    targetType = if (isFavored) "add" else "remove"
                }
            )
        }
    }

    /**
     * The click is ignored when there is no navigation controller, when the holder's data is not a
     * StoreItem, or when the store id is null or empty. Otherwise it pushes the booth page and
     * then logs.
     */
    private val onStoreClicked = OnViewHolderClickListener { event ->
        val navController = findNavigationController() ?: return@OnViewHolderClickListener

        val item = event.holder.configuration.data as? StoRecentBrowsedStoreListAdapter.Item.StoreItem
            ?: return@OnViewHolderClickListener

        val storeId = item.store.storeId ?: return@OnViewHolderClickListener
        if (storeId.isEmpty()) {
            return@OnViewHolderClickListener
        }
        val storeName = item.store.storeName
        navController.pushChildFragment(StoBoothFragment.newInstance(storeId))

        // bindingAdapterPosition counts the header, so the first store is logged as position 1.
        YI13NTracker.logEvent(
            "tap",
            ECEventParams(
                "recent_stores",
                "store",
                "store",
                storeId,
                storeName,
                event.holder.bindingAdapterPosition,
                0,
                null
            )
        )

        FlurryTracker.logFlurryEvent(
            "recentstores_item_click",
            ECFlurryParams().apply {
                targetId = storeId
                targetName = storeName
            })
    }

    private val onStoreLongClicked = OnViewHolderLongClickListener { event ->
        val position = event.holder.bindingAdapterPosition
        StoRecentBrowsedStoreDeleteDialogFragment.newInstance(
            position = position
        ).apply {
            setOnStoreDeleteListener(
                StoRecentBrowsedStoreDeleteDialogFragment.OnStoreDeleteListener {
                    onStoreConfirmDelete(it)
                })
            // Showing the dialog under deleteDialogTag lets onViewCreated find it and attach a new
            // listener after recreation.
            show(childFragmentManager, deleteDialogTag)
        }

        // Returning true marks the long click as consumed.
        true
    }

    private val onBrowsedHistoryChanged: StoBrowsedHistory.EventListener =
        object : StoBrowsedHistory.EventListener {
            override fun onChanged() {
                // Uses the fragment's lifecycleScope, not the view's, and waits until STARTED. It
                // passes false, whereas pull-to-refresh and first load pass true.
                lifecycleScope.launchWhenStarted {
                    refreshData(false)
                }
            }
        }

    override fun onRefresh() {
        refreshData(true)
    }

    /**
     * Adds spacing only below store rows, so the header row gets none.
     */
    private class RecentBrowsedStoreItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * 12dp, converted once when the decoration is created.
         */
        private val verticalSpace = getDpInt(12)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val viewHolder = parent.findContainingViewHolder(view)
            if (viewHolder is StoStoreViewHolder) {
                outRect.bottom = verticalSpace
            }
        }
    }
}
