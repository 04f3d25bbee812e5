/*
 * Shows a booth's main promotions page as a paged list and sends clicks from its module view
 * holders to product pages, deep links, a similar-products sheet, video playback or another booth
 * tab. The view model is built from the parent fragment's StoBoothViewModel. Its sellerPage and
 * pagingData LiveData feed StoBoothMainPageAdapter. When the adapter reports a finished refresh,
 * the loaded items are scanned for an unreceived single-receive coupon, and its list position is
 * reported through a fragment result. The adapter is kept across view recreation, gets its click
 * listeners through eventHub before it is attached to the list, and is detached from the list in
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoothMainPageBinding
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoYoutubePlayerActivity
import com.yahoo.mobile.client.android.ecstore.ui.TrendingTopicCardView
import com.yahoo.mobile.client.android.ecstore.ui.TrendingTopicsLayout
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBoothMainPageAdapter
import com.yahoo.mobile.client.android.ecstore.ui.coupon.StoUpdateBoothCouponStateHelper
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothThemedModuleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothVideoModuleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreTemplateViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothMainPageViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.createTrackingParams
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.HighlightItemsViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import okhttp3.OkHttpClient

/**
 * Main page of the booth, shown inside [StoBoothFragment].
 *
 * @see StoBoothFragment
 */
internal class StoBoothMainPageFragment : StoFragment() {

    /**
     * Scoped to the parent fragment, so this page shares booth state with the parent and its other
     * children; requireParentFragment throws if the fragment is not hosted inside another
     * fragment.
     */
    private val parentViewModel: StoBoothViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * The factory receives parentViewModel, so the first access of this view model also creates or
     * looks up the parent-scoped one and needs the fragment to be attached to its parent.
     */
    private val viewModel by viewModels<StoBoothMainPageViewModel> {
        StoBoothMainPageViewModel.Factory(parentViewModel)
    }

    // onDestroyView only nullifies _binding after the last usage of binding.
    private var _binding: StoFragmentBoothMainPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException through the !! operator.
     */
    internal val binding get() = _binding!!

    /**
     * Created only on first access and then reused for the fragment's lifetime.
     */
    val okHttpClient: OkHttpClient by lazy { HttpClientProvider() }

    /**
     * Lives in the fragment rather than the view, so the same adapter and its paged items survive
     * when the view is destroyed and recreated; onViewCreated only builds a new one while this is
     * null.
     */
    var adapter: StoBoothMainPageAdapter? = null

    /**
     * Built with the fragment at construction; it gets the adapter at the end of onViewCreated and
     * is told about coupon clicks in onPromotionCardClicked.
     */
    private val updateCouponStateHelper = StoUpdateBoothCouponStateHelper(this)

    /**
     * Installed as the list's touch listener when an expand or collapse transition starts, and
     * removed when it ends.
     */
    val touchEater by lazy { StoBoothMainPageFragmentTouchEater() }

    /** An animation for a list when expanding or collapsing */
    val boothAnnouncementAnimator: BoothAnnouncement.Animator by lazy { BoothAnnouncementAnimatorProvider() }

    /**
     * Lazy, so one transition object and its listener are reused for every announcement toggle.
     * Start and end callbacks bracket each run: touches are swallowed at start, and the end undoes
     * both that and the move-animation switch set by onAnnouncementClick.
     */
    private val expandCollapseTransition by lazy {
        AutoTransition().apply {
            // TRANSITION_ANIM_DURATION is 200 ms, run with a linear interpolator.
            setDuration(TRANSITION_ANIM_DURATION)
            setInterpolator(LinearInterpolator())
            addListener(object : TransitionListenerAdapter() {
                override fun onTransitionStart(transition: Transition) {
                    // Swallow touches on the list while items expand or collapse.
                    binding.mainPromotionList.setOnTouchListener(touchEater)
                }

                override fun onTransitionEnd(transition: Transition) {
                    // Clears the touch listener set at transition start so the list accepts
                    // touches again.
                    binding.mainPromotionList.setOnTouchListener(null)
                    // Restores move animations that onAnnouncementClick turned off before
                    // notifying the change; without this, later moves in the list would stay
                    // unanimated.
                    boothAnnouncementAnimator.animateMoves = true
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = StoFragmentBoothMainPageBinding.inflate(inflater, container, false)
        // Stored before returning so onViewCreated and the click listeners can reach views through
        // binding.
        _binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Copied to a local so the field is read only once during teardown.
        val adapter = adapter
        // Cleared because onViewCreated sets it again on the retained adapter each time a view is
        // created.
        adapter?.onWebViewEventListener = null
        // Detaching the adapter before dropping the binding makes RecyclerView unregister from it,
        // so the retained adapter no longer keeps the destroyed list alive.
        binding.mainPromotionList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Logs the screen view with seller page parameters keyed by the view model's storeId, then
     * sends an analytics event for the same screen and store.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST,
            pageParams = *arrayOf<ECSuperEventParams>(
                ECScreenParams(null, null, null),
                ECSellerParams().apply {
                    pageType = "seller"
                    pageSubType = "prom_list"
                    apt = "seller"
                    seller = viewModel.storeId
                },
            ),
        )

        FlurryTracker.logFlurryEvent(
            "storepromots_view_classic",
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST)
                contentId = viewModel.storeId
            }
        )

        searchTrackingParams = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.createTrackingParams()
    }

    override fun onScrollToTop() {
        // Scrolling to top needs a retained adapter and a LinearLayoutManager; without either, the
        // call does nothing.
        val adapter = adapter ?: return
        val mainPromotionList = binding.mainPromotionList
        val layoutManager = mainPromotionList.layoutManager as? LinearLayoutManager ?: return
        /*
            Makes the RecyclerView think it's the user doing the scrolling, and resets the nested scroll
            detection state as if the scroll was stopped.
        */
        ViewCompat.startNestedScroll(mainPromotionList, ViewCompat.SCROLL_AXIS_VERTICAL)
        // Offers a very large upward pre-scroll (negative dy) to nested-scrolling parents inside
        // the start/stop pair above, before the list itself scrolls.
        ViewCompat.dispatchNestedPreScroll(
            mainPromotionList,
            0,
            Integer.MIN_VALUE + 1,
            null,
            null
        )
        ViewCompat.stopNestedScroll(mainPromotionList)

        // An empty adapter has nowhere to scroll, so nothing else happens.
        if (adapter.itemCount > 0) {
            // Holds the first completely visible position, or RecyclerView.NO_POSITION (-1) when
            // no item is fully visible, which falls into the else branch.
            val lastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            // Example: with position 25 fully visible first, the list smooth-scrolls to 15 and a
            // ScrollToTopRunnable is posted on handler 500 ms later; at position 8 it scrolls
            // straight to 0.
            if (lastVisibleItem > 10) {
                // Far from the top: scroll part of the way, then continue after a delay.
                mainPromotionList.smoothScrollToPosition(lastVisibleItem - 10)
                handler.postDelayed(ScrollToTopRunnable(this, mainPromotionList), 500L)
            } else {
                mainPromotionList.smoothScrollToPosition(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On the first view creation the adapter is built with a product leaderboard inflater; on
        // later creations the retained adapter is reused.
        super.onViewCreated(view, savedInstanceState)
        // Initialize adapter on the first creating the view.
        val adapter = this.adapter
            ?: StoBoothMainPageAdapter(
                productLeaderboardItemInflater = createProductLeaderboardItemInflater(),
            ).also {
                this.adapter = it
            }

        // Rewired on every view creation because onDestroyView sets it to null.
        adapter.onWebViewEventListener = onWebViewEventListener
        // Each registration ties a view holder class to one of the listeners below.
        // MNCItemViewHolder is registered through childOf, and its listener reads
        // event.containerHolders to tell which module the item belongs to.
        adapter.eventHub {
            setOnClickListener(StoBoothAnnouncementViewHolder::class.java, onAnnouncementClick)
            setOnClickListener(BoothBanner.BannerAdapter.BannerViewHolder::class.java, onBannerViewHolderClick)
            setOnClickListener<StoStoreTemplateViewHolder>(onStoreTemplateClicked)
            setOnClickListener<FourSmallImageModuleViewHolder>(onFourSmallImageClicked)
            setOnClickListener(childOf(MNCItemViewHolder::class.java), onProductClicked)
            setOnClickListener(
                HighlightItemsViewHolder.ItemsViewHolder::class.java,
                onHighlightItemsClicked
            )
            setOnClickListener(MNCProductImageViewHolder::class.java, onProductImageClicked)
            setOnClickListener(
                FeaturedPromotionListLayout.PromotionCardViewHolder::class.java,
                onPromotionCardClicked
            )
            setOnClickListener(
                TrendingTopicsLayout.TrendingTopicCardViewHolder::class.java,
                onTrendingTopicImageClicked
            )
            setOnClickListener(
                FeaturedPromotionListViewHolder::class.java,
                onFeaturedPromotionModuleClicked
            )
            setOnClickListener<StoBoothVideoModuleViewHolder>(onVideoItemsClicked)
            setOnClickListener(NextTabButtonViewHolder::class.java, onNextTabButtonClicked)
        }

        // Set adapter after building the event hub.
        val mainPromotionList = binding.mainPromotionList
        mainPromotionList.adapter = adapter
        // A new LinearLayoutManager for each new view; onScrollToTop and smoothScrollToPosition
        // depend on it being linear.
        mainPromotionList.layoutManager = LinearLayoutManager(activity)
        // Shares boothAnnouncementAnimator with onAnnouncementClick and the transition listener,
        // which switch its animateMoves flag.
        mainPromotionList.itemAnimator = boothAnnouncementAnimator

        // Observers are bound to viewLifecycleOwner, so they stop at onDestroyView and a recreated
        // view registers fresh ones.
        viewModel.sellerPage.observe(viewLifecycleOwner) {
            adapter.sellerPage = it
        }
        viewModel.pagingData.observe(viewLifecycleOwner) {
            // Paging submission is tied to the view's lifecycle, not the fragment's.
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        adapter.addLoadStateListener {
            // Runs whenever this listener sees a refresh in the NotLoading state, such as after
            // the first page load, so the coupon scan sees freshly loaded items.
            if (it.refresh is LoadState.NotLoading) {
                checkNotReceivedCoupon()
            }
        }
        // Given last, after the event hub, list wiring and observers are set up.
        updateCouponStateHelper.setAdapter(adapter)
    }

    fun smoothScrollToPosition(position: Int) {
        // Does nothing when isValid() is false; otherwise binding is read to scroll the list.
        if (isValid()) {
            val mainPromotionList = binding.mainPromotionList
            mainPromotionList.smoothScrollToPosition(position)
        }
    }

    /**
     * Reports the position of the first featured promotions module if any of its coupons is
     * single-receive and not yet received. Example: a FeaturedPromotionsItem at index 3 holding
     * one such coupon produces a fragment result with ARG_POSITION set to 3.
     */
    private fun checkNotReceivedCoupon() {
        val adapter = adapter ?: return
        val currentItems = adapter.snapshot() ?: return
        // Only loaded items are searched, since a snapshot's items leave out placeholders; with no
        // featured module, indexOfFirst returns -1.
        val position = currentItems.items.indexOfFirst {
            it is StoBoothPromotionItem.FeaturedPromotionsItem
        }
        // getOrNull(-1) yields null, so a missing featured module ends the check here.
        val featuredItem =
            currentItems.items.getOrNull(position) as? StoBoothPromotionItem.FeaturedPromotionsItem
                ?: return
        val promotionList = featuredItem.data.promotions
        val hasNotReceivedCoupon = promotionList.any { promotion ->
            val coupon = promotion.customData as? Coupon ?: return@any false
            coupon.isSingleReceive && !StoCollectionManager.isCouponReceived(coupon.activityId)
        }
        if (!hasNotReceivedCoupon) return
        // Delivered through the parent fragment manager under
        // REQUEST_CODE_FOUND_FIRST_NOT_RECEIVED_COUPON to whatever listener is registered for that
        // key.
        setFragmentResult(
            REQUEST_CODE_FOUND_FIRST_NOT_RECEIVED_COUPON,
            bundleOf(ARG_POSITION to position)
        )
    }

    /**
     * Uses requireContext, so it must only be called while attached; onViewCreated calls it once,
     * when the adapter is first built.
     */
    private fun createProductLeaderboardItemInflater() =
        ProductLeaderboardLayout.ItemInflater(
            context = requireContext(),
            property = MNCAppProperty.Store,
            productListTheme = R.style.Theme_ECStore_ProductLeaderboard,
        )

    // region Product Module and Search
    private val onProductImageClicked = OnViewHolderClickListener {
        // The product comes from the outermost container holder's configuration. Plain products
        // and leaderboard items both open the item page, and other data is ignored.
        val holder = it.containerHolders.firstOrNull() ?: return@OnViewHolderClickListener
        when (val item = holder.getConfiguration().data) {
            is MNCProduct -> openProduct(item)
            is StoBoothPromotionItem.ProductLeaderboardItem -> openProduct(item.product)
            else -> {}
        }
    }

    private fun onMoreButtonClicked(itemView: View, product: MNCProduct) {
        // The action comes from a view tag. Only Similar opens the similar-products sheet, and
        // other actions do nothing.
        when (itemView.getTag(R.id.ymnc_srp_tag_more_button_action) as MNCMoreButtonAction) {
            MNCMoreButtonAction.Similar -> {
                showSimilarProducts(product)
            }
            else -> {
            }
        }
    }

    private fun openProduct(product: MNCProduct) {
        // Goes through the activity result controller found from the hosting activity; if none is
        // found, nothing is launched. requireActivity throws when the fragment is detached.
        requireActivity()
            .findActivityResultController()
            ?.launchProductItem(
                request = StoItemPageActivity.ActivityRequest.fromProductId(product.id)
            )
    }

    private fun showSimilarProducts(product: MNCProduct) {
        // Showing a dialog fragment after state is saved would throw on commit, so the sheet is
        // skipped in that window.
        if (childFragmentManager.isStateSaved) {
            return
        }

        // A list-mode sheet, collapsed at first, with product comparison off, carrying the current
        // searchTrackingParams.
        val fragment = MNCSimilarProductsFragment.Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.List)
            .setDefaultExpanded(false)
            .setEnableProductComparison(false)
            .setCustomTrackingParams(searchTrackingParams)
            .build()
            .apply {
                setSearchPerformListener(onSimilarProductSearchPerformed)
            }

        fragment.show(childFragmentManager, MNCSimilarProductsFragment::class.java.simpleName)
    }

    /**
     * Product selections in the sheet open the item page like any other product click; image
     * search requests are ignored.
     */
    private val onSimilarProductSearchPerformed = object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
        override fun showProductItemPage(product: MNCProduct) {
            openProduct(product)
        }

        override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
        }
    }
    // endregion

    // region View Holders
    private val onAnnouncementClick = OnViewHolderClickListener { event ->
        val holder = event.holder as StoBoothAnnouncementViewHolder
        // The position is captured before the change is posted, so the notification targets the
        // clicked row.
        val adapterPosition = holder.absoluteAdapterPosition

        // The delayed transition must begin before the item change so it captures the layout
        // before and after the expand or collapse.
        TransitionManager.beginDelayedTransition(binding.mainPromotionList, expandCollapseTransition)
        boothAnnouncementAnimator.animateMoves = false // disable animateMoves during changes
        // Whatever toggleExpandState yields is passed as the change payload for the clicked
        // position.
        val changes = holder.toggleExpandState
        adapter?.notifyItemChanged(adapterPosition, changes)
    }

    /**
     * Clicks on banners without a BannerConfig or without a link are ignored.
     */
    private val onBannerViewHolderClick: OnViewHolderClickListener =
        OnViewHolderClickListener { event ->
            val data = event.holder.getConfiguration().data as? BoothBanner.BannerConfig ?: return@OnViewHolderClickListener
            data.link?.let {
                runDeepLink(it)
            }
        }

    /** Click listener for template modules */
    private val onStoreTemplateClicked = OnViewHolderClickListener { event ->
        val templateHolder = event.holder as? StoStoreTemplateViewHolder ?: return@OnViewHolderClickListener
        // The clicked view's id picks the grid cell, and null or empty links are skipped.
        val deeplink = templateHolder.getClickedGridData(event.view.id)?.link
        if (!deeplink.isNullOrEmpty()) {
            // When runDeepLink returns false, the failed link is logged to StoDeepLinkTracker
            // under "linkStoreTemplate".
            if (!runDeepLink(deeplink, false, true)) {
                StoDeepLinkTracker().logSplunk(
                    DeepLinkArgs().setLinkUrl(deeplink),
                    "linkStoreTemplate",
                    false
                )
            }
        }

        // The analytics event is sent on every template click, whether or not a link was found or
        // opened.
        FlurryTracker.logFlurryEvent(
            "storepromots_promotion_click",
            ECFlurryParams().apply {
                contentId = viewModel.storeId
                targetId = "na"
                targetName = "storepromots"
            }
        )
    }

    /** Click listener for FourSmallImage modules */
    private val onFourSmallImageClicked = OnViewHolderClickListener { event ->
        val fourSmallImageHolder = event.holder as? FourSmallImageModuleViewHolder
            ?: return@OnViewHolderClickListener
        val orderingData = fourSmallImageHolder.getConfiguration().data
            as? StoBoothPromotionItem.FourSmallImageModuleItem
            ?: return@OnViewHolderClickListener
        // -1 means the clicked view is not one of the module's images.
        val index = fourSmallImageHolder.getClickedImageIndex(event.view.id)
        if (index == -1) return@OnViewHolderClickListener

        // getOrNull guards against an image index beyond the grids the data holds.
        val grid = orderingData.data.grids.getOrNull(index) ?: return@OnViewHolderClickListener
        runDeepLink(grid.link)
    }

    /** Click listener for  [HighlightItemsViewHolder] */
    private val onHighlightItemsClicked = OnViewHolderClickListener { event ->
        (event.holder as? HighlightItemsViewHolder.ItemsViewHolder)?.let {
            // A null product ends the click. The more button opens the action menu path, and any
            // other view opens the product.
            val data = it.getData(event.view)
            if (data != null) {
                if (event.view.id == R.id.ymnc_srp_item_more_button) {
                    onMoreButtonClicked(event.view, data)
                } else {
                    openProduct(data)
                }
            }
        }
    }

    /**
     * The thumbnail and play button start the video player, the more button goes through
     * onMoreButtonClicked, and other views open the module's product if there is one.
     */
    private val onVideoItemsClicked = OnViewHolderClickListener { event ->
        val videoHolder = event.holder as? StoBoothVideoModuleViewHolder
        val data = videoHolder?.getProduct(event.view)

        when (event.view.id) {
            R.id.youtube_thumbnail,
            R.id.play,
            -> {
                // Without a video id nothing starts, and no player opens while the fragment has no
                // activity.
                val videoId = (event.holder as? StoBoothVideoModuleViewHolder)?.ytVideoId ?: return@OnViewHolderClickListener
                activity?.let { StoYoutubePlayerActivity.startActivity(it, videoId) }
            }
            R.id.ymnc_srp_item_more_button -> {
                if (data != null) onMoreButtonClicked(event.view, data)
            }
            else -> {
                data?.let { openProduct(it) }
            }
        }
    }

    private val onProductClicked = OnViewHolderClickListener { event ->
        val isThemedProducts = event.containerHolders.firstOrNull() is StoBoothThemedModuleViewHolder
        if (isThemedProducts) {
            val product = event.holder.getConfiguration().data as? MNCProduct
                ?: return@OnViewHolderClickListener
            onProductClicked(event.view, product)

            val orderingData = event.containerHolders.firstOrNull()
                ?.getConfiguration()?.data as? StoBoothPromotionItem.ThemeStyledProducts
            // Recommendation and TimeLimitedSales modules each map to their own event name; other
            // themed modules log no event.
            val eventName = when (orderingData) {
                is StoBoothPromotionItem.ThemeStyledProducts.Recommendation ->
                    "boothlisting_specialitem_click"
                is StoBoothPromotionItem.ThemeStyledProducts.TimeLimitedSales ->
                    "boothlisting_saleitem_click"
                else -> null
            }
            eventName?.let {
                FlurryTracker.logFlurryEvent(
                    it,
                    ECFlurryParams().apply {
                        contentId = viewModel.storeId
                        contentName = viewModel.storeName
                        targetId = product.id
                        targetName = product.getTitle()
                    }
                )
            }
        } else {
            // Non-leaderboard data in this path ends the click before any navigation or logging.
            val rankedProductItem = event.holder.getConfiguration().data as? StoBoothPromotionItem.ProductLeaderboardItem
                ?: return@OnViewHolderClickListener
            onProductClicked(event.view, rankedProductItem.product)

            FlurryTracker.logFlurryEvent(
                "boothlisting_top10_click",
                ECFlurryParams().apply {
                    contentId = viewModel.storeId
                    contentName = viewModel.storeName
                    targetId = rankedProductItem.product.id
                    targetName = rankedProductItem.product.getTitle()
                }
            )
        }
    }

    private fun onProductClicked(itemView: View, product: MNCProduct) {
        // Dispatches on the clicked view: the more button opens the action menu and any other view
        // opens the item page.
        when (itemView.id) {
            R.id.ymnc_srp_item_more_button -> {
                onMoreButtonClicked(itemView, product)
            }
            R.id.ymnc_srp_item_like_button -> {
                // The like button is not handled here.
            }
            else -> {
                openProduct(product)
            }
        }
    }

    private val onFeaturedPromotionModuleClicked = OnViewHolderClickListener { event ->
        when (event.view.id) {
            // The see-more button asks the parent StoBoothFragment to switch to the promotion list
            // tab; with any other parent nothing happens.
            R.id.see_more_button -> (parentFragment as? StoBoothFragment)?.switchTab(StoBoothTab.Type.PromotionList) ?: return@OnViewHolderClickListener
            else -> {
            }
        }
    }

    private val onTrendingTopicImageClicked = OnViewHolderClickListener { event ->
        val index = when (event.view.id) {
            R.id.product_image1 -> 0
            R.id.product_image2 -> 1
            R.id.product_image3 -> 2
            else -> error("Unsupported view clicked")
        }

        val data = event.holder.getConfiguration().data as? TrendingTopicCardView.Data
            ?: return@OnViewHolderClickListener
        // getOrNull covers cards that hold fewer products than the clicked image index.
        val product = data.products.getOrNull(index) ?: return@OnViewHolderClickListener
        openProduct(product)
    }

    private val onPromotionCardClicked = OnViewHolderClickListener { event ->
        val data = event.holder.getConfiguration().data as? FeaturedPromotionListLayout.PromotionItem
            ?: return@OnViewHolderClickListener
        // Each promotion type keeps its link under a different accessor; a null link ends the
        // click, and unmatched types fall through the when without action.
        val customData = data.customData
        when (customData) {
            is Coupon -> {
                val deeplink = customData.link ?: return@OnViewHolderClickListener
                runDeepLink(deeplink)
                // Only coupons notify the helper, and only after their deep link has been run.
                updateCouponStateHelper.notifyCouponClicked(customData)
            }
            is StoStoreSellerPage.PointEvent -> {
                val deeplink = customData.link ?: return@OnViewHolderClickListener
                runDeepLink(deeplink)
            }
            is StoStoreSellerPage.Codes.Campaign -> {
                val deeplink = customData.getLink() ?: return@OnViewHolderClickListener
                runDeepLink(deeplink)
            }
            is StoStoreSellerPage.ShipCodes.Campaign -> {
                val deeplink = customData.activityLink ?: return@OnViewHolderClickListener
                runDeepLink(deeplink)
            }
            is StoStoreSellerPage.Promos.Promotion -> {
                val deeplink = customData.link ?: return@OnViewHolderClickListener
                runDeepLink(deeplink)
            }
        }
    }

    /**
     * Asks the parent StoBoothFragment to switch to the product tab; with any other parent nothing
     * happens.
     */
    private val onNextTabButtonClicked = OnViewHolderClickListener {
        (parentFragment as? StoBoothFragment)?.switchTab(StoBoothTab.Type.Product) ?: return@OnViewHolderClickListener
    }

    // endregion

    // region Tracking
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            // Writes go to the superclass property, while the getter below builds new
            // MNCTrackingParams from an empty builder block on each read.
            super.searchTrackingParams = value
        }
        get() = MNCTrackingParams.buildTrackingParams { }
    // endregion

    // region WebView
    private val onWebViewEventListener = object : ECSuperWebViewEventListener {
        // Returns true so the WebView does not load the URL itself. The deep link runs in the
        // WebView's view-tree lifecycle scope once it is started, and with no lifecycle owner the
        // URL is consumed without action.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenStarted {
                runDeepLink(url)
            }
            return true
        }
    }
    // endregion

    companion object {
        /**
         * Length in milliseconds of the announcement expand and collapse transition.
         */
        private const val TRANSITION_ANIM_DURATION = 200L
        /**
         * Bundle key for the list position sent with the unreceived-coupon fragment result.
         */
        internal const val ARG_POSITION = "position"
        /**
         * Fragment result request key used by checkNotReceivedCoupon.
         */
        internal const val REQUEST_CODE_FOUND_FIRST_NOT_RECEIVED_COUPON = "foundFirstNotReceivedCoupon"
    }
}
