/*
 * Shows the user's recently browsed stores in a pull-to-refresh list, or an empty-state view when
 * there are none. refreshData loads the stores on the IO dispatcher and hands them to
 * onFetchStoresTaskCompleted, which rebuilds the adapter and switches between the list and the
 * empty view. The fragment listens to the recent-store cache from onCreate to onDestroy and
 * reloads on each change, except for the one notification that follows its own fetch. Tapping a
 * row opens that store's page and logs tracking events. Long-pressing a row opens a delete dialog,
 * which calls back into onStoreDelete.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedStoreListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecentBrowsedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreViewHolder
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnLongClickViewHolderListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ECRecentBrowsedStoreListFragment : ECFragment(),
                SwipeRefreshLayout.OnRefreshListener,
                DataChangedListener,
                ECRecentBrowsedStoreDeleteDialogFragment.OnStoreDeleteListener,
                OnStoreCollectionChangedListener,
                OnClickViewHolderListener<StoreViewHolder>,
                OnLongClickViewHolderListener<StoreViewHolder> {

    /**
     * Outlives view recreation; null until the first onActivityCreated, and a non-null adapter
     * there means the data is already loaded.
     */
    private var mAdapter: ECRecentBrowsedStoreListAdapter?= null
    /**
     * True between onStart and onStop, so setUserVisibleHint logs the screen only while the
     * fragment is started.
     */
    private var mIsStarted: Boolean = false
    private lateinit var mNoResultView: View
    private lateinit var mProgressView: View
    private lateinit var mRecyclerView: StoRecyclerView
    private lateinit var mSwipeRefreshLayout: ECSwipeRefreshLayout
    /**
     * Set before every fetch so onDataChanged ignores exactly one following cache notification
     * instead of starting another fetch.
     */
    private var mSkipCacheChanged: Boolean = false
    /**
     * Latest fetch; a new refreshData cancels it so only the newest result reaches
     * onFetchStoresTaskCompleted.
     */
    private var mFetchDataJob: Job? = null

    override val title: String
            get() = ""

    /**
     * Runs on the main thread inside the launched coroutine; it hides the progress view and the
     * refresh spinner in every case, including a null or empty result.
     */
    private fun onFetchStoresTaskCompleted(storeCollection: ECBrowsedStores?) {
        mProgressView.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false
        if (storeCollection == null || storeCollection.items.isEmpty()) {
            mRecyclerView.visibility = View.GONE
            mNoResultView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mNoResultView.visibility = View.GONE

            val stores = storeCollection.items
            mAdapter?.run {
                clear()
                // The header goes in before the stores; onStoreDelete subtracts one from
                // getItemCount() to account for it.
                addItemCountHeader()
                addAll(stores)
                notifyDataSetChanged()
            }
        }
    }

    private fun refreshData(forceUpdate: Boolean) {
        // viewLifecycleOwner throws when there is no view, and cache callbacks can arrive before
        // onCreateView or after onDestroyView.
        if (view != null) {
            mSkipCacheChanged = true
            mFetchDataJob?.run {
                if (isActive) {
                    cancel()
                }
            }
            // Tied to the view lifecycle, so the block waits while the view is below STARTED and
            // is cancelled when the view is destroyed.
            mFetchDataJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Loads off the main thread, then resumes on the main dispatcher to update views.
                val stores = withContext(Dispatchers.IO) {
                    ECStoreClient.getRecentBrowsedStores(forceUpdate)
                }
                onFetchStoresTaskCompleted(stores)
            }
        }
    }

    /**
     * Log Yi13n/Flurry Screen
     */
    override fun logScreen() {
        // Logs only while the fragment is marked visible to the user.
        if (userVisibleHint) {
            val screenName = YI13NTracker.SCREENNAME_RECENT_BROWSED_STORE
            val yi13nScreenParams = ECScreenParams(null, null, null)

            YI13NTracker.logScreen(screenName, yi13nScreenParams)
            FlurryTracker.logFlurryEvent("page_view_classic",
                    ECFlurryParams().setScreenName(screenName))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With an existing adapter (view recreated from the back stack) the old rows are reused
        // and the progress view is hidden. Otherwise a new adapter is created and the first load
        // runs without forcing an update.
        mAdapter?.run {
            mProgressView.visibility = View.GONE
        } ?: run {
            mAdapter = ECRecentBrowsedStoreListAdapter()
            refreshData(false)
        }

        with(mAdapter) {
            this?.setOnStoreCollectionChangedListener(this@ECRecentBrowsedStoreListFragment)
            this?.setOnClickListener(RecentBrowsedStoreViewHolder::class.java, this@ECRecentBrowsedStoreListFragment)
            this?.setOnLongClickListener(RecentBrowsedStoreViewHolder::class.java, this@ECRecentBrowsedStoreListFragment)
        }
        // Listeners are attached before the adapter is assigned, so every bound row already has
        // its click handlers.
        mRecyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Registered for the whole fragment lifetime, not the view's, which is why refreshData
        // checks for a view.
        ECDataCacheManager.recentBrowsedStore.registerDataListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.sto_fragment_recent_borwsed_store_list, container, false)

        // No Result View
        mNoResultView= rootView.findViewById(R.id.no_result_view)
        val noResultTextView = mNoResultView.findViewById<TextView>(R.id.no_result_text)
        noResultTextView.setText(R.string.sto_recent_browsed_store_noresult)
        val noResultImg = mNoResultView.findViewById<ImageView>(R.id.no_result_img)
        noResultImg.setImageResource(R.drawable.sto_icon_history_big)

        // SwipeRefreshLayout
        mSwipeRefreshLayout = rootView.findViewById(R.id.recent_product_list_refresh_layout)
        mSwipeRefreshLayout.setOnRefreshListener(this@ECRecentBrowsedStoreListFragment)

        // Recycler View
        mRecyclerView = rootView.findViewById(R.id.recent_browsed_store_list)
        with(mRecyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(RecentBrowsedStoreItemDecoration())
        }

        // ProgressView
        val stub = rootView.findViewById<ViewStub>(R.id.loading_viewstub)
        // Hidden again by onFetchStoresTaskCompleted, or by onActivityCreated when the adapter
        // already holds data.
        mProgressView = ViewUtils.inflateLoadingView(stub, 0)
        return rootView
    }

    override fun onDataChanged(type: ECDataCacheManager.CacheDataType,
                               changeType: ECDataCacheManager.DataChangeType,
                               changedDataItem: ECDataModel?) {

        // Changes to other cache types are ignored.
        if (type == ECDataCacheManager.CacheDataType.RECENT_BROWSED_STORE) {

            // Example: refreshData sets the flag, and the next recent-store notification clears it
            // without reloading. A later notification then triggers refreshData(false).
            if (mSkipCacheChanged) {

                mSkipCacheChanged = false

            } else {

                refreshData(false)
            }
        }
    }

    override fun onDestroy() {
        ECDataCacheManager.recentBrowsedStore.unregisterDataListener(this)
        super.onDestroy()
    }

    /**
     * Pull-to-refresh is the only caller that passes forceUpdate = true.
     */
    override fun onRefresh() {
        refreshData(true)
    }

    override fun onStart() {
        super.onStart()
        mIsStarted = true
    }

    override fun onStop() {
        mIsStarted = false
        super.onStop()
    }

    override fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean) {
        // Stops here without logging when isValid() is false.
        if (!isValid())
            return

        val params = ECFlurryParams()
        store?.run {
            params.setTargetId(storeId)
            params.setTargetName(storeName)
        }

        // The Flurry target type records whether the store was added to or removed from
        // favourites.
        if (isFavorite) {
            params.setTargetType("add")
        } else {
            params.setTargetType("remove")
        }
        FlurryTracker.logFlurryEvent("recentitems_favorite_click", params)
    }

    /**
     * The position is the adapter position that onViewHolderLongClicked passed to the delete
     * dialog.
     */
    override fun onStoreDelete(position: Int) {
        mAdapter?.run {
            val store: ECStore? = getData(position)
            store?.run {
                // The row is removed from the adapter first, then from the cache.
                remove(position)
                // Remove data from cache.
                ECStoreClient.removeRecentBrowsedStore(store)

                notifyDataSetChanged()

                // Only the header is left. Example: header plus one store gives 2, and after the
                // remove 2 − 1 leaves 1, so 1 − 1 = 0 and the empty view is shown.
                if (getItemCount() - 1 == 0) {
                    mNoResultView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Logs when the fragment becomes visible while started; logScreen also checks
        // userVisibleHint itself.
        if (mIsStarted && isVisibleToUser) {
            logScreen()
        }
    }

    private class RecentBrowsedStoreItemDecoration: RecyclerView.ItemDecoration() {
        private val mVerticalSpace = ViewUtils.dpToPx(12).toInt()
        /**
         * Only store rows get a 12dp bottom gap; the header and any other holder types get no
         * offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.findContainingViewHolder(view) !is RecentBrowsedStoreViewHolder)
                return
            outRect.bottom = mVerticalSpace
        }
    }

    override fun onViewHolderClicked(viewHolder: StoreViewHolder, viewId: Int) {
        // Without a navigation controller the tap is ignored.
        val navigationController = findNavigationController()?: return

        val data = viewHolder.getData<ECStore>(ECStore::class.java)
        // Ignore repeated taps in quick succession
        if (!FastClickUtils.isFastClick() && data != null) {
            val storeId = data.storeId
            // A store page is opened only for a non-empty store ID; otherwise the tap does nothing
            // and is not logged.
            if (storeId.isNullOrEmpty().not()) {

                navigationController.pushChildFragment(ECStoreMainPageFragment.newInstance(data.storeId, data.toJson()),
                    R.anim.sto_enter,
                    R.anim.sto_exit)

                YI13NTracker.logEvent("tap",
                        ECEventParams("recent_stores", "store",
                                "store", data.storeId, data.storeName, viewHolder.adapterPosition, 0, null))
                FlurryTracker.logFlurryEvent("recentstores_item_click",
                        ECFlurryParams().setTargetId(data.storeId).setTargetName(data.storeName))
            }
        }
    }

    override fun onViewHolderLongClicked(viewHolder: StoreViewHolder, viewId: Int): Boolean {
        // The dialog keeps the position and returns it to onStoreDelete when the user confirms.
        val deleteDialogFragment = ECRecentBrowsedStoreDeleteDialogFragment.newInstance(viewHolder.adapterPosition)
        deleteDialogFragment.setOnStoreDeleteListener(this)
        deleteDialogFragment.show(childFragmentManager, null)
        // Returning true reports the long click as consumed, since the delete dialog has been
        // shown.
        return true
    }

}
