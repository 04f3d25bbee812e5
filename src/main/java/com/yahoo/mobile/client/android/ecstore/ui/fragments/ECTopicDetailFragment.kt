/*
 * Shows a topic's product grid. The topic arrives either as JSON or by name, and onActivityCreated
 * fetches the topic and its page details in parallel on the IO dispatcher; onTopicDetailsCompleted
 * then builds the product adapter. The first category, or any category tapped in the horizontal
 * strip, is turned into search criteria in the shared searchDataModel: keyword, category, stores,
 * sort, price range and filter flags. City and district data load through a separate task and are
 * pushed into the adapter whenever they arrive, so either load may finish first. Pull-to-refresh
 * and category taps reload the adapter, and adapter callbacks clear the spinner or show a
 * no-result card.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.FilterType.FILTER_TYPE_CCINSTALL
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.FilterType.FILTER_TYPE_CCZEROINT
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.FilterType.FILTER_TYPE_CVSPICK
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.FilterType.FILTER_TYPE_HASSTOCK
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.SortType.SORT_TYPE_HIGHEST
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.SortType.SORT_TYPE_LOWEST
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.SortType.SORT_TYPE_RELATIVENESS
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel.SortType.SORT_TYPE_SALERANK
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.GridProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SmallProductViewHolder
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration

import java.util.EnumSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Cap handed to the adapter through setMaxTotalCount.
 */
private const val MAX_TOTAL_PRODUCT_COUNT = 100

class ECTopicDetailFragment : ECFragment(), ProductListAdapter.ProductListAdapterListener, GetCityTask.GetCityTaskListener, StoHorizontalScrollLayout.HorizontalScrollLayoutListener, SwipeRefreshLayout.OnRefreshListener, OnRefreshCompletedListener, OnClickViewHolderListener<ECItemsVerticalLayout.VerticalLayoutItemViewHolder> {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: View
    private lateinit var noResultView: View
    private lateinit var swipeRefreshLayout: ECSwipeRefreshLayout

    /**
     * A single model kept for the fragment's life; updateSearchCriteria changes this object in
     * place before each refreshData call.
     */
    private val searchDataModel = ECSearchDataModel().apply {
        // Starts from the default filter for argument 0, the same defaults that
        // updateFilterDataModel restores when a category has no price bound.
        filterDataModel = FilterDataModel.getDefaultFilterDataModel(0)
        setSourceType(ECSearchDataModel.SourceType.TOPIC)
    }

    private var getCityTask: GetCityTask? = null
    /**
     * Null until GetCityTask reports; onActivityCreated checks it so the task runs only while the
     * data is still missing.
     */
    private var cityDistrictCollection: ECCityDistrictCollection? = null

    /**
     * Set from the JSON argument, then replaced by the fetched topic when details arrive; while it
     * is null, the title is empty and logScreen does nothing.
     */
    @JvmField
    internal var topic: Topic? = null

    /**
     * Name used for both remote queries; it comes from the topic when one was passed, otherwise
     * from the name argument.
     */
    @JvmField
    internal var topicName: String? = null

    /**
     * Recommended categories from the details; they are shown only while the first category tab is
     * selected.
     */
    private var recommendedProducts: List<TopicCategory>? = null
    /**
     * The first category's original title, kept as the heading of the recommended section once
     * that tab is relabeled as featured.
     */
    private var productsTitle: String? = null

    /**
     * Null until details load; on a recreated view, a non-null adapter is reattached instead of
     * fetching again.
     */
    private var adapter: ProductListAdapter? = null

    override val title: String get() {
        return topic?.appName ?: ""
    }

    override fun logScreen() {
        // No screen is logged before a topic is known.
        if (topic == null) {
            return
        }

        FlurryTracker.logFlurryEvent("topic_view_classic", ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_TOPIC_MAIN)
                .setContentName(topic?.name))

        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_TOPIC_MAIN, ECScreenParams())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (adapter == null) {
            progressView.visibility = View.VISIBLE
            // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
            // destroyed, and it resumes on the main thread.
            viewLifecycleOwner.lifecycleScope.launch {
                val includeDraft = if (ECStoreApplication.isDebugOrDogfood()) "true" else null
                // Both requests start at once. A known topic skips the list query; otherwise the
                // first topic the list returns for the name is used.
                val topicDeferred = async(Dispatchers.IO) {
                    topic
                            ?: GraphQLRepository.getStoreTopicList(null, topicName)?.topics?.firstOrNull()
                }
                val pageDeferred = async(Dispatchers.IO) {
                    topicName?.let { GraphQLRepository.getStoreTopicPage(it) }
                }
                // The page result decides the outcome. A null page, from no name or no data,
                // reports null; with a page, the topic result is awaited and attached before the
                // callback.
                pageDeferred.await()?.let {
                    it.topic = topicDeferred.await()
                    onTopicDetailsCompleted(it)
                } ?: onTopicDetailsCompleted(null)
            }
        } else {
            // The reattached adapter keeps its data; the grid view type is set on it again.
            recyclerView.adapter = adapter
            adapter!!.setViewType(ECConstants.ListViewType.LIST_VIEW_TYPE_GRID)
        }

        // get city/district data
        if (cityDistrictCollection == null) {
            // Any earlier city task is cancelled before a new one starts, so only the latest task
            // is tracked.
            getCityTask?.cancel(true)
            getCityTask = GetCityTask(this).also {
                it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
            }
        }
    }

    internal fun onTopicDetailsCompleted(topicDetails: TopicDetails?) {
        // Ignores results that arrive after the fragment is no longer valid.
        if (!isValid()) return
        progressView.visibility = View.GONE
        // Missing details or a missing topic end here with the progress view hidden and the error
        // view left as it is.
        topicDetails?.topic ?: return
        noResultView.visibility = View.GONE
        topic = topicDetails.topic

        activity?.title = title

        // Requires a non-empty category list; the first entry drives the initial search and
        // exclusions.
        val category: TopicCategory = topicDetails.categories.get(0) as TopicCategory
        recommendedProducts = topicDetails.recommendedCategories
        // When recommendations exist, the first tab is relabeled with the featured string and its
        // original title heads the recommendations; for example, a tab titled X shows the featured
        // label and X moves to the recommended section.
        if (recommendedProducts != null && !(recommendedProducts!!.isEmpty())) {
            productsTitle = category.title
            category.title = getString(R.string.sto_featured)
        }
        updateSearchCriteria(category)

        // A new adapter is built each time details arrive, wired to this fragment for refresh,
        // list, category and recommendation callbacks; product taps in both small and grid cells
        // go to onProductClicked.
        adapter = ProductListAdapter(searchDataModel).apply {
            setIsStoreNameShows(false)
            setOnRefreshCompletedListener(this@ECTopicDetailFragment)
            setProductListAdapterListener(this@ECTopicDetailFragment)
            setOnClickListener(SmallProductViewHolder::class.java, onProductClicked)
            setOnClickListener(GridProductViewHolder::class.java, onProductClicked)
            setOnClickTopicCategoryListener(this@ECTopicDetailFragment)
            setOnClickTopicRecommendedProductsListener(this@ECTopicDetailFragment)
            setMaxTotalCount(MAX_TOTAL_PRODUCT_COUNT)
            // Passes whatever city data has arrived so far; if none has, onGetCityTaskCompleted
            // fills it in later.
            setCityDistrictCollection(cityDistrictCollection)
            setTopicDetails(topicDetails)

            if (!recommendedProducts.isNullOrEmpty()) {
                setTopicRecommendedProducts(productsTitle, recommendedProducts)
            }
        }
        recyclerView.adapter = adapter
        adapter!!.setViewType(ECConstants.ListViewType.LIST_VIEW_TYPE_GRID)

        // Exclusions come from the same first category as the search criteria.
        adapter?.setExcludeStoreIds(category.getExcludeStoreIds())
        adapter?.setExcludeProductIds(category.getExcludeProductIds())
    }

    /**
     * Writes a category's price range and filter flags into the filter; nothing happens if either
     * argument is null.
     */
    private fun updateFilterDataModel(filter: FilterDataModel?, category: TopicCategory?) {
        if (filter == null || category == null) {
            return
        }
        // Zero or negative prices mean no bound, so the default limit is restored.
        if (category.priceLow > 0) {
            filter.minPrice = category.priceLow
        } else {
            filter.minPrice = FilterDataModel.getDefaultFilterDataModel(0).minPrice
        }
        if (category.priceHigh > 0) {
            filter.maxPrice = category.priceHigh
        } else {
            filter.maxPrice = FilterDataModel.getDefaultFilterDataModel(0).maxPrice
        }

        // The flag set is rebuilt from scratch, so flags from a previously selected category do
        // not carry over; each positive count adds one flag, for example itemCvsShip 1 and
        // itemShipNow 2 with the rest 0 give CVSPICK and HASSTOCK.
        val newFilterTypes = EnumSet.noneOf(FilterDataModel.FilterType::class.java)
        if (category.itemCvsShip > 0) newFilterTypes.add(FILTER_TYPE_CVSPICK)
        if (category.itemCard0 > 0) newFilterTypes.add(FILTER_TYPE_CCZEROINT)
        if (category.itemCardTurns > 0) newFilterTypes.add(FILTER_TYPE_CCINSTALL)
        if (category.itemShipNow > 0) newFilterTypes.add(FILTER_TYPE_HASSTOCK)
        if (category.allowStoreIds > 0) newFilterTypes.add(FILTER_TYPE_ISSUPERIOR)
        // Assigned only when the content differs, since EnumSet equality compares members.
        if (newFilterTypes != filter.filters) {
            filter.filters = newFilterTypes
        }
    }

    /**
     * Maps a category onto searchDataModel, then passes the price and flag part to
     * updateFilterDataModel.
     */
    private fun updateSearchCriteria(category: TopicCategory?) {
        if (category == null) {
            return
        }
        searchDataModel.searchKeyword = category.keyword
        // An empty category id clears the id list; otherwise a single id is set. A blank store
        // field clears any earlier store list.
        if (category.categoryId.isNullOrEmpty()) searchDataModel.categoryIdList = null else searchDataModel.categoryId = category.categoryId
        if (!category.storeIds.isNullOrEmpty()) {
            // Comma-separated ids are split without trimming, so "12,34" becomes two ids, 12 and
            // 34.
            val storeIds = category.storeIds?.split(",")
            searchDataModel.storeIdList = storeIds
        } else {
            searchDataModel.storeIdList = null
        }
        val filterDataModel = searchDataModel.filterDataModel
        // sort order codes of the topic category
        when (category.sortBy) {
            // Codes outside 0 to 3 leave the previous sort type in place.
            0 -> filterDataModel?.sortType = SORT_TYPE_SALERANK
            1 -> filterDataModel?.sortType = SORT_TYPE_RELATIVENESS
            2 -> filterDataModel?.sortType = SORT_TYPE_LOWEST
            3 -> filterDataModel?.sortType = SORT_TYPE_HIGHEST
        }
        updateFilterDataModel(filterDataModel, category)
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        arguments?.let {
            // With no topic JSON, as from the by-name factory, the name comes from the name
            // argument instead.
            topic = Topic.fromJson(it.getString(BUNDLE_KEY_TOPIC))
            topicName = topic?.name ?: it.getString(BUNDLE_KEY_TOPIC_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_topic_detail, container, false)

        val loadingView = view.findViewById<ViewStub>(R.id.topic_detail_loading_view_stub)
        // The loading view is inflated from its stub and starts hidden; onActivityCreated shows it
        // while details load.
        progressView = ViewUtils.inflateLoadingView(loadingView, View.GONE)

        // The error view's text and image are set up front; this fragment only hides the view,
        // when details load.
        noResultView = view.findViewById(R.id.no_result_view)
        (view.findViewById<View>(R.id.no_result_text) as TextView).setText(R.string.sto_msg_server_fault)
        (view.findViewById<View>(R.id.no_result_img) as ImageView).setImageResource(R.drawable.sto_icon_error)
        swipeRefreshLayout = view.findViewById<View>(R.id.topic_product_list_swipe_refresh_layout) as ECSwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView = view.findViewById<View>(R.id.topic_product_list) as RecyclerView
        // With no item animator, refreshes redraw without change animations.
        recyclerView.itemAnimator = null
        // A two-column staggered grid, matching the grid view type the adapter is given.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(ProductListItemDecoration())

        return view
    }

    override fun onDestroy() {
        // Only the city task is cancelled here; the details coroutine ends with the view
        // lifecycle.
        getCityTask?.cancel(true)
        getCityTask = null

        super.onDestroy()
    }

    override fun onGetCityTaskCompleted(cityDistrictCollection: ECCityDistrictCollection) {
        if (!isValid()) {
            return
        }
        // Stored as well, so an adapter created later still receives the data.
        this.cityDistrictCollection = cityDistrictCollection
        adapter?.setCityDistrictCollection(cityDistrictCollection)
        // Redraws all items with the new data.
        adapter?.notifyDataSetChanged()
    }

    override fun onHorizontalScrollLayoutItemClick(view: View?, tag: Any?, position: Int) {
        // Only category tags are acted on; taps carrying other tags are ignored.
        if (tag !is TopicCategory) {
            return
        }
        val category = tag
        updateSearchCriteria(category)

        adapter?.apply {
            setTopicCategorySelectedIndex(position)
            setExcludeStoreIds(category.getExcludeStoreIds())
            setExcludeProductIds(category.getExcludeProductIds())
            // Recommendations belong to the first tab only; other tabs clear them.
            if (position == 0) {
                setTopicRecommendedProducts(productsTitle, recommendedProducts)
            } else {
                setTopicRecommendedProducts(null, null)
            }
            refreshData()

            // The spinner is shown by hand because this reload was not started by a pull;
            // onRefreshCompleted hides it.
            swipeRefreshLayout.isRefreshing = true
        }

    }

    override fun onProductListUpdated(totalCount: Int) {
        if (!isValid()) return
        // An empty result shows the adapter's no-result card rather than the fragment's error
        // view.
        if (totalCount == 0) {
            adapter?.displayNoResultCard()
        }
    }

    /**
     * This and the following adapter callbacks do nothing on this screen.
     */
    override fun onRequestSaveAppIndexing(appIndexTitle: String, appIndexDesc: String) {}

    override fun onProductCollectionChanged(product: ECProduct, isFavorite: Boolean) {}
    override fun onProductCategoryClicked(view: View, position: Int, category: IProductListCategory) {}
    override fun onFlattenCategoryClicked(position: Int, category: IProductListCategory) {}
    override fun onFlattenCategoryListDisplay() {}
    override fun onFlattenButtonClicked(view: View) {}

    /**
     * Pull-to-refresh reloads with the current criteria, which come from the last selected
     * category.
     */
    override fun onRefresh() {
        adapter?.refreshData()
    }

    override fun onRefreshCompleted() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onViewHolderClicked(viewHolder: ECItemsVerticalLayout.VerticalLayoutItemViewHolder, viewId: Int) {
        // Data that is not a TopicCategory leaves the URI null, so nothing opens.
        val category: TopicCategory? = viewHolder.configuration.data as? TopicCategory
        // Repeated taps within the fast-click window are dropped.
        if (FastClickUtils.isFastClick()) {
            return
        }
        val openUri = category?.openUri
        if (!openUri.isNullOrEmpty()) {
            UriUtils.pushFragmentByUri(category!!.openUri, requireActivity(), false, null)
        }
    }

    /**
     * Shared by small and grid product cells; it opens the item page through the activity's result
     * controller, passing the product serialized as JSON.
     */
    private val onProductClicked = object : OnClickViewHolderListener<GridProductViewHolder> {
        override fun onViewHolderClicked(gridProductViewHolder: GridProductViewHolder?, position: Int) {
            if (FastClickUtils.isFastClick()) {
                return
            }
            // Checked after the fast-click filter, so a tap on an invalid fragment still counts
            // toward that window.
            if (!isValid()) return
            val product: ECProduct? = gridProductViewHolder?.getData(ECProduct::class.java)
            if (product != null) {
                val activity = requireActivity()
                val controller = activity.findActivityResultController()
                controller?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductJson(product.toJson()))
            }
        }
    }

    companion object {
        /**
         * newInstance(Topic) writes only the topic JSON and newInstance(String) only the name, and
         * onCreate reads both keys.
         */
        private const val BUNDLE_KEY_TOPIC_NAME = "topicName"
        private const val BUNDLE_KEY_TOPIC = "topic;"

        @JvmStatic
        fun newInstance(topic: Topic): ECTopicDetailFragment {
            return ECTopicDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_KEY_TOPIC, topic.toJson())
                }
            }
        }

        @JvmStatic
        fun newInstance(topicName: String): ECTopicDetailFragment = ECTopicDetailFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_KEY_TOPIC_NAME, topicName)
            }
        }
    }
}
