/*
 * Hosts the discovery stream home screen: a toolbar with search and footprints actions, a tab
 * pager whose pages are built from the view model's tab filter items, a drop-down tab picker, and
 * optional campaign banner and NPS entry overlays. Each time the tab list LiveData emits, the
 * observer resizes the tab strip, tells the pager its data changed, applies any tab id that was
 * requested before tabs existed, fills the popup and may show a feature hint. Most TabViewPager
 * calls are forwarded to a TabViewPagerHelper, while getItemPosition maps existing pages back to
 * tabs by tab id. Once the view starts, a coroutine loads campaign info, sets up the campaign view
 * and NPS entry, and after a short delay may show a navigation tutorial. Views reached through the
 * binding exist only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter.POSITION_NONE
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.pushFragment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDiscoveryStreamBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.AIMagazineFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.DsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.view.DsCategoryTabFilterPopupWindow
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerHelper
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsEntryAnimationManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpCampaignManager
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.NPSUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.PromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.TimeUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpDiscoveryStreamViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


/**
 * Serves as the pager's data source through TabViewPager and as the pull-to-refresh listener. It
 * also receives picks from the drop-down tab popup window.
 */
class DiscoveryStreamFragment : ECFragment(), TabViewPager,
    SwipeRefreshLayout.OnRefreshListener,
    DsCategoryTabFilterPopupWindow.OnTabFilterItemClickListener {

    /**
     * Optional contract for page fragments. Pages that implement it get the campaign view when
     * their tab is selected or the banner is set up, and are told when paging brings them on
     * screen.
     */
    interface IDiscoverySubFragment {
        fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView)
        fun onPageVisibleToUser()
    }

    /**
     * Holds the tab filter items, scoped to this fragment instance, so the list outlives a single
     * view hierarchy.
     */
    private val viewModel: ShpDiscoveryStreamViewModel by viewModels()

    /**
     * Created on first use; the tab, page and current-tab calls below delegate to it.
     */
    private val viewPagerHelper: TabViewPagerHelper by lazy {
        TabViewPagerHelper(this, true)
    }

    /* Views */

    private var _binding: ShpFragmentDiscoveryStreamBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is set in onCreateView and
     * cleared in onDestroyView.
     */
    private val binding
        get() = _binding!!

    /**
     * Inflated from a view stub the first time a campaign is shown and reused after that; cleared
     * in onDestroyView along with the binding.
     */
    private var campaignView: ECSuperDsCampaignView? = null
    /**
     * Assigned in initToolbar during onViewCreated. The tab observer and the expand button use it,
     * so both depend on initToolbar having run first.
     */
    private lateinit var popupWindow: DsCategoryTabFilterPopupWindow

    /* Campaign event */

    private var npsEntryContainer: ConstraintLayout? = null
    /**
     * Exists only after initNpsEntry; until then showNpsEntry and hideNpsEntry do nothing.
     */
    private var npsEntryAnimationManager: ShpNpsEntryAnimationManager? = null

    /* Search view */

    private var searchMenuItem: MenuItem? = null
    /**
     * Action view of the search menu item; stays null when the item is missing or is not a
     * ShpSearchView, so every use is null-safe.
     */
    private var searchView: ShpSearchView? = null

    /* Tab */
    private var pendingTransactionTabId: String? = null

    /**
     * Falls back to an empty list before the LiveData first emits, which makes the page count 0
     * until the tabs arrive.
     */
    private val tabFilterItems
        get() = viewModel.tabFilterItems.value ?: emptyList()

    companion object {
        private const val TAG = "DiscoveryStreamFragment"
        // Wait before the navigation tutorial check, in milliseconds, counted after campaign and
        // NPS setup.
        private const val FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS = 500L

        fun newInstance(): DiscoveryStreamFragment {
            return DiscoveryStreamFragment()
        }
    }

    /**
     * Reads the latest LiveData value on every call; the pager asks again only after
     * notifyTabPagerDataSetChanged.
     */
    override fun prepareFragmentPageCount(): Int {
        val size = tabFilterItems.size
        return size
    }

    /**
     * The pager supplies positions below prepareFragmentPageCount; any other index would throw.
     */
    override fun prepareFragmentPageTitle(position: Int): CharSequence? {
        return tabFilterItems[position].tabName
    }

    /**
     * Tab id -2 gets an AIMagazineFragment and every other tab gets a content page built from the
     * converted tab item. getItemPosition depends on this same -2 mapping.
     */
    override fun prepareFragmentPage(position: Int): Fragment {
        if (tabFilterItems[position].tabId == "-2") {
            return AIMagazineFragment.newInstance()
        }
        return DiscoveryStreamContentFragment.newInstance(tabFilterItems[position].toDsTabFilterItem())
    }

    // A page keeps the index of its tab; pages whose tab is gone get POSITION_NONE.
    override fun getItemPosition(`object`: Any): Int {
        // Recovers the tab id an existing page belongs to: a content page carries its own id, and
        // the magazine page maps to -2.
        val tabId = when (`object`) {
            is DiscoveryStreamContentFragment -> {
                `object`.tabId
            }

            is AIMagazineFragment -> {
                "-2"
            }

            else -> {
                // Pages of any other type are dropped so the pager rebuilds them.
                return POSITION_NONE
            }
        }
        // Example: tabs [-1, 5, -2] become [-2, -1, 5]. The magazine page moves from index 2 to
        // index 0 and is kept rather than rebuilt.
        val nextPosition = tabFilterItems.indexOfFirst { tabId == it.tabId }

        if (nextPosition != -1) {
            return nextPosition
        }

        return POSITION_NONE
    }

    override fun getDefaultTab(): Int = viewPagerHelper.defaultTab

    override fun setDefaultTab(defaultTab: Int) {
        viewPagerHelper.defaultTab = defaultTab
    }

    /**
     * This screen always asks for the big promo cover.
     */
    override val promoCoverType: PromoCoverType get() {
        return PromoCoverType.BIG_PROMO_COVER
    }

    /**
     * Reports poppable content only while a tab other than the first is showing, which matches
     * onBackPressed returning the user to tab 0.
     */
    override fun canPopContent(): Boolean {
        return currentTab != 0
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        TabViewPagerDefaults.pageScrolled(this, position, positionOffset, positionOffsetPixels)
    }

    /**
     * Tells the newly selected page it is on screen, then logs a screen view for whichever page
     * the helper now reports as current.
     */
    override fun onPageSelected(position: Int) {
        (getFragment(position) as? IDiscoverySubFragment)?.onPageVisibleToUser()
        (currentFragment as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    override fun onPageScrollStateChanged(state: Int) {
        TabViewPagerDefaults.pageScrollStateChanged(this, state)
    }

    /**
     * Back is handled in this order: the base class first, then a jump back to the first tab, and
     * only on the first tab does the page itself get a chance to consume it.
     */
    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }

        if (currentTab != 0) {
            setCurrentTab(0)
            return true
        }

        // Returns false when the current page is not an ECFragment, which leaves back to the
        // caller.
        return (currentFragment as? ECFragment)?.onBackPressed() ?: false
    }

    override fun onScrollToTop() {
        (currentFragment as? ECFragment)?.scrollToTop()
    }

    /**
     * Only asks the view model to reload; new tabs arrive through the tabFilterItems observer.
     */
    override fun onRefresh() {
        viewModel.refresh()
    }

    /**
     * Marks orders started from this screen with the DEALS in-app source type.
     */
    override fun onLogScreen(triggerFrom: String) {
        ECShoppingApplication.setOrderSourceTypeInApp(ECReferralCodeUtils.OrderSourceInAppType.DEALS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu is inflated into the layout's own toolbar, so the options menu and the shared
        // action bar are switched off.
        setHasOptionsMenu(false)
        setIsShowActionBar(false)

        // Scrollable until the tab list arrives; the observer switches to fixed mode when there
        // are fewer than four tabs.
        setTabMode(TabLayout.MODE_SCROLLABLE)

        // Sends the unique-launch event only when the current day of year differs from the stored
        // one, then stores the new day, so repeated creations on the same day log nothing.
        val currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (currentDayOfYear != PreferenceUtils.getLastDayOpenApp()) {
            PreferenceUtils.setLastDayOpenApp(currentDayOfYear)
            SplunkTracker.logEvent("launch_app_unique")
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment framework attaches the
     * returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentDiscoveryStreamBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the observer is registered, so popupWindow already exists when the first tab
        // list is applied.
        initToolbar()

        // The block waits until the view is started and is cancelled with the view lifecycle. It
        // runs once per view creation, not once per start.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Campaign info is loaded first because hasCampaign reads it right after.
            ShpCampaignManager.initCampaignInfo()

            if (hasCampaign()) {
                initCampaignView()
            }

            if (hasNps()) {
                // Wires the NPS entry before showing it; without this, showNpsEntry would find no
                // animation manager and do nothing.
                initNpsEntry(binding.root)
                showNpsEntry()
            }

            // The tutorial check comes last and still returns early whenever an NPS entry is
            // available.
            delay(FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS)
            handleExtraNavItemTutorial()
        }

        // Each emission reshapes the tab strip. Two or more tabs show the filter row; four or more
        // add the expand button and divider and use scrollable tabs without a full-width
        // indicator.
        viewModel.tabFilterItems.observe(viewLifecycleOwner) { tabFilterItems ->
            binding.tabFilterContainer.isVisible = tabFilterItems.size > 1
            binding.btnExpandTabDivider.isVisible = tabFilterItems.size >= 4
            binding.btnExpandTabFilter.isVisible = tabFilterItems.size >= 4
            // Example: 3 tabs give a visible row, no expand button, fixed mode and a full-width
            // indicator; 4 tabs give scrollable mode and the expand button.
            setTabMode(
                if (tabFilterItems.size >= 4) {
                    TabLayout.MODE_SCROLLABLE
                } else {
                    TabLayout.MODE_FIXED
                }
            )
            setTabIndicatorFullWidth(tabFilterItems.size < 4)

            // The pager is refreshed first, so that an index resolved for a pending tab id matches
            // the new pages.
            notifyTabPagerDataSetChanged()
            setCurrentTabIfNeeded()
            setPopupWindowData()

            // Runs after the pager refresh, so the magazine tab's view can be looked up by
            // position.
            showAIMagazineFeatureHintIfNeeded()
        }
    }

    override fun getCurrentFragment(): Fragment? = viewPagerHelper.currentFragment

    override fun getFragment(position: Int): Fragment? = viewPagerHelper.getFragment(position)

    /**
     * Selection by index; the String overload further down turns a tab id into this index.
     */
    override fun setCurrentTab(index: Int) {
        viewPagerHelper.setCurrentTab(index)
    }

    override fun setCurrentTab(index: Int, doSetupForWebView: Boolean) {
        viewPagerHelper.setCurrentTab(index, doSetupForWebView)
    }

    override fun getCurrentTab(): Int = viewPagerHelper.currentTab

    override fun setTabIndicatorFullWidth(fullWidth: Boolean) {
        viewPagerHelper.setTabIndicatorFullWidth(fullWidth)
    }

    override fun setTabVisible(isVisible: Boolean) {
        viewPagerHelper.setTabVisible(isVisible)
    }

    override fun setTabMode(tabMode: Int) {
        viewPagerHelper.tabMode = tabMode
    }

    override fun notifyTabPagerDataSetChanged() {
        viewPagerHelper.notifyTabPagerDataSetChanged()
    }

    /**
     * Popup positions index the same list as the pager; picking the tab that is already current
     * does nothing.
     */
    override fun onTabFilterItemClick(position: Int) {
        if (position != currentTab) {
            setCurrentTab(position)
        }
    }

    override fun onUserSearchingAction(isSearching: Boolean) {
        super.onUserSearchingAction(isSearching)
        viewPagerHelper.onUserSearchingAction(isSearching)
    }

    /**
     * When the fragment is shown again, the NPS entry is shown or hidden according to current
     * availability and the banner plays its return animation. The helper is notified whether the
     * fragment is hidden or shown.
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
        }

        viewPagerHelper.onHiddenChanged(hidden)
    }

    /**
     * Builds search tracking params for the daily deals main screen. They are stored on the
     * fragment and pushed to the search view if it already exists.
     */
    override fun onInitSearchTrackingParams() {
        val spaceIdTracking = YI13NTracker.SCREENNAME_DAILYDEALS_MAIN
        val paramBuilder = MNCTrackingParams.Builder()
            .setSpaceId(spaceIdTracking.name, spaceIdTracking.spaceId)
        val trackingParam = paramBuilder.build()
        searchTrackingParams = trackingParam
        searchView?.trackingParams = trackingParam
    }

    /**
     * Detaches the listeners from the search view before the binding is dropped. campaignView is
     * nulled because it belonged to the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        searchView?.setSearchPerformListener(null)
        searchView?.setOnFocusChangeListener(null)

        campaignView = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Hands the campaign view to the selected page when a banner exists, then logs the tab click.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        campaignView?.let {
            (getFragment(tab.position) as? IDiscoverySubFragment)?.onAttachToCampaignView(it)
        }

        logTabClickEvent(tab.position)
    }

    /**
     * Tapping the active tab again scrolls its page to the top and is logged the same way as a
     * first tap.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (getFragment(tab.position) as? ECFragment)?.scrollToTop()

        logTabClickEvent(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        TabViewPagerDefaults.tabUnselected(this, tab)
    }

    /**
     * Sets up the toolbar menu, the hamburger button, the tab popup and the search and footprints
     * items. It reads the binding, so it runs from onViewCreated.
     */
    private fun initToolbar() {
        val toolbar = binding.toolbarWithSearchBox.toolbar

        toolbar.inflateMenu(R.menu.shp_menu_fragment_discovery_stream)

        toolbar.setNavigationIcon(
            R.drawable.shp_ic_hamburger_daynight.drawable(requireContext())
        )

        // The hamburger toggles the activity's drawer when one is found; the click is logged
        // either way.
        toolbar.setNavigationOnClickListener {
            activity?.let {
                it.findDrawerController()?.toggleDrawerLayout()
            }

            YI13NTracker.logEvent("dailydeals_sidebar_click")
        }

        // The popup reports picks back through onTabFilterItemClick.
        popupWindow = DsCategoryTabFilterPopupWindow(requireContext()).apply {
            setOnTabFilterItemClickListener(this@DiscoveryStreamFragment)
        }

        // Updates the popup's highlighted tab before showing it below the toolbar, because swiping
        // may have changed the current tab since the last update.
        binding.btnExpandTabFilter.setOnClickListener {
            popupWindow.updateCurrentTabFilterText(currentTab)
            popupWindow.showAsDropDown(toolbar)

            YI13NTracker.logEvent(
                "dailydeals_tab_click",
                ECFlurryParams()
                    .linkPosition("na")
                    .tab("more")
                    .tabName("more")
            )
        }

        // setupSearchMenuItem also sets up the search view and then the search box, in that order.
        setupSearchMenuItem()
        setupFootprintsMenuItem()
    }

    /**
     * Applies a tab id requested before any tabs had loaded, and clears it so it is applied only
     * once.
     */
    private fun setCurrentTabIfNeeded() {
        val tabId = pendingTransactionTabId ?: return
        pendingTransactionTabId = null
        setCurrentTab(tabId)
    }

    /**
     * Selects a tab by id. With no tabs loaded, the id is kept and applied on the next emission,
     * and a later call replaces it; an unknown id is ignored. Example: tabs [-1, 12] and id 12
     * select index 1.
     */
    fun setCurrentTab(tabId: String) {
        if (tabFilterItems.isEmpty()) {
            pendingTransactionTabId = tabId
            return
        }

        val nextCurrentTab = tabFilterItems.indexOfFirst { tabId == it.tabId }
        if (nextCurrentTab != -1) {
            setCurrentTab(nextCurrentTab)
        }
    }

    /**
     * An empty list leaves the popup's earlier data in place.
     */
    private fun setPopupWindowData() {
        if (tabFilterItems.isNotEmpty()) {
            popupWindow.setTabFilterData(tabFilterItems.map { it.toDsTabFilterItem() })
        }
    }

    /**
     * Reuses the existing campaign view or inflates the stub once. A view stub cannot be inflated
     * a second time, which is why the field is checked first.
     */
    private fun initCampaignView() {
        val campaignView = campaignView
            ?: (binding.dsCampaignView.inflate() as ECSuperDsCampaignView).apply {
                this@DiscoveryStreamFragment.campaignView = this
            }

        campaignView.apply {
            this@apply.visibility = View.VISIBLE
            this@apply.load(ShpCampaignManager.imageUrl)
            this@apply.startGifAnimation()
            this@apply.toggleGifAnimationOnLifecycle(viewLifecycleOwner.lifecycle)
            this@apply.toggleGifAnimationOnBackStackChanged(this@DiscoveryStreamFragment)
            // Clicks go through the throttle helper, and the handler passes a Boolean on to
            // onCampaignImageViewClicked.
            this@apply.throttle.setOnClickListener(ECSuperDsCampaignView.ClickHandler(this, ::onCampaignImageViewClicked))
        }

        (currentFragment as? IDiscoverySubFragment)?.onAttachToCampaignView(campaignView)

        // Logged each time the banner is set up, which happens once per view creation while a
        // campaign is valid.
        YI13NTracker.logEvent("specialevent_display", ECFlurryParams().contentName("campaign"))
    }

    /**
     * A pin click only logs an unhide action; any other click opens the campaign and logs an
     * activity action. A blank campaign URL is logged as na.
     */
    fun onCampaignImageViewClicked(isClickPin: Boolean) {
        if (!isClickPin) {
            launchCampaignEvent()
        }
        val campaignExtraAction = if (isClickPin) "unhide" else "activity"
        val contentUrl = ShpCampaignManager.campaignUrl.ifBlank { "na" }
        YI13NTracker.logEvent(
            "specialevent_confirm_click",
            ECFlurryParams()
                .contentName("campaign")
                .linkName(campaignExtraAction)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                .contsrc(UriUtils.getHppSafely(ShpCampaignManager.campaignUrl))
                .contentUrl(contentUrl)
        )
    }

    private fun hasCampaign(): Boolean {
        return isValid() && ShpCampaignManager.isCampaignValid
    }

    private fun hasNps(): Boolean {
        // requireContext is reached only when isValid() has passed.
        return isValid() && NPSUtils.isAvailable(requireContext())
    }

    /**
     * Tries the campaign URL as a deep link first and pushes a web page for it if the activity
     * cannot handle the link. Does nothing when the URL is empty or the host is not an
     * ECShoppingActivity.
     */
    private fun launchCampaignEvent() {
        if (!isValid()) {
            return
        }

        val activity = requireActivity()
        val campaignUrl = ShpCampaignManager.campaignUrl

        if (campaignUrl.isNotEmpty() && activity is ECShoppingActivity) {
            if (!activity.runDeepLink(campaignUrl)) {
                val webPageFragment = ECWebPageFragment.newInstance(campaignUrl)
                findNavigationController()?.pushChildFragment(webPageFragment, 0, 0)
            }
        }
    }

    /**
     * The entry button opens the survey, hides the entry and logs the click. The close button
     * stores TimeUtils.next24Hour as the NPS enable timestamp, hides the entry and logs the close.
     */
    private fun initNpsEntry(view: View) {
        npsEntryContainer = view.findViewById(R.id.nps_entry_container)
        npsEntryContainer?.findViewById<Button>(R.id.entry)?.setOnClickListener {
            launchNpsEvent()
            hideNpsEntry()
            YI13NTracker.logEvent(
                "notify_click",
                ECFlurryParams().screenName("dailydeals").linkName("nps")
            )
        }
        npsEntryContainer?.findViewById<ImageView>(R.id.close_entry)?.setOnClickListener {
            PreferenceUtils.setNPSEnableTimestamp(TimeUtils.next24Hour)
            hideNpsEntry()
            YI13NTracker.logEvent(
                "notify_click",
                ECFlurryParams().screenName("dailydeals").linkName("nps_close")
            )
        }

        npsEntryContainer?.let { container ->
            npsEntryAnimationManager = ShpNpsEntryAnimationManager.Builder(container)
                .setShowInterpolator(AnticipateInterpolator())
                .setHideEndAction {
                    // The container is set to GONE only after the hide animation ends, so it does
                    // not vanish mid-animation.
                    container.visibility = View.GONE
                }
                .build()
        }
    }

    /**
     * Showing is deferred with post on the container. The display event is logged only when an
     * animation manager exists, and it is logged again each time the fragment is unhidden with NPS
     * available.
     */
    private fun showNpsEntry() {
        npsEntryAnimationManager?.let {
            npsEntryContainer?.post { npsEntryAnimationManager?.show() }

            YI13NTracker.logEvent(
                "notify_display",
                ECFlurryParams().screenName("dailydeals").linkName("nps")
            )
        }
    }

    private fun hideNpsEntry() {
        npsEntryAnimationManager?.hide()
    }

    private fun launchNpsEvent() {
        if (!isValid()) {
            return
        }

        NPSUtils.startSurveyForResult(
            requireActivity(),
            10000
        )
    }

    /**
     * Tab -1 is logged as ds and every other tab logs its raw id. Example: position 2 with id 37
     * logs tab 37 and that tab's name. The position must fall within the current tab list, or the
     * lookup throws.
     */
    private fun logTabClickEvent(position: Int) {
        val tab = if ("-1".equals(tabFilterItems[position].tabId, true)) {
            "ds"
        } else {
            tabFilterItems[position].tabId
        }
        YI13NTracker.logEvent(
            "dailydeals_tab_click",
            ECFlurryParams()
                .linkPosition(position)
                .tab(tab)
                .tabName(tabFilterItems[position].tabName)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
        )
    }

    /* Search box */

    private fun setupSearchBox() {
        // Tapping the search box expands the search menu item and logs the click.
        binding.toolbarWithSearchBox.searchBox.apply {
            searchView?.let { setRelatedSearchView(it) }
            setOnClickListener {
                searchMenuItem?.expandActionView()
                YI13NTracker.logEvent("dailydeals_search_click")
            }
        }
    }

    private fun setupSearchMenuItem() {
        // Expand and collapse are forwarded to the search view. Without a search view both return
        // false, which stops the item from expanding or collapsing.
        searchMenuItem = binding.toolbarWithSearchBox.toolbar.menu?.findItem(R.id.menu_search_discovery_stream)?.apply {
            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    return searchView?.onMenuItemActionCollapse(item) ?: false
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return searchView?.onMenuItemActionExpand(item) ?: false
                }
            })
        }

        setupSearchView()
        setupSearchBox()
    }

    private fun setupSearchView() {
        // Null when the menu item has no ShpSearchView action view; the setup below is then
        // skipped.
        searchView = searchMenuItem?.actionView as? ShpSearchView
        searchView?.apply {
            // Losing focus collapses the search item unless the view reports that it is forced
            // open.
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !isForceExpand) {
                    searchMenuItem?.collapseActionView()
                }
            }
            setCurrentCondition(this@DiscoveryStreamFragment.searchConditionData)
            setTrackingParams(searchTrackingParams)
            setSearchPerformListener(ShpSearchViewPerformListener(requireActivity(), searchView))
        }
    }

    /**
     * Returns true to consume the click when a navigation controller is found, and false
     * otherwise.
     */
    private fun setupFootprintsMenuItem() {
        binding.toolbarWithSearchBox.toolbar.menu?.findItem(R.id.menu_footprints)?.setOnMenuItemClickListener {
            findNavigationController()?.let {
                val footprintsFragment = ECMyFootPrintsFragment.newInstance(2)
                it.pushFragment(requireActivity(), footprintsFragment, false, true)
                true
            } ?: false
        }
    }

    /**
     * Shows at most one of the tutorial or the hint per call. It requires that no NPS entry is
     * available, that isEnable3in1() is on and that this fragment is on top of the activity's
     * navigation stack. The tutorial comes first until it has been displayed; after that, the hint
     * is shown if it has not been displayed yet.
     */
    private fun handleExtraNavItemTutorial() {
        if (hasNps() || !ShpConfigManager.isEnable3in1()) {
            return
        }

        val ecShoppingActivity = requireActivity() as? ECShoppingActivity ?: return

        val topFragment = ecShoppingActivity.navigationController.topFragment

        if (ecShoppingActivity.isValid() && topFragment is DiscoveryStreamFragment) {
            if (!ecShoppingActivity.isExtraNavigationItemTutorialDisplayed()) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    ecShoppingActivity.showExtraNavItemTutorial()
                }
            } else if (!ecShoppingActivity.isExtraNavigationItemHintDisplayed()) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    ecShoppingActivity.showExtraNavItemHint()
                }
            }
        }
    }

    /**
     * The image search cue is checked each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        showImageSearchFeatureCueIfNeeded()
    }

    /**
     * Requires image search support, an earlier click on the image search entrance and no earlier
     * cue. The remaining checks run in a post on the anchor and stop if the anchor is not shown,
     * this fragment is no longer on top or the activity is invalid.
     */
    private fun showImageSearchFeatureCueIfNeeded() {
        if (!MNCImageSearch.isSupported()) return
        if (!PreferenceUtils.isImageSearchEntranceClicked() || PreferenceUtils.haveImageSearchCueShown()) {
            return
        }
        val anchor = view?.findViewById<View>(R.id.iv_image_search) ?: return
        anchor.post {
            if (!anchor.isShown) return@post
            val navController = findNavigationController() ?: return@post
            if (navController.topFragment != this) return@post
            val shoppingActivity = requireActivity() as? ECShoppingActivity ?: return@post
            if (!shoppingActivity.isValid()) return@post

            FeatureCueUtils.showImageSearchFeatureCue(shoppingActivity, anchor)
        }
    }

    /**
     * Waits until the host ECShoppingActivity reports its extra navigation hint as displayed; a
     * host of any other type does not block it.
     */
    private fun showAIMagazineFeatureHintIfNeeded() {
        val shoppingActivity = activity as? ECShoppingActivity
        if (shoppingActivity != null && !shoppingActivity.isExtraNavigationItemHintDisplayed()) {
            return
        }

        if (PreferenceUtils.haveAIMagazineTabHintIsShown()) {
            return
        }

        // Needs a tab with id -2 and an available view for that tab; otherwise no hint is shown.
        val tabPosition = tabFilterItems.indexOfFirst { it.tabId == "-2" }
        if (tabPosition == -1) {
            return
        }

        val tabView = viewPagerHelper.getTabViewFromPosition(tabPosition) ?: return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val textColorRes = requireContext().styledAttrs.getColorRes(R.attr.shpTextFourth)
            FeatureHint.Builder(tabView.context, requireActivity().window, tabView)
                .text(R.string.shp_ai_magazine_tab_feature_hint.string())
                .textColorRes(textColorRes)
                .backgroundColorRes(R.color.shp_primary)
                .shouldMoveWithAnchor(true)
                .listener(object : FeatureHint.FeatureHintClickListener {
                    // Tapping the hint removes it; removal itself needs no further handling.
                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                        // intentionally empty
                    }
                })
                .build()
                .show()

            // Stored right after show(), so later tab emissions find the flag set and return
            // early.
            PreferenceUtils.setHaveAIMagazineTabHintIsShown(true)
        }
    }
}

/**
 * The tabs come from the current view model; the older content page and popup take the older tab item.
 */
private fun ShpDsTabFilterItem.toDsTabFilterItem() = DsTabFilterItem(
    tabName = tabName,
    tabId = tabId,
    categoryIds = categoryIds,
    youMayLikeCategoryIds = youMayLikeCategoryIds,
    youMayLikeCategoryLevel = youMayLikeCategoryLevel,
)
