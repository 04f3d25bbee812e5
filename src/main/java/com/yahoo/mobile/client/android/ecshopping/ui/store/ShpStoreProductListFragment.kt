/*
 * Shows a store's product search inside a fragment. When the view model's store arrives, the code
 * themes the search condition and then places an MNCSearchFragment in the search container.
 * Listeners on that inner fragment open further result pages, record condition changes and refresh
 * the title. Tracker callbacks set a private screen-log status, and onLogScreen later reads it to
 * choose an empty, error or full screen log. When restricted content is unlocked, the code removes
 * the inner search's mask and reruns it. newInstance packs the condition, an optional cached store
 * and an origin flag into the arguments that the view model factory reads.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipProductListBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleStoreProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleTrackerCallback
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStoreProductListArgs
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpStoreProductListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

/**
 * Each instance wraps at most one inner MNCSearchFragment at a time, and most of its overrides
 * forward to that inner fragment when it exists.
 */
class ShpStoreProductListFragment : ShpFragment() {

    //
    // Inner Models
    //

    fun interface SearchConditionChangedListener {
        /**
         * Called from notifySearchConditionChanged with the new condition, after the view model
         * has been updated.
         */
        fun onSearchConditionChanged(conditionData: MNCSearchConditionData?)
    }

    /**
     * Tracker callbacks write this status and onLogScreen reads it. INITIAL means the next screen
     * log is a full one.
     */
    private enum class LogScreenStatus {
        INITIAL, EMPTY, ERROR
    }

    //
    // General
    //

    private val viewModel: ShpStoreProductListViewModel by viewModels { ShpStoreProductListViewModel.provideFactory(requireArguments()) }
    /**
     * Read live from the view model, so it can be null before the store emits. It is passed on
     * unchanged to newInstance and to logScreen.
     */
    private val store get() = viewModel.store.value
    /**
     * Starts as INITIAL and goes back to INITIAL after every condition change or new result.
     */
    private var logScreenStatus = LogScreenStatus.INITIAL

    //
    // My Views
    //

    private var innerFragment: MNCSearchFragment? = null
    /**
     * Acts only when the result is unlocked and the inner fragment exists: it clears the mask and
     * reruns the current search. A locked result changes nothing.
     */
    private val restrictedActivityController = ShpRestrictedActivityController(this) { isUnlocked ->
        innerFragment?.let { fragment ->
            if (isUnlocked) {
                fragment.searchCondition.uiSpec.showRestrictedMask = false
                fragment.refreshForConditionChanged()
            }
        }
    }

    /**
     * The getter ignores any value that was set and reads the inner fragment's title, so the title
     * is empty until that fragment exists.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = innerFragment?.title.orEmpty()

    //
    // MNCSearchFragment
    //

    private fun initMNCSearchData() {
        // The cast needs the view model to hold a non-null MNCSearchConditionData. The same object
        // is then changed in place by theming.
        val conditionData = viewModel.conditionData.value as MNCSearchConditionData

        // Runs for every non-null store emission. Each one re-themes the condition and builds a
        // new inner fragment, which replaces the previous one in the container.
        viewModel.store.observe(viewLifecycleOwner) {
            val newStore = it ?: return@observe
            setSearchConditionDataWithTheme(conditionData, newStore)

            // Init MNCSearchFragment after searchConditionData is available.
            initMNCSearchFragment()
        }
    }

    /**
     * Reads the condition again at call time, so the inner fragment receives the uiSpec that
     * theming has just changed.
     */
    private fun initMNCSearchFragment() {
        val conditionData = viewModel.conditionData.value as MNCSearchConditionData

        MNCSearchFragment.newInstance(conditionData).apply {
            setSearchPerformListener(object : ShpSearchFragmentPerformListener(this@ShpStoreProductListFragment, restrictedActivityController) {
                override fun showSearchPage(condition: MNCSearchConditionData) {
                    val activity = requireActivity() as ECShoppingActivity
                    if (!activity.isValid()) {
                        return
                    }

                    // Make sure filter view is visible.
                    condition.uiSpec.showFilterBar = true

                    // Opens another page of this fragment that reuses the current store and origin
                    // flag. The tag is shared with the pop in onInterceptCategoryConfirmed and
                    // with interceptHandleSearchIntent.
                    findNavigationController()?.pushChildFragment(
                        newInstance(condition, store, viewModel.isFromMainFragment),
                        0,
                        0,
                        tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
                    )
                }

                // The view model is updated first so that onLogScreen and later reads see the new
                // condition. The status reset at the end makes the next screen log a full one
                // unless the tracker reports empty or error.
                override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                    viewModel.updateSearchConditionData(condition)

                    searchConditionChangedListener?.onSearchConditionChanged(condition)

                    // Updates the inherited condition field so the base class matches the inner
                    // search.
                    this@ShpStoreProductListFragment.searchConditionData = condition

                    // Update toolbar title.
                    val activity = requireActivity() as ECShoppingActivity
                    if (activity.isValid()) {
                        activity.setTitle(innerFragment?.title)
                    }

                    // Reset logging screen status.
                    logScreenStatus = LogScreenStatus.INITIAL
                }
            })
            // The shared listener acts only on reloads, through onDataReload.
            setSearchExtListener(SearchExtListener())
            addTracker(
                ShpMonocleStoreProductListTracker(
                    MNCSrpDefaultTracker(this),
                    object : ShpMonocleTrackerCallback {
                        override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                            // The next onLogScreen will log an error screen instead of the full
                            // screen.
                            logScreenStatus = LogScreenStatus.ERROR
                        }

                        override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                            logScreenStatus = LogScreenStatus.EMPTY
                        }

                        override fun onLogScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult) {
                            // A result arrived: onLogScreen(triggerFrom) then sends the full screen log.
                            logScreenStatus = LogScreenStatus.INITIAL
                        }
                    },
                )
            )
            addSimilarProductsTracker(ShpMonocleSimilarPanelTracker())
            addProductCompareTracker(ShpMonocleProductCompareTracker())
            setCustomBehaviorHandler(object: MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {
                override fun onInterceptCategoryConfirmed(category: MNCCategory?, seller: MNCSeller?): Boolean {
                    // Returning true consumes the confirmation. On a page opened from the main
                    // fragment, clearing the category pops the tagged result page. Otherwise the
                    // dialog's default handling runs.
                    return if (category == null && viewModel.isFromMainFragment) {
                        findNavigationController()?.popFragment(tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG")
                        return true
                    } else {
                        false
                    }
                }
            })
        }.also {
            // Stored before the transaction so that the overrides which forward to the inner
            // fragment can reach it.
            innerFragment = it
            // Add MNCSearchFragment into the search container.
            with(childFragmentManager.beginTransaction()) {
                // The replace removes any inner fragment added earlier, so the container holds
                // only one.
                replace(R.id.fragment_container_search, it)
                commit()
            }
        }
    }

    private fun setSearchConditionDataWithTheme(
        searchConditionData: MNCSearchConditionData,
        store: ShpStore,
    ) {
        // The store's theme colour selects the theme, and only its category bar style is used
        // here.
        val theme = ESStoreThemeUtils.getStoreTheme(requireContext(), store.themeColor)
        searchConditionData.uiSpec.apply {
            customCategoryStyle = theme.getCustomCategoryBarStyle(requireContext())
        }

        searchConditionData.uiSpec.showFilterBar = true
        // The mask shows unless restricted content is already unlocked. The controller callback
        // clears it later.
        searchConditionData.uiSpec.showRestrictedMask = !ShpRestrictedActivityController.isUnlockedRestrictedContent()

        // Gives the base class the themed condition.
        this.searchConditionData = searchConditionData
    }

    private class SearchExtListener : IMNCSearchExtListener {
        override fun onItemDisplay(view: View, itemData: Any, position: Int) {
        }

        override fun onItemClicked(view: View, itemData: Any, position: Int) {
        }

        override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
            val uiSpec = conditionData.uiSpec
            // For this reload reason only, the custom category style is dropped, so the reloaded
            // view uses the default category bar.
            if (reason == "empty_action_no_content_instore") {
                uiSpec.customCategoryStyle = null
            }
        }
    }

    /**
     * On a page opened from the main fragment, a search intent opens a new result page and returns
     * true. Otherwise it returns false and the intent is handled elsewhere.
     */
    override fun interceptHandleSearchIntent(conditionData: MNCSearchConditionData): Boolean {
        return if (viewModel.isFromMainFragment) {
            findNavigationController()?.pushChildFragment(
                newInstance(conditionData, store, isFromMainFragment = true),
                0,
                0,
                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG",
            )
            true
        } else {
            false
        }
    }

    override fun onBackPressed(): Boolean {
        // The inner fragment's answer is returned as it is. super is used only when there is no
        // inner fragment.
        return innerFragment?.onBackPressed() ?: super.onBackPressed()
    }

    //
    // ShpFragment
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ShpFragmentFlagshipProductListBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the observer is bound to viewLifecycleOwner, which exists only once
        // the view is created.
        initMNCSearchData()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The inner fragment receives the visibility change before this fragment does.
        innerFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    override fun onInitSearchTrackingParams() {
        // Copies the params only when the inner fragment has them; otherwise the previous params
        // are kept.
        innerFragment?.trackingParams?.let {
            searchTrackingParams = it
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        // Reads the view model's condition, which notifySearchConditionChanged keeps current.
        val conditionData = viewModel.conditionData.value as MNCSearchConditionData

        // For example, an empty result sets EMPTY, so this logs an empty screen with the seller
        // id. A later result sets INITIAL, so the full log runs.
        when (logScreenStatus) {
            LogScreenStatus.EMPTY -> {
                viewModel.tracker.logEmptyScreen(conditionData.seller?.id)
            }

            LogScreenStatus.ERROR -> {
                viewModel.tracker.logErrorScreen(conditionData.seller?.id)
            }

            else -> {
                viewModel.tracker.logScreen(conditionData, store)
            }
        }
    }

    // Scroll to top.
    override fun onScrollToTop() {
        // Does nothing until the inner fragment exists.
        innerFragment?.scrollToTop()
    }

    //
    // Exposed Method
    //

    fun showFilterView() {
        // Does nothing until the inner fragment exists.
        innerFragment?.showFilterDialog()
    }

    /**
     * Holds a single listener; a new one replaces the old, and null removes it.
     */
    private var searchConditionChangedListener: SearchConditionChangedListener? = null
    fun setSearchConditionChangedListener(listener: SearchConditionChangedListener?) {
        searchConditionChangedListener = listener
    }

    companion object {

        fun newInstance(
            condition: MNCSearchConditionData,
            store: ShpStore? = null,
            isFromMainFragment: Boolean = false,
        ): ShpStoreProductListFragment {
            // storeId comes from the condition's seller id, or is empty when there is no seller.
            // The cached store can be null.
            val args = ShpStoreProductListArgs(
                storeId = condition.seller?.id.orEmpty(),
                conditionData = condition,
                isFromMainFragment = isFromMainFragment,
                cachedStore = store,
            )
            return ShpStoreProductListFragment().apply {
                // The view model factory reads these arguments back through requireArguments.
                arguments = Bundle().putLargeArgs(args)
            }
        }
    }
}
