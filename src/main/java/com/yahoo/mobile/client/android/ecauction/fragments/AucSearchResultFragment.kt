/*
 * Shows a search result page by hosting a child MNCSearchFragment and, when enabled, a sponsored
 * ad banner above it. onCreate builds the search condition from the arguments (or a fresh one),
 * sets up the child with a decorator, a perform listener, a tracker and any caller config, then
 * commits it into the search container. Later members read the live condition back through
 * getSearchFragment. When the condition has a seller with a custom category style, that style's
 * gradient start color drives action bar styling and menu icon tinting. The ad view model is
 * queried in onViewCreated and cleared in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.ecauction.search.AucSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.tracking.AucDefaultSrpTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.applyCmsSearchFilter
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.ads.compose.MNCAdBanner
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import com.yahoo.mobile.client.android.monocle.ads.viewmodel.MNCSrpAdViewModel
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AucSearchResultFragment : AucFragment(), MenuProvider {

    /**
     * Invoked in onCreate after the built-in setup of the child fragment but before it is
     * committed, so it must be assigned before onCreate runs and can override those defaults.
     */
    var searchFragmentConfig: ((MNCSearchFragment) -> Unit)? = null

    /**
     * Applied as the root view's top padding in onCreateView; null keeps the layout's own padding,
     * and it must be set before the view is created.
     */
    var topPadding: Int? = null

    var bottomPadding: Int? = null

    /**
     * Store ad model.
     */
    private val adViewModel: MNCSrpAdViewModel by viewModels()

    /**
     * Lazy because requireActivity needs an attached activity. The listener looks up the child
     * fragment on every access instead of holding it, and restyles the action bar after each
     * condition change because the seller or its style may have changed.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            override val searchFragment: MNCSearchFragment?
                get() {
                return this@AucSearchResultFragment.getSearchFragment()
            }

            override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                super.notifySearchConditionChanged(condition)
                adjustActionBarStyle()
            }
        }
    }

    /**
     * Null unless the condition is an MNCSearchConditionData with a seller and a custom category
     * style; for example, a plain keyword search yields null, and the action bar and menu keep
     * their default look.
     */
    @get:ColorInt
    private val themeColor: Int?
        get() {
            val condition = searchConditionData as? MNCSearchConditionData
            return if (condition != null && condition.hasSeller) {
                condition.uiSpec.customCategoryStyle?.gradientColorStart
            } else {
                null
            }
        }

    /**
     * Returns without action if the child is not attached or the ad has no url. The deep link and
     * the click log run only while the activity is valid, and a missing name or seller id is
     * logged as an empty string.
     */
    private fun onAdBannerClicked(ad: MNCSrpAd) {
        val fragment = getSearchFragment() ?: return
        val tracker = fragment.tracker
        val condition = fragment.searchCondition
        val adUrl = ad.url ?: return
        activity?.takeIf { it.isValid() }?.let {
            it.runDeepLink(adUrl)
            tracker.logAdBannerClicked(
                conditionData = condition,
                name = ad.name ?: "",
                sellerId = ad.sellerId ?: "",
                url = ad.url ?: "",
                type = ad.type.i13nValue
            )
        }
    }

    /**
     * Logs the same fields as a click but needs no url, so an ad without a link still counts as
     * displayed.
     */
    private fun onAdBannerDisplayed(ad: MNCSrpAd) {
        val fragment = getSearchFragment() ?: return
        val tracker = fragment.tracker
        val condition = fragment.searchCondition
        tracker.logAdBannerDisplayed(
            conditionData = condition,
            name = ad.name ?: "",
            sellerId = ad.sellerId ?: "",
            url = ad.url ?: "",
            type = ad.type.i13nValue
        )
    }

    /**
     * The getter prefers the child's live condition, so refinements made inside the search page
     * are seen here; before the child exists it falls back to the stored value. The setter writes
     * only the stored value, never the child.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getSearchFragment()?.searchCondition ?: super.searchConditionData
    }

    /**
     * Returning false lets other menu providers handle the selection.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once at view creation; the filter callback later mutates this same object's uiSpec
        // in place, and only when it is an MNCSearchConditionData.
        val condition = searchConditionData

        AucSearchAssistant.updateCustomFilters(viewLifecycleOwner) { filterOptions ->
            if (condition is MNCSearchConditionData) {
                condition.uiSpec.customFilterOptions = filterOptions
                condition.uiSpec.showSimilarProduct = false
                condition.uiSpec.showFilterBarPromoButton = true
            }
        }

        // All three must hold: the enable argument, an MNCSearchConditionData, and a keyword. A
        // seller page opened without a keyword therefore hides the ad view.
        val showAds = arguments?.getBoolean(ARG_ENABLE_ADS) == true && condition is MNCSearchConditionData && condition.hasKeyword
        val adView = view.findViewById<ComposeView>(R.id.ad_compose_view)
        if (showAds) {
            // Disposes the composition with the view tree's lifecycle, so each recreated view
            // builds a fresh one.
            adView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            adView.setContent {
                // Recomposes whenever the ad flow emits; an unpublished or imageless ad counts as
                // none, and the view is collapsed as a side effect of composition.
                val ad = adViewModel.ad.collectAsStateWithLifecycle().value?.takeIf { it.isValid() }
                if (ad == null) {
                    adView.visibility = View.GONE
                } else {
                    adView.visibility = View.VISIBLE
                    AuctionTheme {
                        MNCAdBanner(
                            ad = ad,
                            bgColor = MaterialTheme.colorScheme.background,
                            onDisplayed = { onAdBannerDisplayed(ad) },
                            onClick = { onAdBannerClicked(ad) }
                        )
                    }
                }
            }
            // Requested after setContent so the emitted ad is picked up by the collector above.
            adViewModel.getSrpAd()
        } else {
            adView.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the loaded ad with the view; the next onViewCreated requests one again.
        adViewModel.clearAd()
    }

    /**
     * The provider is tied to this fragment's lifecycle at STARTED, so its menu applies only while
     * started. Visibility is also passed to the child before the base class is told.
     */
    override fun setMenuVisibility(visible: Boolean) {
        activity?.let { componentActivity ->
            if (visible) {
                componentActivity.addMenuProvider(
                    this,
                    this,
                    Lifecycle.State.STARTED
                )
            } else if (!visible) {
                componentActivity.removeMenuProvider(this)
            }
        }
        getSearchFragment()?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    /**
     * Returns null when not added, so callers never touch the child manager while detached. It
     * also returns null if the container holds some other fragment type.
     */
    fun getSearchFragment(): MNCSearchFragment? {
        return if (this.isAdded) {
            childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment
        } else {
            null
        }
    }

    /**
     * Acts only when themeColor exists. A dark color gets a white collapse icon, the status bar
     * appearance follows the color's lightness, and the action bar background is made fully
     * transparent so the app bar's color drawable shows through.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        themeColor?.let { styleColor ->
            activity?.let { activity ->
                val actionBarController = activity?.findActionBarController()
                if (actionBarController != null) {
                    actionBarController.applyChanges {
                        val stateBuilder = this
                        val themeAttrs = actionBarController.actionBarStyleAttributes
                        // For example, a dark navy start color is not light, so the collapse icon
                        // is tinted white.
                        if (!styleColor.isLightColor()) {
                            stateBuilder.toolbarCollapseIcon = drawable(
                                themeAttrs.iconCollapseRes,
                                requireContext()
                            )
                            stateBuilder.toolbarCollapseIconTint =
                                color(com.yahoo.mobile.client.android.ecauction.core.R.color.auc_white)
                        }
                        stateBuilder.isAppearanceLightStatusBars = styleColor.isLightColor()
                        stateBuilder.actionBarBackgroundDrawableAlpha = 0
                        stateBuilder.actionBarBackgroundDrawable =
                            themeAttrs.actionBarBackgroundDrawable
                        stateBuilder.appBarLayoutBackgroundDrawable = ColorDrawable(styleColor)
                    }
                    // Invalidating the menu makes onPrepareMenu run again and apply the matching
                    // icon tint.
                    activity.invalidateOptionsMenu()
                }
            }
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        // Tints every item icon white for a dark theme color; a light or absent color leaves the
        // icons as they are.
        themeColor?.let { styleColor ->
            if (!styleColor.isLightColor()) {
                val iconTintColor =
                    ColorStateList.valueOf(color(com.yahoo.mobile.client.android.ecauction.core.R.color.auc_white))
                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    MenuItemCompat.setIconTintList(item, iconTintColor)
                }
            }
        }
    }

    override fun onMenuClosed(menu: Menu) {
        super.onMenuClosed(menu)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.auc_fragment_search_result_page, container,
            false
        )
        // The top and bottom values are applied in separate calls, and each keeps the other sides
        // from the inflated layout or the earlier call.
        topPadding?.let { padding ->
            view.setPadding(
                view.paddingLeft,
                padding,
                view.paddingRight,
                view.paddingBottom
            )
        }
        bottomPadding?.let { padding ->
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                padding
            )
        }
        return view
    }

    override fun onInitSearchTrackingParams() {
        // Copies the child's params only when the child is present; otherwise the existing params
        // stay.
        getSearchFragment()?.let { searchFragment ->
            searchTrackingParams = searchFragment.trackingParams
        }
    }

    override fun onStop() {
        // Flushed before super.onStop so impressions queued while the page was visible are sent as
        // it leaves the screen.
        ImpressionTrackingManager.flushSrpImpressions()
        ImpressionTrackingManager.flushSocialDdImpressions()
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding removes the menu provider and stops the search view from expanding; showing
        // reverses both and reapplies the seller styling.
        setMenuVisibility(!hidden)
        setIsSearchViewNeedExpand(!hidden)
        adjustActionBarStyle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the child search fragment is created and committed below.
        setIsSearchViewNeedExpand(true)

        val component = requireActivity()
        component.addMenuProvider(
            this,
            this,
            Lifecycle.State.STARTED
        )

        // Falls back to a new condition when there are no arguments or no parcelable under the
        // key.
        val searchCondition = arguments?.let {
            BundleCompat.getParcelable(
                it,
                ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java
            )
        } ?: SearchConditionDataHelper.newInstance()

        // Sets a flag on MNCConfigManager, not on this instance.
        MNCConfigManager.isEnableFilterBarPromoButton = true

        searchConditionData = searchCondition
        // The condition is passed to the search dropdown setup before the child fragment is built
        // from it.
        MonocleUtils.enableSearchDD(searchConditionData as MNCSearchConditionData)
        val searchFragment = MNCSearchFragment
            .newInstance(searchCondition)
        searchFragment.applyCmsSearchFilter()
        searchFragment.setSearchItemDecorator(
            AucSearchItemDecorator(
                requireContext()
            )
        )
        searchFragment.setSearchPerformListener(onSrpSearchPerformed)
        searchFragment.addTracker(AucDefaultSrpTracker())
        searchFragmentConfig?.invoke(searchFragment)
        // Replace swaps out whatever fragment is already in the container for the newly configured
        // one.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_search, searchFragment)
            .commit()
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_ENABLE_ADS = "arg_enable_ads"

        /**
         * Ads are off unless the caller passes isAdsEnabled as true.
         */
        fun newInstance(
            condition: MNCSearchConditionData,
            isAdsEnabled: Boolean = false
        ): AucSearchResultFragment {
            val fragment = AucSearchResultFragment()
            val args = Bundle()
            args.putParcelable(ARG_SEARCH_CONDITION, condition)
            args.putBoolean(ARG_ENABLE_ADS, isAdsEnabled)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * An ad is shown only when the CMS marks it published and it has an image to show.
 */
private fun MNCSrpAd.isValid(): Boolean = isPublished && !imageUrl.isNullOrEmpty()
