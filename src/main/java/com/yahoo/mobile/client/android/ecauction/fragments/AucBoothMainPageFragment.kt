/*
 * Shows a booth's main page as a paged RecyclerView list, fed by a view model whose page data is
 * handed to a paging adapter that is wrapped with a load-state footer. onViewCreated builds the
 * adapters once and reuses them on later calls, registers one click listener per view-holder class
 * through the event hub, and attaches the layout manager, item animator and decoration.
 * onDestroyView detaches all of these and drops the binding. Clicks lead to openProduct, deep
 * links or the parent booth fragment's tab switches, and are logged through the parent view
 * model's tracker. Expanding or collapsing an announcement runs a delayed transition that blocks
 * list touches and pauses the animator's move animations until it ends, and scroll state
 * restoration waits until an embedded web view has drawn its page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucBoothMainPagePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothMainPageBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucHttpClientRegistry
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.AucBoothFragmentTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBoothMainPageViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentMainPageViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentMainPageViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.HighlightItemsViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.WebViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

/**
 * The touch listener set during transitions consumes every touch without calling performClick,
 * which is what this suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
class AucBoothMainPageFragment : AucFragment() {

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one instance;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val parentViewModel by viewModels<AucBoothFragmentViewModel>(
        ownerProducer = {
            requireParentFragment()
        }
    )
    /**
     * Read lazily because parentViewModel can only be resolved once the fragment is attached to
     * its parent.
     */
    private val tracker: AucBoothFragmentTracker by lazy { parentViewModel.tracker }
    /**
     * Scoped to this fragment, but built by a factory that receives the parent view model, so the
     * page data can depend on the parent's state.
     */
    private val viewModel by viewModels<AucBoothFragmentMainPageViewModel>(
        factoryProducer = {
            AucBoothFragmentMainPageViewModelFactory(parentViewModel)
        }
    )

    /**
     * Used only to resolve shortened URLs before a web view link is run as a deep link.
     */
    internal val okHttpClient by lazy { AucHttpClientRegistry.httpClient }

    /**
     * Handed to the paging adapter for web views inside list items, and cleared again in
     * onDestroyView.
     */
    private val ecWebViewEventListener = object : ECSuperWebViewEventListener {
        @SuppressLint("WebViewApiAvailability")
        override fun onPageFinished(view: WebView, url: String) {
            // Once the page has loaded, waits until its content is actually drawn before allowing
            // adapter state restoration, so a saved scroll position is only applied after the web
            // view has rendered.
            view.postVisualStateCallback(
                666,
                object : WebView.VisualStateCallback() {
                    override fun onComplete(requestId: Long) {
                        // Flips the PREVENT policy set in onViewCreated; the adapter is read
                        // through the field because the callback may arrive after it is replaced
                        // or cleared.
                        pagingDataAdapter?.stateRestorationPolicy =
                            RecyclerView.Adapter.StateRestorationPolicy.ALLOW
                    }
                }
            )
        }

        // Every link tap inside the web view is taken over here and run as a deep link instead of
        // loading in place.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val owner = viewLifecycleOwner
            // Runs in the view's lifecycle scope, so the coroutine is cancelled if the view is
            // destroyed before it finishes.
            owner.lifecycleScope.launch {
                // Suspends until the view lifecycle is at least STARTED, so a link tapped while
                // the page is stopping is only handled when it is visible again.
                owner.withStarted { }
                // Expands a shortened link through the HTTP client before it is dispatched.
                val resolvedUrl = WebViewUtils.resolveShortenedUrl(okHttpClient, url)
                // Nothing happens if the fragment is detached by this point.
                activity?.runDeepLink(resolvedUrl)
            }
            // Returning true tells the WebView not to load the URL itself.
            return true
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentBoothMainPageBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Returns true to consume every touch, which freezes the list while an expand or collapse
     * transition runs.
     */
    private val touchEater by lazy {
        View.OnTouchListener { _, _ ->
            true
        }
    }

    /**
     * One animator shared across view recreations; its animateMoves flag is turned off on
     * announcement clicks and back on when the transition ends.
     */
    internal val boothAnnouncementAnimator by lazy {
        BoothAnnouncement.Animator()
    }

    /**
     * Runs for TRANSITION_ANIM_DURATION (240 ms) and disables list touches from start to end
     * through its listener.
     */
    private val expandCollapseTransition: AutoTransition by lazy {
        AutoTransition().apply {
            duration = TRANSITION_ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()

            addListener(object : TransitionListenerAdapter() {

                @SuppressLint("ClickableViewAccessibility")
                override fun onTransitionStart(transition: Transition) {
                    super.onTransitionStart(transition)
                    binding.recyclerView.setOnTouchListener(touchEater)
                }

                @SuppressLint("ClickableViewAccessibility")
                override fun onTransitionEnd(transition: Transition) {
                    // Restores the move animations that onAnnouncementClick switched off, now that
                    // the transition itself has animated the layout change.
                    boothAnnouncementAnimator.animateMoves = true
                    binding.recyclerView.setOnTouchListener(null)
                }
            })
        }
    }

    /**
     * Kept on the fragment rather than the view so it survives view recreation; it is only
     * assigned in onViewCreated.
     */
    internal var pagingDataAdapter: AucBoothMainPagePagingDataAdapter? = null
        private set
    /**
     * Paging adapter plus load-state footer, built once and reused across views like the paging
     * adapter.
     */
    private var concatAdapter: ConcatAdapter? = null

    /**
     * Records the current layout with a delayed transition, turns off the animator's move
     * animations so they don't compete with the transition, and passes the value of
     * toggleExpandState as the payload of notifyItemChanged so the holder can rebind from that
     * payload.
     */
    private val onAnnouncementClick = OnViewHolderClickListener { event ->
        val itemViewHolder = event.holder as AucBoothMainPageViewHolder.Announcement
        val position = itemViewHolder.absoluteAdapterPosition

        TransitionManager.beginDelayedTransition(binding.recyclerView, expandCollapseTransition)
        boothAnnouncementAnimator.animateMoves = false
        val expandState = itemViewHolder.toggleExpandState
        pagingDataAdapter?.notifyItemChanged(position, expandState)
    }

    private val onMNCProductItemClick = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            // Items inside a theme module carry the product directly as data; other product items
            // are selling chart entries that carry the product and their own view type. Any other
            // data is ignored.
            val isThemeModule = event.containerHolders.firstOrNull() is AucBoothMainPageViewHolder.ThemeModule
            if (isThemeModule) {
                val mncProduct = event.holder.getConfiguration().data as? MNCProduct ?: return
                // The container holder's type decides which tracking event is logged.
                val containerHolder = event.containerHolders.first() as AucBoothMainPageViewHolder
                onMNCProductClicked(containerHolder.type, mncProduct, event.view)
            } else {
                val data = event.holder.getConfiguration().data as? BoothMainPageUiModel.SellingChartsItem ?: return
                onMNCProductClicked(mncProduct = data.product, view = event.view, type = data.viewType)
            }
        }

        // The click is logged even when it hit the like button and no product page opens.
        private fun onMNCProductClicked(
            type: BoothMainPageUiModel.Type,
            mncProduct: MNCProduct,
            view: View
        ) {
            // Clicks on the like button don't open the product page
            if (view.id != com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_like_button) {
                openProduct(mncProduct)
            }

            logMNCProductItemClicked(type, mncProduct)
        }
    }

    /**
     * Reads the data of the first container holder rather than the image holder itself; data of
     * any other type is ignored.
     */
    private val onMNCProductImageClick = OnViewHolderClickListener { event ->
        when (val data = event.containerHolders.firstOrNull()?.getConfiguration()?.data) {
            is MNCProduct -> {
                openProduct(data)
            }
            is BoothMainPageUiModel.SellingChartsItem -> {
                openProduct(data.product)
            }
        }
    }

    /**
     * Adds top spacing by item type, e.g. an Announcement gets a 12 dp gap above it, Live gets 1
     * dp and every other type gets none.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        private val gapSize = getDpInt(12)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The paging adapter comes first in the concat adapter, so a child's position in the
            // list is also its position in the paging adapter.
            val position = parent.getChildAdapterPosition(view)
            // Views being removed have no adapter position and get no offset.
            if (position == RecyclerView.NO_POSITION) return

            val viewType = pagingDataAdapter?.getItemViewType(position) ?: return

            // View types that Type.of cannot map get no offset.
            when (BoothMainPageUiModel.Type.of(viewType) ?: return) {
                BoothMainPageUiModel.Type.Announcement,
                BoothMainPageUiModel.Type.Carousel,
                BoothMainPageUiModel.Type.CustomHtmlTop,
                BoothMainPageUiModel.Type.CustomHtmlBottom,
                BoothMainPageUiModel.Type.SystemHotSaleHeader,
                BoothMainPageUiModel.Type.ThemeSeparator,
                BoothMainPageUiModel.Type.Promotion,
                BoothMainPageUiModel.Type.Highlight,
                BoothMainPageUiModel.Type.Separator -> outRect.top = gapSize

                BoothMainPageUiModel.Type.Live -> outRect.top = getDpInt(1)

                else -> Unit
            }
        }
    }

    /**
     * Only banners whose config has a non-null link react; nothing happens when detached.
     */
    private val onBannerViewHolderClick = OnViewHolderClickListener { event ->
        val data = event.holder.getConfiguration().data as? BoothBanner.BannerConfig
        val link = data?.link
        if (link != null) {
            activity?.let { it.runDeepLink(link) }
        }
    }

    /**
     * A booth promotion switches the parent to its promotion tab; a campaign first tries its
     * promoLink as a deep link and pushes a promotion web page only if runDeepLink reports
     * failure. Other custom data and campaigns without a link are ignored.
     */
    private val onPromotionClick = OnViewHolderClickListener { event ->
        val promotionItem = event.holder.getConfiguration().data as? FeaturedPromotionListLayout.PromotionItem ?: return@OnViewHolderClickListener

        when (val customData = promotionItem.customData) {
            is AucPromotion -> {
                (parentFragment as? AucBoothFragment)?.switchToBoothPromotionPage()
            }
            is Campaign -> {
                val promoLink = customData.promoLink ?: return@OnViewHolderClickListener
                // requireActivity throws if the fragment is no longer attached.
                requireActivity().let { activity ->
                    val isSuccess = activity.runDeepLink(promoLink, false)
                    if (!isSuccess) {
                        activity?.findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(promoLink))
                    }
                }
            }
        }
    }

    /**
     * Logs the click before pushing the live player for that room; items whose data is not a live
     * room do nothing.
     */
    private val onLiveRoomClick = OnViewHolderClickListener { event ->
        (event.holder.getConfiguration().data as? ECLiveRoom)?.let { liveRoom ->
            tracker.logLiveRoomClicked(liveRoom)

            this.findNavigationController()?.pushChildFragment(AucLivePlayerForHelperFragment.newInstance(liveRoom))
        }
    }

    private val onLiveProductsClick = OnViewHolderClickListener { event ->
        val mncProduct = event.view.getTag(R.id.auc_booth_main_page_live_product_data) as? MNCProduct ?: return@OnViewHolderClickListener

        tracker.logLiveRoomListingClicked(mncProduct)

        openProduct(mncProduct)
    }

    /**
     * Does nothing if the parent is not an AucBoothFragment.
     */
    private val onNextTabButtonClicked = OnViewHolderClickListener {
        (parentFragment as? AucBoothFragment)?.switchToBoothSearchPage()
    }

    private val onHighlightItemsClicked = OnViewHolderClickListener { event ->
        (event.holder as? HighlightItemsViewHolder.ItemsViewHolder)?.let {
            // The holder resolves which product the clicked view shows; a null result opens
            // nothing.
            it.getData(event.view)?.let { product ->
                openProduct(product)
            }
        }
    }

    /**
     * Inflater for leaderboard items, built with the Auction property and the leaderboard theme
     * style.
     */
    private fun createProductLeaderboardItemInflater(): ProductLeaderboardLayout.ItemInflater {
        return ProductLeaderboardLayout.ItemInflater(
            requireContext(),
            MNCAppProperty.Auction,
            R.style.Theme_ECAuction_ProductLeaderboard
        )
    }

    private fun logMNCProductItemClicked(
        type: BoothMainPageUiModel.Type,
        mncProduct: MNCProduct
    ) {
        // Only recommendation, hot sale and system hot sale grid or list items are logged; every
        // other type logs nothing.
        when (type) {
            BoothMainPageUiModel.Type.Recommendation -> {
                tracker.logSpecialRecommendedItemClicked(mncProduct)
            }
            BoothMainPageUiModel.Type.HotSale -> {
                tracker.logSaleItemClicked(mncProduct)
            }
            BoothMainPageUiModel.Type.SystemHotSaleGridItem,
            BoothMainPageUiModel.Type.SystemHotSaleListItem -> tracker.logSystemHotSaleItemClicked(mncProduct)
            else -> Unit
        }
    }

    /**
     * Auction products open in-app: a duplicate item with a group id opens a search filtered by
     * that group, anything else opens the item page by id. Products of other properties open their
     * itemUrl as a deep link, or nothing if it is null. Without a navigation controller nothing
     * happens.
     */
    private fun openProduct(mncProduct: MNCProduct) {
        val controller = this.findNavigationController() ?: return
        when (mncProduct.property) {
            MNCProperty.Auction -> {
                val fragment = if (mncProduct.isDuplicateItem && !mncProduct.duplicateGroupId.isNullOrEmpty()) {
                    AucSearchResultFragment.newInstance(
                        MNCSearchConditionData()
                            .apply {
                                nddGroupId = mncProduct.duplicateGroupId
                            }
                    )
                } else {
                    AucItemPageContainerFragmentV2.newInstance(mncProduct.id)
                }

                controller.pushChildFragment(fragment)
            }
            else -> {
                mncProduct.itemUrl?.let { activity?.runDeepLink(it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, which the fragment manager attaches itself.
        _binding = AucFragmentBoothMainPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapters and animator outlive the view, so the listener, animator and adapter are
     * detached from the old RecyclerView before the binding is dropped.
     */
    override fun onDestroyView() {
        pagingDataAdapter?.webViewEventListener = null
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Logs the screen with the parent view model's ecid.
        AucFirebaseTracker.logScreenBoothMainPage(parentViewModel.ecid)
    }

    override fun onScrollToTop() {
        // Smooth-scrolls back to the first item of the list.
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is created only on the first view creation and reused afterwards; the
        // inflater factories are lambdas, so requireContext runs only when the adapter calls them.
        val pagingAdapter = (pagingDataAdapter ?: AucBoothMainPagePagingDataAdapter(
            createProductLeaderboardItemInflater(),
            boothItemInflaterFactory = { AucItemInflaterFactory().createForBooth(requireContext()) },
            boothLiveItemInflaterFactory = {
                mapOf(
                    MNCAppProperty.Auction to AucItemInflaterFactory().createForBoothLive(requireContext(), MNCAppProperty.Auction),
                    MNCAppProperty.Sas to AucItemInflaterFactory().createForBoothLive(requireContext(), MNCAppProperty.Sas)
                )
            }
        ).also { pagingDataAdapter = it }).apply {
            // Reset to PREVENT on every view creation; the web view listener switches it to ALLOW
            // once a page has been drawn.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
            webViewEventListener = ecWebViewEventListener

            // Listeners are looked up by view-holder class. MNCItemViewHolder is registered
            // through childOf, and its listener reads event.containerHolders to tell theme modules
            // apart from selling charts.
            eventHub {
                setOnClickListener(AucBoothMainPageViewHolder.Announcement::class.java, onAnnouncementClick)
                setOnClickListener(BoothBanner.BannerAdapter.BannerViewHolder::class.java, onBannerViewHolderClick)
                setOnClickListener(FeaturedPromotionListLayout.PromotionCardViewHolder::class.java, onPromotionClick)
                setOnClickListener(AucBoothMainPageViewHolder.Live::class.java, onLiveRoomClick)
                setOnClickListener(AucBoothMainPageViewHolder.LiveProducts::class.java, onLiveProductsClick)
                setOnClickListener(childOf(MNCItemViewHolder::class.java), onMNCProductItemClick)
                setOnClickListener(MNCProductImageViewHolder::class.java, onMNCProductImageClick)
                setOnClickListener(HighlightItemsViewHolder.ItemsViewHolder::class.java, onHighlightItemsClicked)
                setOnClickListener(NextTabButtonViewHolder::class.java, onNextTabButtonClicked)
            }
        }

        // Reuse the adapters across view recreation
        if (concatAdapter == null) {
            // The footer's retry button asks the paging adapter to retry its failed load.
            concatAdapter = pagingAdapter.withLoadStateFooter(
                AucLoadStateAdapter { pagingAdapter.retry() }
            )
        }

        binding.recyclerView.apply {
            // A new layout manager is needed for each new RecyclerView, while the adapter,
            // animator and decoration are reused.
            layoutManager = LinearLayoutManager(context)
            adapter = concatAdapter
            itemAnimator = boothAnnouncementAnimator
            addItemDecoration(itemDecoration)
        }

        // Observes with the view lifecycle, and submitData is tied to that lifecycle too, so
        // paging stops with the view.
        viewModel.pages.observe(viewLifecycleOwner) {
            pagingAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    companion object {
        /**
         * Duration in milliseconds of the announcement expand and collapse transition.
         */
        private const val TRANSITION_ANIM_DURATION = 240L

        /**
         * Takes no arguments; all booth state comes from the parent fragment's view model.
         */
        fun newInstance(): AucBoothMainPageFragment = AucBoothMainPageFragment()
    }
}
