/*
 * Shows the user's favorite stores in a pull-to-refresh list, with an empty-state panel that
 * switches between a no-favorites message and a sign-in prompt. The adapter loads the rows and
 * reports back through listener callbacks: a count change updates the empty panel, and a refresh
 * completion stops the spinner. When the cached collected-store IDs change, onDataChanged handles
 * the change. An insert starts a coroutine that fetches the store collection, keyed by store ID so
 * a repeat insert cancels the earlier fetch, and a removal goes straight to the adapter. Taps open
 * a store page and log events, and a long press opens a delete dialog whose confirmation removes
 * the store from the collection.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.coroutine.deleteFromStoreCollection
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.ProductGridItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.FavoriteStoreListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.FavoriteStoreListAdapter.RowData
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecommendedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnLongClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Implements many listener interfaces so the fragment can hand itself to the adapter, the delete
 * dialog, the data cache, the account helpers and the parent's back stack. The cache and
 * back-stack registrations are undone in onDetach, and the account ones in onDestroy.
 */
class ECFavoriteStoreListFragment : ECFragment(), OnRefreshCompletedListener, ECFavoriteStoreDeleteDialogFragment.OnFavoriteStoreDeleteListener, DataChangedListener,
    FavoriteStoreListAdapter.OnFavoriteStoreListAdapterListener, SwipeRefreshLayout.OnRefreshListener, FragmentManager.OnBackStackChangedListener,
    FavoriteStoreListAdapter.OnFindNewStoreListener, FavoriteStoreListAdapter.OnRecommendedStoreListAdapterListener,
    ECAccountUtils.OnAccountSignInResponse, ECAccountUtils.OnAccountSignOutResponse {
    /**
     * Empty-state views are bound in onCreateView and are lateinit, so reaching them earlier
     * throws. Callers that can run from async callbacks check isValid() before touching them.
     */
    private lateinit var mNoResultView: View
    private lateinit var mNoResultText: TextView
    private lateinit var mNoResultImg: ImageView
    private lateinit var mOptionButton: Button
    /**
     * Nullable and built only when still null in onActivityCreated, so a fragment whose view is
     * recreated keeps the same adapter instance.
     */
    private var mAdapter: FavoriteStoreListAdapter? = null
    private lateinit var mRecyclerView: StoRecyclerView
    private lateinit var mSwipeRefreshLayout: ECSwipeRefreshLayout
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private var mIsStarted = false
    /**
     * Pending store fetches keyed by store ID. An entry is added when an insert is observed,
     * removed when its fetch completes, and every entry is cancelled and cleared in onDestroy.
     * Keeping one Job per ID lets a second insert for the same store cancel the first fetch.
     */
    private val mGetStoreTaskHashMap = HashMap<String, Job>()

    /*
    onStart、onStop 成对设置 mIsStarted，用于在 setUserVisibleHint 时判定是否需要记录画面
     */
    override fun onStart() {
        super.onStart()
        mIsStarted = true
        // A signed-out user gets the sign-in prompt on every start, which also clears any rows
        // left from an earlier session.
        if (!ECAccountUtils.isLogin) {
            showLoginHint()
        }
    }

    override fun onStop() {
        // Cleared so that a visibility change while the fragment is stopped logs no screen view.
        mIsStarted = false
        super.onStop()
    }

    /**
     * *********************************************************************************************RecyclerView Item点击回调 *************************************************************************************************
     */
    private val mOnClickRecommendedStoreListener: OnClickViewHolderListener<RecommendedStoreViewHolder> =
            OnClickViewHolderListener { viewHolder, position ->
                val rowData: RowData = viewHolder.getData(RowData::class.java) as RowData
                // Ignores the tap when isFastClick() reports a rapid repeat.
                if (!FastClickUtils.isFastClick()) {
                    // Only recommended-store rows that carry a non-null store navigate; any other
                    // row data is ignored.
                    if (rowData.data is RecommendedStoreData && (rowData.data!!
                                    as RecommendedStoreData).store != null) {
                        val navigationController = this@ECFavoriteStoreListFragment.findNavigationController()
                        // Opens the store main page for the recommended store's ID, with the enter
                        // and exit animations.
                        navigationController?.pushChildFragment(ECStoreMainPageFragment.newInstance((rowData.data!!
                                        as RecommendedStoreData).store!!.storeId, false,
                                position == R.id.product_grid_container),
                                R.anim.sto_enter, R.anim.sto_exit)
                    }
                }
            }

    /**
     * ****************************GetStoreCollection 完成后回调，成功时将 store 插入列表**************************
     */
    private fun onGetStoreCollectionByIdTaskCompleted(storeId: String, storeCollection: StoreCollection?) {
        // The fetch can finish after the view is gone. Returning here leaves the map entry in
        // place, and onDestroy cancels and clears it.
        if (!isValid()) {
            return
        }
        // Removing the finished Job first lets a later insert for the same ID start a fresh fetch
        // without cancelling a completed one.
        mGetStoreTaskHashMap.remove(storeId)
        if (storeCollection == null) {
            val errorMessage = "Get store failed when insert store: $storeId"
        } else {
            // A found collection is inserted into the adapter, and the empty panel is re-evaluated
            // with the new count.
            updateStoreItems(ECDataCacheManager.DataChangeType.INSERT, storeCollection)
        }
    }

    private fun openRecommendedStoreList() {
        // The safe call makes this a no-op when no navigation controller is found.
        val navigationController = this.findNavigationController()
        navigationController?.pushChildFragment(ECRecommendedStoreListFragment.newInstance(),
                R.anim.sto_enter, R.anim.sto_exit)
    }

    /**
     * ************************************************************************************ECSwipeRefreshLayout *******************************************************************************************
     */
    private fun refreshStoreList(autoScroll: Boolean = true) {
        // Hides the empty panel up front so it does not sit over the list during the reload.
        // updateItemCount shows it again if the adapter reports zero rows.
        mNoResultView.visibility = View.INVISIBLE
        // Pull-to-refresh scrolls back to the top, while sign-in passes false so the list reloads
        // without moving.
        if(autoScroll){
            mRecyclerView.smoothScrollToPosition(0)
        }
        mAdapter?.refreshData()
    }

    private fun showLoginHint() {
        // Clears the rows and then forces the zero-count branch of updateItemCount. Callers reach
        // this only when signed out, so that branch shows the sign-in variant.
        mAdapter?.clearAllData()
        updateItemCount(0)
    }

    private fun updateItemCount(totalItemCount: Int) {
        // Reached from adapter callbacks and fetch completions that can outlive the view, so it
        // returns early unless isValid().
        if (!isValid()) {
            return
        }
        // Example: a count of 0 while signed in shows the empty-favorites text and a button to
        // recommended stores. A count of 0 while signed out shows the error icon and a sign-in
        // button. Any count above 0 hides the panel.
        if (totalItemCount == 0) {
            if (ECAccountUtils.isLogin) {
                mNoResultText.setText(R.string.sto_no_favorite_store)
                mNoResultImg.setImageResource(R.drawable.sto_icon_favstore_empty)
                mOptionButton.setText(R.string.sto_option_btn_browse_recommended_store)
                // The button's click listener is replaced on each zero-count call, so its action
                // follows the sign-in state at the time of the latest call.
                mOptionButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        openRecommendedStoreList()
                    }
                })
            } else {
                mNoResultText.setText(R.string.sto_no_favorite_store_when_sigh_out)
                mNoResultImg.setImageResource(R.drawable.sto_icon_error)
                mOptionButton.setText(R.string.sto_option_btn_log_in_first)
                mOptionButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ECAccountUtils.displaySignInActivity(activity)
                    }
                })
            }
            // Alpha is reset to 0 before showing, so the 300 ms fade-in replays each time the list
            // becomes empty.
            mNoResultView.alpha = 0f
            mNoResultView.visibility = View.VISIBLE
            mNoResultView.animate().alpha(1f).setDuration(300)
        } else {
            mNoResultView.visibility = View.INVISIBLE
        }
    }

    /**
     * ****************************根据变化的类型和变化的store更新列表**************************
     */
    private fun updateStoreItems(dataChangeType: ECDataCacheManager.DataChangeType, storeCollection: StoreCollection) {
        // Does nothing if the adapter has not been created yet.
        val adapter = mAdapter ?: return
        adapter.notifyDataItemChanged(dataChangeType, storeCollection)
        // The count is read after the adapter applies the change. An insert into an empty list
        // therefore hides the panel, and removing the last row shows it.
        updateItemCount(adapter.totalItemCount)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if this runs while the fragment is not attached to an activity.
        if (mAdapter == null) {
            mAdapter = FavoriteStoreListAdapter(activity!!)
        }
        if (mAdapter == null) {
            mRecyclerView.adapter = null
        } else {
            // Registers the fragment for the adapter's callbacks: list events, recommended stores,
            // refresh completion, store taps and long presses, the find-new-store entry and
            // recommended-store taps.
            mAdapter!!.setFavoriteStoreListAdapterListener(this)
            mAdapter!!.setRecommendedStoreListAdapterListener(this)
            mAdapter!!.setRecyclerView(mRecyclerView)

            mAdapter!!.setOnRefreshCompletedListener(this)
            mAdapter!!.setOnClickListener(StoreItemViewHolder::class.java, onStoreClicked)
            mAdapter!!.setOnLongClickListener(StoreItemViewHolder::class.java, onStoreLongClicked)
            mAdapter!!.setFindNewStoreListener(this)
            mAdapter!!
                    .setOnClickListener(RecommendedStoreViewHolder::class.java, mOnClickRecommendedStoreListener)
        }
        // Attaching the adapter here, after onCreateView has created mRecyclerView, keeps the
        // adapter and the list bound together on every view creation.
        mRecyclerView.adapter = mAdapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach and unregistered in onDetach, so collected-store-ID changes reach
        // onDataChanged for as long as the fragment is attached.
        ECDataCacheManager.collectionStoreIds.registerDataListener(this)
        // The back-stack listener goes on the parent's child fragment manager, and only when the
        // parent has an activity. onDetach removes it under the same condition.
        if (parentFragment?.activity != null) {
            parentFragment?.childFragmentManager?.addOnBackStackChangedListener(this)
        }
    }

    override fun onBackStackChanged() {
        if (parentFragment?.activity != null) {
            // When the parent's child back stack drops to zero entries, the screen view is logged
            // again.
            if (parentFragment?.childFragmentManager?.backStackEntryCount == 0) {
                logScreen()
            }
        }
    }

    /**
     * *************************************************************************************跳转StoreMainPage*********************************************************************************************
     */
    private val onStoreClicked: OnClickViewHolderListener<StoreItemViewHolder> = object : OnClickViewHolderListener<StoreItemViewHolder> {
        // Rows are dispatched by RowData.viewType: 1 is a favorite store, 3 and 4 are recommended
        // stores, and 5 opens the recommended list. Any other type does nothing.
        override fun onViewHolderClicked(viewHolder: StoreItemViewHolder, position: Int) {
            if (!FastClickUtils.isFastClick()) {
                if (viewHolder.data is RowData) {
                    val rowData: RowData = viewHolder.data as RowData
                    when (rowData.viewType) {
                        1 -> if (rowData.data is StoreCollection) {
                            val collection = rowData.data as StoreCollection?
                            if (collection!!.store != null) {
                                val navigationController = this@ECFavoriteStoreListFragment.findNavigationController()
                                navigationController?.pushChildFragment(
                                    ECStoreMainPageFragment.newInstance(collection!!.store!!.storeId, null),
                                    R.anim.sto_enter, R.anim.sto_exit
                                )
                                // The logged position is the adapter position minus one; for
                                // example, adapter position 3 is logged as 2.
                                val listViewType = viewHolder.adapterPosition - 1
                                YI13NTracker
                                    .logEvent(
                                        "tap",
                                        ECEventParams(
                                            "collected_stores",
                                            "store",
                                            "store",
                                            collection.store!!.storeId,
                                            collection.store!!.storeName, listViewType, 0, null
                                        )
                                    )
                                val flurryParams = ECFlurryParams()
                                flurryParams.setTargetId(collection.store!!.storeId)
                                flurryParams.setTargetName(collection.store!!.storeName)
                                FlurryTracker.logFlurryEvent(
                                    "favstores_store_click",
                                    flurryParams
                                )
                                // Hides the row's red dot on tap so it disappears at once, without
                                // waiting for a rebind.
                                val redDot = viewHolder.itemView.findViewById<ImageView>(R.id.store_red_dot)
                                if (redDot != null && redDot.visibility == View.VISIBLE) {
                                    redDot.visibility = View.GONE
                                    redDot.invalidate()
                                }
                            }
                        }
                        3, 4 ->
                            if (rowData.data is RecommendedStoreData &&
                                    (rowData.data as RecommendedStoreData).store != null
                            ) {
                                // The recommended store is serialized with toJson and passed to
                                // the store page, whereas favorite rows pass null.
                                val store = (rowData.data as RecommendedStoreData).store!!
                                val navigationController = this@ECFavoriteStoreListFragment.findNavigationController()
                                navigationController?.pushChildFragment(
                                    ECStoreMainPageFragment.newInstance(store.storeId, store.toJson()),
                                        R.anim.sto_enter, R.anim.sto_exit)
                                val flurryParams = ECFlurryParams()
                                flurryParams.setTargetId(store.storeId)
                                flurryParams.setTargetName(store.storeName)
                                FlurryTracker.logFlurryEvent(
                                    "recomstore_store_click",
                                    flurryParams
                                )
                            }
                        // Opens the recommended list and tags the event "down", which separates
                        // this row from the "top" entry in onFindNewStoreClicked.
                        5 -> {
                            goToExploreStorePage()
                            val flurryParams = ECFlurryParams()
                            flurryParams.setTargetType("down")
                            FlurryTracker.logFlurryEvent(
                                "favstores_more_click",
                                flurryParams
                            )
                        }
                    }
                }
            }
        }
    }

    private fun goToExploreStorePage() {
        openRecommendedStoreList()
    }

    /**
     * *************************************************************************************长按删除Favorite*********************************************************************************************
     */
    private val onStoreLongClicked: OnLongClickViewHolderListener<StoreItemViewHolder> =
            OnLongClickViewHolderListener { viewHolder, position ->
                if (viewHolder.data is RowData) {
                    val rowData: RowData = viewHolder.data as RowData
                    // Only favorite rows (viewType 1) open the delete dialog. Returning true
                    // consumes the long press, and false leaves it unhandled.
                    if (rowData.viewType == 1) {
                        // The dialog gets the bindingAdapterPosition and the collection, and calls
                        // onFavoriteStoreDelete on this fragment when confirmed.
                        val favoriteStoreDeleteDialog =
                                ECFavoriteStoreDeleteDialogFragment.newInstance(viewHolder.bindingAdapterPosition,
                                        rowData.data as StoreCollection, this@ECFavoriteStoreListFragment)
                        favoriteStoreDeleteDialog.show(childFragmentManager, "ECFavoriteStoreListFragment")
                        return@OnLongClickViewHolderListener true
                    }
                }
                false
            }

    override val title: String get() {
        return ""
    }

    /**
     * ****************************************************************************Fragment声明周期回调******************************************************************************************
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Account listeners live from onCreate to onDestroy, which outlasts the view.
        // onSignInSuccess and onSignOut therefore check LifeCycleUtils.isValid before touching
        // views.
        ECAccountUtils.addAccountSignInListener(this)
        ECAccountUtils.addAccountSignOutListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.sto_fragment_favorite_store, container, false)
        mNoResultView = rootView.findViewById(R.id.no_result_view)
        mNoResultText = rootView.findViewById<View>(R.id.no_result_text) as TextView
        mNoResultImg = rootView.findViewById<View>(R.id.no_result_img) as ImageView
        mOptionButton = rootView.findViewById<View>(R.id.option_button) as Button
        // The option button stays visible; updateItemCount changes only its text and click action.
        mOptionButton.visibility = View.VISIBLE

        mSwipeRefreshLayout = rootView.findViewById<View>(R.id.pull_to_refresh_frame) as ECSwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this)

        mLinearLayoutManager = LinearLayoutManager(activity)
        // The list is looked up inside the swipe layout that wraps it for pull-to-refresh. The
        // layout manager is kept in a field because onScrollToTop queries it.
        mRecyclerView = mSwipeRefreshLayout.findViewById<View>(R.id.favorite_store_list) as StoRecyclerView
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.addItemDecoration(ProductGridItemDecoration())
        return rootView
    }

    override fun onDestroy() {
        ECAccountUtils.removeAccountSignInListener(this)
        ECAccountUtils.removeAccountSignOutListener(this)
        // Cancels any fetch still pending, so none reaches onGetStoreCollectionByIdTaskCompleted
        // after destruction.
        for ((_, value) in mGetStoreTaskHashMap) {
            value.cancel()
        }
        mGetStoreTaskHashMap.clear()
        super.onDestroy()
    }

    override fun onDetach() {
        if (parentFragment?.activity != null) {
            parentFragment?.childFragmentManager?.removeOnBackStackChangedListener(this)
        }
        ECDataCacheManager.collectionStoreIds.unregisterDataListener(this)
        super.onDetach()
    }

    override fun onDataChanged(
            type: ECDataCacheManager.CacheDataType,
            changeType: ECDataCacheManager.DataChangeType,
            changedDataItem: ECDataModel?
    ) {
        // Handles only StoreCollection items from the collected-store-ID cache, and only once the
        // adapter exists. Other cache types and other change types are ignored.
        if (type == ECDataCacheManager.CacheDataType.COLLECTION_STORE_IDS && changedDataItem is StoreCollection &&
                mAdapter != null
        ) {
            if (changeType == ECDataCacheManager.DataChangeType.INSERT) {
                // An inserted item is not handed to the adapter directly. Its ID is used to fetch
                // the full store collection first, and a null or empty ID is skipped.
                val insertedId = (changedDataItem as StoreCollection?)!!.storeId
                if (insertedId != null && insertedId.isNotEmpty()) {
                    var getStoreTask = mGetStoreTaskHashMap[insertedId]
                    // A fetch already running for this ID is cancelled and replaced, so repeated
                    // inserts leave a single Job per ID.
                    if (getStoreTask != null) {
                        getStoreTask!!.cancel()
                    }
                    // launchWhenStarted suspends the fetch while the fragment is below STARTED, and
                    // the scope is tied to the fragment lifecycle, so it is cancelled when the
                    // fragment is destroyed.
                    getStoreTask = lifecycleScope.launchWhenStarted {
                        val storeCollection = fetchStoreCollectionById(insertedId)
                        onGetStoreCollectionByIdTaskCompleted(insertedId, storeCollection)
                    }
                    mGetStoreTaskHashMap[insertedId] = getStoreTask!!
                }
            } else if (changeType == ECDataCacheManager.DataChangeType.REMOVE) {
                // Removals need no fetch and go straight to the adapter along with a count update.
                updateStoreItems(changeType, changedDataItem)
            }
        }
    }

    /**
     * Calls getStoreCollections with 1, GET_MORE_INSERT_STORE_COUNT and true, keeps the valid
     * collections and returns the first whose store ID matches. A null response or no match yields
     * null, and then nothing is inserted.
     */
    private suspend fun fetchStoreCollectionById(storeId: String) =
            ECStoreClient.getStoreCollections(1, GET_MORE_INSERT_STORE_COUNT, true)
                    ?.getValidCollections()
                    ?.firstOrNull { collection -> collection.store?.storeId == storeId }

    /**
     * ****************************删除对话框确认后，从收藏中删除该 store 并记录事件**************************
     */
    override fun onFavoriteStoreDelete(position: Int, storeCollection: StoreCollection) {
        // Deletion needs only the ID, so a minimal ECStore is built from it.
        val store = ECStore(storeId = storeCollection.storeId)
        // The delete runs in the view lifecycle scope. The list is not changed here, because
        // removals reach the adapter through onDataChanged.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { deleteFromStoreCollection(store) }
        // position - 1 uses the same offset as the position logged for store taps.
        val params = ECEventParams(
            "collected_stores",
            "remove",
            "store",
            storeCollection.storeId,
            storeCollection.store?.storeName,
            position - 1, 0, null
        )
        YI13NTracker.logEvent("tap", params)
        val flurryParams = ECFlurryParams()
        flurryParams.setTargetId(storeCollection.storeId)
        flurryParams.setTargetName(store.storeName)
        FlurryTracker.logFlurryEvent(
            "favstores_delete_click",
            flurryParams
        )
    }

    override fun onRefresh() {
        refreshStoreList()
    }

    /**
     * Stops the spinner once the adapter reports that the reload has finished; this is skipped if
     * the view is gone.
     */
    override fun onRefreshCompleted() {
        if (!isValid()) {
            return
        }
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onSignInSuccess() {
        if (LifeCycleUtils.isValid(this)) {
            // Reloads without scrolling so that signing in keeps the current position.
            refreshStoreList(false)
        }
    }

    override fun onSignOut() {
        if (LifeCycleUtils.isValid(this)) {
            showLoginHint()
        }
    }

    override fun onScrollToTop() {
        // A nested pre-scroll of -Int.MAX_VALUE offers the nested-scrolling parents an upward
        // scroll of any size before the list itself scrolls.
        ViewCompat.startNestedScroll(mRecyclerView, ViewCompat.SCROLL_AXIS_VERTICAL)
        ViewCompat.dispatchNestedPreScroll(mRecyclerView, 0, -Int.MAX_VALUE, null, null)
        ViewCompat.stopNestedScroll(mRecyclerView)
        if (mAdapter != null && mAdapter!!.itemCount > 0) {
            //preventing scrolling from adapter position > 10
            val firstVisibleAdapterPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
            // Example: with row 40 first visible, it smooth-scrolls toward row 30 and then jumps
            // to 0 after 500 ms. With row 8 first visible, it just smooth-scrolls to 0.
            if (firstVisibleAdapterPosition > 10) {
                mRecyclerView.smoothScrollToPosition(firstVisibleAdapterPosition - 10)
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    delay(500)
                    // The view may be gone after the delay, so isValid is checked before
                    // scrolling.
                    if (isValid()) {
                        mRecyclerView.scrollToPosition(0)
                    }
                }
            } else {
                mRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean) {

    }

    override fun onStoreListItemsCountChange(totalItemCount: Int) {
        updateItemCount(totalItemCount)
    }

    protected override fun logScreen() {
        // Logs nothing unless there is a navigation controller with a current tab controller, the
        // user-visible hint is set and canPopFragment() returns false.
        val navigationController = this.findNavigationController() ?: return
        val tabFragmentController =
            navigationController.currentTabFragmentController
        if (tabFragmentController == null || !userVisibleHint || tabFragmentController.canPopFragment()) {
            return
        }
        // Each screen view goes to both trackers under the same screen name.
        val screenName = YI13NTracker.SCREENNAME_FAV_STORES
        val params = ECScreenParams(null, null, null)
        YI13NTracker.logScreen(screenName, params)
        FlurryTracker.logFlurryEvent(
            "favstores_view_classic",
            ECFlurryParams().setScreenName(screenName)
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Logs only between onStart and onStop. onStart does not log on its own, and
        // onBackStackChanged is the other path that logs.
        if (isVisibleToUser && mIsStarted) {
            logScreen()
        }
    }

    /**
     * Entry point to recommended stores from the list, tagged "top" to separate it from the "down"
     * row.
     */
    override fun onFindNewStoreClicked() {
        goToExploreStorePage()
        FlurryTracker.logFlurryEvent(
            "favstores_more_click",
            ECFlurryParams().setTargetType("top")
        )
    }

    companion object {
        /**
         * The count argument used when looking up a newly inserted store.
         */
        private const val GET_MORE_INSERT_STORE_COUNT = 6
        private const val TAG = "ECFavoriteStoreListFragment"

        @JvmStatic
        fun newInstance(): ECFavoriteStoreListFragment {
            return ECFavoriteStoreListFragment()
        }
    }
}
