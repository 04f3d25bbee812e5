/*
 * Shows the user's recently browsed products in a pull-to-refresh list. Products and the
 * city/district collection are loaded through ECStoreClient on the IO dispatcher and rendered with
 * ECRecentBrowsedProductListAdapter. A load starts from onActivityCreated, from a pull-down
 * (onRefresh) or from a recent-browsed cache change reported to onDataChanged; each goes through
 * refreshData, which cancels an active earlier job, while mWhichRefresh records where it came
 * from. The shouldForceUpdate getter turns that source into the force flag and sets
 * mIsSkipDirtyRefreshing, which mutes cache notifications until onFetchProductsTaskCompleted
 * clears it. Long-pressing a row opens a delete dialog whose callback removes the row, and taps,
 * deletions and favorite toggles are logged to YI13N and Flurry.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecentBrowseProductViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnLongClickViewHolderListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The class to show user's recent browsed products.
 */
class ECRecentBrowsedProductListFragment : ECFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        DataChangedListener,
        ECRecentBrowsedProductDeleteDialogFragment.OnProductDeleteListener,
        ECRecentBrowsedProductListAdapter.OnProductCollectionChangedListener {
    private val mAdapter = ECRecentBrowsedProductListAdapter()
    /**
     * Starts true; onDataChanged sets it and refreshDataForDirty clears it after starting a
     * reload, so a dirty reload runs once per change notification.
     */
    private var mIsDataDirty = true
    /**
     * True only between onStart and onStop, so setUserVisibleHint logs the screen only for a
     * started fragment.
     */
    private var mIsStarted = false
    /**
     * Starts as REFRESH_PULL_DOWN, so the first refreshData from onActivityCreated goes through
     * the pull-down branch of shouldForceUpdate, where mInit turns it into a non-forced fetch.
     */
    private var mWhichRefresh = RefreshSource.REFRESH_PULL_DOWN
    /**
     * Null until the first successful city fetch; while it is null, each load also fetches it
     * after the products.
     */
    internal var mCityDistrictCollection: ECCityDistrictCollection? = null
    /**
     * Used both to show the delete dialog and to find a restored one in onActivityCreated, so the
     * two lookups share this one value.
     */
    private val mDeleteDialogTag = "ECRecentBrowsedProductDeleteDialog"

    private lateinit var mNoResultImg: ImageView
    private lateinit var mNoResultText: TextView
    private lateinit var mNoResultView: View
    private lateinit var mProgressView: View

    private lateinit var mRecyclerView: StoRecyclerView

    private lateinit var mSwipeRefreshLayout: ECSwipeRefreshLayout

    /**
     * The latest load launched by refreshData, kept so the next call can cancel it while it is
     * still active.
     */
    private var mFetchDataJob: Job? = null

    /**
     * Set while a pull-down refresh is fetching, so cache change notifications don't trigger another refresh.
     */
    private var mIsSkipDirtyRefreshing =  false

    /**
     * Read once per fetch on the IO dispatcher, and it has side effects. Example: the first load
     * has source REFRESH_PULL_DOWN and mInit true, so it sets mIsSkipDirtyRefreshing, clears mInit
     * and returns false; a later pull-down sets the skip flag and returns true; a
     * REFRESH_CACHE_DIRTY or REFRESH_NONE source returns false and changes neither flag.
     */
    internal val shouldForceUpdate: Boolean
        get() {
            val shouldForceUpdate = mWhichRefresh == RefreshSource.REFRESH_PULL_DOWN
            if (shouldForceUpdate) {
                mIsSkipDirtyRefreshing = true
                if (mInit) {
                    mInit = false
                    // This evaluates to false, because the branch only runs when shouldForceUpdate
                    // is true.
                    return !shouldForceUpdate
                }
            }
            return shouldForceUpdate
        }

    override val title: String
        get() = ""


    /**
     * True until the first pull-down fetch; that first fetch doesn't force an update.
     */
    private var mInit = true

    private val mRecentBrowseProductClickListener = object : OnClickViewHolderListener<RecentBrowseProductViewHolder> {
        override fun onViewHolderClicked(recentBrowseProductViewHolder: RecentBrowseProductViewHolder?, position: Int) {
            // Ignores repeated quick taps and taps that arrive once the fragment is no longer
            // valid.
            if (FastClickUtils.isFastClick() || !isValid()) {
                return
            }

            val product = recentBrowseProductViewHolder!!.getData(ECProduct::class.java)
            val adapterPosition = recentBrowseProductViewHolder.bindingAdapterPosition

            // A holder that is no longer bound reports NO_POSITION; such taps are dropped, as are
            // rows that carry no ECProduct.
            if (product != null && adapterPosition != RecyclerView.NO_POSITION) {
                // The product travels to the item page as JSON; if no activity result controller
                // is found the launch is skipped, but the events below are still logged.
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductJson(product.toJson())
                )
                YI13NTracker.logEvent(
                        "tap",
                        ECEventParams(
                                "recent_items",
                                "item",
                                "item",
                                product.productId,
                                product.name,
                                adapterPosition,
                                0,
                                null
                        )
                )
                val params = ECFlurryParams()
                params.setTargetId(product.productId)
                params.setTargetName(product.name)

                FlurryTracker.logFlurryEvent(
                        "recentitems_item_click",
                        params
                )
            }
        }
    }

    private val mRecentBrowseProductLongClickListener = object : OnLongClickViewHolderListener<RecentBrowseProductViewHolder> {
        override fun onViewHolderLongClicked(recentBrowseProductViewHolder: RecentBrowseProductViewHolder?, position: Int): Boolean {

            if (null != activity) {
                // The position goes to the dialog and comes back through onProductDelete, which
                // looks the product up again at that index.
                val productPosition = recentBrowseProductViewHolder!!.adapterPosition
                if (productPosition != RecyclerView.NO_POSITION) {
                    val dialog = ECRecentBrowsedProductDeleteDialogFragment.newInstance(productPosition)
                    dialog.setOnProductDeleteListener(this@ECRecentBrowsedProductListFragment)
                    val childFragmentManager = childFragmentManager
                    dialog.show(childFragmentManager, mDeleteDialogTag)
                }
            }
            // Returning true consumes the long press even when no dialog was shown.
            return true
        }
    }

    private enum class RefreshSource {
        REFRESH_NONE,
        REFRESH_PULL_DOWN,
        REFRESH_CACHE_DIRTY,
    }

    /**
     * A callback for page tracking.
     */
    override fun logScreen() {
        // Logs only while the fragment is marked visible to the user; setUserVisibleHint
        // additionally requires the fragment to be started before calling this.
        if (userVisibleHint) {
            val screenName = YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT
            YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null))
            FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(screenName)
            )
        }
    }

    // region Override methods (fragment life time related)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is wired before the list receives it: the collection listener, the city
        // collection known so far, and click handlers keyed by the view-holder class.
        mAdapter.setOnProductCollectionChangedListener(this)
        mAdapter.setCityDistrictCollection(mCityDistrictCollection)
        mAdapter.setOnClickListener(RecentBrowseProductViewHolder::class.java, mRecentBrowseProductClickListener)
        mAdapter.setOnLongClickListener(RecentBrowseProductViewHolder::class.java, mRecentBrowseProductLongClickListener)
        // A delete dialog restored after recreation has lost its listener; attach it again.
        (childFragmentManager.findFragmentByTag(mDeleteDialogTag) as? ECRecentBrowsedProductDeleteDialogFragment)
            ?.setOnProductDeleteListener(this)
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView.setAdapter(mAdapter)

        val itemDecoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.sto_divider)!!)
        mRecyclerView.addItemDecoration(itemDecoration)
        // Initial load; shouldForceUpdate makes this one a non-forced fetch.
        refreshData()
    }

    /**
     * Registering here and unregistering in onDestroy means cache changes can arrive while no view
     * exists; refreshData then returns without loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // register DataListener
        ECDataCacheManager.recentBrowsedProduct.registerDataListener(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_recent_borwsed_product_list, container, false)
        if (view != null) {
            mNoResultView = view.findViewById(R.id.no_result_view)
            mNoResultText = view.findViewById(R.id.no_result_text)
            mNoResultImg = view.findViewById(R.id.no_result_img)
            mSwipeRefreshLayout = view.findViewById(R.id.recent_product_list_refresh_layout)
            mRecyclerView = view.findViewById(R.id.recent_browsed_product_list)
            // Loading placeholder inflated from a view stub; it is hidden once a fetch completes.
            mProgressView = ViewUtils.inflateLoadingView(view.findViewById(R.id.loading_viewstub), 0)
        }

        mNoResultText.setText(R.string.sto_recent_browsed_product_noresult)
        mNoResultImg.setImageResource(R.drawable.sto_icon_history_big)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        return view
    }

    override fun onDataChanged(type: ECDataCacheManager.CacheDataType, changeType: ECDataCacheManager.DataChangeType, changedDataItem: ECDataModel?) {
        // Only recent-browsed changes count, and none while a pull-down fetch is in progress,
        // since that fetch already reloads the list.
        if (type == ECDataCacheManager.CacheDataType.RECENT_BROWSED_PRODUCT && !mIsSkipDirtyRefreshing) {
            mIsDataDirty = true
            refreshDataForDirty()
        }
    }

    override fun onDestroy() {
        // unregister DataListener
        ECDataCacheManager.recentBrowsedProduct.unregisterDataListener(this)
        super.onDestroy()
    }

    override fun onProductCollectionChanged(product: ECProduct?, isFavorite: Boolean) {
        if (!isValid()) {
            return
        }
        val params = ECFlurryParams()
        product?.let {
            params.setTargetId(it.productId)
            params.setTargetName(it.name)
        }
        // A null product still logs the event, just without a target id and name.
        if (isFavorite) {
            params.setTargetType("add")
        } else {
            params.setTargetType("remove")
        }
        FlurryTracker.logFlurryEvent("recentitems_favorite_click", params)
    }

    override fun onProductDelete(position: Int) {
        // Acts only if the adapter still holds a product at that index; otherwise nothing is
        // removed or logged.
        val deleteProduct = mAdapter.getProduct(position)
        if (deleteProduct != null) {
            mAdapter.removeProduct(position)
            mAdapter.notifyDataSetChanged()
            // Deleting the last row shows the empty-state view without reloading the list.
            if (mAdapter.isEmpty()) {
                mNoResultView.visibility = View.VISIBLE
            }
            YI13NTracker.logEvent(
                    "tap",
                    ECEventParams(
                            "recent_items",
                            "remove",
                            "item",
                            deleteProduct.productId,
                            deleteProduct.name,
                            position,
                            0,
                            null
                    )
            )
            FlurryTracker.logFlurryEvent(
                    "recentitems_delete_click",
                    ECFlurryParams()
                            .setTargetId(deleteProduct.productId)
                            .setTargetName(deleteProduct.name)
            )
        }
    }

    override fun onRefresh() {
        mWhichRefresh = RefreshSource.REFRESH_PULL_DOWN
        refreshData()
    }

    override fun onStart() {
        super.onStart()
        mIsStarted = true
    }


    override fun onStop() {
        mIsStarted = false
        super.onStop()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (mIsStarted && isVisibleToUser) {
            logScreen()
        }
    }
    // endregion

    // region Task callback

    internal fun onFetchProductsTaskCompleted(result: ECProducts?) {
        // Clearing the skip flag and resetting the source to REFRESH_NONE re-enables cache-change
        // reloads once a fetch lands; if the fragment is no longer valid, both keep their values
        // and the spinners stay as they were.
        if (isValid() && result != null) {
            mIsSkipDirtyRefreshing = false
            mWhichRefresh = RefreshSource.REFRESH_NONE
            mProgressView.visibility = View.GONE
            mSwipeRefreshLayout.isRefreshing = false
            showProducts(result)
        }
    }

    internal fun onGetCityTaskCompleted(cityAreaCollection: ECCityDistrictCollection?) {
        if (isValid()) {
            setCityAreaCollection(cityAreaCollection)
        }
    }
    // endregion

    // region Members
    private fun refreshData() {
        // Without a view there is no viewLifecycleOwner, so calls made before onCreateView or
        // after the view is destroyed do nothing.
        view ?: return
        // Cancel a fetch still in progress so its result doesn't overwrite the newer one.
        mFetchDataJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        // launchWhenStarted suspends the block while the view lifecycle is below STARTED, and the
        // scope cancels it when the view is destroyed.
        mFetchDataJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val products = withContext(Dispatchers.IO) {
                val shouldForceUpdate = shouldForceUpdate
                ECStoreClient.getRecentBrowsedProducts(shouldForceUpdate)
            }

            // Wraps the fetched items in a new ECProducts, so the completion callback always
            // receives a non-null result.
            onFetchProductsTaskCompleted(ECProducts().apply { product = products.items })

            // The city fetch never forces an update and runs only after the products are shown; a
            // null result leaves the collection unset, so the next load tries again.
            if (mCityDistrictCollection == null) {
                withContext(Dispatchers.IO) {
                    ECStoreClient.getCityDistrictCollection(false)
                }?.let {
                    onGetCityTaskCompleted(it)
                }
            }
        }
    }

    private fun refreshDataForDirty() {
        if (!mIsDataDirty) {
            return
        }
        // Setting this source before refreshData makes shouldForceUpdate return false and leave
        // mIsSkipDirtyRefreshing untouched.
        mWhichRefresh = RefreshSource.REFRESH_CACHE_DIRTY
        refreshData()
        mIsDataDirty = false
    }

    private fun setCityAreaCollection(cityAreaCollection: ECCityDistrictCollection?) {
        mCityDistrictCollection = cityAreaCollection
        // Pushes the new collection to the adapter and redraws every row with it.
        mAdapter.setCityDistrictCollection(cityAreaCollection)
        mAdapter.notifyDataSetChanged()
    }

    private fun showProducts(products: ECProducts?) {
        // For a null or empty list, only the empty-state view is shown and the adapter keeps its
        // previous rows.
        if (products?.product == null || products.product!!.isEmpty()) {
            mNoResultView.visibility = View.VISIBLE
            return
        }
        mNoResultView.visibility = View.GONE

        // Replaces the rows rather than appending, then reapplies the current city collection
        // before redrawing.
        mAdapter.clearAll()
        mAdapter.addAll(products.product!!)
        mAdapter.setCityDistrictCollection(mCityDistrictCollection)
        mAdapter.notifyDataSetChanged()
    }

    // endregion
}
