/*
 * Shows a flagship store page. It fetches the store by module id, then fills a collapsing header
 * (a backdrop pager of images followed by videos, a logo, and a title with a badge), colours the
 * toolbar and tabs from the store's theme, and builds two tabs that share one search condition
 * derived from the store meta. Data flows from startGetFlagshipStoreTask into flagshipStore, then
 * through onFlagshipStoreFetched into the views, and finally into logScreenPreparedPublisher,
 * which releases any onLogScreen call that was waiting. Views are nulled in onDestroyView, but
 * flagshipStore is kept, so a recreated view is filled again without a second fetch. Subscriptions
 * are collected in compositeDisposable and disposed only in onDestroy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.FlagshipStoreBackdropAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStoreType
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCenteredImageSpan
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.RoundedRecBackgroundSpan
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.AddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.min

/**
 * 旗艦店主頁面 (包含上方視覺 Banner/logo/TabLayout 等 ui + 熱門消息/清單分頁)
 *
 * @see [ECFlagshipStoreHotNewsFragment]
 * @see [ECFlagshipStoreProductListFragment]
 */
class ECFlagshipStoreMainFragment : ECFragment(), OnPageChangeListener {

    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"
        private const val ARG_MODULE_ID = "moduleId"

        /**
         * Both ids may be null. moduleId is what the fetch request uses, while categoryId is
         * written into the fetched store's meta.catId and becomes the id used for favorites,
         * shortcuts and sharing.
         */
        @JvmStatic
        fun newInstance(categoryId: String?, moduleId: String?): ECFlagshipStoreMainFragment {
            val fragment = ECFlagshipStoreMainFragment()
            val args = bundleOf(
                ARG_CATEGORY_ID to categoryId,
                ARG_MODULE_ID to moduleId,
                "blackStatusBar" to true
            )
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read once in onCreate from the arguments. After a successful fetch this value overwrites
     * meta.catId, so every later lookup by catId uses it.
     */
    private var categoryId: String? = null
    private var moduleId: String? = null
    /**
     * Kept across onDestroyView. onViewCreated uses it being non-null to skip the network fetch
     * and populate the new views straight away.
     */
    internal var flagshipStore: FlagshipStore? = null
    /**
     * Built in setTheme from the store's colour and style, and shared with the scrim listener so
     * toolbar recolouring on collapse matches.
     */
    private var flagshipTheme: ShpFlagshipTheme? = null // 顏色主題設定工具
    private var popupMenu: PopupMenu? = null

    /**
     * The tab titles also act as tab identifiers: onTabSelected and getCurrentTabScreenName
     * compare a tab's text against them to decide filter visibility and the tracking screen name.
     */
    private val hotNewsFragmentTitle: String by lazy { getString(R.string.shp_flagship_store_tab_home) }
    private val productListFragmentTitle: String by lazy { getString(R.string.shp_flagship_store_tab_category) }

    /**
     * Starts as false and is set to true once a fetch succeeds. Because it is a BehaviorSubject, a
     * subscriber that arrives later still receives the latest value.
     */
    private var logScreenPreparedPublisher: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var checkLogScreenContentReady: Disposable? = null

    private var coordinatorLayout: CoordinatorLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null
    private var toolbar: Toolbar? = null
    private var backdropViewPager: ShpFlagshipBackdropViewPager? = null
    private var storeIcon: URLImageView? = null
    private var storeTitle: TextView? = null
    private var favoriteButton: CheckableImageButton? = null
    private var tabViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var searchView: ShpSearchView? = null
    internal var filterMenuItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var loadingView: LoadingView? = null
    private var noResultView: NoResultView? = null
    private var layoutTransition: LayoutTransition? = null

    /**
     * Holds the index of the first video page in the backdrop, with Int.MAX_VALUE meaning none or
     * already passed. For example, with 3 images and 2 videos it becomes 3.
     */
    private var videoPageIndex: Int = Int.MAX_VALUE

    private var scrimVisibilityChangedListener: ScrimVisibilityChangedListener? = null

    private val compositeDisposable = CompositeDisposable()
    private var getFlagshipStoreDisposable: Disposable? = null

    /**
     * The activity action bar is hidden because this layout supplies its own Toolbar inside the
     * collapsing header.
     */
    init {
        setIsShowActionBar(false)
    }

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both ids null; the fetch and the meta stamping then run with
        // null values.
        categoryId = arguments?.getString(ARG_CATEGORY_ID)
        moduleId = arguments?.getString(ARG_MODULE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.shp_fragment_main_flagship, container, false)
        // The inflated root is cast directly, so the layout's root must be a CoordinatorLayout or
        // this throws.
        coordinatorLayout = view as CoordinatorLayout
        appBarLayout = view.findViewById(R.id.appbar)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        // The toolbar field must be assigned before setupCollapsingToolbarLayout runs, because
        // that method hands this.toolbar to the scrim listener.
        this.toolbar = toolbar
        setupToolbar(toolbar)
        val collapsingToolbarLayout: ECCollapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar)
        this.collapsingToolbarLayout = collapsingToolbarLayout
        setupCollapsingToolbarLayout(collapsingToolbarLayout)
        backdropViewPager = view.findViewById(R.id.backdrop_viewpager)
        // Draws three overlay drawables on top of the backdrop pages: a full-size mask plus a top
        // band and a bottom band, each of boundary height.
        backdropViewPager!!.setMaskDrawer(object : ShpFlagshipBackdropViewPager.IMaskDrawer {

            private val fullMask: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.shp_bg_pager_full_mask, null)
            private val boundaryTopMask: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.shp_bg_pager_boundary_top_mask, null)
            private val boundaryBottomMask: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.shp_bg_pager_boundary_bottom_mask, null)
            private val mBoundaryMaskHeight = resources.getDimensionPixelOffset(R.dimen.shp_backdrop_pager_boundary_mask_height)

            override fun drawMask(canvas: Canvas, view: View) {
                // If any drawable failed to load, no mask is drawn at all, rather than drawing a
                // partial one.
                if (fullMask == null || boundaryTopMask == null || boundaryBottomMask == null) {
                    return
                }
                // The bounds are offset by scrollX so the masks stay over the visible page while
                // the pager's content scrolls sideways. With width 1080, height 810 and a band
                // height of 60, the top band covers y 0–60 and the bottom band covers y 750–810.
                val scrollX = view.scrollX
                val scrollY = 0
                val height = view.height
                fullMask.setBounds(scrollX, scrollY, scrollX + view.width, scrollY + height)
                fullMask.draw(canvas)
                boundaryTopMask.setBounds(scrollX, scrollY, scrollX + view.width, scrollY + mBoundaryMaskHeight)
                boundaryTopMask.draw(canvas)
                boundaryBottomMask.setBounds(scrollX, scrollY + height - mBoundaryMaskHeight, scrollX + view.width, scrollY + height)
                boundaryBottomMask.draw(canvas)
            }
        })
        storeIcon = view.findViewById(R.id.icon)
        storeTitle = view.findViewById(R.id.store_title)
        favoriteButton = view.findViewById(R.id.favorite)
        setupFavoriteButton(favoriteButton)
        tabViewPager = view.findViewById(R.id.tab_viewpager)
        val tabLayout: TabLayout = view.findViewById(R.id.tabs)
        this.tabLayout = tabLayout
        // setupWithViewPager runs here while the pager has no adapter yet. The tabs are filled
        // once setupTabViewPager attaches the adapter.
        setupTabLayout(tabLayout)
        loadingView = view.findViewById(R.id.loading_view)
        noResultView = view.findViewById(R.id.no_result_view)
        // The error text, and a title taken from any store already retained, are fixed at view
        // creation. The network check is not repeated when the view is shown later.
        setupNoResultView(noResultView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first load installs a LayoutTransition, so that swapping between the loading,
        // error and content views is animated.
        if (flagshipStore == null) {
            layoutTransition = LayoutTransition()
            coordinatorLayout?.layoutTransition = layoutTransition
            startGetFlagshipStoreTask()
        } else {
            onFlagshipStoreFetched()
        }
        setEnableSearchMenu(false)
        // Assigning the property to itself runs its getter, which returns the current tab's
        // condition or else the stored one, and then its setter, which writes that value into the
        // base-class storage.
        this.searchConditionData = searchConditionData

        // Observing with viewLifecycleOwner re-syncs the favourite check mark whenever the cached
        // collection changes, and stops automatically with the view.
        ECDataCacheManager.getInstance().collectionStores.observe(viewLifecycleOwner) { syncFavoriteState() }
    }

    override fun onDestroyView() {
        // The let block is not null-safe, so popupMenu is cleared every time. A new view therefore
        // builds a fresh popup anchored to its new toolbar.
        popupMenu?.setOnMenuItemClickListener(null).let { popupMenu = null }
        collapsingToolbarLayout?.setOnScrimVisibilityChangedListener(null)
        // As with the popup, the layoutTransition field is cleared regardless of whether
        // collapsingToolbarLayout is null.
        collapsingToolbarLayout?.setLayoutTransition(null).let { layoutTransition = null }
        toolbar?.setOnMenuItemClickListener(null)
        toolbar?.setNavigationOnClickListener(null)
        favoriteButton?.setOnClickListener(null)
        backdropViewPager?.removeOnPageChangeListener(this@ECFlagshipStoreMainFragment)
        tabLayout?.clearOnTabSelectedListeners()
        noResultView?.release()
        // View references are dropped so that nothing holds onto the destroyed hierarchy.
        // flagshipStore is deliberately not dropped.
        coordinatorLayout = null
        appBarLayout = null
        collapsingToolbarLayout = null
        backdropViewPager = null
        storeIcon = null
        storeTitle = null
        favoriteButton = null
        tabViewPager = null
        tabLayout = null
        loadingView = null
        noResultView = null
        filterMenuItem = null
        searchItem = null
        searchView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposes the fetch, the favourite requests, the log-screen wait and the reminder query
        // together. Until this runs, callbacks can arrive after onDestroyView, which is why the
        // view-touching helpers null-check their views.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    // endregion

    // region Listener

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Once the user reaches or passes the first video page, the index is reset to MAX_VALUE, so
     * this condition matches only once per setup.
     */
    override fun onPageSelected(position: Int) {
        if (videoPageIndex <= position) {
            videoPageIndex = Int.MAX_VALUE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // endregion

    // region setup views

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_fragment_flagship_store)

        filterMenuItem = toolbar.menu.findItem(R.id.menu_flagship_filter)
        // The filter action is hidden until the product list tab is selected (see onTabSelected).
        filterMenuItem!!.isVisible = false

        // 不支援 shortcut 顯示分享
        if (!ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            // Without pin-shortcut support the info item shows a share icon; the click handler
            // repeats the same check and shares directly instead of opening the popup.
            val infoMenuItem = toolbar.menu.findItem(R.id.menu_flagship_info)
            infoMenuItem.setIcon(R.drawable.shp_ic_share_white)
        }

        setupSearchView(toolbar.menu)

        toolbar.setOnMenuItemClickListener { item ->
            val itemId = item.itemId
            if (itemId == R.id.menu_flagship_search) {
                // The click is consumed without further action because expanding the search is
                // handled by the action view's expand listener.
                return@setOnMenuItemClickListener true
            } else if (itemId == R.id.menu_flagship_filter) {
                // The header is collapsed first so the filter view opens with the content area
                // enlarged. The filter is only shown when the product list tab is current.
                collapseToToolbarOnly()
                val currentTabFragment = getCurrentTabFragment()
                if (currentTabFragment is ECFlagshipStoreProductListFragment) {
                    currentTabFragment.showFilterView()
                }
                return@setOnMenuItemClickListener true
            } else if (itemId == R.id.menu_flagship_info) {
                if (!ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
                    shareStore()
                } else {
                    // The popup is created lazily and reused for as long as this view lives;
                    // onDestroyView clears it.
                    if (popupMenu == null) {
                        popupMenu = createInfoPopMenu(toolbar)
                    }
                    popupMenu!!.show()
                }
                return@setOnMenuItemClickListener true
            }
            false
        }
        toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    private fun setupSearchView(menu: Menu) {
        searchItem = menu.findItem(R.id.menu_flagship_search)
        val view = searchItem!!.actionView
        // If the action view is some other type, searchView stays null and the early return on the
        // next lines skips all search wiring.
        searchView = if (view is ShpSearchView) view else null
        val searchItemFinal: MenuItem = searchItem!!
        val searchViewFinal: ShpSearchView = searchView ?: return

        searchItemFinal.setOnActionExpandListener(searchViewFinal)
        // Losing focus collapses the action view unless the search view is in its forced-expand
        // state.
        searchViewFinal.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && !searchViewFinal.isForceExpand) {
                searchItemFinal.collapseActionView()
            }
        })

        searchViewFinal.setCurrentCondition(searchConditionData)
        searchViewFinal.setTrackingParams(searchTrackingParams)
        val activity: FragmentActivity = requireActivity()
        searchViewFinal.setSearchPerformListener(FlagshipSearchViewListener(searchViewFinal, this, activity))
        searchViewFinal.setStatusListener(FlagshipSearchStatusListener(menu, this))
        // Pushes the current tab's condition and tracking parameters into the freshly wired search
        // view.
        setUpSearchConditionByPage()
    }

    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
        // The scrim appears once the header's visible height drops to one pixel above the toolbar
        // height. For example, with a 168 px toolbar the trigger is 169 px.
        collapsingToolbarLayout.scrimVisibleHeightTrigger = ViewUtils.getToolbarHeight(collapsingToolbarLayout.context) + 1
        collapsingToolbarLayout.scrimAnimationDuration = 200
        // The title is kept as a single space while the header is expanded. The scrim listener
        // swaps in the brand name when the scrim shows and puts the space back when it hides.
        collapsingToolbarLayout.title = " "
        scrimVisibilityChangedListener = ScrimVisibilityChangedListener()
        scrimVisibilityChangedListener!!.setToolbar(toolbar)
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(scrimVisibilityChangedListener)

        // 高度設為螢幕寬度的 3/4
        val layoutParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        // Makes the header a 4:3 area, for example 1080 px wide gives 810 px tall.
        layoutParams.height = ViewUtils.getScreenWidth() * 3 / 4
        collapsingToolbarLayout.layoutParams = layoutParams
    }

    private fun setupNoResultView(view: NoResultView?) {
        if (view == null) {
            return
        }
        val errorRes: Int
        errorRes = if (NetworkUtils.isNetworkAvailable) {
            R.string.shp_error_hint_system_is_busy
        } else {
            R.string.shp_error_hint_no_internet
        }
        view.setToolbarVisible(true)
        view.setToolbarWithBackNavigation(activity)
        view.setToolbarTitle(flagshipStore?.brandName ?: "")
        view.setText(errorRes)
        view.setButtonVisible(true)
        view.setButtonText(R.string.shp_refresh_page)
        // Retry hides both the content and the error view, shows loading, and refetches.
        // startGetFlagshipStoreTask disposes any request still in flight before starting.
        view.setButtonOnClickListener {
            setContentViewVisible(false)
            setNoResultViewVisible(false)
            setLoadingViewVisible(true)
            startGetFlagshipStoreTask()
        }
    }

    private fun setupTabLayout(tabLayout: TabLayout) {
        tabLayout.setupWithViewPager(tabViewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Shows the filter action only when the selected tab's text equals the product
                // list title, then syncs the search view with that tab.
                filterMenuItem?.isVisible = productListFragmentTitle == tab.text
                setUpSearchConditionByPage()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Tapping the already-selected tab scrolls that tab's content back to the top.
                val fragment = getCurrentTabFragment()
                fragment?.scrollToTop()
            }
        })
    }

    private fun setupFavoriteButton(favoriteButton: CheckableImageButton?) {
        if (favoriteButton == null) {
            return
        }
        favoriteButton.getThrottle().setOnClickListener { view: View ->
            if (view !is CheckableImageButton) {
                return@setOnClickListener
            }
            // The check mark is toggled optimistically before the request. errorConsumer flips it
            // back and shows a busy toast if the request fails.
            view.isChecked = !view.isChecked
            val errorConsumer = Consumer<Throwable> { e ->
                (view as CheckableImageButton).isChecked = !(view as CheckableImageButton).isChecked
                ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), 1)
                SplunkTracker.logRxError("addBrandToCollection", e)
            }
            val store: FlagshipStore = flagshipStore ?: return@setOnClickListener
            val meta = store.meta ?: return@setOnClickListener
            val id = meta.catId ?: return@setOnClickListener
            // The new checked state decides the call: checked means add to the collection,
            // unchecked means remove.
            val disposable = if (view.isChecked) {
                // A logged-out user gets the toggle reverted and is sent to login; no request is
                // made.
                if (!ShpAccountManager.instance.isLogin()) {
                    view.isChecked = !view.isChecked
                    val activity = activity ?: return@setOnClickListener
                    ShpAccountManager.instance.askUserLogin(activity)
                    return@setOnClickListener
                }
                ECShoppingClient.getInstance().addFlagshipToCollection(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ FavoriteAddResultHandler(view)(it) }, errorConsumer)
            } else {
                ECShoppingClient.getInstance().removeFlagshipFromCollection(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ FavoriteDeleteResultHandler(view)(it) }, errorConsumer)
            }
            // The request is tied to the fragment's lifetime, not the view's, so it is cancelled
            // only in onDestroy.
            compositeDisposable.add(disposable)
        }
    }

    private fun setupTabViewPager(tabViewPager: ViewPager?) {
        if (tabViewPager == null) {
            return
        }
        val flagshipStore = flagshipStore ?: return
        val meta = flagshipStore.meta
        val condition = MNCSearchConditionData()
        // 使用品牌專賣店單一篩選條件
        val metaCatId = meta?.catId
        // The seller filter is only added when meta and catId exist, using the meta's category
        // level and the brand name.
        if (meta != null && metaCatId != null) {
            condition.seller = MNCSeller.Builder().setId(metaCatId).setLevel(meta.getCatLevel()).setName(flagshipStore.brandName ?: "").setProperty(MNCProperty.Shopping).build()
        }
        val categoryId = categoryId
        // A category filter at level 2 is added only when categoryId differs from meta.catId.
        if (categoryId != null) {
            if (categoryId != meta?.catId) {
                condition.category = MNCCategory.Builder().setTitle(flagshipStore.brandName).setId(categoryId).setLevel(2).build()
            }
        }
        val flagshipStore2 = flagshipStore
        // With this behaviour only the visible tab's fragment reaches the resumed state; the other
        // tab stays started.
        val adapter = ShpTabPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Tab 0 is hot news and tab 1 is the product list. Both factories receive the same
        // condition instance, and each stores a clone of it.
        adapter.addTab(hotNewsFragmentTitle) { createHotNewsFragment(flagshipStore2, condition) }
        adapter.addTab(productListFragmentTitle) { createProductListFragment(flagshipStore2, condition) }
        tabViewPager.adapter = adapter
        tabViewPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Every tab switch triggers a screen log, which is routed through onLogScreen and
            // waits for the store to be ready.
            override fun onPageSelected(position: Int) {
                performLogScreen("onPageSelected")
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun createProductListFragment(flagshipStore: FlagshipStore, searchConditionData: MNCSearchConditionData): ECSuperFragment {
        // This mutates the shared condition instance before it is cloned, so the clone passed on
        // has its filter bar turned off.
        searchConditionData.uiSpec.showFilterBar = false
        val listener: ECFlagshipStoreProductListFragment.SearchConditionChangedListener =
            object : ECFlagshipStoreProductListFragment.SearchConditionChangedListener {
                override fun onSearchConditionChanged(condition: MNCSearchConditionData?) {
                    // The search view is given the changed condition, falling back to the one
                    // captured at creation.
                    searchView?.setCurrentCondition(condition ?: searchConditionData)
                }
            }
        val fragment = ECFlagshipStoreProductListFragment.newInstance(searchConditionData.clone(), flagshipStore, true)
        fragment.setSearchConditionChangedListener(listener)
        return fragment
    }

    /**
     * The hot news tab gets its own copy of the condition, so later changes in one tab do not
     * alter the other tab's condition.
     */
    private fun createHotNewsFragment(flagshipStore: FlagshipStore, condition: MNCSearchConditionData): ECSuperFragment {
        val fragment = ECFlagshipStoreHotNewsFragment.newInstance(flagshipStore)
        fragment.searchConditionData = condition.clone()
        return fragment
    }

    /**
     * The steps run in a fixed order: swap in the content, apply the theme, sync the favourite,
     * then fill the header and tabs. The feature cue and the reminder run last, so they appear
     * over a populated page.
     */
    private fun onFlagshipStoreFetched() {
        val flagshipStore = flagshipStore ?: return
        setLoadingViewVisible(false)
        setNoResultViewVisible(false)
        setContentViewVisible(true)
        setTheme(flagshipStore)
        syncFavoriteState()
        if (scrimVisibilityChangedListener != null) {
            scrimVisibilityChangedListener!!.setCollapsingToolbarTitle(flagshipStore.brandName ?: "")
        }
        if (backdropViewPager != null) {
            setupBackdropViewPager(backdropViewPager!!)
        }
        if (storeIcon != null) {
            storeIcon!!.loadURL(flagshipStore.logo)
        }
        if (storeTitle != null) {
            storeTitle!!.text = createStoreTitleWithBadgeIcon(flagshipStore.brandName ?: "")
        }
        if (tabViewPager != null) {
            setupTabViewPager(tabViewPager)
        }
        showShortcutFeatureCueIfNeeded()
        showShortcutReminderIfNeeded()
    }

    /**
     * Content is set to INVISIBLE rather than GONE, so it keeps its layout while hidden. The error
     * view in setNoResultViewVisible uses GONE.
     */
    private fun setContentViewVisible(visible: Boolean) {
        if (appBarLayout != null) {
            appBarLayout!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        if (tabViewPager != null) {
            tabViewPager!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setLoadingViewVisible(visible: Boolean) {
        if (loadingView != null) {
            loadingView!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setNoResultViewVisible(visible: Boolean) {
        if (noResultView != null) {
            noResultView!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setTheme(flagshipStore: FlagshipStore?) {
        if (flagshipStore == null) {
            return
        }
        // Each view below is themed only if all the ones before it exist, since each null check
        // returns early. The scrim listener receives the theme only when every view is present.
        flagshipTheme = FlagshipThemeUtils.getFlagshipTheme(requireContext(), flagshipStore.themeColor, flagshipStore.themeStyle)

        val collapsingToolbarLayout = collapsingToolbarLayout ?: return
        flagshipTheme!!.setCollapsingToolbarLayout(collapsingToolbarLayout)
        val toolbar = toolbar ?: return
        // This picks the same colouring the scrim listener applies, matching the header's current
        // state: the default toolbar colours when the scrim is shown, and the border attribute
        // colour when it is hidden.
        if (collapsingToolbarLayout.isScrimShow) {
            flagshipTheme!!.setToolbar(toolbar)
        } else {
            flagshipTheme!!.setToolbar(toolbar, requireContext().getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder))
        }
        val tabLayout = tabLayout ?: return
        flagshipTheme!!.setTabLayout(tabLayout)
        val backdropViewPager = backdropViewPager ?: return
        flagshipTheme!!.setViewPager(backdropViewPager)
        scrimVisibilityChangedListener?.setFlagshipTheme(flagshipTheme)
    }

    /**
     * Pages are added as all images first (type 0), followed by all videos (type 1).
     */
    private fun setupBackdropViewPager(backdropViewPager: ShpFlagshipBackdropViewPager) {
        val flagshipStore = flagshipStore ?: return
        val images: List<String>? = flagshipStore.images
        val videos: List<String>? = flagshipStore.videos
        val pagerItems = ArrayList<FlagshipStoreBackdropAdapter.ViewPagerItem>()
        if (images != null) {
            for (url in images) {
                pagerItems.add(FlagshipStoreBackdropAdapter.ViewPagerItem(url, 0))
            }
        }
        if (videos != null) {
            for (url in videos) {
                pagerItems.add(FlagshipStoreBackdropAdapter.ViewPagerItem(url, 1))
                // Keeps the smallest video position. With 3 images, the first video makes the size
                // 4, so the index becomes 3; the second video makes the size 5, and min(3, 4)
                // leaves the index at 3.
                videoPageIndex = min(videoPageIndex, pagerItems.size - 1)
            }
        }
        backdropViewPager.adapter = FlagshipStoreBackdropAdapter(pagerItems)
        backdropViewPager.enableSelectionIndicator(true)
        // This fragment listens to page changes to reset videoPageIndex. onDestroyView removes the
        // listener again.
        backdropViewPager.addOnPageChangeListener(this)
    }

    // endregion

    override fun onInitSearchTrackingParams() {
        // The screen name follows the selected tab, so search tracking reports either the home or
        // the listing screen.
        val screenName = getCurrentTabScreenName()
        val trackingParams = MNCTrackingParams.Builder().setSpaceId(screenName.name, screenName.spaceId)
            .build()
        searchTrackingParams = trackingParams
        if (searchView != null) {
            searchView!!.setTrackingParams(trackingParams)
        }
    }

    /**
     * Any earlier wait is cancelled first. If the store is already loaded, the BehaviorSubject
     * delivers true during subscribe and the log runs at once; otherwise the log waits until the
     * fetch emits true.
     */
    override fun onLogScreen(triggerFrom: String) {
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReady = logScreenPreparedPublisher.subscribe({ ready: Boolean ->
            if (ready) {
                executeLogScreen()
                clearCheckLogScreenContentDisposable()
            }
        }) { throwable: Throwable? -> clearCheckLogScreenContentDisposable() }
        if (checkLogScreenContentReady != null) {
            compositeDisposable.add(checkLogScreenContentReady!!)
        }
    }

    /**
     * CompositeDisposable.remove also disposes the removed item, which cancels the pending wait.
     */
    private fun clearCheckLogScreenContentDisposable() {
        if (checkLogScreenContentReady == null) {
            return
        }
        if (!checkLogScreenContentReady!!.isDisposed) {
            compositeDisposable.remove(checkLogScreenContentReady!!)
        }
    }

    /**
     * The actual screen log is delegated to the current tab's fragment; nothing is logged before
     * the store exists.
     */
    private fun executeLogScreen() {
        if (flagshipStore == null) {
            return
        }
        val currentTabFragment = getCurrentTabFragment()
        currentTabFragment?.performLogScreen("executeLogScreen")
    }

    private fun syncFavoriteState() {
        val flagshipStore = flagshipStore ?: return
        val meta = flagshipStore.meta ?: return
        val favoriteButton = favoriteButton ?: return
        // Only integer catIds are compared; anything else leaves the check mark untouched.
        if (!ShpStringUtils.isInteger(meta.catId)) {
            return
        }
        if (!ShpAccountManager.instance.isLogin()) {
            favoriteButton.isChecked = false
            return
        }
        // A missing or empty cache counts as not favourited.
        val stores = ECDataCacheManager.getInstance().collectionStores.value
        if (stores == null || !stores.hasStores()) {
            favoriteButton.isChecked = false
            return
        }
        // A match requires the FLAGSHIP type plus a catId equal to the store id, ignoring case.
        // The first match checks the button and returns.
        for (store in stores.stores) {
            if (store.type === CollectionStoreType.FLAGSHIP) {
                if (meta.catId.equals(store.id, ignoreCase = true)) {
                    favoriteButton.isChecked = true
                    return
                }
            }
        }
        favoriteButton.isChecked = false
    }

    private fun getCurrentTabScreenName(): YI13NTracker.ScreenName {
        // Defaults to the home screen name. It switches to listing only when the selected tab's
        // text equals the product list title.
        var screenName = YI13NTracker.SCREENNAME_FLAGSHIP_HOME
        val tabLayout = tabLayout
        if (tabLayout != null) {
            val tab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
            if (tab != null && hotNewsFragmentTitle != tab.text) {
                if (productListFragmentTitle == tab.text) {
                    screenName = YI13NTracker.SCREENNAME_FLAGSHIP_LISTING
                }
            }
        }
        return screenName
    }

    private fun shareStore() {
        val store = flagshipStore
        // Without meta, an error toast is shown and nothing is shared.
        val meta = store?.meta ?: run {
            ViewUtils.showFujiToast(R.string.shp_store_data_error_message, 1)
            return
        }
        // The store URL is built from catId and then placed into the sharing message together with
        // the brand name.
        val title = String.format(WebConstants.URL_FORMAT_FLAGSHIP_STORE, meta.catId)
        val message = getString(R.string.shp_store_sharing_message)
        ShareManager.shareToGeneric(requireContext(), String.format(message, store.brandName, title))
    }

    internal fun getCurrentTabFragment(): ECFragment? {
        val tabViewPager = tabViewPager ?: return null
        val adapter = tabViewPager.adapter
        if (adapter !is ShpTabPagerAdapter) {
            return null
        }
        // The adapter looks up the fragment that already exists for the current position. Anything
        // that is not an ECFragment yields null.
        val fragment = adapter.findFragment(tabViewPager, tabViewPager.currentItem)
        if (fragment is ECFragment) {
            return fragment as ECFragment?
        }
        return null
    }

    private fun createInfoPopMenu(toolbar: Toolbar): PopupMenu {
        val wrapper = ContextThemeWrapper(context, R.style.ThemeOverlay_ECShopping_PopupMenu)
        // The popup is anchored to the toolbar's end edge and themed through the wrapper context.
        val popupMenu = PopupMenu(wrapper, toolbar, Gravity.END, 0, 0)
        popupMenu.inflate(R.menu.shp_menu_popup_flagship_info)
        popupMenu.setOnMenuItemClickListener { item ->
            val itemId = item.itemId
            if (itemId == R.id.flagship_sharing) {
                shareStore()
                return@setOnMenuItemClickListener true
            } else if (itemId == R.id.flagship_shortcut) {
                val flagshipStore = flagshipStore ?: return@setOnMenuItemClickListener false
                // An already pinned store gets a toast instead of a second pin request.
                if (ShortCutCompat.isShortCutPinned(flagshipStore)) {
                    ViewUtils.showFujiToast(R.string.shp_store_shortcut_already_pinned, 2)
                } else {
                    ShortCutCompat.createFlagshipPinnedShortCut(flagshipStore)
                }
                return@setOnMenuItemClickListener true
            }
            // Any other popup item is also reported as handled.
            true
        }
        return popupMenu
    }

    /**
     * Makes the search view, the tracking parameters and the base-class condition all follow the
     * current tab. It does nothing while no tab fragment exists.
     */
    private fun setUpSearchConditionByPage() {
        val fragment = getCurrentTabFragment() ?: return
        if (searchView != null) {
            searchView!!.setCurrentCondition(fragment.searchConditionData)
        }
        onInitSearchTrackingParams()
        searchConditionData = fragment.searchConditionData
    }

    /**
     * Builds the title as the brand name, an image badge, and a labelled tag. For example, "Foo"
     * becomes "Foo A", the badge span covers indices 4–5, and a two-character label appended after
     * a space gets a background span over indices 6–8.
     */
    private fun createStoreTitleWithBadgeIcon(title: String): CharSequence {
        val builder = SpannableStringBuilder(title)
            .append(" A")
        var span: Any = ShpCenteredImageSpan(requireContext(), R.drawable.shp_ic_flagship_store_badge)
        // The span replaces the placeholder "A" character, which is the last character at this
        // point.
        builder.setSpan(span, builder.length - 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(" ")
        val badgeTitle = resources.getString(R.string.shp_shopping_as_seller)
        builder.append(badgeTitle)
        // The 12 sp corner radius is resolved to pixels for the rounded background.
        val cornerRadius = getSp(12)
        span = RoundedRecBackgroundSpan(
            requireContext(),
            ResourcesCompat.getColor(resources, R.color.shp_primary, null),
            cornerRadius,
            R.drawable.shp_bg_flagship_store_tag
        )
        // Only the label text gets the rounded background; the space before it does not.
        builder.setSpan(span, builder.length - badgeTitle.length, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    fun getFlagshipStore(): FlagshipStore? {
        return flagshipStore
    }

    /**
     * Reads prefer the current tab fragment's condition and fall back to the stored one. Writes
     * always go to the base class.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        val fragment = getCurrentTabFragment() ?: return super.searchConditionData
        return fragment.searchConditionData
    }

    /**
     * Collapses the header through the AppBarLayout behaviour by feeding it nested pre-scroll
     * deltas, the same way a scroll gesture would.
     */
    private fun collapseToToolbarOnly() {
        val appBarLayout = appBarLayout ?: return
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior?
        if (behavior != null) {
            // First scrolls up by the whole app bar height, then back down by one action bar
            // height. For example, with a 900 px app bar and a 168 px action bar, the deltas are
            // +900 and then −168.
            behavior.onNestedPreScroll(appBarLayout.parent as CoordinatorLayout, appBarLayout, appBarLayout, 0, appBarLayout.height, IntArray(2), 0)
            behavior.onNestedPreScroll(appBarLayout.parent as CoordinatorLayout, appBarLayout, appBarLayout, 0, -ResourceUtils.getActionBarHeight(requireContext()), IntArray(2), 0)
        }
    }

    /**
     * 每次 scrim visibility 有改變時都會 update toolbar 顏色
     */
    private class ScrimVisibilityChangedListener : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {
        /**
         * Holds the toolbar and theme to recolour, plus the brand title to show. The title stays
         * empty until onFlagshipStoreFetched sets it.
         */
        private var toolbar: Toolbar? = null
        private var flagshipTheme: ShpFlagshipTheme? = null
        private var collapsingToolbarTitle: String = ""

        fun setToolbar(toolbar: Toolbar?) {
            this.toolbar = toolbar
        }

        fun setFlagshipTheme(flagshipTheme: ShpFlagshipTheme?) {
            this.flagshipTheme = flagshipTheme
        }

        fun setCollapsingToolbarTitle(collapsingToolbarTitle: String) {
            this.collapsingToolbarTitle = collapsingToolbarTitle
        }

        /**
         * When the scrim hides, the toolbar uses the border attribute colour and the title goes
         * back to a single space.
         */
        override fun onHidden(layout: ECCollapsingToolbarLayout) {
            val toolbar = toolbar
            val flagshipTheme = flagshipTheme
            if (toolbar != null && flagshipTheme != null) {
                flagshipTheme.setToolbar(toolbar, toolbar.context.getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder))
            }
            layout.title = " "
        }

        /**
         * When the scrim shows, the toolbar gets the theme's default colours and the brand name
         * becomes the title.
         */
        override fun onShown(layout: ECCollapsingToolbarLayout) {
            val toolbar = toolbar
            val flagshipTheme = flagshipTheme
            if (toolbar != null && flagshipTheme != null) {
                flagshipTheme.setToolbar(toolbar)
            }
            layout.title = collapsingToolbarTitle
        }
    }

    /**
     * An earlier request is disposed first, so a retry cannot deliver two results.
     */
    private fun startGetFlagshipStoreTask() {
        if (getFlagshipStoreDisposable != null) {
            getFlagshipStoreDisposable!!.dispose()
        }
        // doOnSubscribe puts the request into compositeDisposable, so onDestroy cancels it even
        // after it is replaced here.
        getFlagshipStoreDisposable = ECShoppingClient.getInstance()
            .getFlagshipStore(moduleId)
            .doOnSubscribe { disposable: Disposable -> compositeDisposable.add(disposable) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ flagshipStore: FlagshipStore ->
                this.flagshipStore = flagshipStore
                // Meta is created if missing, so every later catId lookup has an object to read
                // from.
                var meta = flagshipStore.meta
                if (meta == null) {
                    meta = FlagshipStore.Meta()
                    flagshipStore.meta = meta
                }
                // The ids passed in the arguments replace whatever the server returned, and the
                // level is fixed at "2".
                meta.catId = categoryId
                meta.moduleId = moduleId
                meta.setCatLevel("2")
                onFlagshipStoreFetched()
                // This is emitted only after the views are filled, so a waiting screen log finds
                // the tab fragments already in place.
                logScreenPreparedPublisher.onNext(true)
            }) { e: Throwable? ->
                setContentViewVisible(false)
                // On failure the loading view is hidden and the error view with its retry button
                // is shown.
                setLoadingViewVisible(false)
                setNoResultViewVisible(true)
            }
    }

    /**
     * The cue is shown at most once per install, and only when pinning is supported and the
     * fragment is still valid.
     */
    private fun showShortcutFeatureCueIfNeeded() {
        if (!isValid()) { // 如果目前已經離開頁面了就沒有必要再顯示 feature cue
            return
        }
        if (PreferenceUtils.haveStoreShortcutCueShown()) {
            return
        }
        if (!ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            return
        }
        // The flag is saved before the toolbar check, so a missing toolbar still uses up the
        // single showing.
        PreferenceUtils.setHaveStoreShortcutCueShown(true)
        if (toolbar == null) {
            return
        }
        val anchorView = toolbar!!.findViewById<View>(R.id.menu_flagship_info)
        FeatureCueUtils
            .createDefaultFeatureCueStyleBuilder(requireContext(), anchorView)
            .setTitleText(getString(R.string.shp_store_shortcut_cue_title))
            .setDescText(getString(R.string.shp_store_shortcut_cue_desc))
            .setAnchorGap(resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build()
            .show()
    }

    /**
     * Skipped when pinning is unsupported or this store is already pinned.
     */
    private fun showShortcutReminderIfNeeded() {
        val flagshipStore = flagshipStore ?: return
        val meta = flagshipStore.meta ?: return
        if (!ShortCutCompat.isRequestPinShortcutSupportedStrictly(requireContext()) ||
            ShortCutCompat.isShortCutPinned(flagshipStore)) {
            return
        }
        val catId = meta.catId
        // Each visit records a timestamp for this catId, then reads the stored remind record and
        // asks it whether a reminder is due at the current time.
        compositeDisposable.add(StoreShortcutRemindManager
            .addTimeStamp(catId)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { StoreShortcutRemindManager.queryStoreShortcutRemind(catId) }
            .subscribe { remind: StoreShortcutRemind ->
                if (remind.shouldShowReminder(System.currentTimeMillis())
                    && activity != null
                ) {
                    // The last-reminded time is updated before the dialog is shown, and the dialog
                    // appears only while an activity is attached.
                    StoreShortcutRemindManager.updateLastReminded(catId)
                    val fragment = AddStoreShortcutFragment()
                    fragment.setOnAddStoreShortcutListener(StoreShortcutReminderListener(catId, flagshipStore))
                    fragment.show(requireActivity().supportFragmentManager, null)
                }
            })
    }
}
