/*
 * Shows one store's page: a banner, rating and evaluation figures, store-info and favorite menu
 * items, and a pager with an optional promotion tab and an always-present product tab. When the
 * view is first made, it fetches the store, coupons, promotions, point activities and template in
 * parallel. It then passes all five to updateCategoryAndPromotionCount, which caches them,
 * rebuilds the tab list, creates the child fragments and attaches the adapter. The adapter and
 * cached data are fields of the fragment, so a recreated view reattaches them instead of loading
 * again. Between onResume and onPause it listens for store data changes to keep the favorite icon
 * in sync.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentStoreMainPageBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataStatusChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.Promotions
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.reminder.getFeatureHintAnchor
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreInfoPopUpWindow
import com.yahoo.mobile.client.android.ecstore.ui.ToggleStoreCollectionHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabPagerAdapter
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.chatWith
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * Acts as the favorite-toggle listener, the data-status listener and the first-coupon listener of
 * the promotion list, so callbacks from all three end up in this one fragment.
 */
class ECStoreMainPageFragment : ECFragment(),
        ToggleStoreCollectionHelper.OnToggleStoreCollectionListener,
        DataStatusChangedListener,
        StorePromotionListAdapter.OnFoundFirstNotReceivedCouponListener {

    /**
     * Non-null only from onCreateView until onDestroyView. The binding getter throws outside that
     * window, so callbacks that can arrive later must check before touching views.
     */
    private var _binding: StoFragmentStoreMainPageBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts as the store parsed from the "store" argument, if there is one. Each data load then
     * replaces it, with null if the store request returned null.
     */
    private var store: ECStore? = null
    private var isLandingOnProductTab: Boolean = false
    private var favoriteMenuItem: MenuItem? = null
    private var storeInfoMenuItem: MenuItem? = null

    /**
     * Comes from the "storeId" argument, but is overwritten with the parsed store's id when a
     * "store" argument is present. It is the key for every request and for the data-status
     * registration.
     */
    var storeId: String? = null
        private set

    /**
     * Both child fragments are created only when a new adapter is built. They are kept so the
     * current tab can supply tracking params and the coupon shortcut can scroll the promotion
     * list.
     */
    private var promotionListFragment: ECStorePromotionListFragment? = null
    private var productListFragment: ECSearchSdkStoreProductListFragment? = null

    private var progressView: View? = null
    private var storeInfoPopWindow: ECStoreInfoPopUpWindow? = null

    private val toggleStoreCollectionHelper = ToggleStoreCollectionHelper()

    private var createChannelRequest: TDSCancellableRequest? = null

    /**
     * Tab types in pager order. Promotion, when present, is always at index 0, and Product is
     * always last.
     */
    private val tabs = ArrayList<TabType>()
    /**
     * Position of the tab shown before the latest selection. Tab-change logging reads it to prefix
     * the event name, and only then is it set to the new position.
     */
    private var prevTabPosition = 0
    /**
     * Lives on the fragment, not the view, so it survives onDestroyView. onViewCreated uses its
     * presence to decide between reattaching and loading again.
     */
    private var tabAdapter: TabPagerAdapter? = null

    /**
     * These four hold the last loaded data, so a recreated view can rebuild its tabs and counts
     * without a new request.
     */
    private var storeCoupons: StoreCoupons? = null
    private var promotions: Promotions? = null
    private var pointActivities: ECPointActivities? = null
    private var storeTemplate: StoreTemplate? = null

    /**
     * Does nothing unless both the store and its chat id are known. After opening the chat, it
     * logs an event whose name depends on the tab currently shown.
     */
    private val onChatFabClicked = View.OnClickListener { v ->
        val currentStore = store
        if (currentStore != null) {
            val imUUID = currentStore.imUUID
            if (imUUID != null) {
                chatWith(imUUID)
                v.getFeatureHintAnchor().notifyOnClick()

                // If the current item is outside the tab list, getOrNull yields null, targetName
                // stays null and no event is logged.
                val cur = binding.viewPager.currentItem

                var targetName: String? = null
                tabs.getOrNull(cur)?.let { tab ->
                    when (tab) {
                        TabType.Promotion -> {
                            targetName = "storepromots_imfab_click"
                        }
                        TabType.Product -> {
                            targetName = "storelisting_imfab_click"
                        }
                    }
                }
                if (targetName != null) {
                    val params = ECFlurryParams()
                    params.setTargetType("chat")
                    FlurryTracker.logFlurryEvent(targetName, params)
                }
            }
        }
    }

    private val onStoreInfoPopupEvent = object : ECStoreInfoPopUpWindow.EventListener {
        override fun onChatWithStore(storeUid: String) {
            this@ECStoreMainPageFragment.chatWith(storeUid)
        }
    }

    enum class TabType {
        Promotion,
        Product,
    }

    /**
     * Holds the fragment through a weak reference, so a listener left on the tab layout does not
     * keep the fragment alive. The superclass performs the actual page switch.
     */
    class OnTabSelectedListener(
        viewPager: ViewPager,
        fragment: ECStoreMainPageFragment
    ) : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

        private val mFragmentRef: WeakReference<ECStoreMainPageFragment> = WeakReference(fragment)

        override fun onTabSelected(tab: TabLayout.Tab) {
            super.onTabSelected(tab)

            val fragment = mFragmentRef.get()
            if (fragment != null) {
                // Logs before prevTabPosition is updated, so the event names the tab being left.
                fragment.logFlurryEventOnTabChanged(tab.position)
                fragment.prevTabPosition = tab.position
                // The coupon shortcut belongs to the promotion list, so leaving position 0 hides
                // it if it is showing.
                if (tab.position != 0) {
                    if (fragment.binding.couponShortcut.visibility == View.VISIBLE) {
                        fragment.binding.couponShortcut.startExitAnimation()
                    }
                }
            }
        }
    }

    /**
     * Also hides or shows the store-info item, which is used when the fragment is hidden or shown.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        storeInfoMenuItem?.isVisible = menuVisible
        super.setMenuVisibility(menuVisible)
    }

    /**
     * The getter delegates to the child fragment of the current tab. It falls back to params with
     * an empty space id and 0 when the child or the tab is missing.
     */
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() {
            val cur = binding.viewPager.currentItem
            if (cur in tabs.indices) {
                return when (tabs[cur]) {
                    TabType.Promotion -> promotionListFragment?.searchTrackingParams
                    TabType.Product -> productListFragment?.searchTrackingParams
                } ?: MNCTrackingParams.buildTrackingParams { setSpaceId("", 0) }
            }
            return MNCTrackingParams.Builder().setSpaceId("", 0).build()
        }

    /**
     * Reading the title also shows the action bar without a shadow. It yields an empty string
     * until a store is known.
     */
    override val title: String
        get() {
            activity?.findActionBarController()?.displayActionBarWithoutShadow()
            return store?.storeName ?: ""
        }

    /**
     * An open store-info popup absorbs the first back press. Only when no popup is open does back
     * reach the superclass.
     */
    override fun onBackPressed(): Boolean {
        storeInfoPopWindow?.also {
            if (it.isShowing) {
                it.dismiss()
                return true
            }
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With the store-JSON factory, store and storeId come from the parsed model. With the
        // other factory, only storeId and the landing flag are set.
        arguments?.also { arg ->
            storeId = arg.getString("storeId")
            arg.getString("store")?.let {
                val dataModel = ECDataModel.parseArgument(it, ECStore::class.java)
                store = dataModel
                toggleStoreCollectionHelper.store = dataModel
                storeId = store?.storeId
            }
            isLandingOnProductTab = arg.getBoolean("landingOnProductTab", false)
            // Runs as soon as the page opens, before any data is loaded, so the store loses its
            // new-promotion mark just by being viewed.
            storeId?.also {
                // Clear the new-promotion mark of this store
                PreferenceUtils.removeStoreWithNewPromotions(it)
                ViewUtils.addExcludedNewPromotionStoreId(it)
            }
        }
        toggleStoreCollectionHelper.setOnToggleStoreCollectionListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = StoFragmentStoreMainPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Drops the references to the loading view and the binding, so the destroyed view is not kept.
     * The adapter and cached data stay on the fragment for the next onViewCreated.
     */
    override fun onDestroyView() {
        createChannelRequest?.cancel()
        progressView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setMenuVisibility(!hidden)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sto_menu_fragment_storeinfo, menu)
        storeInfoMenuItem = menu.findItem(R.id.menu_storeinfo)
        favoriteMenuItem = menu.findItem(R.id.menu_favorite_store)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_storeinfo -> {
                onStoreInfoClicked()
                return true
            }
            R.id.menu_favorite_store -> {
                toggleStoreCollectionHelper.toggleStoreCollection()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        updateMenuItemFavoriteState()
    }

    /**
     * Paired with the registration in onResume, so the fragment receives store change callbacks
     * only while it is resumed.
     */
    override fun onPause() {
        storeId?.also { id ->
            ECDataStatusManager.unregisterDataStatusListener(ECDataStatusManager.CollectionListType.STORE, id, this)
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        storeId?.also { id ->
            ECDataStatusManager.registerDataStatusListener(ECDataStatusManager.CollectionListType.STORE, id, this)
        }
    }

    /**
     * When the fragment is visible, only the child on the current page gets its menu shown. Each
     * other child has its menu hidden, so their options do not mix.
     */
    override fun onStart() {
        super.onStart()
        if (userVisibleHint) {
            val count = tabAdapter?.count ?: 0
            for (i in 0 until count) {
                tabAdapter?.getItem(i)?.also {
                    it.setMenuVisibility(i == binding.viewPager.currentItem)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fabChat = binding.fabChat
        // Must be decided before updateCategoryAndPromotionCount runs, because building the
        // product tab reads this visibility to turn off the back-to-top button.
        fabChat.visibility = if (BucketUtils.isEnableChat()) View.VISIBLE else View.GONE
        fabChat.setOnClickListener(onChatFabClicked)

        progressView = ViewUtils.inflateLoadingView(binding.loadingViewstub)
        val binding = this.binding
        val appbarLayout = binding.appbarLayout
        ViewCompat.setElevation(appbarLayout, 0f)

        // Guarded against rapid repeat taps and against a missing store id. The event is logged
        // even when no navigation controller is found.
        binding.storeEvaluationContainer.setOnClickListener {
            val currentStore = store
            if (!FastClickUtils.isFastClick() && !currentStore?.storeId.isNullOrEmpty()) {
                val navigation = findNavigationController()
                if (navigation != null) {
                    navigation.pushChildFragment(
                        ECStoreEvaluationFragment.newInstance(currentStore!!.storeId),
                        R.anim.sto_enter, R.anim.sto_exit
                    )
                }

                val params = ECFlurryParams()
                params.setLinkName(getString(R.string.sto_menu_store_info))
                FlurryTracker.logFlurryEvent("storelisting_options_click", params)
            }
        }

        val pager = binding.viewPager
        val tabLayout = binding.tabs

        // An existing adapter means data was already loaded for an earlier view. It is reattached
        // and fed the cached values. Otherwise the loading view is shown, the app bar is hidden
        // and a fresh load starts.
        if (tabAdapter != null) {
            pager.adapter = tabAdapter
            tabLayout.setupWithViewPager(pager)
            tabLayout.addOnTabSelectedListener(OnTabSelectedListener(pager, this))

            updateCategoryAndPromotionCount(store, storeCoupons, promotions, pointActivities, storeTemplate)
        } else {
            progressView?.visibility = View.VISIBLE
            appbarLayout.visibility = View.INVISIBLE

            loadPageContent()
        }

        ReminderManager.displayAtChatButton(this, binding.fabChat)
    }

    /**
     * Runs in the view's lifecycle scope, so it waits until the view is started and is cancelled
     * with the view. It first shows the banner of the argument store, if any, and stops when there
     * is no store id.
     */
    private fun loadPageContent(): Job = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        updateStoreInformation()
        val id = storeId ?: return@launchWhenStarted

        // Start all requests in parallel, then wait for each result
        val storeRequest = viewLifecycleOwner.lifecycleScope.async(context = Dispatchers.IO) { ECStoreClient.getStore(id) }
        val couponRequest = viewLifecycleOwner.lifecycleScope.async(context = Dispatchers.IO) { ECStoreClient.getStoreCoupons(id, 1, 1) }
        val promotionRequest = viewLifecycleOwner.lifecycleScope.async(context = Dispatchers.IO) { ECStoreClient.getStorePromotions(id, 1, 1) }
        val pointActivitiesRequest = viewLifecycleOwner.lifecycleScope.async(context = Dispatchers.IO) { ECStoreClient.getActivateActivityList(id) }
        val storeTemplateRequest = viewLifecycleOwner.lifecycleScope.async(context = Dispatchers.IO) { ECStoreClient.getStoreTemplate(id) }

        // The five requests were all started before the first await, so the wait lasts about as
        // long as the slowest request, not the sum of all five.
        val eCStore = storeRequest.await()
        val coupons = couponRequest.await()
        val promotions = promotionRequest.await()
        val pointActivities = pointActivitiesRequest.await()
        val storeTemplate = storeTemplateRequest.await()

        updateCategoryAndPromotionCount(eCStore, coupons, promotions, pointActivities, storeTemplate)
    }

    /**
     * Nothing is logged when there is only one tab or no adapter. For example, leaving Promotion
     * for a tab titled T gives the link name "storepromots_T".
     */
    private fun logFlurryEventOnTabChanged(tabPosition: Int) {
        val pager = binding.viewPager
        if (tabs.size == 1 || pager.adapter == null) {
            return
        }

        val targetTypeArray = StringBuilder()
        val pageType = tabs[prevTabPosition]
        if (pageType == TabType.Product) {
            targetTypeArray.append("storelisting")
        } else if (pageType == TabType.Promotion) {
            targetTypeArray.append("storepromots")
        }

        targetTypeArray.append("_")
        targetTypeArray.append(pager.adapter?.getPageTitle(tabPosition))

        val ecFlurryParams = ECFlurryParams()
        ecFlurryParams.setLinkName(targetTypeArray.toString())
        FlurryTracker.logFlurryEvent("common_segment_click", ecFlurryParams)
    }

    /**
     * Runs once after each load and once on each reattach. It caches the data, refreshes the store
     * header and menu, rebuilds tabs, hides the loading view and picks the starting tab.
     */
    private fun updateCategoryAndPromotionCount(
        store: ECStore?,
        coupons: StoreCoupons?,
        promotions: Promotions?,
        pointActivities: ECPointActivities?,
        template: StoreTemplate?
    ) {
        this.store = store
        this.storeCoupons = coupons
        this.promotions = promotions
        this.pointActivities = pointActivities
        this.storeTemplate = template

        toggleStoreCollectionHelper.store = store
        // The header, the favorite icon and the reminder dialog need a store. When the store
        // request returned null, only the tabs are built.
        store?.let {
            updateMenuItemFavoriteState()
            displayStoreEvaluation()
            updateStoreInformation()

            if (!PreferenceUtils.getReminderAcknowledged(ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT, false)) {
                showReminderDialogIfNeed(it)
            }
        }

        /* Content */
        tabs.clear()
        // Example: 2 available coupons, 0 promotions and 1 point activity give 3, which adds the
        // Promotion tab. All zero plus a template with no modules leaves only Product.
        val promotionCount: Int = calculatePromotionCount(coupons, promotions, pointActivities)
        val isAvailableTemplate = template?.modules?.module?.isNullOrEmpty() == false
        if (promotionCount != 0 || isAvailableTemplate) {
            tabs.add(TabType.Promotion)
        }
        tabs.add(TabType.Product)

        // A new adapter and new child fragments are made once per data load. An adapter that is
        // already attached to the pager is kept as it is.
        val isReattached = tabAdapter != null && binding.viewPager.adapter === tabAdapter
        // True only when onViewCreated has just attached this same adapter. In that case the
        // existing child fragments are kept, and only the tab list and the views below are
        // refreshed.
        if (!isReattached) {
            tabAdapter = TabPagerAdapter(childFragmentManager)
        }

        if (!isReattached) tabs.forEach {
            when (it) {
                TabType.Promotion -> {
                    promotionListFragment = ECStorePromotionListFragment.newInstance(
                        storeId,
                        store?.storeName,
                        pointActivities,
                        template,
                        store?.topProductUrls
                    )

                    promotionListFragment?.setOnFoundFirstCouponListener(this@ECStoreMainPageFragment)
                    tabAdapter?.addTab(promotionListFragment, getString(R.string.sto_tab_title_store_promotion))
                }
                TabType.Product -> {
                    val conditionData = MNCSearchConditionData()
                    conditionData.seller = MNCSeller.Builder()
                        .setId(storeId ?: "")
                        .setName(store?.storeName ?: "")
                        .build()

                    // Reads the visibility that onViewCreated set from the chat bucket. The
                    // back-to-top button is turned off only when the chat button is shown.
                    if (binding.fabChat.visibility == View.VISIBLE) {
                        // Hide back to top button if there is chat fab
                        conditionData.uiSpec.showBackToTopButton = false
                    }

                    // The store's browse sort becomes the product list's default filter only when
                    // it maps to a known sort. getSortValue returns -1 for anything else.
                    store?.storeDisplayInfo?.also { displayInfo ->
                        val sort = getSortValue(displayInfo.homeBrowseSortBy, displayInfo.homeBrowseSortOrder)
                        if (sort > 0) {
                            conditionData.customDefaultFilterSet = MNCCustomDefaultFilterSet.Builder().setSort(sort).build()
                        }
                    }

                    productListFragment = ECSearchSdkStoreProductListFragment.newInstance(conditionData)
                    tabAdapter?.addTab(productListFragment, getString(R.string.sto_sub_category_tab_product))
                }
            }
        }

        /* View Page Sections */
        val pager = binding.viewPager
        if (!isReattached) {
            pager.adapter = tabAdapter
        }
        // Keeps all tabs alive: 2 tabs give a limit of 1. With a single tab this gives 0, which
        // ViewPager raises to its minimum of 1.
        pager.offscreenPageLimit = tabs.size - 1 // By default 1 OffscreenPage

        val tabLayout = binding.tabs

        if (!isReattached) {
            tabLayout.setupWithViewPager(pager)
            tabLayout.addOnTabSelectedListener(OnTabSelectedListener(pager, this))
        }

        progressView?.visibility = View.GONE
        binding.appbarLayout.visibility = View.VISIBLE

        activity?.also { ac ->
            if (store != null) {
                ac.title = title
            }
        }

        // The pager opens on Product when the caller asked for it or when no Promotion tab was
        // added. prevTabPosition is moved too, so the next tab-change log starts from Product.
        if (isLandingOnProductTab || (promotionCount == 0 && !isAvailableTemplate)) { // Tab is product if the store doesn't have any content
            getTabIndex(TabType.Product).takeIf { it != -1 }?.also { productIndex ->
                pager.currentItem = productIndex
                prevTabPosition = productIndex
            }
        }

        // Sets this fragment's own search scope to the store as seller, built separately from the
        // product tab's condition data.
        val conditionData = MNCSearchConditionData().apply {
            seller = MNCSeller.Builder()
                .setId(storeId ?: "")
                .setName(store?.storeName ?: "")
                .build()
        }
        searchConditionData = conditionData
    }

    /**
     * Returns the position of the first matching tab, or -1 when that type was not added.
     */
    private fun getTabIndex(px: TabType): Int {
        tabs.forEachIndexed { index, tabType ->
            if (tabType == px) {
                return index
            }
        }

        return -1
    }

    /**
     * Maps the store's browse sort to a filter sort id. For example, "price" with "asc" gives the
     * ascending-price id, while "price" with a null order gives -1. Only price looks at the order;
     * the other keys ignore it.
     */
    private fun getSortValue(orderBy: String?, order: String?): Int {
        return when {
            orderBy == "sc_salerank" -> R.id.ymnc_filter_sort_popularity_sc
            orderBy == "createtime" -> R.id.ymnc_filter_sort_publish_desc
            orderBy == "price" && order == "asc" -> R.id.ymnc_filter_sort_price_asc
            orderBy == "price" && order == "desc" -> R.id.ymnc_filter_sort_price_desc
            orderBy == "rank" -> R.id.ymnc_filter_sort_product_rating
            else -> -1
        }
    }

    /**
     * Shows a toast when no store is loaded. The popup is built once with the store at that moment
     * and reused on later taps.
     */
    private fun onStoreInfoClicked() {
        val currentStore = store
        if (currentStore == null) {
            R.string.sto_error_unable_to_show_info.showToast()
            return
        }

        val navigationController = findNavigationController()
        if (navigationController != null) {
            val popWindow = storeInfoPopWindow ?: ECStoreInfoPopUpWindow(requireContext(), currentStore, onStoreInfoPopupEvent, navigationController).apply {
                storeInfoPopWindow = this
            }

            // The popup drops below the menu item's view and is moved up by the anchor padding
            // dimension.
            val anchor = requireActivity().findViewById<View>(R.id.menu_storeinfo)
            val dimension = pixelOffset(R.dimen.sto_filter_padding_anchor).toInt()
            popWindow.showAsDropDown(anchor, 0, -dimension)

            YI13NTracker.logEvent("tap", ECEventParams("header", "more", null, null, null, 0, 0, "open"))
            FlurryTracker.logFlurryEvent("storelisting_more_click", ECFlurryParams())
        }
    }

    /**
     * Does nothing until both the store and the favorite menu item exist. The icon and title
     * follow the helper's current favorite flag.
     */
    private fun updateMenuItemFavoriteState() {
        val currentStore = store
        if (currentStore != null) {
            favoriteMenuItem?.apply {
                setIcon(
                    if (toggleStoreCollectionHelper.isFavorite)
                        R.drawable.sto_icon_heart_1
                    else
                        R.drawable.sto_icon_heart_2
                )

                setTitle(
                    if (toggleStoreCollectionHelper.isFavorite)
                        R.string.sto_menu_favorite_store
                    else
                        R.string.sto_menu_favorite_store_cancel

                )
            }
        }
    }

    /**
     * Called after the helper toggles the favorite. addOrRemove picks "add" or "remove" as the
     * logged target type.
     */
    override fun onToggleStoreCollection(store: ECStore, addOrRemove: Boolean) {
        updateMenuItemFavoriteState()
        val params = ECFlurryParams()
        if (store != null) {
            params.setTargetId(store.storeId)
                .setTargetName(store.storeName)
        }

        if (addOrRemove) {
            params.setTargetType("add")
        } else {
            params.setTargetType("remove")
        }
        FlurryTracker.logFlurryEvent("storelisting_favstore_click", params)
    }

    override fun onCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType) {}

    /**
     * Reacts only to ECStore items whose id matches this page's store, and only while isValid()
     * allows it. Any other change is ignored.
     */
    override fun onDataStatusChanged(
        changeType: ECDataStatusManager.DataChangeType,
        changedDataItem: IDataStatusIdentity
    ) {
        if (!isValid()) {
            return
        }
        (changedDataItem as? ECStore)?.also { store ->
            if (storeId == store.storeId) {
                updateMenuItemFavoriteState()
            }
        }
    }

    /**
     * Both menu items are hidden for as long as the user is searching.
     */
    override fun onUserSearchingAction(isSearching: Boolean) {
        this.favoriteMenuItem?.isVisible = !isSearching
        this.storeInfoMenuItem?.isVisible = !isSearching
    }

    /**
     * Records the store as recently browsed and loads its banner. Because a load calls it once
     * with the argument store and again with the fetched store, the same store can be recorded
     * twice.
     */
    private fun updateStoreInformation() {
        (store)?.also { eCStore ->
            ECStoreClient.addRecentBrowsedStore(eCStore)
            eCStore.largeImageUrl?.let {
                binding.imgStoreBanner.load(it)
            }
        }
    }

    override fun onStoreFavoriteChanged(store: ECStore, isFavorite: Boolean) {}

    /**
     * Each browse is recorded until the store has been reminded once. The add-favorite dialog is
     * shown only when the booth storage says a reminder is due and an activity is attached, after
     * which the store is marked as reminded.
     */
    private fun showReminderDialogIfNeed(storeRef: ECStore) {
        ECStoreBoothStorage.getInstance().also { boothStorage ->
            if (boothStorage.isReminded(storeRef.storeId)) {
                return
            }

            boothStorage.recordBrowseStore(storeRef.storeId)
            if (boothStorage.isNeedRemind(storeRef.storeId) && activity != null) {
                // The dialog gets the store id followed by the add-favorite and add-shortcut
                // flags, as one comma-separated string.
                val storeId = "${storeRef.storeId},addfav=1,addshortcut=1"

                ECAddFavoriteStoreDialogFragment
                    .newInstance(storeRef.toString(), storeId, "from_view_store_items")
                    .show(childFragmentManager, "ECAddFavoriteStoreDialogFragment")

                boothStorage.setReminded(storeRef.storeId)
            }
        }
    }

    /**
     * A missing rating shows "0.0". The shipping, reply and out-of-stock fields keep their
     * previous text when the store has no evaluation.
     */
    private fun displayStoreEvaluation() {
        store?.also { store ->
            binding.storeEvaluation.also { se ->
                se.storeRating.text = store.ratingScore?.ratingAverage ?: "0.0"

                store.storeEvaluation?.also {
                    se.storeShippingTime.text = it.shippingVelocity
                    se.storeReplyTime.text = it.replyVelocity
                    se.storeOutOfStockRate.text = it.shortRate
                }
            }
        }
    }

    /**
     * Ignored unless the fragment is valid and the pager is on position 0, which is where the
     * Promotion tab sits when it exists. Tapping the shortcut hides it, collapses the app bar and
     * scrolls the promotion list to the coupon.
     */
    override fun onFoundFirstCoupon(position: Int) {
        if (!isValid()) {
            return
        }

        val pager = binding.viewPager
        if (pager.currentItem == 0) {
            val couponShortCut = binding.couponShortcut
            couponShortCut.startEnterAnimation()
            couponShortCut.setOnClickListener {
                couponShortCut.startExitAnimation()

                binding.appbarLayout.setExpanded(false, true)
                promotionListFragment?.smoothScrollToPosition(position)

                FlurryTracker.logFlurryEvent("storepromots_notice_click",
                    ECFlurryParams().setLinkName(getString(R.string.sto_found_coupon)))
            }

            FlurryTracker.logFlurryEvent("storepromots_notice_display",
                ECFlurryParams().setLinkName(getString(R.string.sto_found_coupon)))
        }
    }

    /**
     * Sums the available coupons, the promotion total and the number of point activities. Each
     * null input adds 0.
     */
    private fun calculatePromotionCount(
        storeCoupon: StoreCoupons?,
        promotions: Promotions?,
        pointActivies: ECPointActivities?
    ): Int {

        var count = 0
        if (storeCoupon != null) {
            count += storeCoupon.availableCount
        }

        if (promotions != null) {
            count += promotions.total
        }

        if (pointActivies != null) {
            pointActivies.pointActivity?.also {
                count += it.size
            }
        }
        return count
    }

    /**
     * The first factory passes store JSON, so the banner can show before loading finishes. The
     * second passes only the id and flags, and its landing flag makes the page open on the product
     * tab.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            storeId: String?,
            storeJsonStr: String?
        ): ECStoreMainPageFragment {

            val fragment = ECStoreMainPageFragment()
            val arg = Bundle(2)
            arg.putString("storeId", storeId)
            arg.putString("store", storeJsonStr)
            fragment.arguments = arg
            return fragment
        }

        @JvmStatic
        fun newInstance(
            storeId: String?,
            isFromExternalLink: Boolean = false,
            isLandingProduct: Boolean = false
        ): ECStoreMainPageFragment {
            val fragment = ECStoreMainPageFragment()
            val arg = Bundle(3)
            arg.putString("storeId", storeId)
            arg.putBoolean("isFromExternalLink", isFromExternalLink)
            arg.putBoolean("landingOnProductTab", isLandingProduct)
            fragment.arguments = arg
            return fragment
        }
    }
}
