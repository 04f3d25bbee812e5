/*
 * Shows one store's main page: a collapsing header (backdrop image, icon, title with tag, badges,
 * delivery days, follower count, announcement) above a tab pager that holds a promotion tab and a
 * product-list tab. onViewCreated wires the toolbar, search view, collapsing header, favorite
 * button and tab layout. It then either launches ESStoreFetcher or, when isDataFetched is already
 * true, calls onESStoreFetched directly, which fills the header and builds the tabs from
 * couponList, promotionList, pointActivityList and storeTemplate. The store itself is read from
 * the view model, while jobs, menus and listeners tied to the view are released in onDestroyView.
 * Screen logging waits on logScreenPreparedStateFlow, and feature cues are gated by preference
 * flags.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.animation.LayoutTransition
import android.os.Bundle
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
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpFlagshipBackdropAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentMainStoreBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpStoreInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRoundedRecBackgroundSpan
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.ShpStoreQnaSubmitFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStoreMainPageArgs
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpStoreMainPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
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
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Store main page fragment
 */
class ShpStoreMainPageFragment : ShpFragment(),
    ViewPager.OnPageChangeListener {

    /**
     * Backing field for the view binding; non-null only between onCreateView and the end of
     * onDestroyView. Every view getter below goes through binding, whose !! throws if used outside
     * that window.
     */
    private var _binding: ShpEsstoreFragmentMainStoreBinding? = null
    private val binding: ShpEsstoreFragmentMainStoreBinding get() = _binding!!

    /**
     * Built on the first tap of the store info menu item and reused after that; dropped in
     * onDestroyView so it does not outlive the toolbar it is anchored to.
     */
    private var popupMenu: PopupMenu? = null
    /**
     * Created in setupCollapsingToolbarLayout; onESStoreFetched and setTheme later feed it the
     * store name and theme it applies when the scrim toggles.
     */
    private var scrimVisibilityChangedListener: ScrimVisibilityChangedListener? = null

    /**
     * At most one store fetch runs at a time, because startGetESStoreTask cancels this job before
     * launching a new one.
     */
    private var getStoreJob: Job? = null

    /**
     * Only set on a first load, when data still has to be fetched, so the content animates in when
     * it appears.
     */
    private var layoutTransition: LayoutTransition? = null

    private var searchItem: MenuItem? = null
    private var searchView: ShpSearchView? = null
    /**
     * Hidden at setup and made visible only while the product-list tab is selected.
     */
    internal var filterMenuItem: MenuItem? = null

    /**
     * Coroutine that waits for the screen-log readiness flow; replaced on every onLogScreen call.
     */
    private var checkLogScreenContentReadyJob: Job? = null

    /**
     * Theme built from the store's theme color in setTheme.
     */
    private var storeTheme: ShpStoreTheme? = null

    /**
     * Decides in onViewCreated whether to start a new fetch (false) or just render data already
     * held (true), for example when the view is recreated.
     */
    internal var isDataFetched = false

    /**
     * Tab types in pager order, so an entry's index is its pager position; rebuilt by
     * setupTabViewPager and searched by getTabIndex.
     */
    private val tabs = mutableListOf<TabType>()

    private val backdropViewPager: ShpFlagshipBackdropViewPager get() = binding.storeCollapsingHeaderContent.backdropViewpager
    private val tabLayout: TabLayout get() = binding.tabs
    private val collapsingToolbarLayout: ShpCollapsingToolbarLayout get() = binding.collapsingToolbar
    private val toolbar: MaterialToolbar get() = binding.toolbar
    private val annousLine: View get() = binding.storeCollapsingHeaderContent.storeIconSpeakerLine
    private val annousIcon: ImageView get() = binding.storeCollapsingHeaderContent.storeIconSpeaker
    private val annousText: TextView get() = binding.storeCollapsingHeaderContent.storeIconSpeakerContent
    private val coordinatorLayout: CoordinatorLayout get() = binding.root
    private val noResultView: NoResultView get() = binding.noResultView
    private val loadingView: ShpLoadingView get() = binding.ecLoadingViewLayout.loadingView
    private val tabViewPager: ViewPager get() = binding.tabViewpager

    private val storeIcon: ECSuperImageView get() = binding.storeCollapsingHeaderContent.icon
    private val storeTitle: TextView get() = binding.storeCollapsingHeaderContent.storeTitle
    private val brandFlagshipBadgeView: TextView get() = binding.storeCollapsingHeaderContent.storeOfficialBadge
    private val deliveryDaysView: TextView get() = binding.storeCollapsingHeaderContent.storeDeliveryDuration
    private val followedCountView: TextView get() = binding.storeCollapsingHeaderContent.storeDeliveryFollow
    private val yahooBestStoreBadgeView: ImageView get() = binding.storeCollapsingHeaderContent.storeRecommendBadge
    private val favorite: ShpCheckableImageButton get() = binding.storeCollapsingHeaderContent.favorite
    private val collapsingViewContainer: ConstraintLayout get() = binding.storeCollapsingHeaderContent.root
    private val appBarLayout: AppBarLayout get() = binding.appbar

    /**
     * The factory reads requireArguments(), so the fragment must be created with arguments, as
     * both newInstance functions do.
     */
    internal val viewModel: ShpStoreMainPageViewModel by viewModels {
        ShpStoreMainPageViewModel.Factory(requireArguments())
    }

    /**
     * Read on every access, so it is null until the view model holds a store.
     */
    internal val store: ShpStore? get() = viewModel.store.value

    /**
     * Extra store data read only when the tabs are built in onESStoreFetched; any null list
     * contributes nothing to the promotion count.
     */
    internal var storeTemplate: ShpStoreTemplate? =null
    internal var couponList: ShpStoreEcouponActivityList? = null
    internal var promotionList: ShpStorePromotionList? = null
    internal var pointActivityList: ShpStorePointActivityList? = null

    /**
     * Used both as a tab title and to recognise the selected tab by its text in
     * currentTabScreenName.
     */
    private val hotNewsFragmentTitle: String by lazy {
        getString(R.string.shp_flagship_store_tab_home)
    }

    /**
     * Also compared with the selected tab's text to decide whether the filter menu item is shown.
     */
    private val productListFragmentTitle: String by lazy {
        getString(R.string.shp_flagship_store_tab_category)
    }

    /**
     * Null when the view is gone, the pager has no ShpTabPagerAdapter, or the page fragment is not
     * a ShpFragment.
     */
    internal val currentTabFragment: ShpFragment?
        get() = _binding?.tabViewpager?.let { viewPager ->
            (viewPager.adapter as? ShpTabPagerAdapter)?.findFragment(viewPager, viewPager.currentItem) as? ShpFragment
        }

    /**
     * Registered under this store's id in onViewCreated; on any change, whatever its type or item,
     * it re-reads the collection to update the favorite button.
     */
    private val onCollectionItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(
            changeType: CollectionManager.ItemChangeType,
            item: CollectionItem
        ) {
            syncFavoriteState()
        }
    }

    /**
     * The button is checked exactly when the seller collection holds this store id, which is also
     * the collection id used when adding the store.
     */
    private fun syncFavoriteState() {
        favorite.isChecked = ShpCollectionManager.sellerCollection.contains(viewModel.storeId)
    }

    /**
     * The fragment draws its own MaterialToolbar from the layout instead of a shared action bar.
     */
    init {
        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpEsstoreFragmentMainStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Cancels the fetch and unhooks every listener before the binding is cleared, so no callback
     * can touch views after the binding is null. Clearing the binding comes last because the
     * getters used above need it.
     */
    override fun onDestroyView() {
        ShpCollectionManager.sellerCollection.removeOnItemChangedListener(viewModel.storeId, onCollectionItemChanged)
        super.onDestroyView()
        cancelGetESStoreTask()
        popupMenu?.run {
            setOnMenuItemClickListener(null)
        }
        // Drops the cached menu so the next view builds a fresh one anchored to its new toolbar.
        popupMenu?.let { popupMenu = null }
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

    /**
     * Builds tracking parameters from the selected tab's screen name; returns without changes when
     * the view is gone or the selected tab title matches neither known tab.
     */
    override fun onInitSearchTrackingParams() {
        val currentTabScreenName = currentTabScreenName ?: return
        val trackingParams = MNCTrackingParams.buildTrackingParams(
            SearchSpaceIdSetter(currentTabScreenName)
        )
        searchTrackingParams = trackingParams
        searchView?.setTrackingParams(trackingParams)
    }

    override fun onLogScreen(triggerFrom: String) {
        // Cancels any earlier waiting collector, so repeated calls never log through two
        // collectors at once.
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReadyJob = lifecycleScope.launch {
            // A StateFlow hands its current value to a new collector at once, so
            // the screen log handler runs as soon as this starts, and again on each new value.
            logScreenPreparedStateFlow.collectLatest {
                ScreenLogHandler(this@ShpStoreMainPageFragment)(it)
            }
        }
    }

    /**
     * Starts at false; every value it takes, including this initial one, is handed to
     * ScreenLogHandler through onLogScreen.
     */
    internal val logScreenPreparedStateFlow = MutableStateFlow(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar)
        setupCollapsingToolbarLayout(collapsingToolbarLayout)
        // The header first takes the window width as its height, for example 1080 px on a 1080 px
        // wide screen, until the content container has been laid out.
        val params = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        params.height = ECSuperViewUtils.getWindowWidth(requireActivity())
        collapsingToolbarLayout.layoutParams = params
        // Keeps the collapsing toolbar exactly as tall as the header content. The comparison
        // prevents a loop, since assigning layoutParams requests another layout pass that fires
        // this listener again. Example: container laid out at 1250 px against 1080 px gives 1250,
        // and the next pass sees equal heights and stops.
        collapsingViewContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val collapsingHeaderLayoutParams = collapsingToolbarLayout.layoutParams
            if (collapsingHeaderLayoutParams.height != collapsingViewContainer.height) {
                collapsingHeaderLayoutParams.height = collapsingViewContainer.height
                collapsingToolbarLayout.layoutParams = collapsingHeaderLayoutParams
            }
        }
        // The backdrop pager is given a mask drawer; its theme colours are applied later in
        // setTheme.
        backdropViewPager.setMaskDrawer(FullMaskDrawer())
        setupFavoriteButton(favorite)
        setupTabLayout(tabLayout)
        setupNoResultView(noResultView)
        // A fresh page shows its loading state and fetches, passing any store the view model
        // already holds; otherwise the held data is rendered straight away.
        if (!isDataFetched) {
            layoutTransition = LayoutTransition()
            coordinatorLayout.layoutTransition = layoutTransition
            startGetESStoreTask(viewModel.storeId, store)
        } else {
            onESStoreFetched()
        }
        // Search starts disabled.
        setEnableSearchMenu(false)
        // Reads the current tab's condition, or the inherited one if there is no tab yet, and
        // stores it through the overridden setter.
        this.searchConditionData = searchConditionData
        // Added after the favorite button exists, because the listener updates it; removed with
        // the same store id in onDestroyView.
        ShpCollectionManager.sellerCollection.addOnItemChangedListener(viewModel.storeId, onCollectionItemChanged)
    }

    /**
     * Follows the collapsing toolbar's scrim. When the scrim hides (header expanded), it colours
     * the toolbar with the flagship border attribute and blanks the title. When the scrim shows,
     * it applies the plain theme and the store name. It does nothing to the toolbar until both
     * toolbar and theme have been given to it.
     */
    private class ScrimVisibilityChangedListener : ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        private var storeTheme: ShpStoreTheme? = null
        private var toolbar: Toolbar? = null

        /**
         * Empty until onESStoreFetched passes the store name, so a scrim shown earlier displays an
         * empty title.
         */
        private var collapsingToolbarTitle: String = ""

        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            val toolbar = toolbar
            val storeTheme = storeTheme
            if (toolbar != null && storeTheme != null) {
                toolbar.context.getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder).let {
                    storeTheme.setToolbar(toolbar, it)
                }
            }
            collapsingToolbarLayout.setTitle(" ")
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            val toolbar = toolbar
            val storeTheme = storeTheme
            if (toolbar != null && storeTheme != null) {
                storeTheme.setToolbar(toolbar)
            }
            collapsingToolbarLayout.setTitle(collapsingToolbarTitle)
        }

        fun setCollapsingToolbarTitle(collapsingToolbarTitle: String) {
            this.collapsingToolbarTitle = collapsingToolbarTitle
        }

        fun setStoreTheme(storeTheme: ShpStoreTheme?) {
            this.storeTheme = storeTheme
        }

        fun setToolbar(toolbar: Toolbar?) {
            this.toolbar = toolbar
        }
    }

    /**
     * Builds the store-info popup anchored at the toolbar's end. Each item opens a child page,
     * shares, pins a shortcut or toggles the store's EDM subscription. The click handler returns
     * false for unknown items and when no store is loaded yet, and true otherwise.
     */
    private fun initPopupMenu(toolbar: Toolbar): PopupMenu {
        val themeWrapper = ContextThemeWrapper(context, R.style.ThemeOverlay_ECShopping_PopupMenu)
        val popupMenu = PopupMenu(themeWrapper, toolbar, Gravity.END, 0, 0)
        popupMenu.inflate(R.menu.shp_menu_popup_store_info)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            val storeBackdoor = store ?: return@setOnMenuItemClickListener false
            val menuItemId = menuItem.itemId
            fun openFragment(fragment: ShpFragment) {
                findNavigationController()?.pushChildFragment(fragment)
            }

            when (menuItemId) {
                R.id.store_introduction -> openFragment(ShpStoreInfoFragment.newInstance(storeBackdoor))
                R.id.store_faq -> openFragment(ShpStoreQnaSubmitFragment.newInstance(storeBackdoor))
                R.id.store_notice -> openFragment(ShpStorePurchaseNoteFragment.newInstance(storeBackdoor))
                R.id.store_sharing -> {
                    val shareContent = string(
                        R.string.shp_store_sharing_message,
                        storeBackdoor.getStoreName(),
                        ShpEndpointManager.getStoreMainPcUrl(viewModel.storeId)
                    )
                    ShpShareManager.shareToGeneric(requireContext(), shareContent)
                }
                R.id.store_shortcut -> {
                    // An already pinned shortcut only produces a toast; otherwise a pinned
                    // shortcut is requested for this store.
                    if (with(ShpShortcutCompat) { storeBackdoor.isShortCutPinned() }) {
                        ShpViewUtils.showFujiToast(R.string.shp_store_shortcut_already_pinned, 2)
                    } else {
                        with(ShpShortcutCompat) { storeBackdoor.createStorePinnedShortCut() }
                    }
                }
                R.id.store_store_edm -> {
                    // Subscription state comes from the shared cache. A subscribed store gets a
                    // confirmation dialog before unsubscribing, whose buttons are handled by
                    // PopupMenuDialogListener. A store not in the list is subscribed directly, but
                    // only for a logged-in user.
                    val storeSellerEdmList = ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value
                    if (storeSellerEdmList?.contains(viewModel.storeId) == true) {
                        val title = resources.getString(R.string.shp_store_edm_unsubscribe)
                        val descript =
                            resources.getString(R.string.shp_store_edm_unsubscribe_description)
                        val dialog =
                            ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, descript)
                        dialog.setNegativeButtonStrResourceId(R.string.shp_store_edm_unsubscribe_cancel)
                        dialog.setPositiveBtnStrResourceId(R.string.shp_store_edm_unsubscribe_confirm)
                        dialog.setSimpleDialogBtnClickListener(PopupMenuDialogListener(this))
                        dialog.show(childFragmentManager, "ECGeneralSimpleDialogFragment")
                    } else {
                        if (!ShpAccountManager.getInstance().isLogin) {
                            // With no attached activity the tap is reported as handled but does
                            // nothing.
                            val activity = activity ?: return@setOnMenuItemClickListener true
                            ShpAccountManager.getInstance().askUserLogin(activity)
                        } else {
                            subscribeStoreSellerEdm()
                        }
                    }
                }
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        return popupMenu
    }

    /**
     * Cancels any running fetch first, then fetches within lifecycleScope, so the work also stops
     * when the fragment is destroyed.
     */
    private fun startGetESStoreTask(storeId: String, esStore: ShpStore?) {
        cancelGetESStoreTask()
        getStoreJob = lifecycleScope.launch {
            ESStoreFetcher(esStore, storeId, this@ShpStoreMainPageFragment).fetch()
        }
    }

    private fun cancelGetESStoreTask() {
        getStoreJob?.cancel()
        getStoreJob = null
    }

    /**
     * Renders a loaded store: it swaps the loading and error views for content and applies the
     * theme before building the backdrop and tabs. Returns without changing anything when no store
     * is held, leaving the loading view as it was.
     */
    internal fun onESStoreFetched() {
        val store = store ?: return
        setLoadingViewVisible(false)
        setNoResultViewVisible(false)
        setContentViewVisible(true)

        setTheme()

        scrimVisibilityChangedListener?.setCollapsingToolbarTitle(store.getStoreName())

        setupBackdropViewPager(backdropViewPager)
        storeIcon.load(store.iconUrl)
        // The store tag text gets a rounded coloured background span covering its whole length.
        val flagshipString = getString(R.string.shp_store)
        val flagshipSpan = SpannableString(flagshipString).apply {
            setSpan(
                ShpRoundedRecBackgroundSpan(
                    requireContext(),
                    color(R.color.shp_primary),
                    getSp(12),
                    R.drawable.shp_bg_flagship_store_tag
                ),
                0,
                flagshipString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Title is the store name, two spaces, then the tag span.
        val storeTitle = SpannableStringBuilder()
            .append(store.getStoreName())
            .append("  ")
            .append(flagshipSpan)
        this.storeTitle.setText(storeTitle)

        // Rebuilds the tab list and a new pager adapter each time it runs, from the currently held
        // extra data.
        setupTabViewPager(tabViewPager, couponList, promotionList, pointActivityList, storeTemplate)

        // INVISIBLE still reserves the badge's space, while the best-store badge uses GONE and
        // frees it.
        brandFlagshipBadgeView.visibility = if (!store.isBrandFlagship()) View.INVISIBLE else View.VISIBLE
        yahooBestStoreBadgeView.visibility = if (store.isYahooBestStore()) View.VISIBLE else View.GONE

        // The delivery days value is highlighted inside the formatted sentence by matching its own
        // text; a null value becomes an empty string.
        if (store.hasShippingVelocity()) {
            val deliveryDays = store.getShippingVelocity() ?: ""
            deliveryDaysView.text = requireContext().run {
                val matchText = deliveryDays
                ShpStringUtils.applySpanString(
                    string(R.string.shp_product_item_store_delivery_days, deliveryDays),
                    arrayOf(matchText),
                    arrayOf<CharacterStyle>(ForegroundColorSpan(getStyledAttrs().getColor(R.attr.shpTextPrimary)))
                )
            }
            deliveryDaysView.visibility = View.VISIBLE
        } else {
            deliveryDaysView.visibility = View.GONE
        }

        // Follower count is shown only from 1000 upward. For example, 999 hides the view and 1000
        // shows getCountString's form of the number, highlighted the same way as delivery days.
        if (store.collectionCount >= 1000) {
            val collectionCount = store.collectionCount
            val collectionCountString = ShpStringUtils.getCountString(collectionCount)
            followedCountView.text = requireContext().run {
                val matchText = collectionCountString
                ShpStringUtils.applySpanString(
                    string(R.string.shp_product_item_store_following, collectionCountString),
                    arrayOf(matchText),
                    arrayOf<CharacterStyle>(ForegroundColorSpan(getStyledAttrs().getColor(R.attr.shpTextPrimary)))
                )
            }
            followedCountView.visibility = View.VISIBLE
        } else {
            followedCountView.visibility = View.GONE
        }

        val storeDisplayInfo = store.storeDisplayInfo
        // The announcement needs both the display flag and non-empty text. When both hold, only
        // the text is set and the row keeps the visibility it already has; otherwise the line,
        // icon and text are all hidden.
        val enableAnnounce = storeDisplayInfo?.showAnnouncement ?: false
        val storeAnnounce = store.announcement
        if (enableAnnounce && !storeAnnounce.isNullOrEmpty()) {
            annousText.text = storeAnnounce
        } else {
            annousLine.visibility = View.GONE
            annousIcon.visibility = View.GONE
            annousText.visibility = View.GONE
        }

        // On first use, the flag is saved as whether the cue could be scheduled, so an invisible
        // header means it is tried again on a later visit. The shortcut cue is then reached from
        // the cue's own clicks. On later visits the shortcut cue and reminder are checked
        // directly.
        if (ShpPreferenceUtils.haveStoreMainPageCueShown().not()) {
            ShpPreferenceUtils.setHaveStoreMainPageCueShown(
                showStoreFeatureCue(collapsingViewContainer)
            )
        } else {
            showStoreShortcutFeatureCueIfNeeded()
            showShortcutReminderIfNeeded()
        }
    }

    internal fun setNoResultViewVisible(visible: Boolean) {
        noResultView.isVisible = visible
    }

    internal fun setLoadingViewVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the loading view's layout space.
        loadingView.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Applies the store theme to the header, toolbar, tabs and backdrop. The toolbar colour
     * depends on the scrim state at this moment, and the scrim listener keeps it in step
     * afterwards. Returns without changes when no store is held.
     */
    private fun setTheme() {
        val store = store ?: return

        val storeTheme = ESStoreThemeUtils.getStoreTheme(
            requireContext(),
            store.themeColor
        )
        storeTheme.setCollapsingToolbarLayout(collapsingToolbarLayout)
        if (collapsingToolbarLayout.isScrimShow) {
            storeTheme.setToolbar(toolbar)
        } else {
            storeTheme.setToolbar(toolbar, requireContext().getStyledAttrs().getColor(R.attr.shpIconFlagshipBorder))
        }
        storeTheme.setTabLayout(tabLayout)
        storeTheme.setViewPager(backdropViewPager)
        this.storeTheme = storeTheme
        scrimVisibilityChangedListener?.setStoreTheme(storeTheme)
    }

    internal fun setContentViewVisible(visible: Boolean) {
        appBarLayout.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        tabViewPager.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Syncs the initial checked state, then toggles on click. Fast repeat clicks are dropped, and
     * a logged-out user is sent to login instead. The button flips before the collection call
     * completes; the new state and an error consumer go to the add or delete completion listener.
     */
    private fun setupFavoriteButton(favCheckButton: ShpCheckableImageButton) {
        syncFavoriteState()
        favCheckButton.setOnClickListener { view ->
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (!ShpAccountManager.getInstance().isLogin) {
                val activity = activity ?: return@setOnClickListener
                ShpAccountManager.getInstance().askUserLogin(activity)
                return@setOnClickListener
            }
            if (view is ShpCheckableImageButton) {
                view.isChecked = view.isChecked.not()
                val errorConsumer = FavoriteErrorConsumer(view, this)
                if (view.isChecked) {
                    val storeId = viewModel.storeId
                    // The collection id equals the store id, which is what contains and remove use
                    // elsewhere.
                    val collectionId = storeId
                    val targetType = ShpCollectionSellerType.STORE
                    val store = store
                    val seller = ShpCollectionSeller(
                        targetType,
                        storeId,
                        ShpStoreInfo(
                            storeId,
                            store?.getStoreName(),
                            ShpSellerType.STORE,
                            store?.iconUrl
                        )
                    )
                    val item = CollectionItem(collectionId, seller)
                    ShpCollectionManager.sellerCollection.add(item, FavoriteAddCompleteListener(view, errorConsumer))
                } else {
                    ShpCollectionManager.sellerCollection.remove(viewModel.storeId, FavoriteDeleteCompleteListener(view, errorConsumer))
                }
            }
        }
    }

    /**
     * The error message is chosen from network availability once, at setup time, not when the
     * error shows. The refresh button switches to the loading state and starts a new fetch.
     */
    private fun setupNoResultView(noResultView: NoResultView) {
        with(noResultView) {
            setToolbarVisible(true)
            setToolbarWithBackNavigation(activity)
            // Uses the store name only if a store is already held at setup; otherwise the title is
            // empty.
            setToolbarTitle(store?.getStoreName() ?: "")
            setText(if (ShpNetworkUtils.isNetworkAvailable()) R.string.shp_error_hint_system_is_busy else R.string.shp_error_hint_no_internet)
            setButtonVisible(true)
            setButtonText(R.string.shp_refresh_page)
            setButtonOnClickListener {
                setContentViewVisible(false)
                setNoResultViewVisible(false)
                setLoadingViewVisible(true)
                startGetESStoreTask(viewModel.storeId, store)
            }
        }
    }

    /**
     * Any exception from the request shows the no-internet toast, a false result shows the busy
     * toast, and true shows the subscribe success toast.
     */
    private fun subscribeStoreSellerEdm() {
        lifecycleScope.launch {
            runCatching {
                val storeIds = arrayOf<String?>(viewModel.storeId)
                ShpStoreClient.subscribeStoreSellerEdm(storeIds)
            }.onSuccess { isSucceed ->
                if (isSucceed) {
                    ShpViewUtils.showFujiToast(R.string.shp_store_edm_subscribe_success, 2)
                } else {
                    ShpViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, 1)
                }
            }.onFailure {
                ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
            }
        }
    }

    /**
     * Called from outside this class after the unsubscribe dialog is confirmed; results map to
     * toasts the same way as in subscribeStoreSellerEdm.
     */
    internal fun unsubscribeStoreSellerEdm() {
        lifecycleScope.launch {
            runCatching {
                val storeIds = arrayOf<String?>(viewModel.storeId)
                ShpStoreClient.unsubscribeStoreSellerEdm(storeIds)
            }.onSuccess { isSucceed ->
                if (isSucceed) {
                    ShpViewUtils.showFujiToast(R.string.shp_store_edm_unsubscribe_success, 2)
                } else {
                    ShpViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, 1)
                }
            }.onFailure {
                ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
            }
        }
    }

    /**
     * Links the tabs to the content pager. Selecting a tab toggles the filter item by title and
     * re-syncs search state; reselecting a tab scrolls its page to the top.
     */
    private fun setupTabLayout(tabLayout: TabLayout) {
        tabLayout.setupWithViewPager(tabViewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                filterMenuItem?.isVisible = (tab.text == productListFragmentTitle)
                setUpSearchConditionByPage()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                currentTabFragment?.scrollToTop()
            }
        })
    }

    /**
     * Returns the pager position of tabType, or -1 when it is null or not present. Example: tabs
     * [Product] with Promotion requested gives -1.
     */
    private fun getTabIndex(tabType: TabType?): Int {
        val size = tabs.size
        for (i in 0 until size) {
            if (tabs[i] == tabType) {
                return i
            }
        }
        return -1
    }

    private fun setupTabViewPager(
        viewPager: ViewPager,
        couponList: ShpStoreEcouponActivityList?,
        promotionList: ShpStorePromotionList?,
        pointActivityList: ShpStorePointActivityList?,
        storeTemplate: ShpStoreTemplate?
    ) {

        // Adds visible coupons, promotions and point activities. Example: 5 coupons with 2 hidden,
        // 3 promotions and 1 point activity give 3 + 3 + 1 = 7.
        fun calculatePromotionCount(
            couponList: ShpStoreEcouponActivityList?,
            promotionList: ShpStorePromotionList?,
            pointActivityList: ShpStorePointActivityList?
        ): Int {
            var promotionCount = 0
            couponList?.also { promotionCount += couponList.total - couponList.hiddenCount }
            promotionList?.also { promotionCount += promotionList.total }
            pointActivityList?.pointActivity?.also { promotionCount += it.size }
            return promotionCount
        }

        tabs.clear()
        val promotionCount = calculatePromotionCount(couponList, promotionList, pointActivityList)
        val hasPromotionTemplate = storeTemplate?.modules?.module?.any{ it.getPromotionItemType() != null } ?: false
        // The promotion tab exists only with a non-zero count or a template module that has a
        // promotion item type; the product tab is always added last.
        if (promotionCount != 0 || hasPromotionTemplate) {
            tabs.add(TabType.Promotion)
        }
        tabs.add(TabType.Product)

        // Only the current page fragment is resumed; the others stay in a lower lifecycle state.
        var tabPagerAdapter = ShpTabPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        for (it in tabs) {
            when (it) {
                // Each tab is registered with its title and a lambda that builds its fragment.
                TabType.Promotion -> tabPagerAdapter.addTab(hotNewsFragmentTitle) { createHotNewsFragment(pointActivityList) }
                TabType.Product -> tabPagerAdapter.addTab(productListFragmentTitle) { createProductListFragment() }
            }
        }

        viewPager.adapter = tabPagerAdapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // no-op
            }

            // Logs the screen of the newly selected tab page.
            override fun onPageSelected(position: Int) {
                currentTabFragment?.performLogScreen("onPageSelected")
            }
        })

        // Keeps every tab page alive. Two tabs give a limit of 1; with one tab the pager default
        // stays.
        if (tabs.size >= 2) {
            viewPager.offscreenPageLimit = tabs.size - 1
        }

        // Opens on the requested tab only if that tab was built; otherwise the pager stays on its
        // first page.
        val currentTabIndex = getTabIndex(viewModel.initTabType)
        if (currentTabIndex != -1) {
            viewPager.currentItem = currentTabIndex
        }

    }

    /**
     * The backdrop always holds exactly one item, the store's large image with the banner ratio.
     */
    private fun setupBackdropViewPager(imageViewPager: ShpViewPager) {
        val viewPagerItems = arrayListOf<ShpFlagshipBackdropAdapter.ViewPagerItem>()

        viewPagerItems.add(
            ShpFlagshipBackdropAdapter.ViewPagerItem(
                url = store?.getLargeImageUrl(),
                ratio = RATIO_BANNER
            )
        )

        imageViewPager.adapter = ShpFlagshipBackdropAdapter(viewPagerItems)
        imageViewPager.enableSelectionIndicator(true)
        // The fragment's own page-change callbacks do nothing.
        imageViewPager.addOnPageChangeListener(this)
    }

    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
        // The scrim trigger height comes from the activity; the initial title is a single space.
        collapsingToolbarLayout.scrimVisibleHeightTrigger = ShpViewUtils.getScrimVisibleHeightTrigger(requireActivity())
        collapsingToolbarLayout.scrimAnimationDuration = 200
        collapsingToolbarLayout.title = " "
        scrimVisibilityChangedListener = ScrimVisibilityChangedListener().also {
            it.setToolbar(toolbar)
            collapsingToolbarLayout.setOnScrimVisibilityChangedListener(it)
        }
    }

    /**
     * Inflates the store menu, hides the filter item and sets up search. It handles filter,
     * store-info and search taps, and routes navigation presses to the activity's back dispatcher.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_fragment_main_store)
        filterMenuItem = toolbar.menu.findItem(R.id.menu_store_filter)
        filterMenuItem?.isVisible = false
        setupSearchView(toolbar.menu)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // The search item's expansion is handled by its action view, so the tap is only
                // reported as handled.
                R.id.menu_store_search -> true
                R.id.menu_store_filter -> {
                    (currentTabFragment as? ShpStoreProductListFragment)?.showFilterView()
                    true
                }
                R.id.menu_store_info -> {
                    // The menu is built once, but shortcut visibility and the EDM title are
                    // refreshed on every open, so they match the current support and subscription
                    // state.
                    val popupMenu = this.popupMenu ?: initPopupMenu(toolbar).also { this.popupMenu = it }
                    popupMenu.menu.findItem(R.id.store_shortcut)?.let { shortcutMenuItem ->
                        shortcutMenuItem.isVisible =  ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())
                    }
                    val storeSellerEdmList = ShpDataCacheManager.getInstance().storeSellerEdmSubscriptionList.value
                    popupMenu.menu.findItem(R.id.store_store_edm)?.apply {
                        if (storeSellerEdmList?.contains(viewModel.storeId) == true) {
                            setTitle(R.string.shp_store_edm_unsubscribe)
                        } else {
                            setTitle(R.string.shp_store_edm_subscribe)
                        }
                    }
                    popupMenu.show()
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
     * Pushes the current tab's condition into the search view, refreshes tracking parameters, then
     * stores the condition; does nothing when no tab page exists.
     */
    private fun setUpSearchConditionByPage() {
        val fragment = currentTabFragment ?: return
        this.searchView?.setCurrentCondition(fragment.searchConditionData)
        onInitSearchTrackingParams()
        searchConditionData = fragment.searchConditionData
    }

    /**
     * Wires the search action view when the menu item has a ShpSearchView. Losing focus collapses
     * it unless it is forced expanded. It then syncs it with the current tab.
     */
    private fun setupSearchView(menu: Menu) {
        searchItem = menu.findItem(R.id.menu_store_search)
        searchView = searchItem?.actionView as? ShpSearchView
        searchView?.let { searchView ->
            searchItem?.setOnActionExpandListener(searchView)
            searchView.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !searchView.isForceExpand) {
                    searchItem?.collapseActionView()
                }
            }
            searchView.setCurrentCondition(searchConditionData)
            searchView.setTrackingParams(searchTrackingParams)
            searchView.setSearchPerformListener(StoreSearchViewListener(requireActivity(), searchView, this))
            searchView.setStatusListener(SearchStatusListener(menu,this))
            setUpSearchConditionByPage()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no-ops
    }

    /**
     * Listener for the backdrop pager; selecting its page needs no handling.
     */
    override fun onPageSelected(position: Int) = Unit

    override fun onPageScrollStateChanged(state: Int) {
        // no-ops
    }

    /**
     * Builds the promotion page from the held store data. Its switch event selects the tab at
     * TabType.Product.ordinal, which is 1. That matches the product tab's position because this
     * page exists only when Promotion comes first in tabs.
     */
    private fun createHotNewsFragment(pointActivity: ShpStorePointActivityList?): ECSuperFragment {
        return ShpStorePromotionListFragment.newInstance(
            viewModel.storeId,
            store,
            pointActivity,
            storeTemplate,
            store?.getTopProductUrls()
        ).apply {
            setSwitchEvenListener(object : ShpStorePromotionListFragment.SwitchEvenListener {
                override fun onSwitchTabEvent() {
                    tabLayout.getTabAt(TabType.Product.ordinal)?.select()
                }
            })
        }
    }

    /**
     * Scopes product search to this store as a Sas seller and hides the in-page filter bar, since
     * filtering is opened from the toolbar.
     */
    private fun createProductListFragment(): ECSuperFragment {
        val condition = MNCSearchConditionData().apply {
            seller = MNCSeller.buildSeller{
                id = viewModel.storeId
                name = store?.getStoreName() ?: ""
                property = MNCProperty.Sas
            }
            this.uiSpec.showFilterBar = false
        }
        return ShpStoreProductListFragment.newInstance(condition, store, true).apply {
            setSearchConditionChangedListener(object : ShpStoreProductListFragment.SearchConditionChangedListener {
                override fun onSearchConditionChanged(conditionData: MNCSearchConditionData?) {
                    searchView?.setCurrentCondition(condition)
                }
            })
        }
    }

    /**
     * Schedules the main-page cue for the header's next layout, using a one-shot listener that
     * removes itself. Returns true only if it was scheduled, which needs a valid fragment and a
     * visible anchor.
     */
    private fun showStoreFeatureCue(anchorView: View): Boolean {
        if (!isValid()) return false
        if (anchorView.isVisible) {
            anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    showStoreMainPageFeatureCue(anchorView)
                }
            })
        } else {
            return false
        }
        return true
    }

    /**
     * Cancelling or tapping the cue's content moves on to the shortcut cue; the button click does
     * nothing.
     */
    private fun showStoreMainPageFeatureCue(announcementView: View) {
        if (!isValid()) return
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), announcementView)
            .setTitleText(getString(R.string.shp_product_item_store_featurecue_title))
            .setDescText(getString(R.string.shp_product_item_store_featurecue_desc))
            .setAnchorGap(resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
            .setListener(object : FeatureCue.FeatureCueClickListener {
                override fun onFeatureCueButtonClick() {

                }

                override fun onFeatureCueCancelClick() {
                    showStoreShortcutFeatureCueIfNeeded()
                }

                override fun onFeatureCueContentClick() {
                    showStoreShortcutFeatureCueIfNeeded()
                }
            })
            .build()
            .show()
    }

    /**
     * Shown at most once: the preference is set before showing. It requires a valid fragment and
     * strict pin-shortcut support, and is anchored on the store-info menu item's view.
     */
    private fun showStoreShortcutFeatureCueIfNeeded() {
        if (!isValid()) return
        if (ShpPreferenceUtils.haveStoreShortcutCueShown()) {
            return
        }
        if (!ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext())) {
            return
        }
        ShpPreferenceUtils.setHaveStoreShortcutCueShown(true)
        val view = toolbar.findViewById<View>(R.id.menu_store_info)
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), view)
            .setTitleText(getString(R.string.shp_store_shortcut_cue_title))
            .setDescText(getString(R.string.shp_store_shortcut_cue_desc))
            .setAnchorGap(pixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build()
            .show()
    }

    /**
     * Checks the shortcut reminder only when pinning is strictly supported and this store's
     * shortcut is not pinned yet; a null store id is passed as an empty string.
     */
    private fun showShortcutReminderIfNeeded() {
        val store = store ?: return
        if (ShpShortcutCompat.isRequestPinShortcutSupportedStrictly(requireContext()).not()) {
            return
        }
        if (with(ShpShortcutCompat) { store.isShortCutPinned() }.not()) {
            val storeId = store.storeId ?: ""
            lifecycleScope.launch {
                ShortcutReminderChecker(this@ShpStoreMainPageFragment, storeId, store).checkShortcutReminder()
            }
        }
    }

    /**
     * Logs nothing until a store is held; otherwise logs the current tab page.
     */
    internal fun executeLogScreen() {
        if (store == null) return
        currentTabFragment?.performLogScreen("executeLogScreen")
    }

    /**
     * Stops the coroutine waiting for screen-log readiness and forgets it.
     */
    internal fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyJob?.cancel()
        checkLogScreenContentReadyJob = null
    }

    /**
     * Reads resolve to the current tab page's condition when a page exists, and to the inherited
     * value otherwise; writes always go to the inherited property.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        val fragment = currentTabFragment ?: return super.searchConditionData
        return fragment.searchConditionData
    }

    /**
     * Maps the selected tab to a screen name by comparing its title text; null when the view is
     * gone or the title is unknown.
     */
    private val currentTabScreenName: YI13NTracker.ScreenName?
        get() {
            val binding = _binding ?: return null
            val selectedTabPosition = binding.tabs.selectedTabPosition
            return when (binding.tabs.getTabAt(selectedTabPosition)?.text) {
                hotNewsFragmentTitle -> YI13NTracker.SCREENNAME_BOOTH_HOME
                productListFragmentTitle -> YI13NTracker.SCREENNAME_BOOTH_LISTING
                else -> null
            }
        }

    companion object {
        /**
         * Equals 196 divided by 504, passed as the single backdrop item's ratio.
         */
        private const val RATIO_BANNER = 0.3888889f // 504:196
        /**
         * If the store has no promotion tab, this default is not found and the pager opens on the
         * product tab.
         */
        private val DEFAULT_TAB_TYPE = TabType.Promotion

        /**
         * Packs the store id and initial tab into large arguments next to a black status bar flag;
         * the view model factory reads them back from requireArguments.
         */
        fun newInstance(
            storeId: String,
            tabType: TabType? = DEFAULT_TAB_TYPE,
        ): ShpStoreMainPageFragment {
            val args = ShpStoreMainPageArgs(storeId = storeId, initTabType = tabType)
            val containerBundle = bundleOf("black_status_bar" to true)
            return ShpStoreMainPageFragment().apply {
                arguments = containerBundle.putLargeArgs(args = args)
            }
        }

        /**
         * Same as the other factory, but also carries a store object as cachedStore.
         */
        fun newInstance(
            storeId: String,
            store: ShpStore,
            tabType: TabType? = DEFAULT_TAB_TYPE,
        ): ShpStoreMainPageFragment {
            val args = ShpStoreMainPageArgs(storeId = storeId, initTabType = tabType, cachedStore = store)
            val containerBundle = bundleOf("black_status_bar" to true)
            return ShpStoreMainPageFragment().apply {
                arguments = containerBundle.putLargeArgs(args = args)
            }
        }
    }

    /**
     * Declaration order matters: Product's ordinal is used as its tab index when the promotion
     * page asks to switch tabs.
     */
    enum class TabType {
        Promotion,
        Product
    }
}
