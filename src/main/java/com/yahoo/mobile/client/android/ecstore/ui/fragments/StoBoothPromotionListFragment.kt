/*
 * Shows a store's promotion feed as a paged, swipe-to-refresh list inside a parent booth fragment,
 * and turns taps on its cards into navigation and tracking events. The list's view model is built
 * from the parent fragment's view model, and the filter and shop-activities toggle it holds seed
 * the adapter and drive refreshes. onViewCreated creates or reuses the adapter, hooks its refresh
 * load state to the spinner and error view, and registers click handlers per view-holder class. It
 * then observes sellerPage to trigger refreshes and pagingData to feed pages in. onDestroyView
 * undoes the per-view wiring but keeps the adapter object, so a recreated view reattaches the same
 * adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoothPromotionListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem.CouponCard
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem.CrossPromotionCard
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem.NewProductCard
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem.NewPromotionCard
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem.PointCard
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionDiggerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.coupon.StoUpdatePromotionDiggerCouponStateHelper
import com.yahoo.mobile.client.android.ecstore.ui.itemdecoration.StoPromotionDiggerItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionGridViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothPromotionListViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.createTrackingParams
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * Must be hosted as a child fragment, because the shared view model is looked up through
 * requireParentFragment, which throws when there is no parent.
 */
class StoBoothPromotionListFragment : StoFragment() {

    /**
     * The factory reads parentViewModel when the view model is first created, so this list's view
     * model is built from the booth-level state owned by the parent fragment.
     */
    private val viewModel: StoBoothPromotionListViewModel by viewModels(
        factoryProducer = { StoBoothPromotionListViewModel.Factory(parentViewModel) }
    )

    /**
     * Scoped to the parent fragment, so this is the parent's instance and not a new one owned by
     * this fragment.
     */
    private val parentViewModel: StoBoothViewModel by viewModels(ownerProducer = ::requireParentFragment)

    /**
     * Created with the fragment at construction time; it receives the adapter only later, in
     * onViewCreated.
     */
    private val updateCouponStateHelper =
        StoUpdatePromotionDiggerCouponStateHelper(this)

    /**
     * Each read builds fresh params for the promotions-list screen's space id and does not read
     * back what was assigned; writes go only to the superclass property.
     */
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() = MNCTrackingParams.buildTrackingParams {
            setSpaceId(
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.name,
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.spaceId
            )
        }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws a NullPointerException
     * if it is read outside that window.
     */
    private var _binding: StoFragmentBoothPromotionListBinding? = null
    private val binding: StoFragmentBoothPromotionListBinding
        get() = _binding!!

    /**
     * Outlives the view: it is not cleared in onDestroyView, so the same adapter and its loaded
     * pages are reused when the view is recreated.
     */
    private var diggerAdapter: StoPromotionDiggerAdapter? = null
    /**
     * Holds the exact lambda that was registered, because removeLoadStateListener needs that same
     * instance to detach it.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = StoFragmentBoothPromotionListBinding.inflate(inflater, container, false)
        .also { _binding = it }
        .root

    /**
     * Listeners are detached before _binding is nulled, because the load-state lambda and the
     * filter callbacks read binding, which would throw once it is null.
     */
    override fun onDestroyView() {
        diggerAdapter?.let {
            it.setOnSubCategoriesClickListener(null)
            it.setOnTagToggleChangeListener(null)
            it.setOnFilterCheckedListener(null)
            loadStateListener?.let { listener -> it.removeLoadStateListener(listener) }
        }
        loadStateListener = null
        // Detaching the adapter from the RecyclerView stops the surviving adapter from keeping a
        // reference to the destroyed view hierarchy.
        binding.promotionList.setAdapter(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reports the screen view to both trackers, with the store id taken from the list view model.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST,
            ECScreenParams(null, null, null),
            ECSellerParams().apply {
                pageType = "seller"
                pageSubType = "prom_list"
                apt = "seller"
                seller = viewModel.storeId
            }
        )
        FlurryTracker.logFlurryEvent(
            "storepromots_view_classic", ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST)
                contentId = viewModel.storeId
            }
        )
        // Goes through the overriding setter to the superclass property.
        searchTrackingParams = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.createTrackingParams()
    }

    /**
     * Does nothing if no adapter exists yet or the layout manager is not a LinearLayoutManager.
     */
    override fun onScrollToTop() {
        val diggerAdapter = diggerAdapter ?: return

        with(binding.promotionList) {
            val lm = layoutManager as? LinearLayoutManager ?: return
            // A pre-scroll of Integer.MIN_VALUE + 1 asks nested-scrolling parents to take the
            // largest upward distance whose negation still fits in an Int, so they scroll back
            // before the list itself moves.
            ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL)
            ViewCompat.dispatchNestedPreScroll(this, 0, Integer.MIN_VALUE + 1, null, null)
            ViewCompat.stopNestedScroll(this)
            if (diggerAdapter.itemCount > 0) {
                val firstVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition()
                // Long jumps are split up. For example, if the first fully visible item is at 25,
                // the list smooth-scrolls to 15 and a ScrollToTopRunnable is posted for 500 ms
                // later. At 10 or below, or at -1 when no item is fully visible, it scrolls
                // straight to 0.
                if (firstVisibleItemPosition > 10) {
                    smoothScrollToPosition(firstVisibleItemPosition - 10)
                    this@StoBoothPromotionListFragment.handler.postDelayed(
                        ScrollToTopRunnable(this@StoBoothPromotionListFragment, this),
                        500
                    )
                } else {
                    smoothScrollToPosition(0)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The empty view doubles as the error view; the load-state listener shows it only when
            // a refresh fails.
            emptyView.noResultText.setText(R.string.sto_msg_server_fault)
            emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)

            promotionSwipeRefreshLayout.setOnRefreshListener {
                diggerAdapter?.refresh()
            }
            with(promotionList) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(StoPromotionDiggerItemDecoration())
            }

            // init adapter
            binding.promotionList.layoutManager = LinearLayoutManager(activity)

            // Reuses the adapter kept from an earlier view if there is one; otherwise it creates
            // one seeded with the view model's current filter and toggle. Either way, fresh
            // listeners are attached here to match the ones removed in onDestroyView.
            val diggerAdapter = (diggerAdapter ?: StoPromotionDiggerAdapter(
                selectedFilter = viewModel.selectedFilter,
                showOnlyShopActivities = viewModel.showOnlyShopActivities
            ).also { diggerAdapter = it }).also {
                // listener
                val listener: (CombinedLoadStates) -> Unit = { loadState ->
                    when (loadState.refresh) {
                        is LoadState.Error -> {
                            // Only the refresh state is checked, not append. Error stops the
                            // spinner and shows the error view, Loading shows the spinner and
                            // hides it, and NotLoading hides both.
                            binding.promotionSwipeRefreshLayout.isRefreshing = false
                            binding.emptyView.root.visibility = View.VISIBLE
                        }

                        is LoadState.Loading -> {
                            binding.promotionSwipeRefreshLayout.isRefreshing = true
                            binding.emptyView.root.visibility = View.GONE
                        }

                        is LoadState.NotLoading -> {
                            binding.promotionSwipeRefreshLayout.isRefreshing = false
                            binding.emptyView.root.visibility = View.GONE
                        }
                    }
                }
                // Stored so onDestroyView can remove this exact lambda.
                loadStateListener = listener
                it.addLoadStateListener(listener)
                it.setOnTagToggleChangeListener(onTagToggleClicked)
                it.setOnFilterCheckedListener(onFilterClicked)
            }.also {
                // add listener for view holder events
                eventHub(it) {
                    // Each handler is registered by view-holder class. StoCouponViewHolder serves
                    // both coupon and point cards, so its handler dispatches by the card's data
                    // type.
                    setOnClickListener(
                        StoProductGridViewHolder::class.java,
                        onNewProductClicked
                    )
                    setOnClickListener(
                        StoPromotionGridViewHolder::class.java,
                        onPromotionClicked
                    )
                    setOnClickListener(
                        StoCrossPromotionViewHolder::class.java,
                        onCrossPromotionClicked
                    )
                    setOnClickListener(
                        StoCouponViewHolder::class.java,
                        onCouponClicked
                    )
                }
            }

            updateCouponStateHelper.setAdapter(diggerAdapter)
            promotionList.adapter = diggerAdapter

            // Each sellerPage emission reloads the list from the first page.
            viewModel.sellerPage.observe(viewLifecycleOwner) {
                diggerAdapter.refresh()
            }
            // Submissions are tied to the view's lifecycle, so they stop when the view is
            // destroyed even though the adapter survives.
            viewModel.pagingData.observe(viewLifecycleOwner) {
                diggerAdapter.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }
    }

    /**
     * Scrolls only when isValid() returns true, because binding throws once the view is gone.
     */
    fun smoothScrollToPosition(position: Int) {
        if (isValid()) {
            binding.promotionList.smoothScrollToPosition(position)
        }
    }

    /**
     * Returns silently when the feed has no store or no navigation controller is found; a null
     * storeId is passed on as an empty string.
     */
    private fun openBoothPage(feed: DiggerFeed) {
        val store = feed.store ?: return
        findNavigationController()
            ?.pushChildFragment(
                StoBoothFragment.newInstance(store.storeId.orEmpty())
            )
    }

    /**
     * Same as openBoothPage, but opens the booth on its product tab.
     */
    private fun openBoothPageProducts(feed: DiggerFeed) {
        val store = feed.store ?: return
        findNavigationController()
            ?.pushChildFragment(
                StoBoothFragment.newInstance(store.storeId.orEmpty(), StoBoothTab.Type.Product)
            )
    }

    /**
     * Requires a coupon, a store id and a navigation controller. A coupon already received for
     * feed.couponId leads to the booth page. Otherwise the coupon page is opened by its link and
     * the helper is told about the click.
     */
    private fun openCoupon(feed: DiggerFeed) {
        val coupon = feed.content?.coupon ?: return
        val storeId = feed.storeId ?: return
        val controller = findNavigationController() ?: return
        if (diggerAdapter != null &&
            StoCollectionManager.isCouponReceived(feed.couponId)
        ) {
            controller
                .pushChildFragment(
                    StoBoothFragment.newInstance(storeId)
                )
        } else {
            controller
                .pushChildFragment(
                    StoEcouponPromotionFragment.newInstance(coupon.link.orEmpty())
                )
            updateCouponStateHelper.notifyCouponClicked(coupon)
        }
    }

    /**
     * Opens the point activity for this store; it is skipped if the feed has no point activity or
     * no store id.
     */
    private fun openPointEvent(feed: DiggerFeed) {
        val pointActivity = feed.content?.pointActivity ?: return
        val storeId = feed.storeId ?: return
        findNavigationController()
            ?.pushChildFragment(
                StoPointActivityFragment.newInstance(pointActivity.activityId.orEmpty(), storeId)
            )
    }

    /**
     * Launches the detail screen through the host activity's result controller; requireActivity
     * throws if the fragment is detached.
     */
    private fun openPromotion(feed: DiggerFeed) {
        val promotion = feed.content?.promotion ?: return
        with(requireActivity()) {
            findActivityResultController()
                ?.launchPromotionDetail(
                    StoPromotionDetailActivity.ActivityRequest(
                        promotionId = promotion.promotionId.orEmpty(),
                        storeId = feed.storeId.orEmpty()
                    )
                )
        }
    }

    /**
     * Stores the new filter in the view model before refreshing so that the reload uses it, and
     * turns the spinner on right away instead of waiting for the Loading state.
     */
    private val onFilterClicked = object : OnFilterCheckedListener {
        override fun onFilterChecked(button: FilterToggleButton, position: Int) {
            diggerAdapter?.let { adapter ->
                viewModel.updateSelectedFilter(button.filter)
                adapter.refresh()
                binding.promotionSwipeRefreshLayout.isRefreshing = true
            }
        }
    }

    /**
     * Same flow as the filter callback, but for the shop-activities-only toggle.
     */
    private val onTagToggleClicked = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        diggerAdapter?.let { adapter ->
            viewModel.updateShowOnlyShopActivities(isChecked)
            adapter.refresh()
            binding.promotionSwipeRefreshLayout.isRefreshing = true
        }
    }

    /**
     * A tap on the store info opens the booth and a tap on the product grid opens the booth's
     * product tab. Taps on any other view, or a holder or card of an unexpected type, do nothing.
     */
    private val onNewProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoProductGridViewHolder ?: return
            val card = holder.getConfiguration().data as? NewProductCard ?: return
            val view = event.view
            val feed = card.feed
            when {
                holder.isClickOnStoreInfo(view.id) -> {
                    openBoothPage(feed)
                }

                holder.isClickOnProductGrid(view.id) -> {
                    openBoothPageProducts(feed)
                }
            }
        }
    }

    /**
     * Navigation depends on the tapped view, but the tap and Flurry events below are logged on
     * every tap that gets past the casts, even when neither branch matched.
     */
    private val onPromotionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoPromotionGridViewHolder ?: return
            val card = holder.getConfiguration().data as? NewPromotionCard ?: return
            val view = event.view
            val feed = card.feed
            when {
                holder.isClickOnStoreInfo(view.id) -> {
                    openBoothPage(feed)
                }

                holder.isClickOnProductGrid(view.id) -> {
                    openPromotion(feed)
                }
            }

            val storeId = card.feed.storeId
            val promotion = card.feed.content?.promotion
            val promoId = promotion?.promotionId
            val promoName = promotion?.formatTitle

            // Kotlin string templates print missing parts as "null". For example, store "s1" with
            // no promotion id gives "s1/null".
            YI13NTracker.logEvent(
                "tap",
                ECEventParams("promotions", "promotion", "promotion", "$storeId/$promoId", promoName, 0, 0, null)
            )
            // Flurry
            val targetName = if (promotion?.isCrossPromo == true) "Crosspromo" else "store_promotions"
            // The target name is "Crosspromo" only when isCrossPromo is true; false or a missing
            // promotion gives "store_promotions".
            FlurryTracker.logFlurryEvent(
                "boothlisting_promotion_click",
                ECFlurryParams().apply {
                    contentId = viewModel.storeId
                    contentName = viewModel.storeName
                    targetId = promoId
                    this.targetName = targetName
                }
            )
        }
    }

    /**
     * Built lazily, on first access during the eventHub registration in onViewCreated.
     */
    private val onCouponClicked: OnViewHolderClickListener by lazy {
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                // Only coupon and point cards are handled; any other data type is ignored.
                when (val data = event.holder.getConfiguration().data) {
                    is CouponCard -> onCouponClicked(event, data)
                    is PointCard -> onPointCardClicked(event, data)
                }
            }

            /**
             * After routing, every tap that gets past the holder cast logs a tap event, a Flurry
             * event and a screen view for the promotions web screen, whichever view was tapped.
             */
            private fun onCouponClicked(event: ViewHolderEvent, card: CouponCard) {
                val holder = event.holder as? StoCouponViewHolder ?: return
                val view = event.view
                val feed = card.feed
                when {
                    holder.isClickOnStoreInfo(view.id) -> {
                        openBoothPage(feed)
                    }

                    holder.isClickOnCouponStatus(view.id) -> {
                        openCoupon(feed)
                    }
                }

                val storeId = feed.storeId
                val couponId = feed.content?.coupon?.activityId
                val couponName = feed.content?.coupon?.title
                YI13NTracker.logEvent(
                    "tap",
                    ECEventParams("promotions", "promotion", "promotion", "$storeId/$couponId", couponName, 0, 0, null)
                )
                // Flurry
                FlurryTracker.logFlurryEvent(
                    "storepromots_promotion_click",
                    ECFlurryParams().apply {
                        contentName = viewModel.storeName
                        targetId = couponId
                        targetName = "ecoupon"
                    }
                )
                // YI13N
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_PROMOTIONS_WEB,
                    ECScreenParams(null, null, null),
                    ECSellerParams().apply {
                        pageType = "seller"
                        pageSubType = "prom"
                        apt = "seller"
                        seller = storeId
                        promoType = "ecoupon"
                        promoId = couponId
                        promoName = couponName
                    }
                )
            }

            /**
             * Mirrors the coupon path, but opens the point activity and logs no screen view.
             */
            private fun onPointCardClicked(event: ViewHolderEvent, card: PointCard) {
                val holder = event.holder as? StoCouponViewHolder ?: return
                val view = event.view
                val feed = card.feed
                when {
                    holder.isClickOnStoreInfo(view.id) -> {
                        openBoothPage(feed)
                    }

                    holder.isClickOnCouponStatus(view.id) -> {
                        openPointEvent(feed)
                    }
                }

                val storeId = card.feed.storeId
                val pointActivity = feed.content?.pointActivity
                val activityId = pointActivity?.activityId
                YI13NTracker.logEvent(
                    "tap",
                    ECEventParams(
                        "promotions", "promotion", "promotion", "$storeId/$activityId",
                        pointActivity?.title, 0, 0, null
                    )
                )
                // Flurry
                FlurryTracker.logFlurryEvent(
                    "storepromots_promotion_click",
                    ECFlurryParams().apply {
                        contentName = viewModel.storeName
                        targetId = activityId
                        targetName = "points"
                    }
                )
            }
        }
    }

    /**
     * Any tap on the holder opens the cross-promotion link in a web page. The Flurry event is
     * logged only when the controller, card and cross promotion are all present, because the early
     * returns skip it otherwise.
     */
    private val onCrossPromotionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val controller = findNavigationController() ?: return
            val card = event.holder.getConfiguration().data as? CrossPromotionCard ?: return
            val crossPromotion = card.feed.content?.crossPromotion ?: return
            controller.pushChildFragment(
                StoCommonWebPageFragment.newInstance(crossPromotion.link)
            )
            // Flurry
            FlurryTracker.logFlurryEvent("storepromots_banner_click")
        }
    }
}
