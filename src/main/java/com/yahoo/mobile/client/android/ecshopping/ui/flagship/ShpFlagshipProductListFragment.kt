/*
 * Shows a product search-result list limited to one flagship's seller category, by hosting a
 * search fragment as a child and wiring its callbacks back into this fragment. The companion
 * factories turn a flagship or brand into MNCSearchConditionData and pack it, with the flagship,
 * module id and isFromMainFragment flag, into the arguments that the view model factory reads.
 * onCreate must first adjust the view model's condition data and work out the theme, and only then
 * build the inner fragment from that same condition. Condition changes from the inner fragment go
 * to the view model, an optional listener and searchConditionData, while new searches push a fresh
 * instance under a shared tag. When only a module id was given, the flagship is fetched later and
 * its theme applied to the inner fragment's condition.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleFlagshipProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleTrackerCallback
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel.ShpFlagshipProductListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipProductListArgs
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipTheme
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.IMNCCustomCategoryOrderLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCustomCategoryOrderLoader
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.first

class ShpFlagshipProductListFragment : ShpFragment() {
    /**
     * Coroutine that loads the flagship by module id; onDestroyView cancels it and sets it to
     * null, so a late result is not applied after the view is gone.
     */
    private var flagshipFetchingJob: Job? = null
    /**
     * Assigned inside initMNCSearchFragment before any listener is attached; onCreate reuses it
     * when it is already set, and every delegating override falls back to a default while it is
     * null.
     */
    private var innerFragment: MNCSearchFragment? = null
    /**
     * Set from the flagship's themeColor and themeStyle, either while the condition is set up or
     * after the flagship fetch succeeds; buildCustomCategoryStyle yields null while this is null.
     */
    internal var flagshipTheme: ShpFlagshipTheme? = null
    /**
     * The factory calls requireArguments(), so arguments must be set before first access, as
     * newInstance does; touching the view model earlier throws IllegalStateException.
     */
    internal val viewModel by viewModels<ShpFlagshipProductListViewModel>(
        factoryProducer = { ShpFlagshipProductListViewModel.Factory(requireArguments()) }
    )

    private var searchConditionChangedListener: SearchConditionChangedListener? = null
    /**
     * When the controller's callback reports true, clears the restricted mask on the inner
     * fragment's live condition and asks it to reload; false does nothing.
     */
    private val restrictedActivityController = ShpRestrictedActivityController(this) {
        if (it) {
            innerFragment?.apply {
                searchCondition.uiSpec.showRestrictedMask = false
                refreshForConditionChanged()
            }
        }
    }

    /**
     * Only onDataReload acts; item click and display events are ignored here.
     */
    private class SearchExtListener : IMNCSearchExtListener {
        override fun onItemClicked(view: View, itemData: Any, position: Int) {}

        override fun onItemDisplay(view: View, itemData: Any, position: Int) {}

        override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
            // For this one reload reason the custom category style is dropped from the condition
            // being reloaded; any other reason leaves the style untouched.
            if (reason == "empty_action_no_content_instore") {
                conditionData.uiSpec.customCategoryStyle = null
            }
        }
    }

    /**
     * Null until the flagship arrives through the arguments or the module-id fetch completes.
     */
    val flagship: ShpFlagship?
        get() = viewModel.flagship.value

    internal fun buildCustomCategoryStyle(): MNCCustomCategoryStyle? {
        return flagshipTheme?.customCategoryBarStyle
    }

    /**
     * Mutates the object returned by conditionData.value. onCreate calls this before
     * initMNCSearchFragment, so flagshipTheme exists when buildCustomCategoryStyle runs and the
     * inner fragment is built from the adjusted condition.
     */
    private fun initMNCSearchCondition() {
        val customDefaultFilterSet = MNCCustomDefaultFilterSet.Builder()
            .setSort(com.yahoo.mobile.client.android.monocle.R.id.ymnc_filter_sort_relevant)
            .build()

        val searchConditionData = viewModel.conditionData.value.apply {
            this.customDefaultFilterSet = customDefaultFilterSet

            // The theme is only known here if a flagship was passed in; otherwise the category
            // style stays null until the fetch sets it.
            viewModel.flagship.value?.let {
                val context = requireContext()
                flagshipTheme =
                    FlagshipThemeUtils.getFlagshipTheme(context, it.themeColor, it.themeStyle)
            }

            uiSpec.customCategoryStyle = buildCustomCategoryStyle()
            uiSpec.showFilterBar = true
            // The mask starts on unless restricted content is already unlocked; the controller
            // callback clears it later.
            uiSpec.showRestrictedMask = !ShpRestrictedActivityController.isUnlockedRestrictedContent()
        }

        // searchConditionData is what onCreateView, onDestroyView and onHiddenChanged read the
        // keyword from.
        this.searchConditionData = searchConditionData
    }

    private fun initMNCSearchFragment(): MNCSearchFragment {
        val defaultSearchCondition = viewModel.conditionData.value
        val searchFragment = MNCSearchFragment.newInstance(defaultSearchCondition).apply {
            innerFragment = this

            setSearchPerformListener(object :
                ShpSearchFragmentPerformListener(
                    this@ShpFlagshipProductListFragment,
                    restrictedActivityController
                ) {
                // Order matters: the view model gets the condition first, then the external
                // listener, then searchConditionData. The activity title is copied from the inner
                // fragment only when the host is a valid ECShoppingActivity. requireActivity
                // throws if this fragment is detached.
                override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                    viewModel.updateSearchConditionData(condition)
                    searchConditionChangedListener?.onSearchConditionChanged(condition)
                    this@ShpFlagshipProductListFragment.searchConditionData = condition
                    val activity = this@ShpFlagshipProductListFragment.requireActivity() as? ECShoppingActivity
                    if (activity != null && activity.isValid()) {
                        activity.title = this@apply.title
                    }
                }

                // A new search is not run in place: it forces the filter bar on and pushes a new
                // instance carrying the condition, the current flagship and isFromMainFragment,
                // with no animation and the shared tag. Nothing happens without a valid
                // ECShoppingActivity or a navigation controller.
                override fun showSearchPage(condition: MNCSearchConditionData) {
                    val activity = this@ShpFlagshipProductListFragment.requireActivity() as? ECShoppingActivity
                    if (activity != null && activity.isValid()) {
                        condition.uiSpec.showFilterBar = true
                        val nc = this@ShpFlagshipProductListFragment.findNavigationController()
                        if (nc != null) {
                            val newFragment = newInstance(
                                condition,
                                viewModel.flagship.value,
                                isFromMainFragment = viewModel.isFromMainFragment
                            )
                            nc.pushChildFragment(
                                newFragment,
                                enterAnimId = com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_no_anim,
                                popEnterAnimId = com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_no_anim,
                                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
                            )
                        }
                    }
                }
            })

            // Finds the parent category for the sub-category request. Category is applied after
            // seller, so it wins: seller "123"/2 with category "456"/3 requests
            // getSubCategory(456, 3), and with neither set the request is (0, 0).
            customCategoryOrderLoader = object : MNCCustomCategoryOrderLoader() {
                override fun loadCustomCategoryOrder(
                    conditionData: MNCSearchConditionData,
                    listener: IMNCCustomCategoryOrderLoadedListener
                ): MNCCancellableRequest {
                    var superCategoryId = "0"
                    var superCategoryLevel = 0

                    conditionData.seller?.let {
                        superCategoryId = it.id
                        superCategoryLevel = it.level ?: 0
                    }

                    conditionData.category?.let {
                        superCategoryId = it.id
                        superCategoryLevel = it.level ?: 0
                    }

                    val job = this@ShpFlagshipProductListFragment.lifecycleScope.launch {
                        val result = runCatching {
                            // A non-numeric id makes toInt throw NumberFormatException, which
                            // runCatching captures. Only sub-categories with level above 0 are
                            // kept, and their ids are turned into strings.
                            ShpShoppingClient.getInstance().getSubCategory(
                                superCategoryId.toInt(),
                                superCategoryLevel
                            )
                                .first()
                                .filter { it.level > 0 }
                                .map { it.id }
                                .map { "$it" }
                        }
                        // A failure is also reported through onSuccess, as an empty list, so this
                        // loader never signals an error to the listener.
                        if (result.isSuccess) {
                            listener.onSuccess(result.getOrThrow())
                        }
                        if (result.isFailure) {
                            listener.onSuccess(emptyList())
                        }
                    }
                    // Wraps the coroutine job so the caller can cancel the pending request.
                    return MNCCoroutineCancellableRequest(job)
                }
            }

            customBehaviorHandler = object :
                MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {
                // When the confirmed category is cleared and this list was opened from the main
                // fragment, pops the entries pushed under the shared tag and returns true to
                // consume the event; otherwise returns false.
                override fun onInterceptCategoryConfirmed(
                    category: MNCCategory?,
                    seller: MNCSeller?
                ): Boolean {
                    if (category == null && viewModel.isFromMainFragment) {
                        this@ShpFlagshipProductListFragment.findNavigationController()
                            ?.popFragment(tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG")
                        return true
                    }
                    return false
                }
            }

            searchExtListener = SearchExtListener()

            // Wraps the default tracker; empty, error and screen events are sent to the view
            // model's tracker.
            tracker = ShpMonocleFlagshipProductListTracker(
                MNCSrpDefaultTracker(this),
                object : ShpMonocleTrackerCallback {
                    override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                        viewModel.tracker.logEmptyView()
                    }

                    override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                        viewModel.tracker.logErrorView()
                    }

                    override fun onLogScreen(
                        conditionData: MNCSearchConditionData,
                        searchResult: MNCSearchResult
                    ) {
                        viewModel.tracker.logScreenForSrp(conditionData, searchResult)
                    }
                }
            )
            addSimilarProductsTracker(ShpMonocleSimilarPanelTracker())
            addProductCompareTracker(ShpMonocleProductCompareTracker())

            // Fetch the flagship when only its module id is known
            val flagship = viewModel.flagship.value
            val moduleId = viewModel.moduleId
            if (flagship == null && moduleId != null) {
                // Runs in the fragment's lifecycleScope and is also kept in flagshipFetchingJob.
                // If the job is cancelled during the fetch, yield throws, runCatching captures it,
                // and the success branch is skipped.
                flagshipFetchingJob = this@ShpFlagshipProductListFragment.lifecycleScope.launch {
                    val result = runCatching {
                        val f = ShpShoppingClient.getInstance().getFlagship(moduleId).first()
                        yield()
                        f
                    }
                    // On failure the flagship stays null and no theme is applied.
                    if (result.isSuccess) {
                        val flagship = result.getOrThrow()
                        viewModel.updateFlagship(flagship)
                        val context = this@ShpFlagshipProductListFragment.requireContext()
                        flagshipTheme =
                            FlagshipThemeUtils.getFlagshipTheme(
                                context,
                                flagship.themeColor,
                                flagship.themeStyle
                            )

                        // Writes the new style straight onto the inner fragment's live condition
                        // rather than onto the view model's copy.
                        val searchCondition = this@apply.searchCondition
                        searchCondition.uiSpec.customCategoryStyle = buildCustomCategoryStyle()
                    }
                }
            }
        }

        return searchFragment
    }

    /**
     * The condition must be set up before the inner fragment is built. commit() is asynchronous,
     * so the child is added after this method returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initMNCSearchCondition()

        val searchFragment = innerFragment ?: initMNCSearchFragment()
        childFragmentManager.beginTransaction()
            .replace(com.yahoo.mobile.client.android.ecshopping.core.R.id.fragment_container_search, searchFragment)
            .commit()
    }

    /**
     * With a non-empty keyword, sets up search tracking parameters and forces the activity's
     * search view open; onDestroyView and onHiddenChanged reverse this.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return (inflater.inflate(
            com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_fragment_flagship_product_list,
            container,
            false
        ) as ViewGroup).apply {
            if (searchConditionData.keyword?.isNotEmpty() == true) {
                onInitSearchTrackingParams()
                activity?.findSearchViewController()?.forceSearchViewExpand(true)
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled before super.onDestroyView so the fetch cannot touch the inner fragment's
        // condition after teardown starts.
        flagshipFetchingJob?.let {
            it.cancel()
            flagshipFetchingJob = null
        }

        super.onDestroyView()

        val hasKeyword = searchConditionData.keyword?.isNotEmpty() == true
        if (hasKeyword) {
            activity?.findSearchViewController()?.forceSearchViewExpand(false)
        }
    }

    /**
     * The getter ignores what was set: it always reports the inner fragment's title, or an empty
     * string when there is none.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = innerFragment?.title ?: ""

    /**
     * Returns false, meaning not handled, when there is no inner fragment.
     */
    override fun onBackPressed(): Boolean {
        return innerFragment?.onBackPressed() ?: false
    }

    /**
     * Without a keyword this does nothing. On show it refreshes tracking parameters before
     * expanding the search view; on hide it collapses it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val hasKeyword = searchConditionData.keyword?.isNotEmpty() == true
        if (hasKeyword) {
            if (!hidden) {
                onInitSearchTrackingParams()
            }
            activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
        }
    }

    /**
     * Only a list opened from the main fragment handles the intent, by pushing a new instance that
     * keeps isFromMainFragment true; otherwise returns false so the intent is not consumed here.
     */
    override fun interceptHandleSearchIntent(conditionData: MNCSearchConditionData): Boolean {
        if (viewModel.isFromMainFragment) {
            val newFragment = newInstance(
                conditionData,
                viewModel.flagship.value,
                isFromMainFragment = true
            )
            findNavigationController()?.pushChildFragment(
                newFragment,
                enterAnimId = com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_no_anim,
                popEnterAnimId = com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_no_anim,
                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
            )
            return true
        }
        return false
    }

    /**
     * Keeps the previous searchTrackingParams when the inner fragment or its parameters are null.
     */
    override fun onInitSearchTrackingParams() {
        innerFragment?.trackingParams?.let {
            searchTrackingParams = it
        }
    }

    /**
     * triggerFrom is not used; every trigger logs the same screen event.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onScrollToTop() {
        innerFragment?.scrollToTop()
    }

    /**
     * Forwards to the inner fragment first, then to super.
     */
    override fun setMenuVisibility(visible: Boolean) {
        innerFragment?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    fun showFilterView() {
        innerFragment?.showFilterDialog()
    }

    interface SearchConditionChangedListener {
        fun onSearchConditionChanged(conditionData: MNCSearchConditionData)
    }

    fun setSearchConditionChangedListener(searchConditionChangedListener: SearchConditionChangedListener?) {
        this.searchConditionChangedListener = searchConditionChangedListener
    }

    companion object {
        /**
         * The seller is set only when sellerCategoryId is non-null. The category is added unless
         * both id and level equal the seller's. For example, seller "100"/1 with category "100"/1
         * gives a seller only, while category "200"/2 gives both, with the category marked
         * isSellerDefined.
         */
        private fun createMNCSearchConditionData(
            sellerCategoryId: String?,
            sellerCategoryLevel: Int,
            sellerName: String,
            categoryId: String,
            categoryLevel: Int
        ): MNCSearchConditionData {
            return MNCSearchConditionData().apply {
                if (sellerCategoryId != null) {
                    seller = MNCSeller.Builder()
                        .setId(sellerCategoryId)
                        .setLevel(sellerCategoryLevel)
                        .setName(sellerName)
                        .setProperty(MNCProperty.Shopping)
                        .build()
                }
                if (categoryId != sellerCategoryId || categoryLevel != sellerCategoryLevel) {
                    category = MNCCategory.Builder()
                        .setId(categoryId)
                        .setLevel(categoryLevel)
                        .build()
                        .apply { isSellerDefined = true }
                }
            }
        }

        /**
         * The seller comes from the flagship meta, with level 0 when it is absent and an empty
         * name when brandName is null.
         */
        fun newInstance(categoryId: String, categoryLevel: Int, flagship: ShpFlagship): ShpFlagshipProductListFragment {
            val searchConditionData = createMNCSearchConditionData(
                flagship.meta?.catId,
                flagship.meta?.getCatLevel() ?: 0,
                flagship.brandName ?: "",
                categoryId,
                categoryLevel
            )
            return newInstance(searchConditionData, flagship)
        }

        /**
         * Passes no flagship but the brand's moduleId, so initMNCSearchFragment starts the
         * flagship fetch.
         */
        fun newInstance(categoryId: String, categoryLevel: Int, brand: ShpBrand): ShpFlagshipProductListFragment {
            val searchConditionData = createMNCSearchConditionData(
                "${brand.categoryId}",
                brand.categoryLevel,
                brand.title ?: "",
                categoryId,
                categoryLevel
            )
            return newInstance(searchConditionData, null, brand.moduleId)
        }

        /**
         * The single place that builds an instance; the args are stored with putLargeArgs and read
         * back by the view model factory.
         */
        fun newInstance(
            condition: MNCSearchConditionData,
            flagship: ShpFlagship?,
            moduleId: String? = null,
            isFromMainFragment: Boolean = false
        ): ShpFlagshipProductListFragment {
            return ShpFlagshipProductListFragment().apply {
                val args = ShpFlagshipProductListArgs(
                    condition,
                    flagship,
                    moduleId,
                    isFromMainFragment
                )
                arguments = Bundle().putLargeArgs(args)
            }
        }
    }
}
