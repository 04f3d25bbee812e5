/*
 * Shows search results by wrapping a child MNCSearchFragment and an optional ad banner above it.
 * In onCreate the fragment reads its arguments, adjusts the search condition, and builds the
 * child. It wires the child with a category-confirm interceptor, a search-perform listener, ad
 * click and impression tracking, and screen trackers, then commits it into the container. Most
 * overrides hand off to the child: title, condition, back press, scroll, menu visibility and
 * tracking params. innerFragment is the shared state; it is null before onCreate and after
 * onDestroy, and the handoffs use safe calls so they fall back to defaults then.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentSrpBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpAdEventTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleTrackerCallback
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.ui.search.viewmodel.ShpMonocleProductListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.ads.compose.MNCAdBanner
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import com.yahoo.mobile.client.android.monocle.ads.viewmodel.MNCSrpAdViewModel
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMonocleProductListFragment : ShpFragment() {
    companion object {
        /**
         * Packs the arguments under the same keys that onCreate reads back, so a key renamed here
         * must be renamed there too.
         */
        fun newInstance(condition: MNCSearchConditionData, forceSearchViewExpand: Boolean = false, isFromMainPage: Boolean = false): ShpMonocleProductListFragment {
            return ShpMonocleProductListFragment().apply {
                arguments = bundleOf(
                    "search_condition" to condition,
                    "force_search_view_expand" to forceSearchViewExpand,
                    "is_from_main_fragment" to isFromMainPage
                )
            }
        }
    }

    private val viewModel by viewModels<ShpMonocleProductListViewModel>()
    private val adViewModel by viewModels<MNCSrpAdViewModel>()
    /**
     * Runs when the restricted-content check completes. It does something only when unlocked and a
     * child exists: it clears the mask and asks the child to reload with the changed condition.
     */
    private val restrictedActivityController = ShpRestrictedActivityController(this) { isUnlock ->
        if (innerFragment != null && isUnlock) {
            innerFragment?.searchCondition?.uiSpec?.showRestrictedMask = false
            innerFragment?.refreshForConditionChanged()
        }
    }
    private lateinit var adEventTracker: ShpAdEventTracker
    private var _binding: ShpFragmentSrpBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var innerFragment: MNCSearchFragment? = null
    /**
     * When true, the toolbar title is empty and onHiddenChanged drives the menu visibility.
     */
    private var forceSearchViewExpand = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        forceSearchViewExpand =
            requireArguments().getBoolean("force_search_view_expand", false)
        setIsSearchViewNeedExpand(forceSearchViewExpand)

        val isFromMainPage =
            requireArguments().getBoolean("is_from_main_fragment", false)

        val searchCondition =
            BundleCompat.getParcelable(requireArguments(), "search_condition", MNCSearchConditionData::class.java) ?: return

        searchCondition.apply {
            // clear the custom category style
            uiSpec.customCategoryStyle = null
            // The mask is shown only while restricted content is still locked; the controller's
            // unlock callback clears it later.
            uiSpec.showRestrictedMask = !ShpRestrictedActivityController.isUnlockedRestrictedContent()
        }

        // The setter stores into the base class, but the getter below reads the child's condition,
        // so that value is what callers see once the child exists.
        searchConditionData = searchCondition

        adEventTracker = ShpAdEventTracker(searchCondition)

        innerFragment = MNCSearchFragment.newInstance(searchCondition)
        innerFragment!!.apply {
            customBehaviorHandler = object : MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {
                override fun onInterceptCategoryConfirmed(category: MNCCategory?, seller: MNCSeller?): Boolean {

                    // A null category counts as level 0. Example: confirming a level-2 category
                    // when opened from the main page pops this screen by tag and returns true,
                    // consuming the event. A level-3 category, or any launch from elsewhere,
                    // returns false and leaves the default handling in place.
                    if ((category?.level ?: 0) <= 2 && isFromMainPage) {
                        val navController = this@ShpMonocleProductListFragment.findNavigationController()
                        navController?.popFragment(tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG")
                        return true
                    }

                    return false
                }
            }

            setSearchPerformListener(
                ShpSearchFragmentPerformListener(
                    this@ShpMonocleProductListFragment,
                    restrictedActivityController,
                    isFromMainPage
                )
            )

            searchExtListener = object : IMNCSearchExtListener {
                // Only MNCProduct items reach the ad tracker, along with their list position.
                // logImpressionEvents is called on them later, in onDestroyView.
                override fun onItemClicked(view: View, itemData: Any, position: Int) {
                    if (itemData is MNCProduct) {
                        adEventTracker.logItemClick(itemData, position)
                    }
                }
                override fun onItemDisplay(view: View, itemData: Any, position: Int) {
                    if (itemData is MNCProduct) {
                        adEventTracker.addImpressionEvent(itemData, position)
                    }
                }
                // Reloads are deliberately ignored here.
                override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {}
            }

            // Routes the child's empty-view, error-view and screen events to the view model's
            // tracker.
            addTracker(
                ShpMonocleProductListTracker(object : ShpMonocleTrackerCallback {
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
                        viewModel.tracker.logScreen(conditionData, searchResult)
                    }
                })
            )
            addSimilarProductsTracker(ShpMonocleSimilarPanelTracker())
            addProductCompareTracker(ShpMonocleProductCompareTracker())
        }

        // The child is added before this fragment has a view. commit() is asynchronous, and the
        // child's view goes into fragment_container_search once this view is created. It replaces
        // a child restored from saved state, which has none of the listeners and trackers above.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_search, innerFragment!!)
            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentSrpBinding.inflate(inflater, container, false)
        // Refreshes the tracking params from the child each time a view is created.
        onInitSearchTrackingParams()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the child reference so the handoff methods return their fallbacks after
        // destruction.
        innerFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Impressions are logged and the ad cleared before the binding is released.
        adEventTracker.logImpressionEvents()
        adViewModel.clearAd()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This branch applies only in forced-expand mode. On becoming visible the tracking params
        // are refreshed, and the menu shows or hides together with the fragment.
        if (forceSearchViewExpand) {
            if (!hidden) { onInitSearchTrackingParams() }
            setMenuVisibility(!hidden)
        }
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // In forced-expand mode the title is always empty. Otherwise it is the child's title, or
        // empty when there is no child.
        return if (forceSearchViewExpand) {
            return ""
        } else {
            innerFragment?.title ?: ""
        }
    }

    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        // Never returns null: with no child, it returns a freshly made empty
        // MNCSearchConditionData.
        return innerFragment?.searchCondition ?: MNCSearchConditionData()
    }

    override fun onBackPressed(): Boolean {
        // With no child, back is reported as not handled.
        return innerFragment?.onBackPressed() ?: false
    }

    override fun onInitSearchTrackingParams() {
        innerFragment?.let { searchTrackingParams = it.trackingParams }
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is not used; every call goes to the same use case.
        viewModel.searchLogScreenUseCase.logScreen()
    }

    override fun onScrollToTop() {
        innerFragment?.scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.adComposeView.apply {
            // The keyword comes from the child's condition through the getter. A null or empty
            // keyword hides the banner and skips fetching an ad.
            if (!searchConditionData.keyword.isNullOrEmpty()) {
                // Disposes the composition with the view tree's lifecycle, in step with the
                // binding being released in onDestroyView.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    // An ad that fails isValid is treated like no ad, so the view is hidden
                    // instead of showing a broken banner.
                    val ad = adViewModel.ad.collectAsStateWithLifecycle().value?.takeIf { it.isValid() }
                    if (ad == null) {
                        isVisible = false
                        return@setContent
                    }
                    isVisible = true
                    ShpTheme {
                        MNCAdBanner(
                            ad = ad,
                            bgColor = ShpTheme.colors.shpBackgroundLevel2,
                            onDisplayed = {
                                onAdBannerDisplayed(ad)
                            },
                            onClick = {
                                onAdBannerClicked(ad)
                            }
                        )
                    }
                }
                // Requested after setContent, so the composition is already collecting the ad
                // state when a result arrives.
                adViewModel.getSrpAd()
            } else {
                isVisible = false
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The child is updated before the base class, so both report the same menu state.
        innerFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    private fun onAdBannerClicked(ad: MNCSrpAd) {
        // Logs nothing if the child or its condition is missing. A click also needs a non-null URL
        // and a valid activity, and the deep link runs before the click is logged.
        val tracker = innerFragment?.tracker ?: return
        val searchCondition = innerFragment?.searchCondition ?: return

        ad.url?.let {
            activity?.takeIf { it.isValid() }?.apply {
                runDeepLink(it)
                tracker.logAdBannerClicked(
                    conditionData = searchCondition,
                    name = ad.name.orEmpty(),
                    sellerId = ad.sellerId.orEmpty(),
                    url = ad.url.orEmpty(),
                    type = ad.type.i13nValue,
                )
            }
        }
    }

    private fun onAdBannerDisplayed(ad: MNCSrpAd) {
        val tracker = innerFragment?.tracker ?: return
        val searchCondition = innerFragment?.searchCondition ?: return

        // Missing ad fields are logged as empty strings rather than being skipped.
        tracker.logAdBannerDisplayed(
            conditionData = searchCondition,
            name = ad.name.orEmpty(),
            sellerId = ad.sellerId.orEmpty(),
            url = ad.url.orEmpty(),
            type = ad.type.i13nValue,
        )
    }
}
