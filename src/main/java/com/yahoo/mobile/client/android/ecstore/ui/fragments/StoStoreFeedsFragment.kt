/*
 * Shows a paged list of feed cards from the stores in the user's store collection, and swaps it
 * for an onboarding intro or a login prompt when loading fails for those reasons. The view model
 * owns the data: its LiveData for feeds, load state and refresh state drive the adapter, the
 * visible layout and the swipe spinner. User actions go back to the view model as refreshes: pull
 * to refresh, filter chips, the shop-activity toggle, login or logout, and collection removals.
 * Card clicks arrive through the adapter's event hub, keyed by view holder class, and each one
 * pushes a child fragment, opens a deep link or launches an activity, then logs a Flurry event.
 * Account and collection listeners live from attach to detach. View listeners and observers live
 * only while the view exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentStoreFeedsBinding
import com.yahoo.mobile.client.android.ecstore.exception.StoEmptyStoreCollectionException
import com.yahoo.mobile.client.android.ecstore.exception.StoNotLoginException
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoreFeedsItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoStoreFeedsAdapter
import com.yahoo.mobile.client.android.ecstore.ui.coupon.StoUpdateStoreFeedCouponStateHelper
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreFeedTutorialViewHolder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoStoreFeedsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager.ListChangeType
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Almost every handler reads binding, so it may only run between onCreateView and onDestroyView,
 * or be bound to viewLifecycleOwner.
 */
internal class StoStoreFeedsFragment : StoFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep a destroyed
     * view hierarchy alive.
     */
    private var _binding: StoFragmentStoreFeedsBinding? = null

    /**
     * Throws a NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the fragment through viewModels(), so the filter, toggle flag and loaded feeds
     * outlive a view recreation.
     */
    private val viewModel: StoStoreFeedsViewModel by viewModels()

    /**
     * Fetched once at construction. Its listener is registered in onAttach and removed in
     * onDetach.
     */
    private val storeCollection = StoCollectionManager.getStoreCollection()

    /**
     * Built with this fragment and given the adapter in onViewCreated. openCoupon reports
     * unreceived coupon clicks to it.
     */
    private val updateCouponStateHelper = StoUpdateStoreFeedCouponStateHelper(this)

    /**
     * Kept outside the binding so onScrollToTop and the toggle handler can reach the adapter and
     * layout manager without going through the view hierarchy.
     */
    private var storeFeedAdapter: StoStoreFeedsAdapter? = null
    private var storeFeedLayoutManager: LinearLayoutManager? = null

    /**
     * The getter ignores any assigned value and always returns the store-feeds tab title. The
     * setter only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return string(R.string.sto_tab_title_store_feeds)
    }

    /**
     * Registered from attach to detach, so it can fire while no view exists. launchWhenStarted
     * holds the block until the lifecycle reaches STARTED before binding is read.
     */
    private val onStoreCollectionChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(changeType: ListChangeType, items: List<CollectionItem>) {
            lifecycleScope.launchWhenStarted {
                if (changeType is ListChangeType.Add) {
                    val onboardingLayoutVisible = binding.onboardingStoreIntroLayout.isVisible

                    // Only a completed add re-enables the browse button that
                    // showEmptyViewForEmptyCollection disabled, and only while the onboarding
                    // intro is showing.
                    if (onboardingLayoutVisible && changeType.isComplete) {
                        binding.browseStoreFeedsButton.isEnabled = true
                    }
                } else if (changeType is ListChangeType.Remove || changeType is ListChangeType.BatchRemove) {
                    // A refresh is forced only when a completed Remove or BatchRemove leaves the
                    // collection empty. Removals that leave items behind change nothing here.
                    if (items.isEmpty()) {
                        if (changeType.isComplete) {
                            viewModel.refreshStoreFeeds(forceRefresh = true, undoLastAction = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value counts as not refreshing.
     */
    private val onForceRefreshing = Observer<Boolean> { isRefreshing ->
        binding.storeFeedsRefreshLayout.isRefreshing = isRefreshing ?: false
    }

    /**
     * The list, null included, goes to the adapter unchanged. Diffing and display are left to the
     * adapter.
     */
    private val onStoreFeedsLoaded = Observer<List<Any?>?> { resources ->
        storeFeedAdapter?.submitList(resources)
    }

    /**
     * Maps the view model's load state to which of the three layouts is visible: feed list, empty
     * view or onboarding intro.
     */
    private val onPageStateChanged = Observer<LoadState> { loadState ->
        when (loadState) {
            // Loading and NotLoading are handled the same way. Both show the list and hide the
            // empty view and the onboarding intro.
            LoadState.Loading -> {
                binding.storeFeedsRefreshLayout.visibility = View.VISIBLE
                binding.emptyView.noResultView.visibility = View.GONE
                binding.onboardingStoreIntroLayout.visibility = View.GONE
            }
            is LoadState.NotLoading -> {
                binding.storeFeedsRefreshLayout.visibility = View.VISIBLE
                binding.emptyView.noResultView.visibility = View.GONE
                binding.onboardingStoreIntroLayout.visibility = View.GONE
            }
            is LoadState.Error -> {
                // Errors of any other type fall through with no branch, so the visible layout
                // stays as it was.
                val loadException: Throwable? = loadState.error

                when (loadException) {
                    is StoNotLoginException -> {
                        showEmptyViewForNotLogin()
                    }
                    is StoEmptyStoreCollectionException -> {
                        showEmptyViewForEmptyCollection()
                    }
                }
            }
        }
    }

    private val onPullToRefresh = SwipeRefreshLayout.OnRefreshListener {
        // A user pull always forces a reload and passes undoLastAction = true.
        viewModel.refreshStoreFeeds(forceRefresh = true, undoLastAction = true)
    }

    /**
     * Login and logout trigger the same forced refresh, so the feed is reloaded for the new
     * account state. isByUser is not consulted.
     */
    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            viewModel.refreshStoreFeeds(
                undoLastAction = true,
                forceRefresh = true
            )
        }

        override fun onLoggedOut(isByUser: Boolean) {
            viewModel.refreshStoreFeeds(
                undoLastAction = true,
                forceRefresh = true
            )
        }
    }

    /**
     * Called by the adapter's filter chips. The spinner is turned on at once, before any result
     * comes back, and the chosen filter's name is logged.
     */
    private val onFilterChecked = OnFilterCheckedListener { button, _ ->
        viewModel.refreshWithFilter(button.filter)
        binding.storeFeedsRefreshLayout.isRefreshing = true

        val params = ECFlurryParams()
            .setLinkName(button.filter.name)
        FlurryTracker.logFlurryEvent("favstoresds_type_click", params)
    }

    private val onToggleChanged = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (binding.storeFeedsRefreshLayout.isRefreshing) {
            return@OnCheckedChangeListener
        }

        // Runs only when an adapter exists. The flag is set before the refresh is requested, and
        // that refresh uses undoLastAction = false, unlike the other forced refreshes here.
        storeFeedAdapter?.run {
            viewModel.setDisplayOnlyShopActivity(isChecked)
            viewModel.refreshStoreFeeds(undoLastAction = false, forceRefresh = true)
            binding.storeFeedsRefreshLayout.isRefreshing = true
        }
    }

    /**
     * Product-grid cards have two targets: store info opens the booth home and the product grid
     * opens the booth's product tab. Clicks on any other view are ignored.
     */
    private val onNewProductsFeedClicked = OnViewHolderClickListener { interactionPoint ->
        val holder =
            interactionPoint.holder as? StoProductGridViewHolder ?: return@OnViewHolderClickListener

        // Cards whose bound data is not a DiggerFeed are ignored.
        val diggerFeed = holder.getConfiguration().data as? DiggerFeed
            ?: return@OnViewHolderClickListener

        val clickedView = interactionPoint.view
        when {
            holder.isClickOnStoreInfo(clickedView.id) -> {
                openBoothPage(diggerFeed)
            }
            holder.isClickOnProductGrid(clickedView.id) -> {
                openBoothPageProducts(diggerFeed)
            }
        }
    }

    /**
     * Same dispatch as product cards, except that a click on the grid opens the promotion detail
     * activity instead of the booth.
     */
    private val onPromotionFeedClicked = OnViewHolderClickListener { interactionPoint ->
        val holder =
            interactionPoint.holder as? StoPromotionGridViewHolder ?: return@OnViewHolderClickListener

        val diggerFeed = holder.getConfiguration().data as? DiggerFeed
            ?: return@OnViewHolderClickListener

        val clickedView = interactionPoint.view
        when {
            holder.isClickOnStoreInfo(clickedView.id) -> {
                openBoothPage(diggerFeed)
            }
            holder.isClickOnProductGrid(clickedView.id) -> {
                openPromotionDetail(diggerFeed)
            }
        }
    }

    /**
     * Unlike the other handlers, this one does not check the holder type. It depends on the feed
     * itself being a cross promotion.
     */
    private val onCrossPromotionFeedClicked = OnViewHolderClickListener { interactionPoint ->
        val diggerFeed = interactionPoint.holder.getConfiguration().data as? DiggerFeed
            ?: return@OnViewHolderClickListener

        if (!diggerFeed.isCrossPromotion()) {
            return@OnViewHolderClickListener
        }

        // Each missing piece (navigation controller, cross-promotion content or link) ends the
        // click silently, with no navigation and no event.
        val navigationController = findNavigationController()
            ?: return@OnViewHolderClickListener

        val crossPromotion = diggerFeed.content?.crossPromotion
            ?: return@OnViewHolderClickListener

        val promotionLink = crossPromotion.link
            ?: return@OnViewHolderClickListener

        navigationController.pushChildFragment(StoCommonWebPageFragment.newInstance(promotionLink))

        // The event is logged only after the web page has been pushed.
        val params = ECFlurryParams()
            .setTargetId(crossPromotion.promotionId)
            .setTargetName(crossPromotion.title)
            .setTargetType(diggerFeed.contentType)
            .setContentName("yahoo")
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", params)
    }

    /**
     * One holder type serves both coupon feeds and point-event feeds. The store-info target opens
     * the booth either way, and the coupon-status target branches on the feed kind.
     */
    private val onCouponFeedClicked = OnViewHolderClickListener { interactionPoint ->
        val holder = interactionPoint.holder as? StoCouponViewHolder
            ?: return@OnViewHolderClickListener

        val diggerFeed = holder.getConfiguration().data as? DiggerFeed
            ?: return@OnViewHolderClickListener

        val clickedView = interactionPoint.view

        // Feeds that are neither coupon nor point-event feeds get no action for any click.
        if (diggerFeed.isCouponFeed()) {
            when {
                holder.isClickOnStoreInfo(clickedView.id) -> {
                    openBoothPage(diggerFeed)
                }
                holder.isClickOnCouponStatus(clickedView.id) -> {
                    openCoupon(diggerFeed, holder.store)
                }
            }
        } else if (diggerFeed.isPointEventFeed()) {
            when {
                holder.isClickOnStoreInfo(clickedView.id) -> {
                    openBoothPage(diggerFeed)
                }
                holder.isClickOnCouponStatus(clickedView.id) -> {
                    openPointEvent(diggerFeed)
                }
            }
        }
    }

    /**
     * A click anywhere on the tutorial card removes it and marks the reminder acknowledged, so it
     * stays dismissed.
     */
    private val onTutorialClicked = OnViewHolderClickListener {
        viewModel.removeTutorialCard()
        PreferenceUtils.setReminderAcknowledged(ReminderType.STORE_FEED_TUTORIAL, true)
    }

    // region onboarding store intro

    private val onClickStartBrowsing = View.OnClickListener {
        // The onboarding browse button forces the same refresh as pull to refresh.
        viewModel.refreshStoreFeeds(
            undoLastAction = true,
            forceRefresh = true
        )

        val flurryParams = ECFlurryParams()
            .setLinkName(string(R.string.sto_start_browse_store_feeds))
        FlurryTracker.logFlurryEvent("favstoresds_options_click", flurryParams)
    }

    // endregion

    private fun openBoothPage(diggerFeed: DiggerFeed) {
        // Ignore fast click
        if (FastClickUtils.isFastClick()) {
            // A click that FastClickUtils reports as too fast after the previous one is dropped.
            // The other open methods guard the same way, except openCoupon.
            return
        }

        val navigationController = findNavigationController()
            ?: return

        // A feed without a store id opens nothing.
        val storeId = diggerFeed.store?.storeId
            ?: return

        navigationController.pushChildFragment(StoBoothFragment.newInstance(storeId))
    }

    private fun openBoothPageProducts(diggerFeed: DiggerFeed) {
        // Ignore fast click
        if (FastClickUtils.isFastClick()) {
            return
        }

        val navigationController = findNavigationController()
            ?: return

        val store = diggerFeed.store
            ?: return

        // Both the store and its id must be present. The store itself is kept for its name in the
        // event below.
        val storeId = store.storeId
            ?: return

        navigationController.pushChildFragment(
            StoBoothFragment.newInstance(
                storeId,
                StoBoothTab.Type.Product
            )
        )

        val params = ECFlurryParams()
            .setTargetId(storeId)
            .setTargetName(store.storeName)
        FlurryTracker.logFlurryEvent("favstoresds_store_click", params)
    }

    private fun openCoupon(diggerFeed: DiggerFeed, store: ECStore?) {
        // Unlike the other open methods, this one has no fast-click guard.
        val navigationController = findNavigationController()
            ?: return

        val storeId = diggerFeed.storeId
            ?: return

        val coupon = diggerFeed.content?.coupon
            ?: return

        // An already received coupon leads into the store. Otherwise the coupon's promotion page
        // opens, with an empty link if the coupon has none, and the helper is told the coupon was
        // clicked.
        val isReceivedCoupon = StoCollectionManager.isCouponReceived(diggerFeed.couponId)
        if (isReceivedCoupon) {
            // Enter the store
            navigationController.pushChildFragment(StoBoothFragment.newInstance(storeId))
        } else {
            val promotionLink = coupon.link ?: ""
            navigationController.pushChildFragment(StoEcouponPromotionFragment.newInstance(promotionLink))
            updateCouponStateHelper.notifyCouponClicked(coupon)
        }

        // Logged on both branches. The content name falls back to "na" when the holder has no
        // store.
        val params = ECFlurryParams()
            .setTargetId(coupon.activityId)
            .setTargetName(coupon.title)
            .setTargetType("coupon")
            .setContentName(store?.storeName ?: "na")
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", params)
    }

    /**
     * Point events open through a deep link instead of a pushed fragment. Nothing happens without
     * a pointActivity and its link.
     */
    private fun openPointEvent(diggerFeed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        val pointActivity = diggerFeed.content?.pointActivity
            ?: return

        // The event is logged only when a link exists.
        val pointEventLink = pointActivity.link ?: return

        runDeepLink(pointEventLink)

        val params = ECFlurryParams()
            .setTargetName(pointActivity.title)
            .setTargetType(diggerFeed.contentType)
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", params)
    }

    private fun openPromotionDetail(diggerFeed: DiggerFeed) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        // Needs the promotion, its id and its store id. If any is null the click does nothing.
        val promotion = diggerFeed.content?.promotion
            ?: return

        val promotionId = promotion.promotionId
            ?: return

        val storeId = promotion.storeId
            ?: return

        // requireActivity throws if the fragment is detached. With no result controller the launch
        // is skipped, but the event below is still logged.
        val activity = requireActivity()
        val resultController = activity.findActivityResultController()
        resultController?.launchPromotionDetail(
            StoPromotionDetailActivity.ActivityRequest(
                promotionId,
                storeId
            )
        )

        val params = ECFlurryParams()
            .setTargetId(promotionId)
            .setTargetName(promotion.formatTitle)
            .setTargetType("store_promotion")
            .setContentName(diggerFeed.store?.storeName ?: "na")
        FlurryTracker.logFlurryEvent("favstoresds_promotion_click", params)
    }

    /**
     * Shows the onboarding intro in place of the list and the empty view.
     */
    private fun showEmptyViewForEmptyCollection() {
        binding.run {
            storeFeedsRefreshLayout.visibility = View.GONE
            emptyView.noResultView.visibility = View.GONE
            // The browse button starts disabled here.
            onboardingStoreIntroLayout.visibility = View.VISIBLE

            // Re-enabled in onListChanged() once an add to the collection completes
            browseStoreFeedsButton.isEnabled = false
        }
    }

    /**
     * Shows the empty view with the logged-out message, an error icon and a login button, and
     * hides the list and the onboarding intro.
     */
    private fun showEmptyViewForNotLogin() {
        binding.run {
            storeFeedsRefreshLayout.visibility = View.GONE
            onboardingStoreIntroLayout.visibility = View.GONE
            emptyView.noResultText.text = string(R.string.sto_no_store_feeds_when_logout)
            emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)

            emptyView.optionButton.run {
                visibility = View.VISIBLE
                text = string(R.string.sto_option_btn_log_in_first)
                // Each call replaces the previous click listener, so repeated errors do not stack
                // handlers.
                setOnClickListener {
                    StoAccountManager.getInstance().askUserLogin(requireActivity())

                    val params = ECFlurryParams()
                        .setLinkName(string(R.string.sto_option_btn_log_in_first))
                    FlurryTracker.logFlurryEvent("favstoresds_options_click", params)
                }
            }

            emptyView.noResultView.visibility = View.VISIBLE
        }
    }

    /**
     * Logs the screen twice: as a Flurry event and through YI13NTracker, both with the
     * favorite-stores-discover screen name.
     */
    override fun onLogScreen(triggerFrom: String) {
        val flurryParams = ECFlurryParams()
        FlurryTracker.logFlurryEvent(
            "favstoresds_view_classic",
            flurryParams.setScreenName(YI13NTracker.SCREENNAME_FAVORITE_STORES_DISCOVER)
        )
        val yi13nTracker = YI13NTracker
        yi13nTracker.logScreen(YI13NTracker.SCREENNAME_FAVORITE_STORES_DISCOVER, ECScreenParams())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Pairs with the removals in onDetach, so account and collection callbacks reach this
        // fragment only while it is attached.
        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)

        storeCollection.addOnListChangedListener(onStoreCollectionChanged)
    }

    override fun onDetach() {
        // The listeners are removed in the reverse order of registration, before super.onDetach.
        storeCollection.removeOnListChangedListener(onStoreCollectionChanged)

        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)

        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the search menu for this screen.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = StoFragmentStoreFeedsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is not cleared here, so the adapter's listeners, which read binding, are
        // detached before _binding becomes null.
        storeFeedAdapter?.run {
            setOnTagToggleChangeListener(null)
            setOnFilterCheckedListener(null)
        }
        // Detaching the adapter from the RecyclerView drops the list's reference to it before the
        // binding is released.
        binding.storeFeedsList.adapter = null
        _binding = null

        super.onDestroyView()
    }

    /**
     * Order matters: the adapter is fully wired (filter and toggle listeners, event hub, coupon
     * helper) before it is attached to the list and before the observers deliver data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // The empty view's option button is made visible up front. showEmptyViewForNotLogin
            // sets its text and click action.
            emptyView.optionButton.isVisible = true

            browseStoreFeedsButton.setOnClickListener(onClickStartBrowsing)

            storeFeedsRefreshLayout.setOnRefreshListener(onPullToRefresh)

            // Built here and kept in storeFeedLayoutManager for onScrollToTop.
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            storeFeedLayoutManager = layoutManager

            // Set item adapter
            val adapter = StoStoreFeedsAdapter(viewModel.selectedFilter)
            storeFeedAdapter = adapter
            adapter.setOnFilterCheckedListener(onFilterChecked)
            adapter.setOnTagToggleChangeListener(onToggleChanged)

            // region register on click listeners

            adapter.eventHub {
                // Each holder class gets its own click handler. Clicks from holder classes not
                // listed here reach none of these handlers.
                setOnClickListener(StoProductGridViewHolder::class.java, onNewProductsFeedClicked)
                setOnClickListener(
                    StoPromotionGridViewHolder::class.java,
                    onPromotionFeedClicked
                )
                setOnClickListener(
                    StoCrossPromotionViewHolder::class.java,
                    onCrossPromotionFeedClicked
                )
                setOnClickListener(StoCouponViewHolder::class.java, onCouponFeedClicked)
                setOnClickListener(
                    StoStoreFeedTutorialViewHolder::class.java,
                    onTutorialClicked
                )
            }

            // endregion

            updateCouponStateHelper.setAdapter(adapter)

            // Set recyclerView with item decoration
            binding.storeFeedsList.apply {
                this.adapter = adapter
                this.layoutManager = layoutManager

                addItemDecoration(StoreFeedsItemDecoration())
                // When the trigger fires, it asks the view model for the next page of feeds.
                addOnScrollListener(PreloadTrigger(layoutManager, adapter) {
                    viewModel.loadMoreFeeds()
                })
            }

            // Bound to viewLifecycleOwner, so these observers stop before onDestroyView clears the
            // binding they write to.
            viewModel.displayStoreFeeds.observe(viewLifecycleOwner, onStoreFeedsLoaded)

            viewModel.loadState.observe(viewLifecycleOwner, onPageStateChanged)

            viewModel.isForceRefreshing.observe(viewLifecycleOwner, onForceRefreshing)
        }
    }

    override fun onScrollToTop() {
        // Offers the largest possible upward scroll to any nested-scrolling parent so that it can
        // take the scroll before the list moves.
        binding.storeFeedsList.let { recyclerView ->
            ViewCompat.startNestedScroll(recyclerView, ViewCompat.SCROLL_AXIS_VERTICAL)
            ViewCompat.dispatchNestedPreScroll(recyclerView, 0, -Int.MAX_VALUE, null, null)
            ViewCompat.stopNestedScroll(recyclerView)
        }

        val adapter = storeFeedAdapter
            ?: return

        val layoutManager = storeFeedLayoutManager
            ?: return

        val itemCount = adapter.itemCount
        if (itemCount <= 0) {
            return
        }

        // A list scrolled far down first jumps near the top, then animates. For example, with item
        // 25 as the first fully visible one, it snaps to 10 and smooth-scrolls to 0 after 100 ms.
        // With item 7 it smooth-scrolls straight to 0.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() > 10) {
            binding.storeFeedsList.scrollToPosition(10)

            // set delay to enable UI rendering before the smooth scroll call
            binding.storeFeedsList.postDelayed({
                // The delayed smooth scroll runs 100 ms later and reads binding, so the view must
                // still exist at that time.
                binding.storeFeedsList.smoothScrollToPosition(0)
            }, 100)
        } else {
            binding.storeFeedsList.smoothScrollToPosition(0)
        }
    }
}
