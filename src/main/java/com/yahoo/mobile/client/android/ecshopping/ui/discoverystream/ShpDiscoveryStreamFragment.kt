/*
 * Shows a tabbed pager of discovery pages built from the view model's tab list, under a toolbar
 * that has a search box, a drawer toggle, a footprints entry and a popup for picking a tab. Once
 * the view reaches STARTED, it loads campaign info and may inflate a campaign banner, an NPS
 * survey entry and a coupon reminder overlay, then runs the nav-item tutorial after a short delay.
 * The banner and the reminder are handed to whichever page implements IDiscoverySubFragment, both
 * when they are first created and on every tab selection, and that page calls back to fade the
 * reminder in or out as its list moves. initTabCompletableDeferred completes after the first tab
 * list is applied, so awaitCurrentFragment returns a page from a filled pager. A tab id requested
 * before the tabs exist is held until then.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.pushFragment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.ShpAiMagazineFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.view.ShpDsCategoryTabFilterPopupWindow
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpComposedMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPagerHelper
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCouponReminderUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpCampaignManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsEntryAnimationManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTimeUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpDiscoveryStreamViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import java.util.Calendar

/**
 * Acts as the pager host, the pull-to-refresh listener, the tab-filter popup listener and an
 * account status listener. The account listener is added in onViewCreated and removed in
 * onDestroyView.
 */
class ShpDiscoveryStreamFragment :
    ShpFragment(),
    ShpTabViewPager,
    SwipeRefreshLayout.OnRefreshListener,
    ShpDsCategoryTabFilterPopupWindow.OnTabFilterItemClickListener,
    ECSuperAccountStatusListener {

    /**
     * Contract for pager pages that want the shared overlay views. The host may hand the same view
     * to a page more than once: from initCampaignView, from waitForFragmentReadyToAttachView and
     * from each onTabSelected.
     */
    interface IDiscoverySubFragment {
        fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView)

        /**
         * Every call in this class passes toggleCouponReminderWhenTouchTop and
         * toggleCouponReminderWhenScrolling as the two callbacks, so the page decides when the
         * reminder fades.
         */
        fun onAttachToCouponReminderView(
            couponReminderView: ShpDsCouponReminderView,
            onListTouchTop: ((isMovedBack: Boolean) -> Unit)?,
            onListScrolling: (() -> Unit)?
        )

        /**
         * Called from onPageSelected on the page at the newly selected position.
         */
        fun onPageVisibleToUser()
    }

    private var _binding: ShpFragmentDiscoveryStreamBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in initToolbar, which onViewCreated runs first. The expand-button click and
     * setPopupWindowData both rely on it being set.
     */
    private lateinit var popupWindow: ShpDsCategoryTabFilterPopupWindow
    /**
     * Created on first use. Every ShpTabViewPager override below delegates to this helper.
     */
    private val viewPagerHelper: ShpTabViewPagerHelper by lazy {
        ShpTabViewPagerHelper(this, true)
    }
    /**
     * Reads the LiveData's current value on each access and gives an empty list before the first
     * emission. setCurrentTab(String) uses that emptiness to decide whether to defer.
     */
    private val tabFilterItems
        get() = viewModel.tabFilterItems.value ?: emptyList()

    /**
     * Set by onLoggedIn only while no reminder view exists. checkShouldInitCouponReminderView
     * consumes and clears it the next time the fragment is unhidden.
     */
    private var shouldInitCouponReminderViewAfterLogin = false
    private val viewModel by viewModels<ShpDiscoveryStreamViewModel>(factoryProducer = ::provideFactory)
    /**
     * Written by setCurrentTab(String) while the tab list is empty, and applied once by
     * setCurrentTabIfNeeded after the observer has added tabs.
     */
    private var pendingTransactionTabId: String? = null

    /**
     * Non-null only after initNpsEntry. Until then showNpsEntry returns early and hideNpsEntry
     * does nothing.
     */
    private var npsEntryAnimationManager: ShpNpsEntryAnimationManager? = null
    /**
     * Cached after the first inflate from the binding placeholder, so later calls reuse the same
     * view. Cleared in onDestroyView.
     */
    private var campaignView: ECSuperDsCampaignView? = null

    /**
     * Inflated at most once per view, by initCouponReminderView. Null means no reminder has been
     * set up, which onLoggedIn checks.
     */
    private var couponReminderView: ShpDsCouponReminderView? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: ShpSearchView? = null

    /**
     * Created in onViewCreated, completed by the tab-list observer and nulled in onDestroyView.
     * While it is null, awaitCurrentFragment does not wait.
     */
    private var initTabCompletableDeferred: CompletableDeferred<Unit>? = null

    companion object {
        /**
         * Time the view-start coroutine waits after setting up overlays before
         * handleExtraNavItemTutorial runs.
         */
        private const val FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS = 500L
        fun newInstance() = ShpDiscoveryStreamFragment()
    }

    /**
     * If a login happened while the reminder view was absent, fetches the supplier coupon and
     * builds the reminder. Otherwise it fades out any reminder that already exists.
     */
    private fun checkShouldInitCouponReminderView() {
        if (shouldInitCouponReminderViewAfterLogin) {
            shouldInitCouponReminderViewAfterLogin = false
            lifecycleScope.launch {
                // Suspends until the lifecycle is at least STARTED, so the coupon fetch and the
                // view setup never start while the fragment is stopped.
                lifecycle.withStarted { }
                val couponUiModel = viewModel.getSupplierCoupon()
                if (hasCouponReminding(couponUiModel)) {
                    initCouponReminderView(couponUiModel)
                }
            }
        } else {
            couponReminderView?.playFadeOutAnimation()
        }
    }

    /**
     * Both conditions must hold: the clock must be strictly past the stored enable timestamp, and
     * the model must be valid. At exactly the stored millisecond the result is false.
     */
    private fun hasCouponReminding(couponUiModel: ShpCouponReminderUiModel): Boolean =
        ECSuperInstant.now().toEpochMilli() > ShpPreferenceUtils.enableCouponReminderTimestamp &&
            couponUiModel.isValid()

    /**
     * isValid() is evaluated first, and && skips requireContext() when it is false.
     */
    private fun hasNps(): Boolean = isValid() && ShpNpsUtils.isAvailable(requireContext())

    private fun hasCampaign(): Boolean = isValid() && ShpCampaignManager.isCampaignValid

    /**
     * Runs only when NPS is unavailable and 3-in-1 is enabled. It shows the full tutorial the
     * first time, then the lighter hint once, and nothing after both have been displayed.
     */
    private fun handleExtraNavItemTutorial() {
        // Check 3 in 1 and if we have not shown these tutorials before
        if (!hasNps() && ShpConfigManager.isEnable3in1()) {
            requireActivity().let { activity ->
                if (activity is ECShoppingActivity) {
                    // The top-fragment check matters because this runs after
                    // FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS. If the user has navigated away during
                    // the delay, nothing is shown.
                    val currentFragment = activity.navigationController.topFragment
                    if (activity.isValid() &&
                        currentFragment is ShpDiscoveryStreamFragment
                    ) {
                        if (!activity.isExtraNavigationItemTutorialDisplayed()) {
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                activity.showExtraNavItemTutorial()
                            }
                        } else if (!activity.isExtraNavigationItemHintDisplayed()) {
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                activity.showExtraNavItemHint()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun hideNpsEntry() {
        npsEntryAnimationManager?.hide()
    }

    /**
     * Called only from the view-start coroutine when hasCampaign() holds. It makes the banner
     * visible, loads the campaign image, ties GIF playback to the view lifecycle and back stack,
     * and then hands the banner to the current page.
     */
    private fun initCampaignView() {
        val campaignView: ECSuperDsCampaignView = campaignView ?: binding.dsCampaignView
            .inflate()
            .let { view -> view as ECSuperDsCampaignView }
            .also { view -> campaignView = view }

        campaignView.apply {
            visibility = View.VISIBLE

            load(ShpCampaignManager.imageUrl)
            startGifAnimation()
            toggleGifAnimationOnLifecycle(viewLifecycleOwner.lifecycle)
            toggleGifAnimationOnBackStackChanged(fragment = this@ShpDiscoveryStreamFragment)
            // The click goes through the throttle helper. The handler passes isMovedBack to
            // onCampaignImageViewClicked, which decides whether to launch the campaign.
            getThrottle().setOnClickListener(
                ECSuperDsCampaignView.ClickHandler(
                    campaignView = this,
                    doOnClick = this@ShpDiscoveryStreamFragment::onCampaignImageViewClicked
                )
            )
        }

        (getCurrentFragment() as? IDiscoverySubFragment)?.onAttachToCampaignView(campaignView)
        // Logs a display on every call. Because of the single caller, that is once per view
        // creation with a valid campaign.
        viewModel.tracker.logSpecialEventDisplay()
    }

    /**
     * Builds the reminder hidden: alpha 0 and INVISIBLE. It becomes visible only through
     * playFadeInAnimation.
     */
    private suspend fun initCouponReminderView(couponUiModel: ShpCouponReminderUiModel) {
        val couponReminderView: ShpDsCouponReminderView =
            couponReminderView ?: binding.shpCouponReminder
                .inflate()
                .let { it as ShpDsCouponReminderView }
                .also { couponReminderView = it }

        couponReminderView.apply {
            alpha = 0.0f
            visibility = View.INVISIBLE

            toggleFadingAnimationOnLifecycle(viewLifecycleOwner)
            toggleFadingAnimationOnBackStackChanged(fragment = this@ShpDiscoveryStreamFragment)
            // Display tracking is attached to the fade-in rather than to setup, so it reflects
            // when the user actually sees the reminder.
            setActionDuringFadeInAnimation {
                viewModel.tracker.logCouponReminderDisplay()
            }
            setCoupon(
                requireContext(),
                couponUiModel,
                onActionClicked = {
                    findNavigationController()?.apply {
                        // A config flag picks between the composed and the classic coupon page.
                        // Both open on the SHOPPING coupon type.
                        val couponFragment = if (ShpConfigManager.isEnableComposedMyCouponPage()) {
                            ShpComposedMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
                        } else {
                            ShpMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
                        }
                        pushFragment(requireActivity(), couponFragment, isDeepLinkMode = false, needSignIn = false)

                        viewModel.tracker.logCouponReminderClick("mycoupon")
                    }
                },
                onCloseButtonClicked = {
                    viewModel.tracker.logCouponReminderClick("close")
                }
            )
        }

        // Suspends until the current page implements IDiscoverySubFragment. The loop ends only
        // when such a page appears or the coroutine is cancelled.
        waitForFragmentReadyToAttachView(couponReminderView)

        // When a campaign banner exists, the reminder stays hidden here. It fades in later through
        // toggleCouponReminderWhenScrolling.
        if (!hasCampaign()) {
            couponReminderView.playFadeInAnimation()
        }
    }

    /**
     * Wires both NPS buttons and builds the animation manager. It must run before showNpsEntry,
     * which does nothing while the manager is null.
     */
    private fun initNpsEntry() {
        binding.npsEntry.entry.getThrottle().setOnClickListener {
            launchNpsEvent()
            hideNpsEntry()
            viewModel.tracker.logNotifyClick("nps")
        }
        binding.npsEntry.closeEntry.getThrottle().setOnClickListener {
            // Closing stores ShpTimeUtils.next24Hour as the NPS enable timestamp. Tapping the
            // entry itself does not touch it.
            ShpPreferenceUtils.nPSEnableTimestamp = ShpTimeUtils.next24Hour
            hideNpsEntry()
            viewModel.tracker.logNotifyClick("nps_close")
        }

        // At the end of the hide animation the container is set to GONE, so the hidden entry no
        // longer takes layout space.
        npsEntryAnimationManager = binding.npsEntry.npsEntryContainer.let { container ->
            ShpNpsEntryAnimationManager.Builder(container)
                .setShowInterpolator(AnticipateInterpolator())
                .setHideEndAction {
                    container.visibility = View.GONE
                }
                .build()
        }
    }

    /**
     * Must run before anything that reads popupWindow or searchMenuItem. onViewCreated calls it
     * first.
     */
    private fun initToolbar() {
        binding.toolbarWithSearchBox.toolbar.apply {
            inflateMenu(R.menu.shp_menu_fragment_discovery_stream)
            navigationIcon = drawable(R.drawable.shp_ic_hamburger_daynight, requireContext())
            setNavigationOnClickListener {
                activity?.let {
                    it.findDrawerController()?.toggleDrawerLayout()
                }
                viewModel.tracker.logSidebarClick()
            }
        }

        // The popup is given a function instead of fixed bounds, so it can ask for the activity's
        // current window bounds whenever it needs them.
        popupWindow = ShpDsCategoryTabFilterPopupWindow(requireContext()) {
            ECSuperViewUtils.getCurrentWindowBounds(requireActivity())
        }.also {
            it.setOnTabFilterItemClickListener(listener = this)
        }

        binding.btnExpandTabFilter.setOnClickListener {
            // Syncs the popup's selected text with the pager's current tab before each show, since
            // the tab may have changed through swiping.
            popupWindow.updateCurrentTabFilterText(tabPosition = getCurrentTab())
            popupWindow.showAsDropDown(binding.toolbarWithSearchBox.toolbar)
            viewModel.tracker.logTabClickMore()
        }

        setupSearchMenuItem()
        setupFootprintsMenuItem()
    }

    /**
     * Does nothing when the URL is empty or the host is not ECShoppingActivity. Otherwise it tries
     * the URL as a deep link first and falls back to pushing a web page fragment only when
     * runDeepLink returns false.
     */
    private fun launchCampaignEvent() {
        if (!isValid()) return

        val url = ShpCampaignManager.campaignUrl
        val activity = requireActivity()
        if (url.isNotEmpty() && activity is ECShoppingActivity) {
            if (!runDeepLink(url)) {
                val webPageFragment = ShpWebPageFragment.newInstance(url)
                findNavigationController()?.pushChildFragment(childFragment = webPageFragment)
            }
        }
    }

    private fun launchNpsEvent() {
        if (!isValid()) return

        ShpNpsUtils.startSurveyForResult(requireActivity(), 10000)
    }

    /**
     * A tap opens the campaign only when isMovedBack is false. The click is logged in both cases,
     * together with the flag.
     */
    internal fun onCampaignImageViewClicked(isMovedBack: Boolean) {
        if (!isMovedBack) {
            launchCampaignEvent()
        }
        viewModel.tracker.logSpecialEventConfirmClick(isMovedBack)
    }

    private fun setCurrentTabIfNeeded() {
        // The id is cleared and then applied once, even if it matched no tab; an empty tab list
        // stores it as pending again.
        val transactionId = pendingTransactionTabId ?: return
        pendingTransactionTabId = null
        setCurrentTab(transactionId)
    }

    /**
     * An empty list leaves the popup's previous data in place.
     */
    private fun setPopupWindowData() {
        if (tabFilterItems.isNotEmpty()) {
            popupWindow.setTabFilterData(tabFilterItems)
        }
    }

    private fun setupFootprintsMenuItem() {
        val menu = binding.toolbarWithSearchBox.toolbar.menu
        // Returns true, consuming the click, only when a navigation controller is found. Otherwise
        // it returns false.
        menu?.findItem(R.id.menu_footprints)?.setOnMenuItemClickListener {
            findNavigationController()?.let { controller ->
                val fragment = ShpMyFootPrintsFragment.newInstance(2)
                val activity = requireActivity()
                controller.pushFragment(
                    activity = activity,
                    fragment = fragment,
                    isDeepLinkMode = false,
                    needSignIn = false
                )
                true
            } ?: false
        }
    }

    private fun setupSearchBox() {
        binding.toolbarWithSearchBox.searchBox.apply {
            searchView?.let { setRelatedSearchView(it) }

            setOnClickListener {
                searchMenuItem?.expandActionView()
                viewModel.tracker.logSearchClick()
            }
        }
    }

    /**
     * Expand and collapse are forwarded to searchView. When searchView is null the listener
     * returns false, which under the MenuItem.OnActionExpandListener contract blocks the expand or
     * collapse.
     */
    private fun setupSearchMenuItem() {
        val menu = binding.toolbarWithSearchBox.toolbar.menu
        searchMenuItem = menu?.findItem(R.id.menu_search_discovery_stream)?.apply {
            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem) = searchView?.onMenuItemActionExpand(item) ?: false
                override fun onMenuItemActionCollapse(item: MenuItem) = searchView?.onMenuItemActionCollapse(item) ?: false
            })
        }

        // Order matters: searchMenuItem is assigned above, setupSearchView then reads its
        // actionView, and setupSearchBox links to the resulting searchView.
        setupSearchView()
        setupSearchBox()
    }

    private fun setupSearchView() {
        val searchActionView = searchMenuItem?.actionView

        // If the action view is not a ShpSearchView, searchView stays null and every searchView?.
        // call in this class is skipped.
        searchView = searchActionView as? ShpSearchView
        searchView?.apply {
            // Losing focus collapses the search action view, unless the view is force-expanded.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus || isForceExpand) return@OnFocusChangeListener

                searchMenuItem?.collapseActionView()
            }

            setCurrentCondition(searchConditionData)
            setTrackingParams(searchTrackingParams)
            setSearchPerformListener(ShpSearchViewPerformListener(requireActivity(), searchView))
        }
    }

    /**
     * Shows a one-time hint over the AI magazine tab and records it in preferences so it is not
     * shown again.
     */
    private fun showAIMagazineFeatureHintIfNeeded() {
        val activity = (activity as? ECShoppingActivity)
        // Returns only when the host is ECShoppingActivity and its extra-nav hint is not yet
        // displayed. For another host or a null activity, null == false is false, so execution
        // continues.
        if (activity?.isExtraNavigationItemHintDisplayed() == false) {
            return
        }

        if (ShpPreferenceUtils.haveAIMagazineTabHintIsShown()) {
            return // No need to show again
        }

        // Uses the same tab id that the observer maps to ShpAiMagazineFragment.
        val aiTabPos = tabFilterItems.indexOfFirst { it.tabId == "-2" }

        if (aiTabPos == -1) {
            return // No AI magazine tab
        }

        // If the tab view is not available yet, nothing is shown and the preference stays unset,
        // so a later tab-list emission can try again.
        viewPagerHelper.getTabViewFromPosition(aiTabPos)?.also { tabView ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // Show hint
                FeatureHint.Builder(
                    tabView.context,
                    requireActivity().window,
                    tabView
                ).text(
                    string(R.string.shp_ai_magazine_tab_feature_hint)
                ).textColorRes(
                    getStyledAttrs(requireContext())
                        .getColorRes(R.attr.shpTextFourth)
                ).backgroundColorRes(
                    R.color.shp_primary
                ).shouldMoveWithAnchor(
                    true
                ).forceDismissWhenTouch(
                    true
                ).listener(
                    object : FeatureHint.Listener {}
                ).build().show()

                ShpPreferenceUtils.setHaveAIMagazineTabHintIsShown(true)
            }
        }
    }

    /**
     * Runs on every onStart, but shows the cue only after the image-search entrance has been
     * clicked and while the cue has not yet been shown.
     */
    private fun showImageSearchFeatureCueIfNeeded() {
        if (ShpPreferenceUtils.isImageSearchEntranceClicked &&
            !ShpPreferenceUtils.haveImageSearchCueShown()
        ) {
            // Posting defers the check until after the pending layout pass. Visibility and the top
            // fragment are checked again at that time, because either may have changed.
            view?.findViewById<View>(R.id.iv_image_search)?.also { entrance ->
                entrance.post {
                    // Make sure the entrance is still shown
                    val isVisible = entrance.isShown
                    if (!isVisible) return@post

                    // Check top fragment and see if we are still on this page
                    if (findNavigationController()?.topFragment != this@ShpDiscoveryStreamFragment) return@post

                    requireActivity().let { activity ->
                        if (activity is ECShoppingActivity && activity.isValid()) {
                            ShpFeatureCueUtils.showImageSearchFeatureCue(activity, entrance)
                        }
                    }
                }
            }
        }
    }

    /**
     * The show is posted so it runs after the container is laid out. The display is logged right
     * away, on every call that passes the null check.
     */
    private fun showNpsEntry() {
        if (npsEntryAnimationManager == null) return

        binding.npsEntry.npsEntryContainer.post {
            npsEntryAnimationManager?.show()
        }

        viewModel.tracker.logNotifyDisplay("nps")
    }

    /**
     * Fades the reminder in whenever the page reports scrolling, including the case where
     * initCouponReminderView held it back because of a campaign.
     */
    internal fun toggleCouponReminderWhenScrolling() {
        couponReminderView?.playFadeInAnimation()
    }

    /**
     * Fades the reminder out only when it is visible and a campaign is present, so at the top of
     * the list the reminder gives way to the banner.
     */
    internal fun toggleCouponReminderWhenTouchTop(isCouponReminderVisible: Boolean) {
        if (isCouponReminderVisible && hasCampaign()) {
            couponReminderView?.playFadeOutAnimation()
        }
    }

    /**
     * Polls the pager's current page, handing over the reminder as soon as a page implements
     * IDiscoverySubFragment.
     */
    private suspend fun waitForFragmentReadyToAttachView(couponReminderView: ShpDsCouponReminderView) {
        while (true) {
            (getCurrentFragment() as? IDiscoverySubFragment)?.let { subFragment ->
                subFragment.onAttachToCouponReminderView(
                    couponReminderView,
                    onListTouchTop = ::toggleCouponReminderWhenTouchTop,
                    onListScrolling = ::toggleCouponReminderWhenScrolling
                )
                return
            }
            // Suspends briefly so other work on this dispatcher, such as the pager producing its
            // page, can run before the next check.
            yield()
        }
    }

    /**
     * Before onViewCreated or after onDestroyView the deferred is null, so this returns the
     * current page at once without waiting for tabs.
     */
    suspend fun awaitCurrentFragment(): Fragment? {
        initTabCompletableDeferred?.await()
        return getCurrentFragment()
    }

    /**
     * Content can be popped whenever a tab other than the first is showing, which matches the
     * second branch of onBackPressed.
     */
    override fun canPopContent() = getCurrentTab() != 0

    override fun getCurrentFragment(): Fragment? = viewPagerHelper.getCurrentFragment()

    override fun getCurrentTab(): Int = viewPagerHelper.getCurrentTab()

    override fun getDefaultTab(): Int = viewPagerHelper.getDefaultTab()

    override fun getFragment(position: Int): Fragment? = viewPagerHelper.getFragment(position)

    override fun getPromoCoverType(): ShpPromoCoverType = ShpPromoCoverType.BIG_PROMO_COVER

    override fun notifyTabPagerDataSetChanged() = viewPagerHelper.notifyTabPagerDataSetChanged()

    /**
     * Back is handled in order by the superclass, then by returning to tab 0 from any other tab,
     * and only on tab 0 by the current page. It returns false when none of these consumes it.
     */
    override fun onBackPressed(): Boolean {
        return if (super.onBackPressed()) {
            true
        } else if (getCurrentTab() != 0) {
            setCurrentTab(0)
            true
        } else {
            getCurrentFragment()?.let {
                it as? ShpFragment
            }?.onBackPressed() ?: false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off the options menu and the action bar. The toolbar menu is inflated directly in
        // initToolbar.
        setHasOptionsMenu(false)
        setIsShowActionBar(false)

        // Sets an initial tab mode. The observer replaces it on each emission based on the tab
        // count.
        setTabMode(TabLayout.MODE_SCROLLABLE)

        // Logs launch_app_unique at most once per calendar day. For example, with a stored day of
        // 45 the event is skipped on day 45, and on day 46 it is logged and 46 is stored.
        ShpPreferenceUtils.apply {
            val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            if (day != lastDayOpenApp) {
                lastDayOpenApp = day
                ShpSplunkTracker.logEvent("launch_app_unique")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned root.
        _binding = ShpFragmentDiscoveryStreamBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Releases every view-bound reference and the account listener before super, so that nothing
     * set up for this view outlives it. A later onViewCreated sets these up again.
     */
    override fun onDestroyView() {
        searchMenuItem = null
        searchView?.apply {
            setSearchPerformListener(null)
            onFocusChangeListener = null
            searchView = null
        }
        campaignView = null
        couponReminderView = null
        initTabCompletableDeferred = null
        ShpAccountManager.getInstance().removeAccountStatusListener(listener = this)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Each time the fragment is unhidden, it shows or hides the NPS entry according to current
     * availability, replays the banner's move-back animation and rechecks the coupon reminder. The
     * pager helper is told about both hide and show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            if (!hasNps()) {
                hideNpsEntry()
            } else {
                showNpsEntry()
            }

            campaignView?.playMoveBackAnimation()

            checkShouldInitCouponReminderView()
        }
        viewPagerHelper.onHiddenChanged(hidden)
    }

    /**
     * Stores the params for later search views and also pushes them to the current search view if
     * one exists.
     */
    override fun onInitSearchTrackingParams() {
        val params = MNCTrackingParams.Builder()
            .setSpaceId(
                YI13NTracker.SCREENNAME_DAILYDEALS_MAIN.name,
                YI13NTracker.SCREENNAME_DAILYDEALS_MAIN.spaceId
            )
            .build()
        searchTrackingParams = params
        searchView?.trackingParams = params
    }

    /**
     * Each screen log sets the in-app order source type.
     */
    override fun onLogScreen(triggerFrom: String) {
        // Mark the in-app order source as DEALS
        ShpReferralCodeUtils.orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.DEALS
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Notifies the page at the selected position, then asks the current page to log its screen.
     * The two lookups may differ if the pager has not yet switched.
     */
    override fun onPageSelected(position: Int) {
        getFragment(position)?.let {
            it as? IDiscoverySubFragment
        }?.onPageVisibleToUser()

        getCurrentFragment()?.let {
            it as? ECSuperFragment
        }?.performLogScreen(
            triggerFrom = "onPageSelected"
        )
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onScrollToTop() {
        (getCurrentFragment() as? ShpFragment)?.scrollToTop()
    }

    /**
     * Checked on every start, so the cue can appear once its preference conditions become true.
     */
    override fun onStart() {
        super.onStart()

        showImageSearchFeatureCueIfNeeded()
    }

    /**
     * Reselecting the tab that is already current from the popup does nothing.
     */
    override fun onTabFilterItemClick(tabPosition: Int) {
        // Select tab in main page
        if (tabPosition != getCurrentTab()) {
            setCurrentTab(tabPosition)
        }
    }

    /**
     * Reselecting a tab scrolls its page to the top when the page is a ShpFragment, and logs the
     * click in every case.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        val position = tab.position
        (getFragment(position) as? ShpFragment)?.scrollToTop()

        viewModel.tracker.logTabClick(position)
    }

    /**
     * Pages that do not implement IDiscoverySubFragment return early, without tracking. Other
     * pages receive whichever overlays already exist, so a newly selected page can drive the
     * banner and the reminder.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val page = getFragment(tab.position) as? IDiscoverySubFragment ?: return
        viewModel.tracker.logTabClick(tab.position)

        campaignView?.let {
            page.onAttachToCampaignView(it)
        }
        couponReminderView?.let {
            page.onAttachToCouponReminderView(
                it,
                onListTouchTop = ::toggleCouponReminderWhenTouchTop,
                onListScrolling = ::toggleCouponReminderWhenScrolling
            )
        }
    }

    override fun onUserSearchingAction(isUserInSearching: Boolean) {
        super.onUserSearchingAction(isUserInSearching)
        viewPagerHelper.onUserSearchingAction(isUserInSearching)
    }

    /**
     * Sets up the toolbar and the account listener, creates the deferred, launches the overlay
     * setup for when the view is started, and registers the tab-list observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        ShpAccountManager.getInstance().addAccountStatusListener(listener = this)

        // Created before the observer is registered, so the first emission always has a deferred
        // to complete.
        initTabCompletableDeferred = CompletableDeferred()

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.withStarted { }
            // hasCampaign reads ShpCampaignManager.isCampaignValid, so campaign info must be
            // initialised before the check below.
            ShpCampaignManager.initCampaignInfo()

            if (hasCampaign()) {
                initCampaignView()
            }

            if (hasNps()) {
                initNpsEntry()
                showNpsEntry()
            }

            // On the first load the reminder also requires a login. After a later login,
            // onLoggedIn and checkShouldInitCouponReminderView create it without this check.
            val isLoggedIn = ShpAccountManager.getInstance().isLogin()
            val couponUiModel = viewModel.getSupplierCoupon()
            if (hasCouponReminding(couponUiModel) && isLoggedIn) {
                initCouponReminderView(couponUiModel)
            }

            delay(FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS)

            handleExtraNavItemTutorial()
        }

        // Each emission clears the pager and rebuilds every tab. Every tab gets a content fragment
        // built from its item, except the tab with id "-2", which gets the AI magazine fragment.
        viewModel.tabFilterItems.observe(viewLifecycleOwner) { tabFilterDataList ->
            viewPagerHelper.resetViewPager()
            tabFilterDataList.forEach {
                val fragment = if (it.tabId == "-2") {
                    ShpAiMagazineFragment.newInstance()
                } else {
                    ShpDiscoveryStreamContentFragment.newInstance(tabItem = it)
                }
                viewPagerHelper.addTab(
                    title = it.tabName.orEmpty(),
                    produceFragment = { fragment }
                )
            }

            // Thresholds by tab count: with 1 tab the filter bar is hidden; with 2 or 3 tabs it is
            // fixed, with a full-width indicator and no expand button; with 4 or more it scrolls
            // and shows the expand button and its divider.
            binding.tabFilterContainer.visibility = if (tabFilterDataList.size > 1) View.VISIBLE else View.GONE
            binding.btnExpandTabDivider.visibility = if (tabFilterDataList.size >= 4) View.VISIBLE else View.GONE
            binding.btnExpandTabFilter.visibility = if (tabFilterDataList.size >= 4) View.VISIBLE else View.GONE
            setTabMode(if (tabFilterDataList.size >= 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED)
            setTabIndicatorFullWidth(tabFilterDataList.size < 4)

            // The pager is notified before the pending tab id is applied, so the id resolves
            // against the new tabs. Later emissions call complete again, which has no effect on an
            // already completed deferred.
            notifyTabPagerDataSetChanged()
            setCurrentTabIfNeeded()
            setPopupWindowData()
            showAIMagazineFeatureHintIfNeeded()

            initTabCompletableDeferred?.complete(Unit)
        }
    }

    override fun setCurrentTab(position: Int) = viewPagerHelper.setCurrentTab(position)

    override fun setDefaultTab(position: Int) = viewPagerHelper.setDefaultTab(position)

    override fun setTabIndicatorFullWidth(tabIndicatorFullWidth: Boolean) = viewPagerHelper.setTabIndicatorFullWidth(tabIndicatorFullWidth)

    override fun setTabMode(tabMode: Int) = viewPagerHelper.setTabMode(tabMode)

    override fun setTabVisible(isVisible: Boolean) = viewPagerHelper.setTabVisible(isVisible)

    override fun setCurrentTab(position: Int, smoothScroll: Boolean) = viewPagerHelper.setCurrentTab(position, smoothScroll)

    /**
     * Selects a tab by id. An unknown id is ignored. If no tabs are loaded yet, the id is stored
     * and applied after the next tab-list emission.
     */
    fun setCurrentTab(tabId: String) {
        if (tabFilterItems.isEmpty()) {
            pendingTransactionTabId = tabId
        } else {
            val tabIndex = tabFilterItems.indexOfFirst { tabId == it.tabId }
            if (tabIndex != -1) {
                setCurrentTab(tabIndex)
            }
        }
    }

    /**
     * Only sets a flag when no reminder exists yet. The reminder is built the next time the
     * fragment is unhidden, and that call also fades out any reminder that already exists.
     */
    override fun onLoggedIn() {
        if (couponReminderView == null) {
            shouldInitCouponReminderViewAfterLogin = true
        }
    }
}
