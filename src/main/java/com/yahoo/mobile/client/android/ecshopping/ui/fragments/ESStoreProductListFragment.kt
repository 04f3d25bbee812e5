/*
 * Shows a store-scoped product search by placing an MNCSearchFragment in its child container once
 * the store is known. The arguments carry a search condition, an optional serialized store and a
 * main-fragment flag. onViewCreated asks the view model to fetch the store for the condition's
 * seller, and each non-null store emission themes the condition and builds the inner search
 * fragment. Listeners on the inner fragment keep conditionData, the activity title and a
 * log-screen status in step, and onLogScreen picks which screen event to send from that status and
 * the condition. New searches started here push a fresh instance of this fragment through the
 * navigation controller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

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
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipProductListBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.search.SearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.StoreProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.TrackerCallback
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ESStoreProductListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import io.reactivex.disposables.Disposable

class ESStoreProductListFragment : ECFragment() {
    /**
     * Records what the inner search last reported, so onLogScreen can send the no-result or error
     * screen instead of a listing screen; it is reset to INITIAL on a new condition or when a
     * result arrives.
     */
    private enum class LogScreenStatus {
        INITIAL,
        EMPTY,
        ERROR,
    }

    /**
     * Lets a parent follow every condition the inner search fragment reports; it is called from
     * notifySearchConditionChanged after conditionData has already been replaced.
     */
    interface SearchConditionChangedListener {
        fun onSearchConditionChanged(newCondition: MNCSearchConditionData?)
    }

    /**
     * Assigned only at the end of initMNCSearchFragment, so it stays null until the store has been
     * emitted; while null, menu visibility, title, tracking params and the filter dialog do
     * nothing or fall back, and back presses go to the base class.
     */
    private var innerFragment: MNCSearchFragment? = null

    private var searchConditionChangedListener: SearchConditionChangedListener? = null

    private var storeFetchingDisposable: Disposable? = null

    /**
     * Once restricted content is unlocked, clears the mask on the live inner fragment's condition
     * and refreshes it so the hidden items can appear; a locked result or a missing inner fragment
     * changes nothing.
     */
    private val restrictedActivityController =
        RestrictedActivityController(this) { r18Unlocked ->
            val fragment = innerFragment ?: return@RestrictedActivityController
            if (r18Unlocked) {
                fragment.searchCondition.uiSpec.showRestrictedMask = false
                fragment.refreshForConditionChanged()
            }
        }

    private var logScreenStatus: LogScreenStatus = LogScreenStatus.INITIAL

    private val viewModel: ESStoreProductListViewModel by viewModels {
        ESStoreProductListViewModel.provideFactory()
    }

    /**
     * Reads the view model's latest value, so it is null until fetchStore has produced a store;
     * tracking then falls back to empty strings.
     */
    private val store: ESStore?
        get() = viewModel.store.value

    companion object {
        const val ARG_SEARCH_CONDITION = "arg_search_condition"

        // ESStore data string nullable
        const val ARG_STORE = "arg_store"

        const val ARG_IS_FROM_MAIN_FRAGMENT = "arg_is_from_main_fragment"

        /**
         * The store goes in as its toString text under ARG_STORE and only when non-null;
         * initMNCSearchData parses it back with GsonDataModel, so for a null store the key is
         * absent and the parse receives null.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            store: ESStore?,
            searchConditionData: MNCSearchConditionData?,
            isFromMainFragment: Boolean = false,
        ): ESStoreProductListFragment {
            val args =
                bundleOf(
                    ARG_SEARCH_CONDITION to searchConditionData,
                    ARG_IS_FROM_MAIN_FRAGMENT to isFromMainFragment,
                )
            store?.let {
                args.putString(ARG_STORE, it.toString())
            }
            return ESStoreProductListFragment().apply {
                arguments = args
            }
        }
    }

    private var conditionData: MNCSearchConditionData? = null

    private var isFromMainFragment = false

    fun setSearchConditionChangedListener(listener: SearchConditionChangedListener?) {
        searchConditionChangedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)
        // A missing condition leaves conditionData null, which makes initMNCSearchData,
        // initMNCSearchFragment and onLogScreen return early, so no inner search is ever built.
        conditionData =
            BundleCompat.getParcelable(
                requireArguments(),
                ARG_SEARCH_CONDITION,
                MNCSearchConditionData::class.java,
            )
        isFromMainFragment = requireArguments().getBoolean(ARG_IS_FROM_MAIN_FRAGMENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            ShpFragmentFlagshipProductListBinding.inflate(inflater, container, false)
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the store subscription together with the view, skipping one that is already
        // disposed.
        storeFetchingDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Setup waits until here because it observes with viewLifecycleOwner, which exists only
        // once the view has been created.
        initMNCSearchData()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Forwarded to the inner fragment before the superclass so its menu items follow this
        // fragment's visibility; ignored while the inner fragment does not yet exist.
        innerFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    override fun onLogScreen(triggerFrom: String) {
        val conditionData = this.conditionData ?: return
        // EMPTY and ERROR take precedence over the condition's content, so a keyword search that
        // returned nothing logs only the no-result screen. These two branches use the condition's
        // seller id as affiliation, while the others use the loaded store's id.
        when (logScreenStatus) {
            LogScreenStatus.EMPTY -> {
                FirebaseTracker.logScreen(
                    YI13NTracker.SCREENNAME_BOOTH_SEARCH_NO_RESULT,
                    bundleOf(
                        "content_group" to "store",
                        "page_type" to "store_search_noresult",
                        "property" to "store",
                        "affiliation" to (conditionData.seller?.id ?: ""),
                    ),
                )
            }
            LogScreenStatus.ERROR -> {
                FirebaseTracker.logScreen(
                    YI13NTracker.SCREENNAME_BOOTH_SEARCH_ERROR,
                    bundleOf(
                        "content_group" to "store",
                        "page_type" to "store_search_error",
                        "property" to "store",
                        "affiliation" to (conditionData.seller?.id ?: ""),
                    ),
                )
            }
            else -> {
                val category = conditionData.category
                val keyword = conditionData.keyword ?: ""
                // Falls back to an empty string while the store is still loading.
                val storeId = store?.storeId ?: ""
                // Branches are checked in order: no category and no keyword logs the store listing
                // to both trackers plus a seller_product event; any category logs the category
                // listing even if a keyword is also set; a keyword alone logs the search result.
                // Example: category null with keyword "shoes" reaches the third branch.
                if (category == null && keyword.isEmpty()) {
                    YI13NTracker.logScreen(
                        YI13NTracker.SCREENNAME_BOOTH_LISTING,
                        ECScreenParams()
                            .contentName(store?.getStoreName().orEmpty())
                            .contentId(storeId)
                            .property("store")
                            .seller(storeId),
                    )

                    YI13NTracker.logEvent(
                        "seller_product",
                        ECSellerParams()
                            .pageType("seller")
                            .apt("seller")
                            .seller(storeId),
                    )
                    FirebaseTracker.logScreen(
                        YI13NTracker.SCREENNAME_BOOTH_LISTING,
                        bundleOf(
                            "content_group" to "store",
                            "property" to "store",
                            "page_type" to "store_items",
                            "affiliation" to storeId,
                        ),
                    )
                } else if (category != null) {
                    FirebaseTracker.logScreen(
                        YI13NTracker.SCREENNAME_BOOTH_CATEGORY_LISTING,
                        bundleOf(
                            "content_group" to "store",
                            "page_type" to "store_category",
                            "property" to "store",
                            "affiliation" to storeId,
                            "store_category" to category.id,
                        ),
                    )
                } else if (keyword.isNotEmpty()) {
                    FirebaseTracker.logScreen(
                        YI13NTracker.SCREENNAME_BOOTH_SEARCH_RESULT,
                        bundleOf(
                            "content_group" to "store",
                            "page_type" to "store_search",
                            "property" to "store",
                            "affiliation" to storeId,
                        ),
                    )
                }
            }
        }
    }

    override fun onInitSearchTrackingParams() {
        // Copies the inner fragment's tracking params into the base class's searchTrackingParams;
        // nothing changes while the inner fragment or its params are missing.
        val innerFragment = this.innerFragment ?: return
        val trackingParams = innerFragment.trackingParams ?: return
        searchTrackingParams = trackingParams
    }

    override fun onScrollToTop() {
        // Requests the scroll through a local broadcast, so whatever receiver in this process is
        // registered for "action_request_scroll_to_top" does the scrolling.
        LocalBroadcastManager.getInstance(requireContext()).apply {
            sendBroadcast(Intent("action_request_scroll_to_top"))
        }
    }

    /**
     * The getter ignores any stored value and reports the inner fragment's title, or an empty
     * string before it exists; the setter still passes values to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return innerFragment?.title ?: ""
    }

    private fun initMNCSearchData() {
        val conditionData = this.conditionData ?: return
        // A condition without a seller stops setup here, because the store is fetched by seller
        // id.
        val seller = conditionData.seller ?: return
        // Makes relevance the default sort before the condition is themed and handed to the inner
        // fragment.
        conditionData.customDefaultFilterSet =
            MNCCustomDefaultFilterSet.Builder().setSort(R.id.ymnc_filter_sort_relevant).build()

        val store: ESStore? = GsonDataModel.parse(requireArguments().getString(ARG_STORE), ESStore::class.java)

        // The seller id and any store parsed from the arguments go to the view model, whose store
        // LiveData then drives the observer below.
        viewModel.fetchStore(seller.id, store)

        // The observer can fire more than once, and each non-null store builds another
        // MNCSearchFragment, so a second emission replaces innerFragment with a new instance.
        viewModel.store.observe(viewLifecycleOwner) {
            // Null emissions are skipped, so no inner fragment is built without a store to theme
            // it.
            if (it == null) return@observe
            setSearchConditionDataWithTheme(conditionData, it)
            initMNCSearchFragment()
        }
    }

    private fun initMNCSearchFragment() {
        val conditionData = this.conditionData ?: return
        // The inner fragment receives the same condition object that
        // setSearchConditionDataWithTheme just modified.
        val searchFragment = MNCSearchFragment.newInstance(conditionData)

        searchFragment.setSearchPerformListener(
            object : SearchFragmentPerformListener(this, restrictedActivityController) {
                // Runs when the inner search changes its condition: it stores the new condition
                // locally, tells the external listener, updates the base class's
                // searchConditionData, refreshes the activity title from the inner fragment when
                // the activity is valid, and resets the log status so a stale empty or error state
                // is not reused.
                override fun notifySearchConditionChanged(newCondition: MNCSearchConditionData) {
                    this@ESStoreProductListFragment.conditionData = newCondition
                    searchConditionChangedListener?.onSearchConditionChanged(newCondition)
                    searchConditionData = newCondition
                    (searchFragment.requireActivity() as ECShoppingActivity).let { activity ->
                        if (activity.isValid()) {
                            activity.setTitle(innerFragment?.title)
                        }
                    }

                    logScreenStatus = LogScreenStatus.INITIAL
                }

                // Pushes another ESStoreProductListFragment with the same store and main-fragment
                // flag and the filter bar on, under the SRP tag that the category handler below
                // pops.
                override fun showSearchPage(searchCondition: MNCSearchConditionData) {
                    (searchFragment.requireActivity() as ECShoppingActivity).let { activity ->
                        if (activity.isValid()) {
                            searchCondition.uiSpec.showFilterBar = true
                            searchFragment.findNavigationController()?.let { controller ->
                                controller.pushChildFragment(
                                    newInstance(store, searchCondition, isFromMainFragment),
                                    0,
                                    0,
                                    tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
                                )
                            }
                        }
                    }
                }
            }
        )

        // Of this listener's callbacks, only onDataReload changes anything.
        searchFragment.setSearchExtListener(SearchExtListener())

        // StoreProductListTracker wraps the default tracker and reports empty, error and result
        // views through the callback, which is the only place logScreenStatus becomes EMPTY or
        // ERROR.
        searchFragment.addTracker(
            StoreProductListTracker(
                MNCSrpDefaultTracker(searchFragment),
                object : TrackerCallback {
                    // Makes the next onLogScreen send the no-result screen.
                    override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                        logScreenStatus = LogScreenStatus.EMPTY
                    }

                    override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                        logScreenStatus = LogScreenStatus.ERROR
                    }

                    override fun onLogScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult) {
                        // A result arrived: the screen log is sent in full.
                        logScreenStatus = LogScreenStatus.INITIAL
                    }
                }
            )
        )
        searchFragment.addSimilarProductsTracker(MonocleSimilarPanelTracker())
        searchFragment.addProductCompareTracker(MonocleProductCompareTracker())
        // When the category is cleared on a screen opened from the main fragment, the pushed SRP
        // fragment is popped instead, and returning true marks the confirmation as handled; every
        // other case returns false and leaves it to the default handling.
        searchFragment.setCustomBehaviorHandler(object : MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {
            override fun onInterceptCategoryConfirmed(
                category: MNCCategory?,
                seller: MNCSeller?,
            ): Boolean {
                if (category == null && isFromMainFragment) {
                    searchFragment.findNavigationController()?.let { controller ->
                        controller.popFragment(
                            tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
                        )
                    }
                    return true
                }
                return false
            }
        })

        // replace swaps out any inner fragment built on an earlier store emission; commit is
        // asynchronous, so innerFragment can point at a fragment that is not attached yet.
        val currentTransaction = childFragmentManager.beginTransaction()
        currentTransaction.replace(R.id.fragment_container_search, searchFragment).commit()
        innerFragment = searchFragment
    }

    private fun setSearchConditionDataWithTheme(
        conditionData: MNCSearchConditionData,
        store: ESStore,
    ) {
        // Chooses the theme from the store's themeColor and applies its category bar style, always
        // shows the filter bar, masks restricted items unless they are already unlocked, and
        // publishes the condition to the base class; the passed condition is changed in place.
        val storeTheme = ESStoreThemeUtils.getStoreTheme(requireContext(), store.themeColor)
        conditionData.uiSpec.customCategoryStyle =
            storeTheme.getCustomCategoryBarStyle(requireContext())
        conditionData.uiSpec.showFilterBar = true
        conditionData.uiSpec.showRestrictedMask = !RestrictedActivityController.isUnlockedRestrictedContent()
        searchConditionData = conditionData
    }

    override fun interceptHandleSearchIntent(conditionData: MNCSearchConditionData?): Boolean {
        // Only screens opened from the main fragment intercept search intents; they push a new
        // instance flagged as from the main fragment and report the intent as handled even when no
        // navigation controller is found.
        if (!isFromMainFragment) return false
        findNavigationController()?.let {
            it.pushChildFragment(
                newInstance(store, conditionData, true),
                0,
                0,
                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
            )
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // The inner fragment decides back handling first; the base class handles it only while
        // there is no inner fragment.
        return innerFragment?.onBackPressed() ?: super.onBackPressed()
    }

    fun showFilterView() {
        // Does nothing until the store has loaded and the inner fragment exists.
        innerFragment?.showFilterDialog()
    }

    private class SearchExtListener : IMNCSearchExtListener {
        override fun onItemDisplay(
            view: View,
            data: Any,
            pos: Int,
        ) {
        }

        override fun onItemClicked(
            view: View,
            data: Any,
            pos: Int,
        ) {
        }

        override fun onDataReload(
            conditionData: MNCSearchConditionData,
            reason: String,
        ) {
            // For the in-store "no content" empty action, the custom category style is removed
            // from the reloaded condition; any other reason leaves the condition untouched.
            conditionData.uiSpec.run {
                if (reason == "empty_action_no_content_instore") {
                    conditionData.uiSpec.customCategoryStyle = null
                }
            }
        }
    }
}
