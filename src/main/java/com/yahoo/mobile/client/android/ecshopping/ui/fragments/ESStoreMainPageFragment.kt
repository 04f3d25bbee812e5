/*
 * Shows one store's main page: a collapsing header with the store's backdrop, icon, badges,
 * delivery, follower and announcement details, above a tab pager that holds a promotion list and a
 * product list. The store or store id comes in through the arguments. onViewCreated starts a
 * background fetch of the store, coupons, promotions, point activities and template, and on
 * success onESStoreFetched fills the header, theme and tabs from those cached fields. The toolbar
 * has an in-store search view, a filter item for the product tab, and an info popup for store
 * pages, sharing, shortcuts and seller EDM subscription. A BehaviorSubject holds screen logging
 * back until the first fetch succeeds, and every Rx subscription is added to compositeDisposable,
 * which is disposed in onDestroy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.animation.LayoutTransition
import android.os.Bundle
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreBackdropAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentMainStoreBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStoreType
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores
import com.yahoo.mobile.client.android.ecshopping.models.sas.Store
import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreType
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.RoundedRecBackgroundSpan
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.AddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Store main page with a promotion tab and a product tab.
 */
class ESStoreMainPageFragment : ECFragment(), ViewPager.OnPageChangeListener {
    /**
     * Tab kinds in page order. Product's ordinal, 1, doubles as its tab index whenever the
     * Promotion tab is present, which the hot news switch listener relies on.
     */
    enum class TabType {
        Promotion,
        Product
    }

    /**
     * The titles are resolved lazily because getString needs an attached fragment. The same
     * strings are compared with TabLayout tab text to tell which tab is selected.
     */
    private val hotNewsFragmentTitle: String by lazy {
        getString(R.string.shp_flagship_store_tab_home)
    }

    private val productListFragmentTitle: String by lazy {
        getString(R.string.shp_flagship_store_tab_category)
    }

    /**
     * Set once a background fetch succeeds. A view recreated after that rebuilds from the cached
     * fields instead of fetching again.
     */
    private var isDataFetched: Boolean = false

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter and every view
     * property below throw outside that window, which is why getCurrentTabFragment and
     * getCurrentTabScreenName check this field first.
     */
    private var _binding: ShpEsstoreFragmentMainStoreBinding? = null

    /**
     * Built on the first tap of the info item and reused after that; dropped in onDestroyView.
     */
    private var popupMenu: PopupMenu? = null
    private var searchView: ShpSearchView? = null
    /**
     * Created in setupCollapsingToolbarLayout; it gets the store theme and title only once data
     * arrives.
     */
    private var scrimVisibilityChangedListener: ScrimVisibilityChangedListener? = null
    /**
     * The pending wait on logScreenPreparedPublisher, replaced on each onLogScreen call.
     */
    private var checkLogScreenContentReadyDisposable: Disposable? = null

    /**
     * Results of the last successful fetch, parsed back from the worker's Bundle. They survive
     * view recreation so that onESStoreFetched can rebuild the tabs without a new request.
     */
    private var couponList: StoreECouponActivity.StoreEcouponActivities? = null
    private var promotionList: ESPromotion.ESPromotions? = null
    private var pointActivityList: ESPointActivities? = null
    private var storeTemplate: StoreTemplate? = null

    /**
     * The running store fetch. It is disposed before a new fetch starts and in onDestroyView.
     */
    private var getStoreDisposable: Disposable? = null

    /**
     * Tabs shown in the pager, rebuilt by setupTabViewPager. Promotion comes first when present,
     * and Product is last.
     */
    private val tabs = ArrayList<TabType>()

    /**
     * Tab to open first, taken from the arguments. A null value, or one missing from tabs, leaves
     * the pager on its first page.
     */
    private var initTabType: TabType? = null

    private var currentLoggedFragmentTag: String? = null

    private var searchItem: MenuItem? = null

    /**
     * Visible only while the product list tab is selected. It is internal so that
     * SearchStatusListener can restore it.
     */
    internal var filterMenuItem: MenuItem? = null

    private var storeTheme: ShpStoreTheme? = null

    /**
     * Holds every subscription this fragment starts. It is disposed in onDestroy rather than in
     * onDestroyView.
     */
    internal val compositeDisposable = CompositeDisposable()

    private var layoutTransition: LayoutTransition? = null

    /**
     * Starts false and turns true when a fetch succeeds. As a BehaviorSubject it replays its
     * latest value to each new subscriber, so onLogScreen calls made after that point run at once.
     */
    private val logScreenPreparedPublisher = BehaviorSubject.createDefault(false)

    /**
     * Asks the base fragment not to show its action bar; this page inflates its own toolbar from
     * the layout.
     */
    init {
        setIsShowActionBar(false)
    }

    /**
     * Announcement row views inside the collapsing header. onESStoreFetched hides all three when
     * there is no announcement to show.
     */
    private val annousIcon: ImageView
        get() = binding.storeCollapsingHeaderContent.storeIconSpeaker
    private val annousText: TextView
        get() = binding.storeCollapsingHeaderContent.storeIconSpeakerContent
    private val annousLine: View
        get() = binding.storeCollapsingHeaderContent.storeIconSpeakerLine

    private val binding: ShpEsstoreFragmentMainStoreBinding
        get() = _binding!!

    private val toolbar: MaterialToolbar
        get() = binding.toolbar

    private val appBarLayout: AppBarLayout
        get() = binding.appbar

    private val collapsingToolbarLayout: ECCollapsingToolbarLayout
        get() = binding.collapsingToolbar

    private val collapsingViewContainer: ConstraintLayout
        get() = binding.storeCollapsingHeaderContent.root

    private val loadingView: ShpLoadingView
        get() = binding.ecLoadingViewLayout.loadingView

    private val noResultView: NoResultView
        get() = binding.noResultView

    private val coordinatorLayout: CoordinatorLayout
        get() = binding.root

    private val storeTitle: TextView
        get() = binding.storeCollapsingHeaderContent.storeTitle

    private val storeIcon: ECSuperImageView
        get() = binding.storeCollapsingHeaderContent.icon

    private val favorite: CheckableImageButton
        get() = binding.storeCollapsingHeaderContent.favorite

    private val tabLayout: TabLayout
        get() = binding.tabs

    private val tabViewPager: ViewPager
        get() = binding.tabViewpager

    private val backdropViewPager: ShpFlagshipBackdropViewPager
        get() = binding.storeCollapsingHeaderContent.backdropViewpager

    private val brandFlagshipBadgeView: TextView
        get() = binding.storeCollapsingHeaderContent.storeOfficialBadge

    private val yahooBestStoreBadgeView: ImageView
        get() = binding.storeCollapsingHeaderContent.storeRecommendBadge

    private val deliveryDaysView: TextView
        get() = binding.storeCollapsingHeaderContent.storeDeliveryDuration

    private val followedCountView: TextView
        get() = binding.storeCollapsingHeaderContent.storeDeliveryFollow

    /**
     * Set from the arguments in onCreate, then replaced by the fetched store. It stays null until
     * one of those supplies it.
     */
    @VisibleForTesting
    internal var store: ESStore? = null

    /**
     * Comes from ARG_STORE_ID, or from the argument store when no id was given.
     */
    @VisibleForTesting
    internal var storeId: String? = null

    /**
     * Reads the arguments only. Any of them may be missing, which leaves the matching field null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            storeId = args.getString(ARG_STORE_ID)

            // Parses the string form written by newInstance back into an ESStore. A null result
            // leaves store unchanged.
            GsonDataModel.parse(args.getString(ARG_STORE), ESStore::class.java)?.let { argStore ->
                store = argStore
            }

            if (store != null && storeId == null) {
                storeId = store?.storeId
            }

            // A missing or non-TabType value becomes null through the safe cast.
            initTabType = args.getSerializable(ARG_INIT_TAB_TYPE) as? TabType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpEsstoreFragmentMainStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here rather than in onDestroyView keeps running subscriptions and the logging
        // wait alive across a view recreation.
        compositeDisposable.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fetch is stopped first because its callbacks reach views through binding, which is
        // nulled at the end of this method.
        cancelGetESStoreTask()

        // Inside apply, popupMenu still refers to the fragment property, so this clears the cached
        // menu. The next view then builds a new one anchored to its own toolbar.
        popupMenu?.apply {
            setOnMenuItemClickListener(null)
            popupMenu = null
        }

        // Listeners are detached before the binding is dropped, so none of these views calls back
        // into the fragment after its view is gone.
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(null)

        collapsingToolbarLayout.layoutTransition = null
        layoutTransition = null

        toolbar.setOnMenuItemClickListener(null)
        toolbar.setNavigationOnClickListener(null)

        favorite.setOnClickListener(null)
        backdropViewPager.removeOnPageChangeListener(this)

        tabLayout.clearOnTabSelectedListeners()

        noResultView.release()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar)
        setupCollapsingToolbarLayout(collapsingToolbarLayout)

        // The header starts as tall as the screen is wide; the layout listener below then resizes
        // it to fit the header content.
        val appBarLayoutParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        appBarLayoutParams.height = ViewUtils.getScreenWidth()
        collapsingToolbarLayout.layoutParams = appBarLayoutParams

        // Keep the collapsing toolbar as tall as its header content.
        collapsingViewContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            var layoutParams = collapsingToolbarLayout.layoutParams
            val height =
                collapsingViewContainer.height
            // Setting layoutParams requests a new layout, so reassigning only on a real change
            // keeps each layout pass from scheduling another one.
            if (layoutParams.height != height) {
                layoutParams.height = height
                collapsingToolbarLayout.layoutParams = layoutParams
            }
        }

        // The drawer paints the header mask drawable over the backdrop pages.
        backdropViewPager.setMaskDrawer(BackdropMaskDrawer())

        setupFavoriteButton(favorite)
        setupTabLayout(tabLayout)

        setupNoResultView(noResultView)

        // On a first view, the switch from loading to content is animated and the data is fetched.
        // On a view recreated after a successful fetch, the page is rebuilt at once from the
        // cached fields.
        if (!isDataFetched) {
            layoutTransition = LayoutTransition()
            coordinatorLayout.layoutTransition = layoutTransition

            // With no store id, no fetch is started and the page stays in its initial state.
            storeId?.let { sId ->
                startGetESStoreTask(sId, store)
            }
        } else {
            onESStoreFetched()
        }

        setEnableSearchMenu(false)
        // Reads through the overridden getter (the selected tab's condition, or else the base
        // value) and writes that value into the base class.
        this.searchConditionData = searchConditionData

        // The observer is tied to the view lifecycle, so updates stop at onDestroyView and resume
        // with the next view. Each update re-syncs the favorite button.
        ECDataCacheManager.getInstance().collectionStores.observe(
            viewLifecycleOwner,
            { collectionStores ->
                syncFavoriteState(collectionStores)
            }
        )
    }

    /**
     * Reads prefer the selected tab fragment's condition, while writes always go to the base class
     * field.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getCurrentTabFragment()?.searchConditionData ?: super.searchConditionData
    }

    /**
     * When no selected tab has a known title, the earlier tracking params stay in place. Otherwise
     * the new params are stored and also pushed to the search view.
     */
    override fun onInitSearchTrackingParams() {
        val screenName: YI13NTracker.ScreenName = getCurrentTabScreenName() ?: return
        MNCTrackingParams.buildTrackingParams {
            setSpaceId(screenName.name, screenName.spaceId)
        }.also {
            searchTrackingParams = it
            searchView?.setTrackingParams(it)
        }
    }

    /**
     * Matches the selected tab's text against the two tab titles. The home title maps to
     * SCREENNAME_BOOTH_HOME and the category title to SCREENNAME_BOOTH_LISTING. Any other text, no
     * selected tab, or no view gives null.
     */
    private fun getCurrentTabScreenName(): YI13NTracker.ScreenName? {
        if (_binding == null) {
            return null
        }

        val tabPosition = tabLayout.selectedTabPosition
        val tab = tabLayout.getTabAt(tabPosition)

        if (tab != null) {
            return when {
                hotNewsFragmentTitle == tab.text -> {
                    YI13NTracker.SCREENNAME_BOOTH_HOME
                }
                productListFragmentTitle == tab.text -> {
                    YI13NTracker.SCREENNAME_BOOTH_LISTING
                }
                else -> null
            }
        }

        return null
    }

    /**
     * Nothing is logged until a store exists. The logging itself is delegated to the selected tab
     * fragment.
     */
    private fun executeLogScreen() {
        if (store == null) {
            return
        }

        getCurrentTabFragment()?.performLogScreen("executeLogScreen")
    }

    /**
     * Any earlier wait is dropped first. The new subscription receives the publisher's current
     * value at once. While that value is false nothing happens; the first true runs
     * executeLogScreen and then drops the subscription. An error also drops it.
     */
    override fun onLogScreen(triggerFrom: String) {
        clearCheckLogScreenContentDisposable()
        logScreenPreparedPublisher
            .subscribe(
                {
                    if (it) {
                        executeLogScreen()
                        clearCheckLogScreenContentDisposable()
                    }
                },
                {
                    // onError
                    clearCheckLogScreenContentDisposable()
                }
            ).also {
                checkLogScreenContentReadyDisposable = it
                compositeDisposable.add(it)
            }
    }

    /**
     * CompositeDisposable.remove also disposes the item it removes, so this both cancels the wait
     * and stops tracking it. The field itself is left set.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyDisposable?.apply {
            if (!this.isDisposed) {
                compositeDisposable.remove(this)
            }
        }
    }

    /**
     * Inflates the toolbar menu, hides the filter item until the product tab is selected, wires up
     * the search view, and handles menu taps.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_fragment_main_store)

        filterMenuItem = toolbar.menu.findItem(R.id.menu_store_filter)
        filterMenuItem?.isVisible = false

        val menu = toolbar.menu
        setupSearchView(menu)

        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_store_search) {
                // The search item's expansion is handled by its action view, so the tap is only
                // consumed here.
                return@setOnMenuItemClickListener true
            } else if (item.itemId == R.id.menu_store_filter) {
                // The filter view opens only when the selected tab is the product list. On other
                // tabs the tap is still consumed, with no effect.
                val listFragment = getCurrentTabFragment() as? ESStoreProductListFragment
                listFragment?.showFilterView()
                return@setOnMenuItemClickListener true
            } else if (item.itemId == R.id.menu_store_info) {
                // The popup is created on first use and cached for later taps.
                var popupMenu = this@ESStoreMainPageFragment.popupMenu
                if (popupMenu == null) {
                    popupMenu = initPopupMenu(toolbar).also { popupMenu ->
                        this@ESStoreMainPageFragment.popupMenu = popupMenu
                    }
                }

                // Only offer the shortcut item where pinning shortcuts is supported
                popupMenu.menu?.findItem(R.id.store_shortcut)?.let { shortcut ->
                    shortcut.isVisible = ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext())
                }

                // The EDM item title follows the cached set of subscribed store ids. It reads
                // unsubscribe when this store's id is in the set. It reads subscribe when the id
                // is empty, the set is not loaded, or the id is absent.
                val storeIdListCache:Set<String>? =ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value
                val edmMenuItem: MenuItem? = popupMenu.menu?.findItem(R.id.store_store_edm)
                if (!storeId.isNullOrEmpty() && storeIdListCache != null && storeIdListCache.contains(storeId)) {
                    edmMenuItem?.setTitle(R.string.shp_store_edm_unsubscribe)
                } else {
                    edmMenuItem?.setTitle(R.string.shp_store_edm_subscribe)
                }

                popupMenu.show()
                return@setOnMenuItemClickListener true
            }
            // Other item ids are reported as not handled.
            return@setOnMenuItemClickListener false
        }

        toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Keeps the search item and its ShpSearchView in fields. If the action view is not a
     * ShpSearchView, nothing else is wired.
     */
    private fun setupSearchView(menu: Menu) {
        val searchItem = menu.findItem(R.id.menu_store_search).also { this.searchItem = it }
        val searchView = (searchItem.actionView as? ShpSearchView).also { this.searchView = it }
        if (searchView != null) {
            // The search view itself reacts to the item expanding and collapsing.
            searchItem.setOnActionExpandListener(searchView)
            searchView.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Losing focus collapses the item, unless the search view is forced to stay
                    // expanded.
                    if (!searchView.isForceExpand) {
                        searchItem.collapseActionView()
                    }
                }
            }

            // Seeds the view with the current condition and tracking params before any tab exists.
            searchView.setCurrentCondition(searchConditionData)
            searchView.setTrackingParams(searchTrackingParams)

            // Submitted searches go through SearchPerformer, which keeps them inside this store.
            searchView.setSearchPerformListener(
                SearchPerformer(
                    searchView,
                    this,
                    requireActivity()
                )
            )
            searchView.setStatusListener(
                SearchStatusListener(
                    menu,
                    this
                )
            )

            // When this runs from onViewCreated, the tab adapter is not set yet, so it returns at
            // once. Tab selection calls it again later.
            setUpSearchConditionByPage()
        }
    }

    /**
     * Returns the fragment behind the pager's current page. It returns null when the view is gone,
     * when no ShpTabPagerAdapter is set, or when that page is not an ECFragment.
     */
    internal fun getCurrentTabFragment(): ECFragment? {
        if (_binding == null) {
            return null
        }

        if (tabViewPager.adapter == null || tabViewPager.adapter !is ShpTabPagerAdapter) {
            return null
        }

        val positionFragment = (tabViewPager.adapter as ShpTabPagerAdapter)
            .findFragment(tabViewPager, tabViewPager.currentItem)

        return if (positionFragment is ECFragment) {
            positionFragment
        } else {
            null
        }
    }

    /**
     * A linear search over tabs. A null type, or one not present, returns -1. Example: with tabs
     * [Product], asking for Promotion gives -1.
     */
    private fun getTabIndex(type: TabType?): Int {
        val tabSize = tabs.size
        for (i in 0 until tabSize) {
            if (tabs[i] == type) {
                return i
            }
        }
        return -1
    }


    /**
     * Binds the tabs to the pager. Selecting a tab shows the filter item only for the category
     * title and re-syncs the search view to that tab. Reselecting a tab scrolls its page to the
     * top.
     */
    private fun setupTabLayout(tabLayout: TabLayout) {
        tabLayout.setupWithViewPager(tabViewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                filterMenuItem?.isVisible = productListFragmentTitle == tab.text
                setUpSearchConditionByPage()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                getCurrentTabFragment()?.scrollToTop()
            }
        })
    }

    /**
     * Builds the theme from the store's themeColor and applies it to the header, toolbar, tabs and
     * backdrop. The toolbar styling follows the scrim: plain while the scrim shows, with the
     * flagship border colour otherwise, which matches ScrimVisibilityChangedListener.
     */
    private fun setTheme() {
        val esStore = store ?: return
        storeTheme = ESStoreThemeUtils.getStoreTheme(requireContext(), esStore.themeColor).apply {
            setCollapsingToolbarLayout(collapsingToolbarLayout)

            if (collapsingToolbarLayout.isScrimShow) {
                setToolbar(toolbar)
            } else {
                setToolbar(toolbar, getStyledAttrs(requireContext()).getColor(R.attr.shpIconFlagshipBorder))
            }

            setTabLayout(tabLayout)
            setViewPager(backdropViewPager)
        }

        // Later scrim changes restyle the toolbar with this same theme.
        scrimVisibilityChangedListener?.storeTheme = storeTheme
    }

    /**
     * INVISIBLE keeps the content's layout space while it is hidden; the no-result view uses GONE
     * instead.
     */
    private fun setContentViewVisible(visible: Boolean) {
        appBarLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        tabViewPager.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setLoadingViewVisible(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setNoResultViewVisible(visible: Boolean) {
        noResultView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The error message is chosen from the network state once, when the view is set up. The
     * refresh button hides the content and the no-result view, shows loading, and fetches again. A
     * missing id is sent as an empty string, and a known store skips the store request.
     */
    private fun setupNoResultView(noResultView: NoResultView) {
        noResultView.let {
            it.setToolbarVisible(true)
            it.setToolbarWithBackNavigation(activity)
            it.setToolbarTitle(store?.getStoreName() ?: "")

            val message = if (NetworkUtils.isNetworkAvailable) {
                R.string.shp_error_hint_system_is_busy
            } else {
                R.string.shp_error_hint_no_internet
            }
            it.setText(message)

            it.setButtonVisible(true)
            it.setButtonText(R.string.shp_refresh_page)
            it.setButtonOnClickListener {
                setContentViewVisible(false)
                setNoResultViewVisible(false)
                setLoadingViewVisible(true)
                startGetESStoreTask(storeId ?: "", store)
            }
        }
    }

    /**
     * Fills everything that depends on fetched data, and does nothing without a store. Every value
     * comes from fields, so a recreated view can be filled again by calling this.
     */
    private fun onESStoreFetched() {
        val esStore = store ?: return

        setLoadingViewVisible(false)
        setNoResultViewVisible(false)
        setContentViewVisible(true)

        setTheme()

        // The store name becomes the collapsing title once the scrim appears.
        scrimVisibilityChangedListener?.setCollapsingToolbarTitle(esStore.getStoreName())

        setupBackdropViewPager(backdropViewPager)

        storeIcon.load(esStore.iconUrl)

        // The store tag is a span covering the whole tag string. It is appended after the name and
        // two spaces. Example: a name Shop gives Shop, two spaces, then the tag text drawn on a
        // rounded background.
        val storeSign = getString(R.string.shp_store)
        val spanStoreSignStr = SpannableString(storeSign).apply {
            val backgroundSpan = RoundedRecBackgroundSpan(
                requireContext(),
                color(R.color.shp_primary),
                getSp(12),
                R.drawable.shp_bg_flagship_store_tag
            )
            setSpan(backgroundSpan, 0, storeSign.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        val titleWithSignBuilder = SpannableStringBuilder().append(esStore.getStoreName()).append("  ").append(spanStoreSignStr)
        storeTitle.text = titleWithSignBuilder

        // The tabs depend on the fetched lists and template, so the pager is rebuilt here.
        setupTabViewPager(tabViewPager, couponList, promotionList, pointActivityList, storeTemplate)

        // The official badge uses INVISIBLE and keeps its space, while the recommend badge below
        // uses GONE.
        brandFlagshipBadgeView.visibility = if (esStore.isBrandFlagship) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        yahooBestStoreBadgeView.visibility = if (esStore.isYahooBestStore) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The days value is passed as the span target, so only that part of the text gets the
        // primary text colour.
        if (esStore.hasShippingVelocity()) {
            val deliveryDays = esStore.shippingVelocity ?: ""
            deliveryDaysView.text = ShpStringUtils.applySpanString(
                string(R.string.shp_product_item_store_delivery_days, deliveryDays),
                arrayOf<String>(deliveryDays),
                arrayOf<CharacterStyle>(
                    ForegroundColorSpan(getStyledAttrs(requireContext()).getColor(R.attr.shpTextPrimary))
                )
            )
            deliveryDaysView.visibility = View.VISIBLE
        } else {
            deliveryDaysView.visibility = View.GONE
        }

        // The follower count shows only from 1000 upward; smaller counts hide the view. Example:
        // 999 hides it, while 1000 shows the text produced by getCountString.
        if (esStore.collectionCount >= 1000) {
            val countString = ShpStringUtils.getCountString(esStore.collectionCount)
            followedCountView.text = ShpStringUtils.applySpanString(
                string(R.string.shp_product_item_store_following, countString),
                arrayOf<String>(countString),
                arrayOf<CharacterStyle>(
                    ForegroundColorSpan(getStyledAttrs(requireContext()).getColor(R.attr.shpTextPrimary))
                )
            )
            followedCountView.visibility = View.VISIBLE
        } else {
            followedCountView.visibility = View.GONE
        }

        val showAnnouncement = esStore.storeDisplayInfo?.showAnnouncement ?: false
        val storeAnnouncement = esStore.announcement

        // The announcement shows only when the display info allows it and the text is non-empty.
        // Otherwise the line, icon and text are all hidden.
        if (showAnnouncement && !storeAnnouncement.isNullOrEmpty()) {
            annousText.text = storeAnnouncement
        } else {
            annousLine.visibility = View.GONE
            annousIcon.visibility = View.GONE
            annousText.visibility = View.GONE
        }

        // show the store page feature guidance until it has been shown once
        if (!PreferenceUtils.haveStoreMainPageCueShown()) {
            // The cue is recorded as shown only if showStoreFeatureCue actually scheduled it. An
            // invalid fragment or a hidden header therefore gets another try on the next visit.
            PreferenceUtils.setHaveStoreMainPageCueShown(showStoreFeatureCue(collapsingViewContainer))
        } else {
            // show feature guidance for StoreShortcutFeatureCue
            showStoreShortcutFeatureCueIfNeeded()
            // show store shortcut reminder
            showShortcutReminderIfNeeded()
        }
    }

    /**
     * The scrim switches when the visible height reaches one pixel above the toolbar height. The
     * single-space title keeps the expanded header blank; the listener swaps in the store name
     * when the scrim shows.
     */
    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
        collapsingToolbarLayout.let {
            it.scrimVisibleHeightTrigger = ViewUtils.getToolbarHeight(
                it.context
            ) + 1
            it.scrimAnimationDuration = 200.toLong()
            it.title = " "

            // The listener's toolbar is set before registration. Its theme and title arrive later,
            // from setTheme and onESStoreFetched.
            scrimVisibilityChangedListener = ScrimVisibilityChangedListener().apply {
                toolbar = this@ESStoreMainPageFragment.toolbar
                it.setOnScrimVisibilityChangedListener(this)
            }
        }
    }

    /**
     * The backdrop holds a single page: the store's large image, given RATIO_BANNER. The fragment
     * registers itself as page listener, and onDestroyView removes it again.
     */
    private fun setupBackdropViewPager(backdropViewPager: ShpFlagshipBackdropViewPager) {
        backdropViewPager.let { viewPager ->
            val viewPagerItems = ArrayList<FlagshipStoreBackdropAdapter.ViewPagerItem>()
            val largeImage = FlagshipStoreBackdropAdapter.ViewPagerItem(store?.getLargeImageUrl(), 0, RATIO_BANNER)
            viewPagerItems.add(largeImage)
            val backdropAdapter = FlagshipStoreBackdropAdapter(viewPagerItems)
            viewPager.adapter = backdropAdapter
            viewPager.enableSelectionIndicator(true)
            viewPager.addOnPageChangeListener(this)
        }
    }

    /**
     * Ignores rapid taps and asks for login when logged out. Otherwise the checked state flips
     * immediately and the add or remove request runs. A thrown error or a false result flips the
     * state back and shows a toast.
     */
    private fun setupFavoriteButton(favoriteButton: CheckableImageButton) {
        favoriteButton.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (!ShpAccountManager.getInstance().isLogin) {
                activity?.let { ShpAccountManager.getInstance().askUserLogin(it) }
                return@setOnClickListener
            }

            if (it is CheckableImageButton) {
                val checkable = it as CheckableImageButton
                checkable.isChecked = !checkable.isChecked

                // Shared by both requests; it undoes the immediate toggle on any error.
                val errorHandler = Consumer<Throwable> { _ ->
                    val checkableInner = it as CheckableImageButton
                    checkableInner.isChecked = !checkableInner.isChecked
                    ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), 1)
                }
                // This local store shadows the fragment property, so the outer values are read
                // through the qualified this.
                val store = Store(storeId, this@ESStoreMainPageFragment.store?.getStoreName(), StoreType.STORE, this@ESStoreMainPageFragment.store?.iconUrl)
                if (checkable.isChecked) {
                    compositeDisposable.add(
                        ECShoppingClient.getInstance().addStoreToCollection(store)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FavoriteAddSuccess(it), errorHandler)
                    )
                } else {
                    // Removal needs only the id; a missing id is sent as an empty string.
                    compositeDisposable.add(
                        ECShoppingClient.getInstance().removeStoreFromCollection(
                            storeId ?: ""
                        ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FavoriteRemoveSuccess(it), errorHandler)
                    )
                }
            }
        }
    }

    /**
     * Without an id, nothing changes. When logged out, or when the collection is null or empty,
     * the button is unchecked. Otherwise it is checked when any collected entry is of type STORE
     * with a matching id, ignoring case. Example: the id abc matches ABC.
     */
    private fun syncFavoriteState(collectionStores: CollectionStores?) {
        if (storeId == null) {
            return
        }

        if (!ShpAccountManager.getInstance().isLogin) {
            favorite.isChecked = false
            return
        }

        if (collectionStores == null || !collectionStores.hasStores()) {
            favorite.isChecked = false
            return
        }

        val isStoreCollected = collectionStores.stores
                .any { (storeType, id) ->
                    storeType == CollectionStoreType.STORE && storeId.equals(id, ignoreCase = true)
                }

        favorite.isChecked = isStoreCollected
    }

    /**
     * Rebuilds the tab list and a fresh adapter on every call. Promotion is added when the
     * promotion total is nonzero or when any template module has a promotionItemType. Product is
     * always added.
     */
    private fun setupTabViewPager(
        tabViewPager: ViewPager,
        couponList: StoreECouponActivity.StoreEcouponActivities?,
        promotionList: ESPromotion.ESPromotions?,
        pointActivityList: ESPointActivities?,
        storeTemplate: StoreTemplate?
    ) {
        tabViewPager.let { viewPager ->
            tabs.clear()

            val allPromotionCount = calculatePromotionCount(couponList, promotionList, pointActivityList)
            val promotionModuleList = storeTemplate?.modules?.module
            val hasPromotionModule = promotionModuleList?.any { module ->
                module.promotionItemType != null
            } ?: false

            if (allPromotionCount != 0 || hasPromotionModule) {
                tabs.add(TabType.Promotion)
            }

            tabs.add(TabType.Product)

            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page's fragment reaches
            // the resumed state.
            val pagerAdapter = ShpTabPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

            tabs.forEach {
                when (it) {
                    TabType.Promotion -> {
                        // Each tab is registered with its title and a lambda that builds its
                        // fragment.
                        pagerAdapter.addTab(hotNewsFragmentTitle) {
                            createHotNewsFragment(pointActivityList)
                        }
                    }
                    TabType.Product -> {
                        pagerAdapter.addTab(productListFragmentTitle) {
                            createProductListFragment()
                        }
                    }
                }
            }

            viewPager.adapter = pagerAdapter
            // Every page change logs the screen again through the newly current tab fragment.
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // do nothing
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // do nothing
                }

                override fun onPageSelected(position: Int) {
                    getCurrentTabFragment()?.performLogScreen("onPageSelected")
                }
            })
            // Keeps every tab alive: two tabs give an offscreen limit of 1. A single tab leaves
            // the default.
            if (tabs.size >= 2) {
                viewPager.offscreenPageLimit = tabs.size - 1
            }

            // Example: initTabType Product with tabs [Promotion, Product] opens index 1. With only
            // [Product], a Promotion request gives -1 and the pager stays on 0.
            val tabIndex = getTabIndex(initTabType)
            if (tabIndex != -1) {
                viewPager.currentItem = tabIndex
            }
        }
    }

    /**
     * The switch listener selects the tab at Product's ordinal, 1. That is the product tab,
     * because this fragment exists only when Promotion sits at index 0.
     */
    private fun createHotNewsFragment(pointActivities: ESPointActivities?): ECSuperFragment {
        return ESStorePromotionListFragment.newInstance(
            storeId ?: "",
            store,
            pointActivities,
            storeTemplate,
            store?.getTopProductUrls()
        ).also {
            it.setSwitchEvenListener(object : ESStorePromotionListFragment.SwitchEvenListener {
                override fun onSwitchTabEvent() {
                    tabLayout.getTabAt(TabType.Product.ordinal)?.select()
                }
            })
        }
    }

    /**
     * Builds a condition scoped to this store as the seller, with the filter bar hidden. A
     * recognised sort from the store's display info becomes the default sort.
     */
    private fun createProductListFragment(): ECSuperFragment {
        val searchConditionData = MNCSearchConditionData().apply {
            seller = MNCSeller.buildSeller {
                setId(storeId ?: "")
                setName(store?.getStoreName() ?: "")
                setProperty(MNCProperty.Sas)
            }

            uiSpec.showFilterBar = false

            store?.storeDisplayInfo?.let { storeDisplayInfo ->
                val sortValue = getSortValue(
                    storeDisplayInfo.homeBrowseSortBy,
                    storeDisplayInfo.homeBrowseSortOrder
                )
                // getSortValue returns -1 for pairs it does not recognise, so only a matched menu
                // id sets a default.
                if (sortValue > 0) {
                    customDefaultFilterSet = MNCCustomDefaultFilterSet.buildCustomDefaultFilterSet {
                        setSort(sortValue)
                    }
                }
            }
        }

        val searchConditionListener = object : ESStoreProductListFragment.SearchConditionChangedListener {
            override fun onSearchConditionChanged(searchData: MNCSearchConditionData?) {
                searchView?.setCurrentCondition(searchConditionData)
            }
        }

        return ESStoreProductListFragment.newInstance(store, searchConditionData, true).also {
            it.setSearchConditionChangedListener(searchConditionListener)
        }
    }

    /**
     * Maps the store's sort settings to sort menu ids. Price needs both the field and the order:
     * price with asc or desc maps to an id, and price with any other order gives -1. The other
     * field names ignore the order.
     */
    private fun getSortValue(sortBy: String?, sortOrder: String?): Int {
        return when {
            "sc_salerank" == sortBy -> {
                R.id.ymnc_filter_sort_popularity_sc
            }
            "createtime" == sortBy -> {
                R.id.ymnc_filter_sort_publish_desc
            }
            "price" == sortBy && "asc" == sortOrder -> {
                R.id.ymnc_filter_sort_price_asc
            }
            "price" == sortBy && "desc" == sortOrder -> {
                R.id.ymnc_filter_sort_price_desc
            }
            "rank" == sortBy -> {
                R.id.ymnc_filter_sort_product_rating
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Sums the visible coupons (total minus hidden), the promotion total, and the number of point
     * activity entries, counting null as 0. Example: 5 coupons with 2 hidden, a promotion total of
     * 3 and one point activity give 3 + 3 + 1 = 7.
     */
    private fun calculatePromotionCount(
        couponList: StoreECouponActivity.StoreEcouponActivities?,
        promotionList: ESPromotion.ESPromotions?,
        pointActivityList: ESPointActivities?
    ): Int {
        var totalPromotionCount = 0
        totalPromotionCount += if (couponList == null) 0 else couponList.total - couponList.hiddenCount
        totalPromotionCount += promotionList?.total ?: 0
        totalPromotionCount += pointActivityList?.pointActivity?.size ?: 0
        return totalPromotionCount
    }

    /**
     * Anchored at the toolbar's end, with themed popup styling. Each handled item returns true.
     * With no store loaded, no item is handled.
     */
    private fun initPopupMenu(toolbar: Toolbar): PopupMenu {
        return PopupMenu(
            ContextThemeWrapper(
                context,
                R.style.ThemeOverlay_ECShopping_PopupMenu
            ),
            toolbar,
            Gravity.END,
            0,
            0
        ).apply {
            inflate(R.menu.shp_menu_popup_store_info)
            setOnMenuItemClickListener(
                fun(menuItem: MenuItem): Boolean {
                    // The local store shadows the property and is non-null from here on.
                    val store = store ?: return false

                    when (menuItem.itemId) {
                        R.id.store_introduction -> {
                            // The introduction, FAQ and notice pages are pushed as child fragments
                            // when a navigation controller is found.
                            val storeInfoFragment = ESStoreInfoFragment.newInstance(store).also {
                                this@ESStoreMainPageFragment.findNavigationController()?.pushChildFragment(it)
                            }
                            return true
                        }
                        R.id.store_faq -> {
                            val qnaSubmitFragment = ESStoreQnaSubmitFragment.newInstance(store).also {
                                this@ESStoreMainPageFragment.findNavigationController()?.pushChildFragment(it)
                            }
                            return true
                        }
                        R.id.store_notice -> {
                            val procudtShoppingNote = ESProductShoppingNoteFragment.newInstance(store).also {
                                this@ESStoreMainPageFragment.findNavigationController()?.pushChildFragment(it)
                            }
                            return true
                        }
                        R.id.store_sharing -> {
                            // The store page URL is built from the format constant and the store
                            // id, then embedded in the share message together with the store name.
                            val sharingUrl = String.format(WebConstants.URL_FORMAT_STORE_MAIN_PC, storeId)
                            val message = string(R.string.shp_store_sharing_message, store.getStoreName(), sharingUrl)
                            ShareManager.shareToGeneric(requireContext(), message)
                            return true
                        }
                        R.id.store_shortcut -> {
                            // An already pinned shortcut only shows a toast; otherwise a pin
                            // request is made.
                            if (ShortCutCompat.isShortCutPinned(
                                    store
                                )
                            ) {
                                ViewUtils.showFujiToast(
                                    R.string.shp_store_shortcut_already_pinned,
                                    2
                                )
                            } else {
                                ShortCutCompat.createStorePinnedShortCut(
                                    store
                                )
                            }
                            return true
                        }
                        R.id.store_store_edm -> {
                            if (storeId.isNullOrEmpty()) { // nothing to subscribe to without a store id
                                return true
                            }

                            val storeIdListCache: Set<String>? = ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value
                            // A subscribed store gets a confirm dialog whose positive button
                            // unsubscribes. Otherwise the user must be logged in before the
                            // subscribe request is sent.
                            if (storeIdListCache != null && storeIdListCache.contains(storeId)) {
                                val title = resources.getString(R.string.shp_store_edm_unsubscribe)
                                val content = resources.getString(R.string.shp_store_edm_unsubscribe_description)
                                val unsubdlg: ECGeneralSimpleDialogFragment = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, content)
                                unsubdlg.setNegativeButtonStrResourceId(R.string.shp_store_edm_unsubscribe_cancel)
                                unsubdlg.setPositiveBtnStrResourceId(R.string.shp_store_edm_unsubscribe_confirm)
                                unsubdlg.setSimpleDialogBtnClickListener(EdmUnsubscribeClickListener())
                                unsubdlg.show(childFragmentManager, "ECGeneralSimpleDialogFragment")
                            } else {
                                if (!ShpAccountManager.getInstance().isLogin) {
                                    activity?.let {
                                        ShpAccountManager.getInstance().askUserLogin(it)
                                    }
                                } else {
                                    compositeDisposable.add(
                                        ECStoreClient.getInstance().subscribeStoreSellerEdm(storeId)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(SubscribeEdmSuccess, SubscribeEdmFailure)
                                    )
                                }
                            }
                            return true
                        }
                    }

                    return false
                }
            )
        }
    }

    /**
     * Confirming the dialog removes this store from the seller EDM subscriptions; cancelling does
     * nothing.
     */
    private inner class EdmUnsubscribeClickListener : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {

        /**
         * Reads the fragment's storeId at click time; failures go to the same consumer used for
         * subscribing.
         */
        override fun onPositiveBtnClick(data: Bundle?) {
            compositeDisposable.add(
                ECStoreClient.getInstance().unsubscribeStoreSellerEdm(storeId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UnsubscribeEdmSuccess, SubscribeEdmFailure)
            )
        }
    }

    /**
     * A true result confirms the subscription; false means the service was busy.
     */
    private object SubscribeEdmSuccess : Consumer<Boolean> {
        override fun accept(isSucceed: Boolean) {
            if (isSucceed) {
                ViewUtils.showFujiToast(R.string.shp_store_edm_subscribe_success, 2)
            } else {
                ViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, 1)
            }
        }
    }

    /**
     * Reports in the same way as SubscribeEdmSuccess, with the unsubscribe messages.
     */
    private object UnsubscribeEdmSuccess : Consumer<Boolean> {
        override fun accept(isSucceed: Boolean) {
            if (isSucceed) {
                ViewUtils.showFujiToast(R.string.shp_store_edm_unsubscribe_success, 2)
            } else {
                ViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, 1)
            }
        }
    }

    /**
     * A failed subscribe or unsubscribe request is reported as missing internet.
     */
    private object SubscribeEdmFailure : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
        }
    }

    /**
     * Reports an add to the favourite stores; a refused add flips the button back.
     */
    private class FavoriteAddSuccess(private val view: View) : Consumer<Boolean> {
        override fun accept(isSucceed: Boolean) {
            if (isSucceed) {
                ViewUtils.showFujiToast(R.string.shp_hint_add_favorite_store_success, 2)
            } else {
                ViewUtils.showFujiToast(R.string.shp_hint_add_favorite_store_error, 1)
                (view as CheckableImageButton).run { isChecked = !isChecked }
            }
        }
    }

    /**
     * Reports a removal from the favourite stores; a refused removal flips the button back.
     */
    private class FavoriteRemoveSuccess(private val view: View) : Consumer<Boolean> {
        override fun accept(isSucceed: Boolean) {
            if (isSucceed) {
                ViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_store_success, 2)
            } else {
                ViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_store_error, 1)
                (view as CheckableImageButton).run { isChecked = !isChecked }
            }
        }
    }

    /**
     * Draws the header mask over the visible part of the pager.
     */
    private class BackdropMaskDrawer : ShpFlagshipBackdropViewPager.IMaskDrawer {
        /**
         * Resolved once, when the drawer is built, and reused; only its bounds change on each
         * draw.
         */
        private val fullMask: Drawable = drawable(R.drawable.shp_bg_esstore_main_page_header_mask)

        override fun drawMask(canvas: Canvas, view: View) {
            view.run {
                // Offset by scrollX so the mask covers the page on screen.
                fullMask.setBounds(scrollX, 0, scrollX + width, height)
            }
            fullMask.draw(canvas)
        }
    }

    /**
     * Searches stay within the store: the results open as this store's product list.
     */
    private class SearchPerformer(
        private val searchView: ShpSearchView,
        private val fragment: ESStoreMainPageFragment,
        activity: FragmentActivity
    ) : ShpSearchViewPerformListener(activity, searchView) {

        /**
         * Every search from this page is treated as an in-store search.
         */
        override fun handleNormalSearch(conditionData: MNCSearchConditionData) {
            handleSearchInStore(conditionData)
        }

        override fun handleSearchInStore(conditionData: MNCSearchConditionData) {
            // Clearing focus triggers the focus listener, which collapses the search item unless
            // it is forced to stay expanded.
            searchView.clearFocus()
            val productList = ESStoreProductListFragment.newInstance(fragment.store, conditionData, true)
            fragment.findNavigationController()?.pushChildFragment(
                productList,
                0,
                0,
                tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
            )
        }
    }

    /**
     * Shows the menu items other than search only while the search view is in its title state.
     */
    private class SearchStatusListener(
        private val menu: Menu,
        private val fragment: ESStoreMainPageFragment
    ) : MNCSearchView.IMNCSearchViewStatusListener {
        override fun onStatusChanged(status: MNCSearchViewStatus) {
            val isTitleState = status == MNCSearchViewStatus.Title
            // Hides every item except search whenever the view leaves the title state, and shows
            // them again on return.
            for (i in 0 until menu.size()) {
                if (menu.getItem(i).itemId != R.id.menu_store_search) {
                    menu.getItem(i).isVisible = isTitleState
                }
            }
            // The filter item comes back only on the product list tab.
            if (isTitleState) {
                fragment.filterMenuItem?.isVisible = fragment.getCurrentTabFragment() is ESStoreProductListFragment
            }
        }
    }

    /**
     * Accepting pins the store and stops the reminder; cancelling counts towards it.
     */
    private class AddShortcutListener(private val store: ESStore) : AddStoreShortcutFragment.StoreShortcutListener {
        override fun onAddStoreShortcut() {
            StoreShortcutRemindManager.setNeverShow(store.storeId)
            ShortCutCompat.createStorePinnedShortCut(store)
        }

        override fun onCanceled() {
            StoreShortcutRemindManager.incrementCancelCount(store.storeId)
        }
    }

    /**
     * Cancels any running fetch, then loads on the io scheduler and delivers on the main thread. A
     * store passed in skips the store request. Coupons, promotions, point activities and the
     * template are requested for the id whenever a store is available.
     */
    private fun startGetESStoreTask(id: String, store: ESStore?) {
        cancelGetESStoreTask()

        getStoreDisposable = Single.fromCallable {
            // With no store passed in, a null from getStore makes the callable return null.
            // RxJava's fromCallable reports that as an error, so the error branch shows the
            // no-result view.
            val out = store ?: ECStoreClient.getInstance().getStore(id) ?: return@fromCallable null

            val couponList = ECStoreClient.getInstance().getECouponActivityList(id, 1, 1)
            val promotionList = ECStoreClient.getInstance().getStorePromotions(id, 1, 1)
            val pointActivityList = ECStoreClient.getInstance().getStorePointActivities(id)
            val storeTemplate = ECStoreClient.getInstance().getStoreTemplate(id)

            // The template is attached to the store and also kept as a separate result.
            storeTemplate?.apply {
                out.storeTemplate = this
            }

            // Results cross threads as strings in a Bundle and are parsed back on the main thread.
            // Results that are absent leave their keys unset, and those keys parse to null.
            Bundle().apply {
                putString(ARG_STORE, out.toString())
                couponList?.apply {
                    putString(ARG_STORE_COUPON_LIST, this.toString())
                }
                promotionList?.apply {
                    putString(ARG_STORE_PROMOTION_LIST, this.toString())
                }
                pointActivityList?.apply {
                    putString(ARG_STORE_POINT_ACTIVITY_LIST, this.toString())
                }
                storeTemplate?.apply {
                    putString(ARG_STORE_TEMPLATE, this.toString())
                }
            }
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { out ->
                isDataFetched = true

                // Every field is replaced, so any list missing from this fetch becomes null.
                this@ESStoreMainPageFragment.store = GsonDataModel.parse(out?.getString(ARG_STORE), ESStore::class.java)
                this@ESStoreMainPageFragment.couponList = GsonDataModel.parse(
                    out?.getString(ARG_STORE_COUPON_LIST),
                    StoreECouponActivity.StoreEcouponActivities::class.java
                )
                this@ESStoreMainPageFragment.promotionList = GsonDataModel.parse(
                    out?.getString(ARG_STORE_PROMOTION_LIST),
                    ESPromotion.ESPromotions::class.java
                )
                this@ESStoreMainPageFragment.pointActivityList = GsonDataModel.parse(
                    out?.getString(ARG_STORE_POINT_ACTIVITY_LIST),
                    ESPointActivities::class.java
                )
                this@ESStoreMainPageFragment.storeTemplate = GsonDataModel.parse(
                    out?.getString(ARG_STORE_TEMPLATE),
                    StoreTemplate::class.java
                )

                // Lets any waiting onLogScreen subscription go ahead.
                logScreenPreparedPublisher.onNext(true)

                onESStoreFetched()
            }, {
                // On failure, loading and content are hidden and the no-result view is shown; its
                // button retries.
                ViewUtils.showToast(getString(R.string.shp_store_data_error_message))
                setContentViewVisible(false)
                setLoadingViewVisible(false)
                setNoResultViewVisible(true)
            }
        ).also {
            // Also tracked in compositeDisposable, so onDestroy disposes it if it is still
            // running.
            compositeDisposable.add(it)
        }
    }

    private fun cancelGetESStoreTask() {
        getStoreDisposable?.dispose()
        getStoreDisposable = null
    }

    /**
     * Runs only where pinning is supported and the store is not already pinned. It records a visit
     * timestamp, reads the store's reminder record, and shows the add-shortcut dialog when
     * shouldShowReminder allows it at the current time and an activity is attached. The
     * last-reminded time is updated before the dialog shows.
     */
    private fun showShortcutReminderIfNeeded() {
        val currentStore = store ?: return
        if (ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext()) && !ShortCutCompat.isShortCutPinned(
                currentStore
            )) {
            compositeDisposable.add(
                StoreShortcutRemindManager.addTimeStamp(currentStore.storeId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { StoreShortcutRemindManager.queryStoreShortcutRemind(currentStore.storeId) }
                    .subscribe { reminder: StoreShortcutRemind ->
                        val now = System.currentTimeMillis()
                        val fragmentActivity: FragmentActivity? = activity
                        if (reminder.shouldShowReminder(
                                now
                            ) && fragmentActivity != null) {
                            StoreShortcutRemindManager.updateLastReminded(currentStore.storeId)
                            val addStoreShortcutFragment = AddStoreShortcutFragment().apply {
                                setOnAddStoreShortcutListener(AddShortcutListener(currentStore))
                            }
                            addStoreShortcutFragment.show(fragmentActivity.supportFragmentManager, null)
                        }
                    }
            )
        }
    }

    /**
     * Returns false when the fragment is not valid or the anchor is not visible, so the caller
     * does not mark the cue as shown. Otherwise the cue waits for the anchor's next layout pass,
     * and true is returned.
     */
    private fun showStoreFeatureCue(anchorView: View): Boolean {
        if (!isValid()) {
            return false
        }

        if (anchorView.visibility != View.VISIBLE) {
            return false
        }

        anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot: the listener removes itself before showing the cue.
                anchorView.removeOnLayoutChangeListener(this)
                showStoreMainPageFeatureCue(anchorView)
            }
        })
        return true
    }

    private fun showStoreMainPageFeatureCue(anchorView: View) {
        if (!isValid()) {
            return
        }

        // Tapping the cue's content or cancelling it leads into the shortcut cue.
        FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), anchorView)
            .setTitleText(getString(R.string.shp_product_item_store_featurecue_title))
            .setDescText(getString(R.string.shp_product_item_store_featurecue_desc))
            .setAnchorGap(
                resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp)
            )
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
            .setListener(object : FeatureCue.FeatureCueClickListener {
                override fun onFeatureCueContentClick() {
                    showStoreShortcutFeatureCueIfNeeded()
                }

                override fun onFeatureCueButtonClick() {
                    // no-op
                }

                override fun onFeatureCueCancelClick() {
                    showStoreShortcutFeatureCueIfNeeded()
                }
            })
            .build()
            .show()
    }

    /**
     * Shown once: the preference is set before the cue appears, and devices that cannot pin
     * shortcuts never see it. The cue points at the info menu item, which holds the shortcut
     * entry.
     */
    private fun showStoreShortcutFeatureCueIfNeeded() {
        if (!isValid()) {
            return
        }
        if (PreferenceUtils.haveStoreShortcutCueShown() || !ShortCutCompat.isRequestPinShortcutSupportedStrictly(
                requireContext()
            )) {
            return
        }
        PreferenceUtils.setHaveStoreShortcutCueShown(true)
        val anchorV = toolbar.findViewById<View>(R.id.menu_store_info)
        FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), anchorV)
            .setTitleText(getString(R.string.shp_store_shortcut_cue_title))
            .setDescText(getString(R.string.shp_store_shortcut_cue_desc))
            .setAnchorGap(pixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build()
            .show()
    }


    /**
     * Argument keys. The values under the first five are strings parsed by GsonDataModel, and the
     * fetch reuses these keys inside its own Bundle.
     */
    companion object {
        const val ARG_STORE = "arg_store" // type: ESStore
        private const val ARG_STORE_COUPON_LIST = "arg_store_coupon_list" // type: StoreECouponActivity.StoreEcouponActivities
        private const val ARG_STORE_PROMOTION_LIST = "arg_store_promotion_list" // type: ESPromotion.ESPromotions
        private const val ARG_STORE_POINT_ACTIVITY_LIST = "arg_store_point_activity_list" // type: ESPointActivities
        private const val ARG_STORE_TEMPLATE = "arg_store_template" // type: StoreTemplate
        const val ARG_STORE_ID = "arg_store_id" // type: String
        const val ARG_INIT_TAB_TYPE = "arg_init_tab_type" // type: TabType

        private val DEFAULT_TAB_TYPE = TabType.Promotion

        /**
         * Passed with the large image to the backdrop adapter.
         */
        private const val RATIO_BANNER = 0.3888889f

        /**
         * Passes the whole store in its string form; onCreate takes the id from it.
         */
        @JvmOverloads
        fun newInstance(
            store: ESStore,
            initTabType: TabType? = DEFAULT_TAB_TYPE
        ): ESStoreMainPageFragment {
            return ESStoreMainPageFragment().apply {
                arguments = bundleOf(
                    ARG_STORE to store.toString(),
                    ARG_INIT_TAB_TYPE to initTabType,
                    "blackStatusBar" to true
                )
            }
        }

        /**
         * Passes only the id, so the store itself is fetched.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            storeId: String?,
            initTabType: TabType? = DEFAULT_TAB_TYPE
        ): ESStoreMainPageFragment {
            return ESStoreMainPageFragment().apply {
                arguments = bundleOf(
                    ARG_STORE_ID to storeId,
                    ARG_INIT_TAB_TYPE to initTabType,
                    "blackStatusBar" to true
                )
            }
        }
    }

    /**
     * onHidden fires when the scrim hides: the toolbar gets the border colour and the title goes
     * blank. onShown restores the theme's plain toolbar and shows the store name.
     */
    private class ScrimVisibilityChangedListener : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {
        var toolbar: Toolbar? = null
        var storeTheme: ShpStoreTheme? = null

        /**
         * Empty until onESStoreFetched sets the store name.
         */
        private var collapsingToolbarTitle: String = ""

        fun setCollapsingToolbarTitle(title: String) {
            collapsingToolbarTitle = title
        }

        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            toolbar?.also { toolbarInner ->
                storeTheme?.also { theme ->
                    theme.setToolbar(
                        toolbarInner,
                        getStyledAttrs(toolbarInner.context).getColor(R.attr.shpIconFlagshipBorder)
                    )
                }
            }

            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            toolbar?.also { toolbarInner ->
                storeTheme?.also { theme ->
                    theme.setToolbar(toolbarInner)
                }
            }

            collapsingToolbarLayout.title = collapsingToolbarTitle
        }
    }

    /**
     * Pushes the selected tab's condition to the search view, rebuilds the tracking params for
     * that tab, and stores the condition in the base field. Without a current tab fragment,
     * nothing changes.
     */
    private fun setUpSearchConditionByPage() {
        val fragment = getCurrentTabFragment() ?: return

        searchView?.setCurrentCondition(fragment.searchConditionData)
        onInitSearchTrackingParams()
        searchConditionData = fragment.searchConditionData
    }

    /**
     * Page events from the backdrop pager are ignored.
     */
    override fun onPageScrollStateChanged(state: Int) = Unit
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) = Unit

    override fun onPageSelected(position: Int) = Unit
}
