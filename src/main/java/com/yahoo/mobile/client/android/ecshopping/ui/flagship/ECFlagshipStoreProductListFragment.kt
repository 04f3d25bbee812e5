/*
 * Hosts an inner MNCSearchFragment that lists a flagship store's products, driven by a search
 * condition that the companion factories pack into the arguments. onCreate reads those arguments
 * and adjusts the condition: default sort, filter bar, restricted mask, and a category bar style
 * taken from the store theme. It then builds the inner fragment, wires its listeners, category
 * loader, category handler and trackers, and commits it into the layout container. When only a
 * module id is given, the store is fetched asynchronously, and the inner fragment is restyled and
 * refreshed once it arrives. Condition changes reported by the inner fragment flow back into
 * conditionData, the external listener and the inherited searchConditionData. New searches push
 * another instance of this fragment under the shared "SRP_PRODUCT_LIST_FRAGMENT_TAG".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.search.SearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FlagshipProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.TrackerCallback
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpSearchProductListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.getCategoryIdMap
import com.yahoo.mobile.client.android.monocle.network.IMNCCustomCategoryOrderLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCustomCategoryOrderLoader
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ECFlagshipStoreProductListFragment : ECFragment() {

    /**
     * The callback gets a boolean; when it is true, the inner fragment's restricted mask is
     * cleared and the list is refreshed so results reload unmasked. If innerFragment is still
     * null, nothing happens.
     */
    private val restrictedActivityController =
        RestrictedActivityController(this) {
            if (it) {
                innerFragment?.let { inner ->
                    inner.searchCondition.uiSpec.showRestrictedMask = false
                    inner.refreshForConditionChanged()
                }
            }
        }

    private val viewModel: ShpSearchProductListViewModel by viewModels()

    /**
     * Set from the arguments in onCreate, or later by the module-id fetch in
     * initMNCSearchFragment; outside code can only read it.
     */
    var flagshipStore: FlagshipStore? = null
        private set
    /**
     * Read only when flagshipStore is absent, as the key for fetching the store.
     */
    private var moduleId: String? = null
    /**
     * Decides whether a new search intent pushes another instance, and whether clearing the
     * category pops the SRP fragment.
     */
    private var isFromMainFragment: Boolean = false
    /**
     * Held so onDestroyView can dispose a fetch that is still pending.
     */
    private var flagshipFetchingDisposable: Disposable? = null
    /**
     * Built from the store's color and style; it is the only source of the category bar style.
     */
    private var flagshipTheme: FlagshipTheme? = null

    private var conditionData: MNCSearchConditionData? = null
    private var innerFragment: MNCSearchFragment? = null
    private var searchConditionChangedListener: SearchConditionChangedListener? = null

    /**
     * The branch order decides the screen. No category and an empty keyword gives the flagship
     * listing. A category gives the category listing even when a keyword is also set. A keyword
     * alone gives search. For affiliation, catId "123" yields "shopping_123", and a null catId
     * yields an empty string.
     */
    private fun getScreenLog(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
    ): YI13NTracker.ScreenLog? {
        var screenLog: YI13NTracker.ScreenLog?
        val categoryId: String? = flagshipStore?.meta?.catId
        val category: MNCCategory? = conditionData.category
        val keyword: CharSequence = conditionData.keyword.orEmpty()
        if (category == null && keyword.isEmpty()) {
            // flagship
            val screenName = YI13NTracker.SCREENNAME_FLAGSHIP_LISTING
            screenLog =
                YI13NTracker.ScreenLog(
                    screenName,
                    bundleOf(
                        "content_group" to "flagship",
                        "page_type" to "store_items",
                        "property" to "shopping",
                        "affiliation" to if (categoryId != null) "shopping_$categoryId" else "",
                    ),
                )
        } else if (category != null) {
            // category
            val categoryMap = searchResult.getCategoryIdMap()
            // The space id comes from the Sas default map and falls back to 0L when
            // CategoryListing has no entry.
            val screenName =
                YI13NTracker.ScreenName(
                    MNCSpaceId.CategoryListing.screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.CategoryListing] ?: 0L,
                )
            // Levels 1, 3 and 4 come from the result's category map, with "na" when absent, while
            // category_2 is the store's own catId. For example, map {1:"A", 3:"C"} gives category
            // "A", category_3 "C" and category_4 "na".
            screenLog =
                YI13NTracker.ScreenLog(
                    screenName,
                    bundleOf(
                        "content_group" to "catalog_taxnomony",
                        "category" to categoryMap.getOrDefault(1, "na"),
                        "category_2" to categoryId,
                        "category_3" to categoryMap.getOrDefault(3, "na"),
                        "category_4" to categoryMap.getOrDefault(4, "na"),
                    ),
                )
        } else if (keyword.isNotEmpty()) {
            // search
            val screenName =
                YI13NTracker.ScreenName(
                    MNCSpaceId.SearchListing.screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.SearchListing] ?: 0L,
                )
            screenLog =
                YI13NTracker.ScreenLog(
                    screenName,
                    bundleOf(
                        "content_group" to "search",
                        "page_type" to "search_result",
                    ),
                )
        } else {
            screenLog = null
        }

        return screenLog
    }

    /**
     * Mutates conditionData in place and does nothing when it is null. The theme is created before
     * buildCustomCategoryStyle because that method reads flagshipTheme; without a store, the style
     * stays null until the module-id fetch fills it.
     */
    private fun initMNCSearchCondition() {
        // set default filter item for SRP
        val customDefaultFilterSet =
            MNCCustomDefaultFilterSet.Builder()
                .setSort(R.id.ymnc_filter_sort_relevant)
                .build()

        conditionData?.let {
            it.customDefaultFilterSet = customDefaultFilterSet
            flagshipStore?.let { flagshipStore ->
                this.flagshipTheme =
                    createFlagshipTheme(
                        requireContext(),
                        flagshipStore.themeColor,
                        flagshipStore.themeStyle,
                    )
            }
            it.uiSpec.customCategoryStyle = buildCustomCategoryStyle()
            it.uiSpec.showFilterBar = true
            // The mask stays on until restricted content is unlocked;
            // restrictedActivityController's callback removes it later.
            it.uiSpec.showRestrictedMask = !RestrictedActivityController.isUnlockedRestrictedContent()
            // Copies the condition into the inherited searchConditionData, which the view and
            // hidden-state callbacks read the keyword from.
            this.searchConditionData = it
        }
    }

    /**
     * Stores the new fragment in innerFragment before wiring it, so the restricted callback,
     * title, back and menu handling reach the same instance.
     */
    private fun initMNCSearchFragment(conditionData: MNCSearchConditionData): MNCSearchFragment {
        val mncSearchFragment: MNCSearchFragment = MNCSearchFragment.newInstance(conditionData)
            .also { innerFragment = it }

        mncSearchFragment.setSearchPerformListener(
            object : SearchFragmentPerformListener(this@ECFlagshipStoreProductListFragment, restrictedActivityController) {
                // Updates the local copy first, then notifies the external listener, then the
                // inherited field, then retitles the activity from the inner fragment.
                override fun notifySearchConditionChanged(conditionData: MNCSearchConditionData) {
                    this@ECFlagshipStoreProductListFragment.conditionData = conditionData
                    searchConditionChangedListener?.onSearchConditionChanged(conditionData)
                    this@ECFlagshipStoreProductListFragment.searchConditionData = conditionData

                    (requireActivity() as? ECShoppingActivity)?.let {
                        if (it.isValid()) {
                            it.title = mncSearchFragment.title
                        }
                    }
                }

                // Pushes a fresh instance carrying the current store and isFromMainFragment, with
                // no animation, under the tag that the category handler pops by.
                override fun showSearchPage(searchCondition: MNCSearchConditionData) {
                    (requireActivity() as? ECShoppingActivity)?.let {
                        if (it.isValid()) {
                            searchCondition.uiSpec.showFilterBar = true
                            this@ECFlagshipStoreProductListFragment.findNavigationController()?.pushChildFragment(
                                ECFlagshipStoreProductListFragment.newInstance(
                                    searchCondition,
                                    flagshipStore,
                                    isFromMainFragment,
                                ),
                                enterAnimId = R.anim.ecsuper_no_anim,
                                popEnterAnimId = R.anim.ecsuper_no_anim,
                                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
                            )
                        }
                    }
                }
            },
        )

        mncSearchFragment.setCustomCategoryOrderLoader(
            object : MNCCustomCategoryOrderLoader() {
                // Queries subcategories of the category when one is set, otherwise of the seller,
                // otherwise of id "0" at level 0. For example, seller "5" at level 1 with no
                // category queries getSubCategory(5, 1). The result keeps entries with level above
                // 0, mapped to id strings. Errors also call onSuccess with an empty list, so the
                // listener is never left waiting.
                override fun loadCustomCategoryOrder(
                    searchConditionData: MNCSearchConditionData,
                    listener: IMNCCustomCategoryOrderLoadedListener,
                ): MNCCancellableRequest {
                    val categoryLevel: Int
                    val categoryId: String
                    val seller = searchConditionData.seller
                    if (seller != null) {
                        categoryId = seller.id
                        categoryLevel = seller.level ?: 0
                    } else {
                        categoryId = "0"
                        categoryLevel = 0
                    }
                    val category = searchConditionData.category
                    val nextCategoryId: String
                    val nextCategoryLevel: Int
                    if (category != null) {
                        nextCategoryId = category.id
                        nextCategoryLevel = category.level ?: 0
                    } else {
                        nextCategoryId = categoryId
                        nextCategoryLevel = categoryLevel
                    }
                    val disposable =
                        ECShoppingClient.getInstance()
                            .getSubCategory(nextCategoryId.toInt(), nextCategoryLevel)
                            .map { list ->
                                list.filter { category ->
                                    category.level > 0
                                }.map { category -> category.id.toString() }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { data -> listener.onSuccess(data) },
                                { listener.onSuccess(listOf()) },
                            )
                    // Wrapping the disposable lets the inner fragment cancel the request, which
                    // disposes the subscription and suppresses the listener callback.
                    return FetchCategoryListCancellableRequest(disposable)
                }
            },
        )

        mncSearchFragment.setCustomBehaviorHandler(
            object : MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {
                // When the category is cleared on an instance pushed from the main fragment, pops
                // the SRP fragment by tag and returns true to consume the event. Otherwise it
                // returns false and leaves the default handling in place.
                override fun onInterceptCategoryConfirmed(
                    category: MNCCategory?,
                    seller: MNCSeller?,
                ): Boolean {
                    if (category == null && isFromMainFragment) {
                        this@ECFlagshipStoreProductListFragment.findNavigationController()?.popFragment(
                            tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
                        )
                        return true
                    }
                    return false
                }
            },
        )

        mncSearchFragment.setSearchExtListener(SearchExtListener())

        // Wraps the default tracker; each screen, empty-result or error log is handed to
        // viewModel.produceScreenLog.
        mncSearchFragment.setTracker(
            FlagshipProductListTracker(
                MNCSrpDefaultTracker(mncSearchFragment),
                object : TrackerCallback {
                    override fun onLogScreen(
                        conditionData: MNCSearchConditionData,
                        searchResult: MNCSearchResult,
                    ) {
                        // When getScreenLog yields null, nothing is produced.
                        getScreenLog(conditionData, searchResult)?.let {
                            viewModel.produceScreenLog(it)
                        } ?: return
                    }

                    override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                        viewModel.produceScreenLog(YI13NTracker.MNC_SCREENLOG_NO_RESULT)
                    }

                    override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                        viewModel.produceScreenLog(YI13NTracker.MNC_SCREENLOG_ERROR_RESULT)
                    }
                },
            ),
        )

        mncSearchFragment.addSimilarProductsTracker(MonocleSimilarPanelTracker())

        mncSearchFragment.addProductCompareTracker(MonocleProductCompareTracker())

        // Runs only on the module-id path, where no store was passed. initMNCSearchCondition ran
        // before the store existed, so the style is pushed into the inner condition and refreshed
        // here. If the store comes back null, the theme keeps its earlier value but the refresh
        // still happens.
        if (flagshipStore == null && moduleId != null) {
            flagshipFetchingDisposable =
                ECShoppingClient.getInstance()
                    .getFlagshipStore(moduleId!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { flagshipStore ->
                        flagshipStore?.let { flagship ->
                            this.flagshipStore = flagship
                            this.flagshipTheme =
                                createFlagshipTheme(
                                    requireContext(),
                                    flagship.themeColor,
                                    flagship.themeStyle,
                                )
                        }
                        mncSearchFragment.searchCondition.uiSpec.customCategoryStyle = buildCustomCategoryStyle()
                        mncSearchFragment.refreshForConditionChanged()
                    }
        }

        return mncSearchFragment
    }

    /**
     * A null condition is not handled. On an instance from the main fragment, a new instance
     * flagged as from-main is pushed and true consumes the intent. Otherwise false leaves handling
     * to the caller.
     */
    override fun interceptHandleSearchIntent(conditionData: MNCSearchConditionData?): Boolean {
        return if (conditionData == null) {
            false
        } else if (isFromMainFragment) {
            findNavigationController()?.pushChildFragment(
                newInstance(conditionData, flagshipStore, true),
                enterAnimId = R.anim.ecsuper_no_anim,
                popEnterAnimId = R.anim.ecsuper_no_anim,
                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
            )
            true
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a condition in the arguments, onCreate returns before any inner fragment is
        // added.
        val arguments = requireArguments()
        conditionData = BundleCompat.getParcelable(arguments, ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java)
            ?: return
        // The store, module id and flag must be read before initMNCSearchCondition and
        // initMNCSearchFragment, which both use them.
        flagshipStore = BundleCompat.getParcelable(requireArguments(), ARG_FLAGSHIP_STORE, FlagshipStore::class.java)
        moduleId = requireArguments().getString(ARG_MODULE_ID)
        isFromMainFragment = requireArguments().getBoolean(ARG_IS_FROM_MAIN_FRAGMENT, false)
        initMNCSearchCondition()
        // conditionData is non-null here because of the early return. An existing innerFragment is
        // reused rather than rebuilt.
        val mncSearchFragment = this.innerFragment ?: initMNCSearchFragment(conditionData!!)
        // commit() schedules the transaction rather than running it at once, so the container from
        // the inflated layout is there when it executes.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_search, mncSearchFragment)

            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.shp_fragment_flagship_product_list, container, false) as ViewGroup

        // Only keyword searches initialise tracking params and force the search view open.
        val keyword = searchConditionData.keyword
        if (!keyword.isNullOrEmpty()) {
            onInitSearchTrackingParams()

            activity?.let {
                it.findSearchViewController()?.forceSearchViewExpand(true)
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val keyword = searchConditionData.keyword
        if (!keyword.isNullOrEmpty()) {
            activity?.let {
                it.findSearchViewController()?.forceSearchViewExpand(false)
            }
        }
        // Stops the store-fetch callback from running, and calling requireContext, after the view
        // is gone.
        flagshipFetchingDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * For keyword searches, showing the fragment refreshes the tracking params and expands the
     * search view, and hiding it collapses the view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val keyword = searchConditionData.keyword
        if (!keyword.isNullOrEmpty()) {
            if (!hidden) {
                onInitSearchTrackingParams()
            }
            activity?.let {
                it.findSearchViewController()?.forceSearchViewExpand(!hidden)
            }
        }
    }

    /**
     * Copies the inner fragment's tracking params into the inherited field only when they are
     * non-null.
     */
    override fun onInitSearchTrackingParams() {
        this.innerFragment?.trackingParams?.let {
            this.searchTrackingParams = it
        }
    }

    /**
     * Always logs the flagship listing screen, whatever the condition, with "na" in place of a
     * missing catId or brand name, then asks the view model to log.
     */
    override fun onLogScreen(triggerFrom: String) {
        val params =
            ECScreenParams()
                .contentId(this.flagshipStore?.meta?.catId ?: "na")
                .contentName(this.flagshipStore?.brandName ?: "na")
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_FLAGSHIP_LISTING, params)
        viewModel.logScreen()
    }

    override fun onScrollToTop() {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
            Intent("action_request_scroll_to_top"),
        )
    }

    /**
     * Forwards visibility to the inner fragment before updating this one.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        this.innerFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Returns null while no theme exists.
     */
    private fun buildCustomCategoryStyle(): MNCCustomCategoryStyle? {
        return flagshipTheme?.customCategoryBarStyle
    }

    /**
     * The setter only forwards to super; reads always return the inner fragment's title, or an
     * empty string when there is none.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = this.innerFragment?.title.orEmpty()

    /**
     * Back is handled by the inner fragment; without one, false is returned.
     */
    override fun onBackPressed(): Boolean = this.innerFragment?.onBackPressed() ?: false

    fun setSearchConditionChangedListener(listener: SearchConditionChangedListener?) {
        this.searchConditionChangedListener = listener
    }

    fun showFilterView() {
        this.innerFragment?.showFilterDialog()
    }

    interface SearchConditionChangedListener {
        fun onSearchConditionChanged(conditionData: MNCSearchConditionData?)
    }

    /**
     * cancel disposes the subscription.
     */
    internal class FetchCategoryListCancellableRequest(private val disposable: Disposable) : MNCCancellableRequest {
        override fun cancel() {
            disposable.dispose()
        }
    }

    companion object {
        const val ARG_SEARCH_CONDITION = "arg_search_condition"
        const val ARG_FLAGSHIP_STORE = "arg_flagship_store"
        const val ARG_MODULE_ID = "moduleId"
        const val ARG_IS_FROM_MAIN_FRAGMENT = "arg_is_from_main_fragment"

        /**
         * A seller is set only for a non-null categoryId. A category is added only when the next
         * id or level differs from it. For example, seller "10" at level 2 with next "10" at level
         * 2 gives only the seller, while next "11" at level 3 adds category 11 at level 3, marked
         * seller-defined. With a null categoryId, any next id adds a category.
         */
        private fun createMNCSearchConditionData(
            categoryId: String?,
            categoryLevel: Int,
            categoryName: String,
            nextCategoryId: String,
            nextCategoryLevel: Int,
        ): MNCSearchConditionData {
            val mncSearchConditionData = MNCSearchConditionData()

            if (categoryId != null) {
                mncSearchConditionData.seller =
                    MNCSeller.Builder()
                        .setId(categoryId)
                        .setLevel(categoryLevel)
                        .setName(categoryName)
                        .setProperty(MNCProperty.Shopping)
                        .build()
            }

            if (nextCategoryId != categoryId || nextCategoryLevel != categoryLevel) {
                mncSearchConditionData.category =
                    MNCCategory.Builder()
                        .setId(nextCategoryId)
                        .setLevel(nextCategoryLevel)
                        .build().apply { isSellerDefined = true }
            }

            return mncSearchConditionData
        }

        /**
         * JvmOverloads generates Java overloads for the defaults. A null store or module id is
         * left out of the bundle, so onCreate reads null for it.
         */
        @JvmOverloads
        fun newInstance(
            conditionData: MNCSearchConditionData,
            flagshipStore: FlagshipStore?,
            moduleId: String? = null,
            isFromMainFragment: Boolean = false,
        ): ECFlagshipStoreProductListFragment {
            val fragment = ECFlagshipStoreProductListFragment()
            val args = Bundle()
            args.apply {
                putParcelable(ARG_SEARCH_CONDITION, conditionData)
                putBoolean(ARG_IS_FROM_MAIN_FRAGMENT, isFromMainFragment)
                flagshipStore?.let { putParcelable(ARG_FLAGSHIP_STORE, it) }
                moduleId?.let { putString(ARG_MODULE_ID, it) }
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Lets Kotlin callers pass isFromMainFragment positionally, without a module id.
         */
        fun newInstance(
            conditionData: MNCSearchConditionData,
            flagshipStore: FlagshipStore?,
            isFromMainFragment: Boolean,
        ): ECFlagshipStoreProductListFragment {
            return newInstance(conditionData, flagshipStore, null, isFromMainFragment)
        }

        /**
         * Passes no FlagshipStore but does pass the brand's module id, so the store is fetched
         * once the inner fragment is built.
         */
        fun newInstance(
            nextCategoryId: String,
            nextCategoryLevel: Int,
            brandStore: ECBrandStore,
        ): ECFlagshipStoreProductListFragment {
            val categoryId = brandStore.categoryId.toString()
            val categoryLevel = brandStore.categoryLevel
            val categoryName = brandStore.title
            val conditionData =
                createMNCSearchConditionData(
                    categoryId,
                    categoryLevel,
                    categoryName,
                    nextCategoryId,
                    nextCategoryLevel,
                )
            return newInstance(conditionData, null, brandStore.moduleId)
        }

        fun newInstance(
            nextCategoryId: String,
            nextCategoryLevel: Int,
            store: FlagshipStore,
        ): ECFlagshipStoreProductListFragment {
            // A missing catId means no seller is set, and a missing meta gives level 0.
            val categoryId = store.meta?.catId
            val categoryLevel = store.meta?.getCatLevel() ?: 0
            val categoryName = store.brandName.orEmpty()
            val conditionData =
                createMNCSearchConditionData(
                    categoryId,
                    categoryLevel,
                    categoryName,
                    nextCategoryId,
                    nextCategoryLevel,
                )
            return newInstance(conditionData, store)
        }
    }

    /**
     * A reload whose reason is "empty_action_no_content_instore" strips the custom category style
     * from the condition; item display and click events are ignored.
     */
    private class SearchExtListener : IMNCSearchExtListener {
        override fun onDataReload(
            searchConditionData: MNCSearchConditionData,
            reason: String,
        ) {
            if (searchConditionData.uiSpec != null && reason == "empty_action_no_content_instore") {
                searchConditionData.uiSpec.customCategoryStyle = null
            }
        }

        override fun onItemDisplay(
            view: View,
            itemData: Any,
            index: Int,
        ) = Unit

        override fun onItemClicked(
            view: View,
            itemData: Any,
            index: Int,
        ) = Unit
    }
}
