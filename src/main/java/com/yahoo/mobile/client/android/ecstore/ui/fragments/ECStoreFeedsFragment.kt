/*
 * Shows the store feeds tab: a pull-to-refresh list whose items come from StoreFeedsViewModel,
 * plus an empty view that asks signed-out users to sign in. The view model's LiveData streams
 * (feeds list, page state and refresh flag) drive the adapter and view visibility. User actions
 * call refreshStoreFeeds or loadMoreFeeds: pulling, filter chips, the shop-activity toggle,
 * sign-in or sign-out, and unfollowing stores in the cache. Card clicks are routed by view-holder
 * class through the adapter's event hub to open store, promotion, coupon, point-event or web
 * pages, and each logs an analytics event. Opening an unclaimed coupon sets a flag and a pending
 * feed, so that when the parent's child back stack empties, user coupons are refreshed and only
 * that card is redrawn.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentStoreFeedsBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStoreFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.StoreFeedsItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECStoreFeedsAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedNewProductsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedPointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedTutorialViewHolder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoreFeedsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * view of the "Store Feeds" tab
 *
 */
class ECStoreFeedsFragment : ECFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws a
     * NullPointerException outside that window, which is why callbacks registered in onAttach
     * check isValid() before reaching it.
     */
    private var _binding: StoFragmentStoreFeedsBinding? = null
    private val binding: StoFragmentStoreFeedsBinding
        get() = _binding!!

    /**
     * Created in onViewCreated together with the adapter; onScrollToTop does nothing while it is
     * null.
     */
    private var storeFeedLayoutManager: LinearLayoutManager? = null
    /**
     * Recreated on every onViewCreated with the view model's filter options and stays null before
     * the first view; the filter, toggle and coupon callbacks skip their work while it is null.
     */
    private var storeFeedAdapter: ECStoreFeedsAdapter? = null
    private val viewModel: StoreFeedsViewModel by viewModels()
    /**
     * Set only by openCoupon for a coupon the user has not received, and cleared by
     * onBackStackChanged once the parent's child back stack is empty.
     */
    private var needRefreshUserCoupons = false /* indicates whether should refresh user coupons after returning from back stack. */
    /**
     * Read and cleared by onUserCouponChanged so the next coupon update redraws only this feed's
     * card instead of every coupon card.
     */
    private var pendingRefreshCouponFeed: DiggerFeed? = null /* to record feed waiting to refresh when viewing coupon. */
    /**
     * Set between onStart and onStop; setUserVisibleHint calls logScreen only while it is true.
     */
    private var isStarted = false /* indicates whether the fragment is started or not. */

    /**
     * A null value counts as not refreshing.
     */
    private val onForceRefreshing: Observer<Boolean> = Observer { isRefreshing ->
        binding.storeFeedsRefreshLayout.isRefreshing = isRefreshing ?: false
    }

    private val onStoreFeedsLoaded: Observer<List<Any>?> = Observer { storeFeeds ->
        storeFeedAdapter?.submitList(storeFeeds)
    }

    /**
     * Loading and Ready both show the list and hide the empty and onboarding views; NotLogin swaps
     * in the sign-in empty view; any other state leaves the current visibility as it is.
     */
    private val onPageStateChanged: Observer<StoreFeedsViewModel.PageState> = Observer {
        when (it) {
            StoreFeedsViewModel.PageState.Loading -> {
                binding.storeFeedsRefreshLayout.visibility = View.VISIBLE
                binding.emptyView.noResultView.visibility = View.GONE
                binding.onboardingStoreIntroLayout.visibility = View.GONE
            }

            StoreFeedsViewModel.PageState.Ready -> {
                binding.storeFeedsRefreshLayout.visibility = View.VISIBLE
                binding.emptyView.noResultView.visibility = View.GONE
                binding.onboardingStoreIntroLayout.visibility = View.GONE
            }

            StoreFeedsViewModel.PageState.NotLogin -> showEmptyViewForNotLogin()

            else -> {}
        }
    }

    /**
     * Uses the same (true, true) arguments as sign-in, sign-out and the browse button; the filter
     * and toggle handlers pass (true, false) and turn on the spinner themselves.
     */
    private val onPullToRefresh: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            viewModel.refreshStoreFeeds(true, true)
        }

    /**
     * Registered from onAttach to onDetach, so it can fire while there is no view; the isValid()
     * check runs before the reload.
     */
    private val onSignIn: ECAccountUtils.OnAccountSignInResponse =
        object : ECAccountUtils.OnAccountSignInResponse {
            override fun onSignInSuccess() {
                if (!isValid()) {
                    return
                }
                viewModel.refreshStoreFeeds(true, true)
            }
        }

    private val onSignOut: ECAccountUtils.OnAccountSignOutResponse =
        object : ECAccountUtils.OnAccountSignOutResponse {
            override fun onSignOut() {
                if (!isValid()) {
                    return
                }

                viewModel.refreshStoreFeeds(true, true)
            }
        }

    private val onBackStackChanged: FragmentManager.OnBackStackChangedListener =
        FragmentManager.OnBackStackChangedListener {
            val pFrag = parentFragment ?: return@OnBackStackChangedListener

            // The flag is cleared only after the refresh, so intermediate back-stack changes with
            // entries still present leave it set for a later pop.
            if (needRefreshUserCoupons && pFrag.activity != null) {
                if (pFrag.childFragmentManager.backStackEntryCount == 0) {
                    UserCouponManager.refreshUserCoupons(true)
                    needRefreshUserCoupons = false
                }
            }
        }

    /**
     * Converts the tapped button's filter into an ECStoreFeedFilter, reloads with it and shows the
     * refresh spinner at once; the analytics event is logged even when the adapter does not exist
     * yet.
     */
    private val onFilterChecked = object : OnFilterCheckedListener {
        override fun onFilterChecked(toggleButton: FilterToggleButton, index: Int) {
            if (storeFeedAdapter != null) {
                // Refresh store feeds by the new selected filter.
                viewModel.setFilter(toggleButton.filter.let { ECStoreFeedFilter(it.name, it.value) })
                viewModel.refreshStoreFeeds(true, false)
                binding.storeFeedsRefreshLayout.isRefreshing = true
            }
            // log flurry event
            val flurryParams = ECFlurryParams()
            flurryParams.linkName = toggleButton.filter.name
            FlurryTracker.logFlurryEvent("favstoresds_type_click", flurryParams)
        }
    }

    /**
     * Stores the new checked state in the view model and reloads; does nothing before the adapter
     * exists.
     */
    private val onToggleChanged = CompoundButton.OnCheckedChangeListener { button, checked ->
        if (storeFeedAdapter != null) {
            // Refresh store feeds with new data set by flipping the shop activity only toggle.
            viewModel.setDisplayOnlyShopActivity(checked)
            viewModel.refreshStoreFeeds(true, false)
            binding.storeFeedsRefreshLayout.isRefreshing = true
        }
    }

    /**
     * Registered on the followed-store cache for the whole time the fragment is attached, so it
     * can fire with no view and returns early when isValid() is false. Only INSERT and REMOVE are
     * handled.
     */
    private val onCachedDataChanged = object : DataChangedListener {
        override fun onDataChanged(
            type: ECDataCacheManager.CacheDataType,
            changeType: ECDataCacheManager.DataChangeType,
            changedDataItem: ECDataModel?,
        ) {
            if (!isValid()) {
                return
            }
            // While onboarding is shown, an insert always enables the browse button, and a removal
            // enables it only if at least one favorite remains.
            if (binding.onboardingStoreIntroLayout.visibility == View.VISIBLE) {
                when (changeType) {
                    ECDataCacheManager.DataChangeType.INSERT -> {
                        binding.browseStoreFeedsButton.isEnabled = true
                    }

                    ECDataCacheManager.DataChangeType.REMOVE -> {
                        binding.browseStoreFeedsButton.isEnabled = getStoreCollectionCount() > 0
                    }

                    else -> {
                    }
                }
            }
            // handle unfollowing store
            if (binding.storeFeedsRefreshLayout.visibility == View.VISIBLE && changeType == ECDataCacheManager.DataChangeType.REMOVE) {
                // Only a removal that leaves zero favorites triggers a reload; for example,
                // unfollowing one of three stores changes nothing here.
                val storeCollectionsCount = getStoreCollectionCount()
                if (storeCollectionsCount == 0) {
                    // No followed store is left, so reload the feeds.
                    viewModel.refreshStoreFeeds(true, true)
                }
            }
        }
    }

    /**
     * With a pending coupon feed, only the card with its couponId is notified and the pending feed
     * is cleared, so a later update falls back to refreshing all coupon cards. Does nothing before
     * the adapter exists.
     */
    private val onUserCouponChanged: Observer<Coupons?> = Observer {
        storeFeedAdapter?.let {
            if (pendingRefreshCouponFeed == null) {
                it.notifyAllCouponCardsChanged()
            } else {
                it.notifyCouponCardChanged(pendingRefreshCouponFeed!!.couponId)
                pendingRefreshCouponFeed = null
            }
        }
    }

    /**
     * The store-info button opens the store page; the product grid opens the same page with the
     * third flag set to true. Holders whose data is not a DiggerFeed, and clicks on other views,
     * are ignored.
     */
    private val onNewProductsFeedClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val feed = event.holder.configuration.data as? DiggerFeed ?: return

            when (event.view.id) {
                R.id.store_info_button -> openBoothPage(feed)
                R.id.product_grid_container -> openBoothPageProducts(feed)
            }
        }
    }

    /**
     * Handles the store-info button like new-products cards do, but the product grid launches the
     * promotion detail screen instead.
     */
    private val onPromotionFeedClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val feed = event.holder.configuration.data as? DiggerFeed ?: return

            when (event.view.id) {
                R.id.store_info_button -> openBoothPage(feed)
                R.id.product_grid_container -> openPromotionDetail(feed)
            }
        }
    }

    /**
     * Acts only when the feed reports isCrossPromotion, carries crossPromotion content, a
     * navigation controller is found and the link is non-null. It then pushes a web page fragment
     * for that link and logs the click; if any piece is missing the tap does nothing and no event
     * is logged.
     */
    private val onCrossPromotionFeedClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val crossPromotionDiggerFeed = event.holder.configuration.data as? DiggerFeed ?: return
            if (!crossPromotionDiggerFeed.isCrossPromotion()) {
                return
            }

            val crossPromotion = crossPromotionDiggerFeed.content?.crossPromotion
            crossPromotion?.let {
                val fragmentController = this@ECStoreFeedsFragment.findNavigationController()
                fragmentController?.let {
                    val webPageUri = crossPromotion.link

                    if (webPageUri != null) {
                        val webPageFragment: ECCommonWebPageFragment = ECCommonWebPageFragment.newInstance(webPageUri)
                        fragmentController.pushChildFragment(webPageFragment, R.anim.sto_enter, R.anim.sto_exit)

                        val flurryParams = ECFlurryParams()
                        flurryParams.targetId = crossPromotion.promotionId
                        flurryParams.targetName = crossPromotion.title
                        flurryParams.targetType = crossPromotionDiggerFeed.contentType
                        flurryParams.contentName = "yahoo"
                        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", flurryParams)
                    }
                }
            }
        }
    }

    /**
     * The coupon area passes the holder's store to openCoupon, which uses it only as the analytics
     * store name.
     */
    private val onCouponFeedClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val feed = event.holder.configuration.data as? DiggerFeed ?: return

            when (event.view.id) {
                R.id.store_info_button -> openBoothPage(feed)
                R.id.coupon_status_container -> {
                    val holder = event.holder as CouponViewHolder
                    openCoupon(feed, holder.store)
                }
            }
        }
    }

    /**
     * The coupon-status area of a point-activity card opens the point event through its URI.
     */
    private val onPointActivityFeedClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val feed = event.holder.configuration.data as? DiggerFeed ?: return

            when (event.view.id) {
                R.id.store_info_button -> openBoothPage(feed)
                R.id.coupon_status_container -> openPointEvent(feed)
            }
        }
    }

    /**
     * Any click on the tutorial card removes it from the list and records the tutorial reminder as
     * acknowledged in preferences.
     */
    private val onTutorialClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            viewModel.removeTutorialCard()
            PreferenceUtils.setReminderAcknowledged(ReminderType.STORE_FEED_TUTORIAL, true)
        }
    }

    /**
     * Reloads the feeds from the onboarding browse button and logs the button's label as the
     * analytics link name.
     */
    private val onClickStartBrowsing: View.OnClickListener = View.OnClickListener {
        viewModel.refreshStoreFeeds(true, true)

        val flurryParams = ECFlurryParams()
        flurryParams.linkName = string(R.string.sto_start_browse_store_feeds)
        FlurryTracker.logFlurryEvent("favstoresds_options_click", flurryParams)
    }

    /* ---------- Util Methods -------------------------------------------- */

    private fun getStoreCollectionCount(): Int {
        // Counts favorites among the cached collections. Returns 0 when the cached data is not a
        // StoreCollections or its collection list is null; for example, three cached entries with
        // two marked favorite give 2.
        val cachedStoreCollectionIds = ECDataCacheManager.collectionStoreIds.data
        var storeCollectionsCount = 0
        if (cachedStoreCollectionIds is StoreCollections) {
            cachedStoreCollectionIds.collections?.forEach {
                if (it.isFavorite) {
                    storeCollectionsCount++
                }
            }
        }
        return storeCollectionsCount
    }

    /**
     * Each open* method first returns when isFastClick() is true, then bails out on a missing
     * controller, store or id. This one pushes the store main page with both flags false and logs
     * nothing.
     */
    private fun openBoothPage(feed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val fragmentController = this.findNavigationController() ?: return
        val store = feed.store ?: return
        val storeId = store.storeId ?: return

        fragmentController.pushChildFragment(
            ECStoreMainPageFragment.newInstance(storeId, false, false),
            R.anim.sto_enter,
            R.anim.sto_exit,
        )
    }

    /**
     * Same as openBoothPage except that the third flag is true, and this variant logs a
     * store-click event with the store id and name.
     */
    private fun openBoothPageProducts(feed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val fragmentController = this.findNavigationController() ?: return
        val store = feed.store ?: return
        val storeId = store.storeId ?: return

        fragmentController.pushChildFragment(
            ECStoreMainPageFragment.newInstance(storeId, false, true),
            R.anim.sto_enter,
            R.anim.sto_exit,
        )

        val fbParams = ECFlurryParams()
        fbParams.targetId = storeId
        fbParams.targetName = store.storeName
        FlurryTracker.logFlurryEvent("favstoresds_store_click", fbParams)
    }

    /**
     * A coupon the user has already received leads straight to the store page. Otherwise the
     * coupon details page opens and the back-stack refresh is set up for this feed. Both paths log
     * the same promotion-click event, with "na" as the store name when the holder had no store.
     */
    private fun openCoupon(
        feed: DiggerFeed,
        store: ECStore?,
    ) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val fragmentController = this.findNavigationController() ?: return
        val storeId = feed.storeId ?: return
        val coupon = feed.content?.coupon ?: return

        if (UserCouponManager.isReceived(feed.couponId)) {
            // redirect to The Shop directly
            fragmentController.pushChildFragment(
                ECStoreMainPageFragment.newInstance(storeId, false, false),
                R.anim.sto_enter,
                R.anim.sto_exit,
            )
        } else {
            fragmentController.pushChildFragment(
                ECEcouponPromotionDetailsFragment.newInstance(null, storeId, coupon.link),
                R.anim.sto_enter,
                R.anim.sto_exit,
            )
            // Need to refresh user coupons when returning from back stack.
            needRefreshUserCoupons = true
            pendingRefreshCouponFeed = feed
        }

        val fbParams = ECFlurryParams()
        fbParams.targetId = coupon.activityId
        fbParams.targetName = coupon.title
        fbParams.targetType = "coupon"
        fbParams.contentName = store?.storeName ?: "na"
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", fbParams)
    }

    /**
     * Needs an attached activity and point-activity content; the URI is opened and the click
     * logged only when its link is non-null.
     */
    private fun openPointEvent(feed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val activity = activity ?: return
        val pointActivity = feed.content?.pointActivity ?: return
        val pointEventUri = pointActivity.link
        pointEventUri?.let {
            UriUtils.pushFragmentByUri(pointEventUri, activity, false, null)
            val fbParams = ECFlurryParams()
            fbParams.targetName = pointActivity.title
            fbParams.targetType = feed.contentType
            FlurryTracker.logFlurryEvent("favstoresds_promotion_click", fbParams)
        }
    }

    /**
     * Requires a promotion with both a promotionId and a storeId. The detail screen is launched
     * through the activity's result controller when one is found, but the click event is logged
     * either way; requireActivity throws if the fragment is detached.
     */
    private fun openPromotionDetail(feed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val promotion = feed.content?.promotion ?: return
        val promotionId = promotion.promotionId ?: return
        val storeId = promotion.storeId ?: return

        requireActivity().findActivityResultController()?.apply {
            launchPromotionDetail(StoPromotionDetailActivity.ActivityRequest(promotionId, storeId))
        }

        val fbParams = ECFlurryParams()
        fbParams.targetId = promotionId
        fbParams.targetName = promotion.title
        fbParams.targetType = "store_promotion"
        fbParams.contentName = feed.store?.storeName ?: "na"
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", fbParams)
    }

    /**
     * Hides both the list and the onboarding layout and turns the shared empty view into a sign-in
     * prompt; a successful sign-in then reaches onSignIn, which reloads the feeds.
     */
    private fun showEmptyViewForNotLogin() {
        binding.storeFeedsRefreshLayout.visibility = View.GONE
        binding.onboardingStoreIntroLayout.visibility = View.GONE
        binding.emptyView.noResultText.text = string(R.string.sto_no_store_feeds_when_logout)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        binding.emptyView.optionButton.apply {
            visibility = View.VISIBLE
            text = string(R.string.sto_option_btn_log_in_first)
            setOnClickListener {
                ECAccountUtils.displaySignInActivity(activity) // Show sign-in page

                val flurryParams = ECFlurryParams()
                flurryParams.linkName = string(R.string.sto_option_btn_log_in_first)
                FlurryTracker.logFlurryEvent("favstoresds_options_click", flurryParams)
            }
        }
        binding.emptyView.noResultView.visibility = View.VISIBLE
    }

    /* ---------- Override Methods -------------------------------------------- */

    override val title: String get() {
        return string(R.string.sto_tab_title_store_feeds)
    }

    /**
     * Logs the screen view only when the fragment holds the visible hint and is the root of the
     * current tab; if the tab controller can pop a fragment, another page is on top and nothing is
     * logged.
     */
    override fun logScreen() {
        if (!userVisibleHint) {
            return
        }

        val fragmentController = this.findNavigationController() ?: return
        val tabController: TabFragmentController = fragmentController.currentTabFragmentController ?: return

        if (tabController.canPopFragment()) {
            return
        }

        val flurryParams = ECFlurryParams()
        val screenName: ECSuperScreenName = YI13NTracker.SCREENNAME_FAVORITE_STORES_DISCOVER
        FlurryTracker.logFlurryEvent("favstoresds_view_classic", flurryParams.setScreenName(screenName))
        YI13NTracker.logScreen(screenName, ECScreenParams())
    }

    /**
     * Registers the account, back-stack and cache listeners for the whole attachment; onDetach
     * removes each one, checking the same parentFragment and activity condition for the back-stack
     * listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ECAccountUtils.addAccountSignInListener(onSignIn)
        ECAccountUtils.addAccountSignOutListener(onSignOut)

        parentFragment?.apply {
            if (activity != null) {
                childFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
            }
        }
        // register data listener
        ECDataCacheManager.collectionStoreIds.registerDataListener(onCachedDataChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StoFragmentStoreFeedsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * A null token removes every pending callback and message on handler before the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    /**
     * Released so the binding does not outlive the view; observers tied to viewLifecycleOwner stop
     * at the same point.
     */
    override fun onDestroyView() {
        _binding = null

        super.onDestroyView()
    }

    override fun onDetach() {
        parentFragment?.apply {
            if (activity != null) {
                childFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
            }
        }
         // un-register data listener
        ECDataCacheManager.collectionStoreIds.unregisterDataListener(onCachedDataChanged)
        ECAccountUtils.removeAccountSignInListener(onSignIn)
        ECAccountUtils.removeAccountSignOutListener(onSignOut)
        super.onDetach()
    }

    /**
     * Stops any fling, then scrolls to the top. A list far down jumps first: with position 40 as
     * the first fully visible item, it jumps to 10 and smooth-scrolls to 0 after 100 ms. At
     * position 6, or at -1 when no item is fully visible, it smooth-scrolls directly.
     */
    override fun onScrollToTop() {
        binding.storeFeedsList.apply {
            // Disable scrolling first to stop the feeds list immediately.
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            // Passes an upward delta of -Int.MAX_VALUE so nested-scrolling parents can consume as
            // much upward scroll as they allow before the list moves.
            dispatchNestedPreScroll(0, -Int.MAX_VALUE, null, null)
            stopNestedScroll()

            storeFeedAdapter?.let {
                if (storeFeedLayoutManager == null || it.itemCount <= 0) {
                    // This return exits onScrollToTop itself when there is no layout manager or
                    // the list is empty.
                    return
                }
                storeFeedLayoutManager?.let { manager ->
                    val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
                    if (firstVisibleItemPosition > 10) {
                        scrollToPosition(10)
                        postDelayed({ smoothScrollToPosition(0) }, 100)
                    } else {
                        smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }

    /**
     * Wires the view in order: listeners, layout manager, then an adapter holding the filter
     * options and per-holder click routing. Next the list gets the adapter, decoration and a
     * PreloadTrigger scroll listener that calls loadMoreFeeds. Observers are attached last, once
     * the adapter exists to receive submitted lists.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding.emptyView.optionButton.visibility = View.VISIBLE
        binding.browseStoreFeedsButton.setOnClickListener(onClickStartBrowsing)

        binding.storeFeedsRefreshLayout.setOnRefreshListener(onPullToRefresh)
        storeFeedLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A new adapter is built for every view, so any click listeners it needs must be set on it
        // again here.
        storeFeedAdapter = ECStoreFeedsAdapter(viewModel.filterOptions)
        storeFeedAdapter?.setOnFilterCheckedListener(onFilterChecked)
        storeFeedAdapter?.setOnTagToggleChangeListener(onToggleChanged)
        storeFeedAdapter?.eventHub {
            setOnClickListener(StoreFeedNewProductsViewHolder::class.java, onNewProductsFeedClicked)
            setOnClickListener(StoreFeedPromotionViewHolder::class.java, onPromotionFeedClicked)
            setOnClickListener(CrossPromotionViewHolder::class.java, onCrossPromotionFeedClicked)
            setOnClickListener(StoreFeedCouponViewHolder::class.java, onCouponFeedClicked)
            setOnClickListener(StoreFeedPointActivityViewHolder::class.java, onPointActivityFeedClicked)
            setOnClickListener(StoreFeedTutorialViewHolder::class.java, onTutorialClicked)
        }
        binding.storeFeedsList.apply {
            adapter = storeFeedAdapter
            layoutManager = storeFeedLayoutManager
            addItemDecoration(StoreFeedsItemDecoration())
            addOnScrollListener(
                PreloadTrigger(storeFeedLayoutManager!!, storeFeedAdapter!!) { viewModel.loadMoreFeeds() }
            )
        }

        // Observe user owned coupons data with the view lifecycle owner
        // so that coupon cards on the UI get refreshed when data is fetched.
        viewLifecycleOwner.apply {
            // Observing with the view owner means onUserCouponChanged runs only while the view
            // exists; this refresh passes false, unlike the true passed after returning from a
            // coupon page.
            UserCouponManager.observeUserCoupons(viewLifecycleOwner, onUserCouponChanged)
            UserCouponManager.refreshUserCoupons(false)

            viewModel.displayStoreFeeds.observe(viewLifecycleOwner, onStoreFeedsLoaded)
            viewModel.pageState.observe(viewLifecycleOwner, onPageStateChanged)
            viewModel.isForceRefreshing.observe(viewLifecycleOwner, onForceRefreshing)
        }
    }

    /**
     * Logs the screen when the tab becomes visible while the fragment is started; a visibility
     * change before onStart or after onStop logs nothing here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && this.isStarted) {
            logScreen()
        }
    }
}
