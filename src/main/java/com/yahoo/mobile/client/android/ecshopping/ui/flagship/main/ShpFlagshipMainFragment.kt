/*
 * Shows a single flagship store. It fetches the store through the view model, using the category
 * and module ids from the arguments. It then fills a collapsing header (backdrop pager, logo,
 * badged title), a two-tab pager of home and product-list child fragments, a favorite toggle, a
 * toolbar with search, filter and share or shortcut actions, and an optional chat button. Control
 * runs from onViewCreated, which wires the views and starts the fetch, to the observer that stores
 * the flagship and calls onFlagshipFetched to build everything that depends on it. Screen logging
 * waits on a state flow that turns true only after the first successful fetch, and search state is
 * read from whichever tab is current.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpFlagshipBackdropAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMainFlagshipBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCenteredImageSpan
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRoundedRecBackgroundSpan
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipChatFabFeatureHint
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipHotNewsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The fragment to display a flagship information and its children pages.
 */
class ShpFlagshipMainFragment : ShpFragment(), ViewPager.OnPageChangeListener {

    /**
     * Built through ShpFlagshipMainFragmentViewModelFactory. Its flagshipLiveData is turned by the
     * observer in onViewCreated into either the store display or the error view, and its
     * fetchFlagshipTask is what startGetFlagshipTask calls.
     */
    internal val viewModel by viewModels<ShpFlagshipMainViewModel>(factoryProducer = ShpFlagshipMainFragmentViewModelFactory)

    /**
     * Tab label for the home page. It is also compared against tab text to tell which tab is
     * selected, so tracking names and search state depend on it matching exactly.
     */
    private val hotNewsFragmentTitle by lazy {
        getString(R.string.shp_flagship_store_tab_home)
    }
    /**
     * Tab label for the product-list page, compared against tab text in the same way. The filter
     * menu item is visible only while this tab is selected.
     */
    private val productListFragmentTitle by lazy {
        getString(R.string.shp_flagship_store_tab_category)
    }

    /**
     * Read from the arguments in onCreate. It is used both to request the flagship and to
     * overwrite the fetched meta.catId.
     */
    @VisibleForTesting
    internal var categoryId: String? = null

    private var moduleId: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Use binding inside that window, and
     * _binding where the view may already be gone.
     */
    private var _binding: ShpFragmentMainFlagshipBinding? = null
    /**
     * Created on the first tap of the info item when pinned shortcuts are supported, then reused
     * on later taps.
     */
    private var popupMenu: PopupMenu? = null
    private var searchView: ShpSearchView? = null
    private var layoutTransition: LayoutTransition? = null
    /**
     * Collector started by onLogScreen, kept so that a newer call can cancel the previous one.
     */
    private var checkLogScreenContentReadyJob: Job? = null
    /**
     * Stays false until the first DisplayInfo state arrives and is never set back. A log request
     * made before the store loads therefore waits, and any made after it runs at once.
     */
    private val logScreenPreparedStateFlow = MutableStateFlow(false)

    /**
     * Position of the first video in the backdrop pager. Int.MAX_VALUE means there is none, or
     * that it has already been reached.
     */
    @get:VisibleForTesting
    internal var videoPageIndex = Int.MAX_VALUE

    @VisibleForTesting
    internal var filterMenuItem: MenuItem? = null

    private var scrimVisibilityChangedListener: ScrimVisibilityChangedListener? = null

    /**
     * Set only by the view-model observer. Null means no store has loaded, which makes
     * onViewCreated start a fetch and makes executeLogScreen and most setup methods return early.
     */
    @VisibleForTesting
    var flagship: ShpFlagship? = null
        private set

    @VisibleForTesting
    var chatFabFeatureHint: ShpFlagshipChatFabFeatureHint? = null

    /**
     * Runs at construction, so the base class knows before any lifecycle callback that this screen
     * draws its own toolbar instead of the action bar.
     */
    init {
        setIsShowActionBar(false)
    }

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    @VisibleForTesting
    internal val binding: ShpFragmentMainFlagshipBinding
        get() = _binding!!

    /**
     * Registered for the store's catId in onFlagshipFetched and removed in onDestroyView. Any add
     * or remove for that id re-reads membership into the favorite button.
     */
    private val onCollectionItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            syncFavoriteState()
        }
    }

    /**
     * Takes the space id from the selected tab's screen name. The built params are stored both in
     * the base-class field and on the search view, so toolbar searches are attributed to the
     * current tab.
     */
    override fun onInitSearchTrackingParams() {
        val tabScreenName = getCurrentTabScreenName()
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(tabScreenName.name, tabScreenName.spaceId)
            .build()
        searchTrackingParams = trackingParams
        searchView?.trackingParams = trackingParams
    }

    /**
     * Maps the selected tab to a tracking screen by its text. The product-list title gives the
     * listing screen; the home title, any other text or no selected tab all give the home screen.
     */
    private fun getCurrentTabScreenName(): YI13NTracker.ScreenName {
        return binding.tabs.let {
            it.getTabAt(it.selectedTabPosition)?.let { tab ->
                when {
                    hotNewsFragmentTitle == tab.text -> {
                        YI13NTracker.SCREENNAME_FLAGSHIP_HOME
                    }
                    productListFragmentTitle == tab.text -> {
                        YI13NTracker.SCREENNAME_FLAGSHIP_LISTING
                    }
                    else -> {
                        YI13NTracker.SCREENNAME_FLAGSHIP_HOME
                    }
                }
            } ?: YI13NTracker.SCREENNAME_FLAGSHIP_HOME
        }
    }

    /**
     * Writes go to the base-class field. Reads prefer the current tab fragment's condition and
     * fall back to that field only when no tab fragment is found, so once the tabs exist the
     * stored value is usually shadowed.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getCurrentTabFragment()?.searchConditionData ?: super.searchConditionData
    }

    /**
     * Returns null when the view is gone, when the pager has no ShpTabPagerAdapter yet (before the
     * flagship loads), or when the current page is not a ShpFragment.
     */
    internal fun getCurrentTabFragment(): ShpFragment? {
        _binding?.tabViewpager?.let { viewPager ->
            val adapter = viewPager.adapter
            if (adapter is ShpTabPagerAdapter) {
                return adapter.findFragment(viewPager, viewPager.currentItem) as? ShpFragment
            }
        }
        return null
    }

    /**
     * Both ids come only from the arguments written by newInstance. Either may be null, in which
     * case startGetFlagshipTask requests nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getString(ARGS_CATEGORY_ID)
        moduleId = arguments?.getString(ARGS_MODULE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentMainFlagshipBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Tears down in step with the view. It disconnects the chat service if connected, drops the
     * feature hint reference, unhooks every listener set on views, releases the no-result view and
     * clears the binding. The collection listener is removed by catId only when a flagship had
     * loaded, and the shared badge in the companion is cleared so the next view builds a fresh one
     * with its own context.
     */
    override fun onDestroyView() {
        val imService = TDSCoreServiceManager.getService()
        if (imService.isConnected()) {
            imService.disconnect()
        }
        if (chatFabFeatureHint != null) {
            chatFabFeatureHint = null
        }
        popupMenu?.setOnMenuItemClickListener(null)
        popupMenu = null
        scrimVisibilityChangedListener = null
        binding.collapsingToolbar.setOnScrimVisibilityChangedListener(null)
        binding.collapsingToolbar.layoutTransition = null
        layoutTransition = null
        binding.toolbar.setOnMenuItemClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
        binding.header.favorite.setOnClickListener(null)
        binding.header.backdropViewpager.removeOnPageChangeListener(this)
        binding.tabs.clearOnTabSelectedListeners()
        binding.noResultView.release()
        filterMenuItem = null
        searchView = null
        _binding = null
        flagship?.meta?.catId?.let {
            ShpCollectionManager.sellerCollection.removeOnItemChangedListener(it, onCollectionItemChanged)
        }
        unreadCountBadge = null
        super.onDestroyView()
    }

    /**
     * Wires toolbar, header, tabs and error view, and starts the fetch only when no flagship is
     * held yet. It then observes the view model for the fetched store or an error.
     */
    @ExperimentalBadgeUtils
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.toolbar)
        setupCollapsingToolbarLayout(binding.collapsingToolbar)
        // Mask drawer for the backdrop pager. The three drawables and the band height are resolved
        // once, when the drawer object is created.
        binding.header.backdropViewpager.setMaskDrawer(object : ShpFlagshipBackdropViewPager.IMaskDrawer {
            private val fullMask: Drawable? = ResourcesCompat.getDrawable(
                resources, R.drawable.shp_bg_pager_full_mask,
                null
            )
            private val boundaryTopMask: Drawable? =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shp_bg_pager_boundary_top_mask, null
                )
            private val boundaryBottomMask: Drawable? =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shp_bg_pager_boundary_bottom_mask, null
                )
            private val mBoundaryMaskHeight = resources
                .getDimensionPixelOffset(R.dimen.shp_backdrop_pager_boundary_mask_height)

            // Draws a full-size mask, then a top band and a bottom band of mBoundaryMaskHeight
            // each. Bounds start at container.scrollX because the pager's canvas scrolls with its
            // pages, so the offset keeps the masks over the visible page. For example, on the
            // third page of a 1080 px pager with no page margin, scrollX is 2160 and the masks
            // span 2160 to 3240. Nothing is drawn when any of the three drawables failed to load.
            override fun drawMask(canvas: Canvas, container: View) {
                if (fullMask != null && boundaryTopMask != null && boundaryBottomMask != null) {
                    val scrollX = container.scrollX
                    fullMask.setBounds(
                        scrollX,
                        0, container.width + scrollX, container.height
                    )
                    fullMask.draw(canvas)

                    boundaryTopMask.setBounds(
                        scrollX,
                        0, container.width + scrollX, mBoundaryMaskHeight
                    )
                    boundaryTopMask.draw(canvas)

                    boundaryBottomMask.setBounds(
                        scrollX,
                        container.height - mBoundaryMaskHeight,
                        container.width + scrollX,
                        container.height
                    )
                    boundaryBottomMask.draw(canvas)
                }
            }
        })
        setupFavoriteButton(binding.header.favorite)
        setupTabLayout(binding.tabs)
        setupNoResultView(binding.noResultView)
        // A null flagship means nothing has loaded for this fragment yet. Only in that case is a
        // layout transition put on the root, animating the swap from loading to content, and the
        // fetch started.
        if (flagship == null) {
            layoutTransition = LayoutTransition().apply {
                binding.root.layoutTransition = this
            }
            startGetFlagshipTask()
        }

        setEnableSearchMenu(false)
        // Reads through the overriding getter (the current tab's condition if any, else the stored
        // one) and stores the result in the base-class field.
        this.searchConditionData = searchConditionData

        // DisplayInfo records the store and forces meta.catId and moduleId to the argument values
        // and the category level to "2" before building the UI, then releases pending screen logs.
        // Error hides content and loading and shows the retry view.
        viewModel.flagshipLiveData.observe(viewLifecycleOwner, {
            when (it) {
                is ShpFlagshipMainViewModel.FlagshipInfoViewState.DisplayInfo -> {
                    val fetchedFlagship = it.flagship
                    flagship = fetchedFlagship
                    // The fetched store may lack meta. A fresh Meta is attached so that the
                    // assignments below, and every later catId lookup, have an object to use.
                    val meta = fetchedFlagship.meta ?: ShpFlagship.Meta().also { newMeta ->
                        fetchedFlagship.meta = newMeta
                    }
                    meta.catId = categoryId
                    meta.moduleId = moduleId
                    meta.setCatLevel("2")
                    onFlagshipFetched(fetchedFlagship)
                    // Set after onFlagshipFetched, so a waiting onLogScreen collector finds the
                    // tab fragments in place when it runs.
                    logScreenPreparedStateFlow.value = true
                }
                ShpFlagshipMainViewModel.FlagshipInfoViewState.Error -> {
                    setContentViewVisible(false)
                    setLoadingViewVisible(false)
                    setNoResultViewVisible(true)
                }
            }
        })
    }

    /**
     * Replaces any earlier collector. A StateFlow hands its current value to a new collector, so
     * the log runs at once if the store has loaded, and otherwise when the flag turns true. The
     * job runs on the fragment's lifecycle scope, not the view's, and keeps collecting until the
     * next call or clearCheckLogScreenContentDisposable cancels it.
     */
    override fun onLogScreen(triggerFrom: String) {
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReadyJob = lifecycleScope.launch {
            logScreenPreparedStateFlow.collectLatest { isReady ->
                if (isReady) {
                    executeLogScreen()
                }
            }
        }
    }

    @VisibleForTesting
    internal fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyJob?.let {
            it.cancel()
            checkLogScreenContentReadyJob = null
        }
    }

    /**
     * Delegates logging to the current tab fragment. It does nothing before the store loads or
     * while no tab fragment exists.
     */
    @VisibleForTesting
    internal fun executeLogScreen() {
        if (flagship == null) {
            return
        }
        getCurrentTabFragment()?.let {
            it.performLogScreen("executeLogScreen")
        }
    }

    /**
     * Sets the scrim trigger height and timing and a blank title. It installs the listener that
     * restyles the toolbar whenever the scrim appears or hides, and sizes the expanded header.
     */
    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
        collapsingToolbarLayout.scrimVisibleHeightTrigger =
            ShpViewUtils.getScrimVisibleHeightTrigger(requireActivity())
        collapsingToolbarLayout.scrimAnimationDuration = SCRIM_ANIMATION_DURATION.toLong()
        // A single space serves as the blank title; onHidden restores the same value.
        collapsingToolbarLayout.title = " "
        scrimVisibilityChangedListener = ScrimVisibilityChangedListener().apply {
            toolbar = binding.toolbar
            collapsingToolbarLayout.setOnScrimVisibilityChangedListener(this)
        }
        // adjust content height
        val appBarLayoutParams =
            collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams // collapsing layout is inside app bar layout
        // The expanded header is three quarters of the window width; for example, 1080 px gives
        // 810 px. The cast holds only while the collapsing layout's parent is an AppBarLayout.
        appBarLayoutParams.height = ECSuperViewUtils.getWindowWidth(requireActivity()) * 3 / 4
        collapsingToolbarLayout.layoutParams = appBarLayoutParams
    }

    /**
     * Inflates the store menu, hides the filter item until the product-list tab is chosen, and
     * routes menu taps.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_fragment_flagship_store)
        filterMenuItem = toolbar.menu.findItem(R.id.menu_flagship_filter).apply {
            isVisible = false
        }
        // without pinned shortcut support the info item only shares the store
        if (!ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            toolbar.menu.findItem(R.id.menu_flagship_info).setIcon(R.drawable.shp_ic_share_white)
        }
        // initialize search view
        setupSearchView(toolbar.menu)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                // Consumed here because the search item works through the ShpSearchView action
                // view set up in setupSearchView.
                R.id.menu_flagship_search -> true
                R.id.menu_flagship_filter -> {
                    // Collapses the header so the filter view opens with only the toolbar above
                    // it. The filter call is skipped when the current tab is not the product list.
                    collapseToToolbarOnly()
                    (getCurrentTabFragment() as? ShpFlagshipProductListFragment)?.showFilterView()
                    true
                }
                R.id.menu_flagship_info -> {
                    // Same support check as the icon swap above. Without pin support the item
                    // shares directly; with it, a cached popup offers sharing and pinning.
                    if (!ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
                        shareStore()
                    } else {
                        val popMenu = popupMenu ?: createInfoPopMenu(toolbar).also { menu ->
                            popupMenu = menu
                        }
                        popMenu.show()
                    }
                    true
                }
                else -> false
            }
        }
        toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Ties the tabs to the content pager. Reselecting a tab scrolls its fragment to the top;
     * selecting one toggles the filter item and reloads search state from that tab.
     */
    private fun setupTabLayout(tabLayout: TabLayout) {
        tabLayout.setupWithViewPager(binding.tabViewpager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                getCurrentTabFragment()?.scrollToTop()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                filterMenuItem?.isVisible = productListFragmentTitle == tab.text
                setUpSearchConditionByPage()
            }
        })
    }

    /**
     * Builds one search condition holding a seller made from meta.catId, the meta's category level
     * (0 when absent) and the brand name. A category is added only when categoryId is set and
     * differs from meta.catId. Home is added first and the product list second, which fixes the
     * positions getCurrentTabFragment resolves through currentItem. Every page selection triggers
     * a screen log.
     */
    private fun setupTabViewPager(viewPager: ViewPager) {
        val flagship = flagship ?: return
        val searchConditionData = MNCSearchConditionData()
        flagship.meta?.catId?.let {
            searchConditionData.seller = (
                MNCSeller.Builder().setId(it)
                    .setLevel(flagship.meta?.getCatLevel() ?: 0)
                    .setName(flagship.brandName ?: "")
                    .setProperty(MNCProperty.Shopping)
                    .build()
            )
        }
        val categoryId = categoryId
        if (categoryId != null && categoryId != flagship.meta?.catId) {
            searchConditionData.category = (
                MNCCategory.Builder()
                    .setTitle(flagship.brandName)
                    .setId(categoryId)
                    .setLevel(2)
                    .build()
            )
        }
        val adapter = ShpTabPagerAdapter(childFragmentManager, 1)
        adapter.addTab(hotNewsFragmentTitle) { createHotNewsFragment(flagship, searchConditionData) }
        adapter.addTab(productListFragmentTitle) { createProductListFragment(flagship, searchConditionData) }
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                performLogScreen("onPageSelected")
            }
        })
    }

    /**
     * Gives the home fragment its own clone, so its later changes do not reach the product list.
     */
    private fun createHotNewsFragment(flagship: ShpFlagship, condition: MNCSearchConditionData): ECSuperFragment {
        return ShpFlagshipHotNewsFragment.newInstance(flagship).apply {
            searchConditionData = condition.clone()
        }
    }

    /**
     * Turns off the filter bar on the condition passed in, not on a copy, then gives the product
     * list a clone. Condition changes reported by that fragment are mirrored into the toolbar
     * search view.
     */
    private fun createProductListFragment(flagship: ShpFlagship, condition: MNCSearchConditionData): ECSuperFragment {
        condition.uiSpec.showFilterBar = false
        val conditionChangedListener = object : ShpFlagshipProductListFragment.SearchConditionChangedListener {
            override fun onSearchConditionChanged(conditionData: MNCSearchConditionData) {
                searchView?.setCurrentCondition(conditionData)
            }
        }
        return ShpFlagshipProductListFragment.newInstance(condition.clone(), flagship, null, true).apply {
            setSearchConditionChangedListener(conditionChangedListener)
        }
    }

    /**
     * Flips the button at once, then asks the collection to match. If the task reports an error,
     * the flip is reverted, but only while the fragment is still valid. A tap that leaves the
     * button checked adds the store, or reverts and asks for login when logged out; a tap that
     * leaves it unchecked removes it. Without a catId the button flips and no request is made.
     */
    private fun setupFavoriteButton(favCheckButton: ShpCheckableImageButton?) {
        if (null == favCheckButton) {
            return
        }
        favCheckButton.getThrottle().setOnClickListener { checkBox ->
            if (checkBox is ShpCheckableImageButton) {
                checkBox.isChecked = !checkBox.isChecked
                // revert the toggle when the collection task fails
                val errorConsumer: (Throwable) -> Unit = {
                    if (isValid()) {
                        checkBox.isChecked = !checkBox.isChecked
                    }
                }
                flagship?.meta?.catId?.let { catId ->
                    if (checkBox.isChecked) {
                        when {
                            !ShpAccountManager.getInstance().isLogin -> {
                                // not logged in: undo the toggle and ask for login
                                checkBox.isChecked = !checkBox.isChecked
                                activity?.let { activity ->
                                    ShpAccountManager.getInstance().askUserLogin(activity)
                                }
                            } else -> {
                                addToCollection(catId, object : CollectionManager.OnTaskCompleteListener {
                                    override fun onComplete(error: Throwable?) {
                                        error?.let(errorConsumer)
                                    }
                                })
                            }
                        }
                    } else {
                        ShpCollectionManager.sellerCollection.remove(
                            catId, object : CollectionManager.OnTaskCompleteListener {
                                override fun onComplete(error: Throwable?) {
                                    error?.let(errorConsumer)
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    @VisibleForTesting
    internal fun addToCollection(catId: String, onTaskComplete: CollectionManager.OnTaskCompleteListener) {
        // Checks login again before adding. A caller that reaches this while logged out only sees
        // the login prompt, and the listener is never called. Entries are keyed by catId and typed
        // as flagship sellers.
        if (ShpAccountManager.getInstance().isNotLogin) {
            ShpAccountManager.getInstance().askUserLogin(requireActivity())
            return
        }
        ShpCollectionManager.sellerCollection.add(
            CollectionItem(
                catId, ShpCollectionSeller(ShpCollectionSellerType.FLAGSHIP, catId)
            ), onTaskComplete
        )
    }

    /**
     * Drives the AppBarLayout behavior as if the user had scrolled. It first scrolls down by the
     * full app bar height to collapse everything, then up by the action bar height so only the
     * toolbar band returns. It returns unchanged when the app bar has no behavior.
     */
    private fun collapseToToolbarOnly() {
        val appBarLayout = binding.appbar
        val coordinatorLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = coordinatorLayoutParams.behavior as AppBarLayout.Behavior? ?: return
        behavior.onNestedPreScroll(
            appBarLayout.parent as CoordinatorLayout,
            appBarLayout, // child
            appBarLayout, // target
            0, // dx
            appBarLayout.height, // dy, scroll down to hide tabLayout
            IntArray(2), // consumed
            ViewCompat.TYPE_TOUCH
        )

        behavior.onNestedPreScroll(
            appBarLayout.parent as CoordinatorLayout,
            appBarLayout, // child
            appBarLayout, // target
            0, // dx
            -ECSuperViewUtils.actionBarHeight, // dy, scroll up to toolbar only
            IntArray(2), // consumed
            ViewCompat.TYPE_TOUCH
        )
    }

    /**
     * Needs both ids. When either argument is missing nothing is requested, and the current views
     * stay as they are.
     */
    private fun startGetFlagshipTask() {
        val moduleId = moduleId ?: return
        val catId = categoryId ?: return
        viewModel.fetchFlagshipTask(moduleId, catId)
    }

    /**
     * Runs for each DisplayInfo state. It swaps loading for content and applies the theme, then
     * builds the header, tabs, chat button and shortcut prompts. The collection listener is added
     * last, keyed by the catId the observer has just set.
     */
    @ExperimentalBadgeUtils
    private fun onFlagshipFetched(flagship: ShpFlagship) {
        setLoadingViewVisible(false)
        setNoResultViewVisible(false)
        setContentViewVisible(true)
        setTheme(flagship)
        syncFavoriteState()
        // Title shown in the collapsed toolbar once the scrim appears.
        scrimVisibilityChangedListener?.collapsingToolbarTitle = flagship.brandName ?: ""
        setupBackdropViewPager(binding.header.backdropViewpager)
        binding.header.icon.load(flagship.logo)
        binding.header.storeTitle.text = createStoreTitleWithBadgeIcon(flagship.brandName ?: "")
        setupTabViewPager(binding.tabViewpager)
        setupChatFab(flagship)
        showShortcutFeatureCueIfNeeded()
        showShortcutReminderIfNeeded()
        flagship.meta?.catId?.let {
            ShpCollectionManager.sellerCollection.addOnItemChangedListener(it, onCollectionItemChanged)
        }
    }

    /**
     * Content uses INVISIBLE, which keeps its layout space, while the no-result view below uses
     * GONE when hidden.
     */
    private fun setContentViewVisible(visible: Boolean) {
        binding.appbar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        binding.tabViewpager.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setLoadingViewVisible(visible: Boolean) {
        binding.ecLoadingViewLayout.loadingView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setNoResultViewVisible(visible: Boolean) {
        binding.noResultView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Resolves the theme from the store's colour and style and applies it to the header, tabs and
     * backdrop pager. The toolbar gets the border icon colour when the scrim is hidden at this
     * moment, matching what onHidden applies. The theme is then handed to the scrim listener for
     * later transitions.
     */
    private fun setTheme(flagship: ShpFlagship?) {
        if (null == flagship) {
            return
        }

        val theme = FlagshipThemeUtils.getFlagshipTheme(
            requireContext(), flagship.themeColor, flagship.themeStyle
        )
        theme.setCollapsingToolbarLayout(binding.collapsingToolbar)
        if (binding.collapsingToolbar.isScrimShow) {
            theme.setToolbar(binding.toolbar)
        } else {
            theme.setToolbar(
                binding.toolbar,
                requireContext().getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder)
            )
        }

        theme.setTabLayout(binding.tabs)
        theme.setViewPager(binding.header.backdropViewpager)

        scrimVisibilityChangedListener?.flagshipTheme = theme
    }

    /**
     * Copies the current tab's condition into the search view and the stored field, and refreshes
     * the tracking params. It is a no-op until a tab fragment exists.
     */
    private fun setUpSearchConditionByPage() {
        val fragment = getCurrentTabFragment() ?: return
        searchView?.setCurrentCondition(fragment.searchConditionData)
        onInitSearchTrackingParams()
        searchConditionData = fragment.searchConditionData
    }

    /**
     * Lists every image, then every video, tagged 0 and 1 respectively, and records the first
     * video's position. For example, three images and two videos give video positions 3 and 4, so
     * videoPageIndex becomes 3; minOf only lowers it from Int.MAX_VALUE. This fragment is
     * registered as the pager's page listener.
     */
    private fun setupBackdropViewPager(imageViewPager: ShpViewPager) {
        val flagship = flagship ?: return
        val allImages = flagship.images
        val videos = flagship.videos

        val pagerData = mutableListOf<ShpFlagshipBackdropAdapter.ViewPagerItem>()
        allImages?.forEach { image ->
            pagerData.add(ShpFlagshipBackdropAdapter.ViewPagerItem(image, 0))
        }
        videos?.forEach { video ->
            pagerData.add(ShpFlagshipBackdropAdapter.ViewPagerItem(video, 1))
            videoPageIndex = minOf(videoPageIndex, pagerData.size - 1)
        }
        imageViewPager.adapter = ShpFlagshipBackdropAdapter(pagerData)
        imageViewPager.enableSelectionIndicator(true)
        imageViewPager.addOnPageChangeListener(this)
    }

    /**
     * Acts only when the search item's action view is a ShpSearchView. Otherwise searchView stays
     * null and every later search-view update is skipped.
     */
    private fun setupSearchView(menu: Menu) {
        val searchMenu = menu.findItem(R.id.menu_flagship_search)
        val view = searchMenu.actionView as? ShpSearchView
        searchView = view
        if (view != null) {
            searchMenu.setOnActionExpandListener(view)
            // Losing focus collapses the search item unless the view is forced expanded.
            view.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !view.isForceExpand) {
                    searchMenu.collapseActionView()
                }
            }
            view.setCurrentCondition(searchConditionData)
            view.trackingParams = searchTrackingParams
            val activity = requireActivity()
            // Search submission and expand or collapse status are handled by separate listener
            // classes that receive this fragment.
            view.setSearchPerformListener(ShpFlagshipMainFragmentSearchListener(view, this, activity))
            view.setStatusListener(ShpFlagshipMainFragmentSearchStatusListener(menu, this))
            setUpSearchConditionByPage()
        }
    }

    /**
     * The error text is chosen once, at setup, from network availability at that moment. The title
     * uses the brand name, which is empty on first setup since no store has loaded yet. The
     * refresh button hides content and error, shows loading and fetches again.
     */
    private fun setupNoResultView(noResultView: NoResultView?) {
        if (noResultView == null) {
            return
        }
        val errorTextRes =
            if (ShpNetworkUtils.isNetworkAvailable()) R.string.shp_error_hint_system_is_busy
            else R.string.shp_error_hint_no_internet
        noResultView.setToolbarVisible(true)
        noResultView.setToolbarWithBackNavigation(activity)
        noResultView.setToolbarTitle(flagship?.brandName ?: "")
        noResultView.setText(errorTextRes)
        noResultView.setButtonVisible(true)
        noResultView.setButtonText(R.string.shp_refresh_page)
        noResultView.setButtonOnClickListener {
            setContentViewVisible(false)
            setNoResultViewVisible(false)
            setLoadingViewVisible(true)
            startGetFlagshipTask()
        }
    }

    /**
     * Shown only when chat is enabled and the store has a chat channel id; otherwise the button
     * keeps its layout visibility. Tapping opens the channel. The unread badge is then refreshed,
     * and a feature hint is anchored to the button.
     */
    @ExperimentalBadgeUtils
    private fun setupChatFab(flagship: ShpFlagship) {
        if (!ShpConfigManager.isEnableChat()) {
            return
        }

        val request = flagship.chat ?: return
        val channelId = request.channelId ?: return

        binding.fabChat.visibility = View.VISIBLE
        binding.fabChat.setAvatarUrl(flagship.logo)
        binding.fabChat.getThrottle().setOnClickListener {
            ShpChatUtils.openChatChannel(requireActivity(), channelId, flagship.brandName)
        }
        updateRedDot(channelId, binding.fabChat)

        chatFabFeatureHint = ShpFlagshipChatFabFeatureHint(this)
        chatFabFeatureHint?.displayAt(binding.fabChat)
    }

    /**
     * Keeps the theme, toolbar and collapsed title as settable fields because they arrive at
     * different times: the toolbar at setup, the theme and title after the store loads. Until the
     * theme is set, scrim changes only swap the title.
     */
    private class ScrimVisibilityChangedListener : ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        var flagshipTheme: ShpFlagshipTheme? = null
        var toolbar: Toolbar? = null
        var collapsingToolbarTitle = ""

        /**
         * When the scrim hides, the toolbar icons take the border colour and the title is blanked.
         * When it shows, the theme's plain toolbar style and the brand name return.
         */
        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            toolbar?.let {
                flagshipTheme?.setToolbar(
                    it,
                    it.context.getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder)
                )
            }
            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            toolbar?.let { flagshipTheme?.setToolbar(it) }
            collapsingToolbarLayout.title = collapsingToolbarTitle
        }
    }

    /**
     * Needs both the store and its meta, otherwise it shows an error toast. The link is built from
     * catId (empty when missing) and inserted with the brand name into the sharing message.
     */
    private fun shareStore() {
        val flagship = flagship
        val meta = flagship?.meta
        if (flagship == null || meta == null) {
            ShpViewUtils.showFujiToast(R.string.shp_store_data_error_message, Toast.LENGTH_LONG)
            return
        }
        val shareUrl = ShpEndpointManager.getFlagshipUrl(meta.catId ?: "")
        val text = String.format(getString(R.string.shp_store_sharing_message), flagship.brandName, shareUrl)
        ShpShareManager.shareToGeneric(requireContext(), text)
    }

    /**
     * Shows the shortcut cue at most once, as recorded in preferences. It bails out when the
     * fragment is invalid, the cue was already shown, or pinning is unsupported. The flag is saved
     * before the info item is looked up, so if that view is not found the cue is skipped and not
     * retried.
     */
    private fun showShortcutFeatureCueIfNeeded() {
        if (!isValid()) {
            return
        }
        if (ShpPreferenceUtils.haveStoreShortcutCueShown()) {
            return
        }
        if (!ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            return
        }
        // mark the cue as shown before showing it
        ShpPreferenceUtils.setHaveStoreShortcutCueShown(true)
        val infoView = binding.toolbar.findViewById<View>(
            R.id.menu_flagship_info) ?: return
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), infoView)
            .setTitleText(getString(R.string.shp_store_shortcut_cue_title))
            .setDescText(getString(R.string.shp_store_shortcut_cue_desc))
            .setAnchorGap(resources
                .getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build().show()
    }

    /**
     * The popup uses a themed wrapper and is anchored to the end of the toolbar. Pinning shows a
     * toast when the store is already pinned and returns false when no store is held; every other
     * item counts as handled.
     */
    private fun createInfoPopMenu(toolbar: Toolbar): PopupMenu {
        val wrapper = ContextThemeWrapper(context, R.style.ThemeOverlay_ECShopping_PopupMenu)
        return PopupMenu(wrapper, toolbar, Gravity.END, 0, 0).apply {
            inflate(R.menu.shp_menu_popup_flagship_info)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.flagship_sharing -> {
                        shareStore()
                        true
                    }
                    R.id.flagship_shortcut -> {
                        val currentFlagship = flagship ?: return@setOnMenuItemClickListener false
                        if (with(ShpShortcutCompat) { currentFlagship.isShortCutPinned() }) {
                            ShpViewUtils.showFujiToast(R.string.shp_store_shortcut_already_pinned, 2)
                        } else {
                            with(ShpShortcutCompat) { currentFlagship.createFlagshipPinnedShortCut() }
                        }
                        true
                    }
                    else -> true
                }
            }
        }
    }

    /**
     * Skips stores without meta, devices without pin support and stores already pinned. Otherwise
     * it runs the suspending overload on the view's lifecycle scope, so the work is cancelled with
     * the view.
     */
    private fun showShortcutReminderIfNeeded() {
        val flagship = flagship ?: return
        val meta = flagship.meta ?: return
        if (!ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            return
        }
        // if the shortcut already exist, no need to prompt user.
        if (with(ShpShortcutCompat) { flagship.isShortCutPinned() }) {
            return
        }
        val catId = meta.catId ?: ""
        viewLifecycleOwner.lifecycleScope.launch {
            showShortcutReminderIfNeeded(catId, flagship)
        }
    }

    /**
     * Only numeric catIds are looked up; for any other value the button is left as it is.
     */
    private fun syncFavoriteState() {
        flagship?.meta?.catId?.let { catId ->
            if (!ShpStringUtils.isInteger(catId)) {
                return
            }
            binding.header.favorite.isChecked =
                ShpCollectionManager.sellerCollection.contains(catId)
        }
    }

    /**
     * Waits for the anchor's layout because the badge is positioned from its bounds. The badge
     * comes from the companion cache, so its text is fixed when first created and reused until
     * onDestroyView clears the cache.
     */
    @ExperimentalBadgeUtils
    private fun updateRedDot(channelId: String, anchorView: View) {
        val unreadChannel: TDSUnreadChannel? = ShpChatUtils.getUnreadCountByChannelId(channelId)
        val shouldShow = unreadChannel != null
        val badge = getUnreadCountBadge(requireContext(), unreadChannel)
        anchorView.doOnLayout {
            if (shouldShow) {
                BadgeUtils.attachBadgeDrawable(badge, anchorView)
            } else {
                BadgeUtils.detachBadgeDrawable(badge, anchorView)
            }
        }
    }

    /**
     * Appends " A" so the final character can be covered by the badge image span, then a space and
     * the seller tag with a rounded background. For the title "Abc", appending " A" gives length 5
     * and the badge covers 4 to 5. The space makes the length 6, and a 4-character tag then covers
     * 6 to 10.
     */
    private fun createStoreTitleWithBadgeIcon(title: String): CharSequence {
        val place = " A"
        return SpannableStringBuilder(title).apply {
            append(place)
            // replace image icon span
            setSpan(
                ShpCenteredImageSpan(
                    requireContext(), R.drawable.shp_ic_flagship_store_badge
                ),
                length - 1,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // add store tag span
            append(" ")
            val storeTag = resources.getString(R.string.shp_shopping_as_seller)
            append(storeTag)
            setSpan(
                ShpRoundedRecBackgroundSpan(
                    requireContext(),
                    ResourcesCompat.getColor(resources, R.color.shp_primary, null),
                    getSp(12),
                    R.drawable.shp_bg_flagship_store_tag
                ),
                length - storeTag.length,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Once a page at or beyond the first video is selected, the marker resets to Int.MAX_VALUE, so
     * later selections leave it alone.
     */
    override fun onPageSelected(position: Int) {
        if (videoPageIndex <= position) {
            videoPageIndex = Int.MAX_VALUE
        }
    }

    companion object {
        internal const val ARGS_CATEGORY_ID = "category_id"
        internal const val ARGS_MODULE_ID = "module_id"
        private const val SCRIM_ANIMATION_DURATION = 200 // ms
        /**
         * Shared by all instances of this fragment and cleared in onDestroyView.
         * getUnreadCountBadge creates it only when absent.
         */
        private var unreadCountBadge: BadgeDrawable? = null

        @ExperimentalBadgeUtils
        private fun getUnreadCountBadge(context: Context, unreadChannel: TDSUnreadChannel?): BadgeDrawable {
            return unreadCountBadge ?: createRedDotBadgeDrawable(context, unreadChannel).also {
                unreadCountBadge = it
            }
        }

        /**
         * A visible top-end badge offset 8 dp each way, whose text is the channel's count
         * converted to a string.
         */
        private fun createRedDotBadgeDrawable(context: Context, channel: TDSUnreadChannel?): BadgeDrawable {
            return BadgeDrawable.create(context).apply {
                isVisible = true
                backgroundColor = color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_solo_cup)
                badgeGravity = BadgeDrawable.TOP_END
                verticalOffset = getDpInt(8)
                horizontalOffset = getDpInt(8)
                text = channel?.count.toString()
            }
        }

        /**
         * Puts both ids into the arguments even when null, plus a black_status_bar flag that this
         * class does not read.
         */
        fun newInstance(categoryId: String?, moduleId: String?): ShpFlagshipMainFragment {
            return ShpFlagshipMainFragment().apply {
                arguments = bundleOf(
                    ARGS_CATEGORY_ID to categoryId,
                    ARGS_MODULE_ID to moduleId,
                    "black_status_bar" to true
                )
            }
        }
    }
}
