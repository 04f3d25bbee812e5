/*
 * Hosts the auction landing page: a two-column grid list of modules that a presenter loads and
 * pushes back through the view callbacks implemented here. onCreate builds the presenter and a
 * page adapter wrapped in an endless grid adapter, then routes each view holder's clicks to
 * handlers keyed by holder class. The view binding exists only between onCreateView and
 * onDestroyView, and all view work must stay inside that window. Every onResume starts a set of
 * scroll-driven coroutines in compositeJob for tracking, tutorials and the VIP campaign, and
 * onPause cancels them, so each resume has exactly one live set.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucPrismRecommendedSellersAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucRecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucRecyclerViewGridEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.composable.showBottomSheet
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLandingPageBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSnackbarVipCampaignBinding
import com.yahoo.mobile.client.android.ecauction.coverpage.AucCoverPageManager
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.datamanager.NpsManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageShopDailyDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageVipCampaignDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDailyItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.presenter.AucLandingPageFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.ui.AucLandingPageItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.AucLandingPageSpanSizeLookup
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.maskConfiguration
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLandingPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverPageManager
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollEvents
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import com.yahoo.mobile.client.android.ecauction.ECConstants
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's view, the swipe-to-refresh listener and a cover page listener;
 * registration with the cover page manager is paired between onViewCreated and onDestroyView.
 */
class AucLandingPageFragment : AucFragment(), LandingPageFragmentView,
    SwipeRefreshLayout.OnRefreshListener, ECSuperCoverPageManager.EventListener {

    companion object {
        private const val TAG = "LandingPageFragment"

        /** Number of grid columns  */
        private const val SPAN_SIZE = 2

        /** Delay time to push welcome fragment  */
        private const val DELAY_PUSH_WELCOME_FRAGMENT_TIME = 500L

        fun newInstance(): AucLandingPageFragment = AucLandingPageFragment()
    }

    // View related
    private var _binding: AucFragmentLandingPageBinding? = null
    /**
     * Non-null view of _binding that throws if read before onCreateView or after onDestroyView, so
     * callbacks that may arrive late must run in the view lifecycle scope or check first.
     */
    internal val binding: AucFragmentLandingPageBinding
        get() = _binding!!

    /**
     * Inflated from the binding's campaign stub on the first showCmsPromoteIcon call that has an
     * image, reused on later calls, and dropped in onDestroyView.
     */
    private var campaignView: ECSuperDsCampaignView? = null
    /**
     * Kept so hideCmsLandingPopup can dismiss the popup from any of its buttons or its image; null
     * when no popup is showing.
     */
    private var cmsLandingDialogue: Dialogue? = null
    /**
     * Set by showVipCampaignSnackbar; the scroll collector in addVipCampaignOnScrollListener
     * dismisses it and clears it once the list leaves the top.
     */
    internal var campaignSnackbar: Snackbar? = null

    /**
     * Wrapper around pageAdapter that is installed as the RecyclerView's adapter and receives the
     * restart, stop and data-ready calls for appending.
     */
    private var endlessAdapter: AucRecyclerViewEndlessAdapter<AucLandingPageAdapter.LandingPageViewHolder, AucLandingPageAdapter>? = null
    /**
     * Inner module adapter; list submissions, delete-pending positions, decorations and span sizes
     * all go through it rather than the wrapper.
     */
    internal var pageAdapter: AucLandingPageAdapter? = null

    // Presenter
    internal var presenter: AucLandingPageFragmentPresenter? = null

    // ViewModel
    private val viewModel: AucLandingPageViewModel by viewModels()

    // Utilities
    internal val addToCartHelper: AucAddToCartHelper by lazy { AucAddToCartHelper(this) }

    /**
     * Holds every scroll-bound job started from onResume; onPause clears it, so a pause and resume
     * never leave two collectors on the same flow.
     */
    private val compositeJob = CompositeJob()


    /**
     * Click handler for a product grid card; which child view received the click decides whether
     * it is a like, an add-to-cart or an open-item action.
     */
    private val onProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks from other holder types, or holders whose bound data isn't an MNCProduct, are
            // ignored.
            val holder = event.holder as? MNCGridItemViewHolder ?: return
            val mncProduct = holder.configuration.data as? MNCProduct ?: return

            when (event.view) {
                holder.likeButton -> {
                    presenter?.onPrismStreamItemLikeButtonClicked(
                        mncProduct,
                        holder.likeButton?.isLiked()
                    )
                }

                holder.addToCartButton -> {
                    // Add to cart needs a signed-in user, so a guest is sent to login and the
                    // presenter is not called.
                    if (AucAccountManager.getInstance().isNotLogin()) {
                        AucAccountManager.getInstance().askUserLogin(requireActivity())
                    } else {
                        presenter?.onPrismStreamItemAddToCartButtonClicked(mncProduct)
                    }
                }

                else -> {
                    // Any other area of the card counts as opening the item: it is tracked first,
                    // then passed to the presenter with the card's adapter position.
                    val productId = mncProduct.id
                    AucFirebaseTracker.logFrontPageEvent(
                        "select_item",
                        "frontpage_youmaylike",
                        "item",
                        mncProduct.getTitle(),
                        productId,
                        null,
                        null,
                        null,
                        "frontpage_youmaylike"
                    )
                    presenter?.onPrismStreamItemClicked(mncProduct, holder.bindingAdapterPosition)
                }
            }
        }
    }

    /**
     * The image holder sits inside a product card, so the product and position come from the first
     * enclosing container holder, not from the image holder itself.
     */
    private val onProductImageClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.containerHolders.firstOrNull() ?: return
            val mncProduct = holder.configuration.data as? MNCProduct ?: return
            val productId = mncProduct.id

            AucFirebaseTracker.logFrontPageEvent(
                "select_item",
                "frontpage_youmaylike",
                "item",
                mncProduct.getTitle(),
                productId,
                null,
                null,
                null,
                "frontpage_youmaylike"
            )
            presenter?.onPrismStreamItemClicked(mncProduct, holder.bindingAdapterPosition)
        }
    }

    /**
     * Marks a prism stream card as pending deletion and shows its mask; the position is handed to
     * the page adapter along with the endless wrapper. The long click is consumed even when the
     * holder is not a prism stream card.
     */
    private val onProductLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val maskConfiguration = event.holder.maskConfiguration
            val position = maskConfiguration.position
            if (maskConfiguration.viewHolder is LandingPagePrismStreamDelegate.ViewHolder &&
                position != null
            ) {
                setDeletePendingPrismStreamItemAdapterPosition(position)
                presenter?.onPrismStreamItemLongClicked()
                (maskConfiguration.viewHolder as LandingPagePrismStreamDelegate.ViewHolder).showMask()
            }

            return true
        }
    }

    /**
     * Same flow as the card long click but for the nested image; it returns false, leaving the
     * event unconsumed, when there is no enclosing container holder.
     */
    private val onProductImageLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = event.containerHolders.firstOrNull() ?: return false
            val maskConfiguration = holder.maskConfiguration
            val position = maskConfiguration.position
            if (maskConfiguration.viewHolder is LandingPagePrismStreamDelegate.ViewHolder &&
                position != null
            ) {
                setDeletePendingPrismStreamItemAdapterPosition(position)
                presenter?.onPrismStreamItemLongClicked()
                (maskConfiguration.viewHolder as LandingPagePrismStreamDelegate.ViewHolder).showMask()
            }
            return true
        }
    }

    /**
     * Handles taps on the delete mask shown over a prism stream card after a long click.
     */
    private val onPrismItemDeleteMaskClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val holder = event.holder as LandingPagePrismStreamDelegate.PrismStreamItemDeleteMaskViewHolder
                when (event.view.id) {
                    // Tapping the mask outside the button cancels the pending delete by setting
                    // the position back to NO_POSITION before hiding the mask.
                    R.id.delete_mask_view -> {
                        setDeletePendingPrismStreamItemAdapterPosition(RecyclerView.NO_POSITION)
                        holder.hideDeleteMask()
                    }

                    // The delete button reports the item only when the bound data is a
                    // PrismStreamItemUIModule; any other data does nothing.
                    R.id.btn_delete -> {
                        val maskConfiguration = event.holder.maskConfiguration
                        val data = maskConfiguration.data
                        if (data is PrismStreamItemUIModule) {
                            presenter?.onPrismStreamDeleteButtonClicked(data)
                        }
                    }
                }
            }
        }

    /**
     * Opens a shop daily item as an in-app promotion web page under a fixed title; items without a
     * link, or a missing navigation controller, do nothing.
     */
    private val onShopDailyItemClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val holder =
                    event.holder as? LandingPageShopDailyDelegate.ShopDailyItemViewHolder
                        ?: return
                val shopDailyItem = holder.configuration.data as? CmsShopDailyItem
                    ?: return

                val link = shopDailyItem.link ?: return

                activity?.findNavigationController()?.pushChildFragment(
                    AucPromotionWebPageFragment.newInstance(
                        link,
                        string(R.string.auc_landing_page_shop_daily_title)
                    )
                )
            }
        }

    /**
     * The three listing images of a recommended seller open that seller's top listings by ranking
     * 0, 1 and 2; any other view opens the store through its deep link. The seller tracking event
     * is logged after whichever branch ran.
     */
    private val onPrismRecommendedSellerItemClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val holder =
                    event.holder as? AucPrismRecommendedSellersAdapter.ViewHolder
                        ?: return
                val recommendedSeller = holder.configuration.data as? PrismRecommendedSellers.RecommendedSeller
                    ?: return

                when (event.view) {
                    holder.imageLeft -> {
                        trackPrismRecommendedSellersListingClicked(holder.bindingAdapterPosition)
                        showTopListingFragment(recommendedSeller, 0)
                    }

                    holder.imageTopRight -> {
                        trackPrismRecommendedSellersListingClicked(holder.bindingAdapterPosition)
                        showTopListingFragment(recommendedSeller, 1)
                    }

                    holder.imageBottomRight -> {
                        trackPrismRecommendedSellersListingClicked(holder.bindingAdapterPosition)
                        showTopListingFragment(recommendedSeller, 2)
                    }

                    else -> {
                        presenter?.onPrismRecommendedSellerClicked(
                            recommendedSeller,
                            holder.bindingAdapterPosition
                        )
                        activity?.let {
                            it.runDeepLink(recommendedSeller.storeUrl)
                        }
                    }
                }

                AucFirebaseTracker.logFrontPageEvent(
                    "select_promotion",
                    "frontpage_hp-recommended-stores",
                    "seller",
                    null,
                    null,
                    recommendedSeller.id,
                    recommendedSeller.name
                )

            }

            // getOrNull makes a missing rank a no-op: a seller with only two top listings ignores
            // taps on the bottom-right image (ranking 2).
            private fun showTopListingFragment(
                data: PrismRecommendedSellers.RecommendedSeller,
                ranking: Int
            ) {
                val listing = data.topListings.getOrNull(ranking) ?: return
                val fragment = AucItemPageContainerFragmentV2.newInstance(listing.listingId)
                showFragment(fragment)
            }

            private fun trackPrismRecommendedSellersListingClicked(position: Int) {
                presenter?.onPrismRecommendedSellersListingClicked(position)
            }
        }

    /**
     * A VIP campaign tap is tracked, shows the campaign bottom sheet, and is then reported to the
     * presenter.
     */
    private val onVipCampaignClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val holder =
                    event.holder as? LandingPageVipCampaignDelegate.VipCampaignViewHolder
                        ?: return
                val vipCampaign = (holder.configuration.data as? Campaign) ?: return

                AucFirebaseTracker.logFrontPageEvent(
                    "select_promotion",
                    "frontpage_coupon",
                    "main",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    vipCampaign.id,
                    vipCampaign.title
                )

                showCampaignDialog(vipCampaign)
                presenter?.onVipCampaignClicked(vipCampaign)
            }
        }

    /**
     * Registered while the fragment is constructed, as the result API requires, so the cover page
     * can be launched later from onCoverImageFetched; the result is ignored.
     */
    internal val coverPagerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // No-op
    }

    /**
     * Builds the presenter and adapters here, not in onCreateView, so they survive view
     * recreation; the view-dependent parts are connected in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsNotificationCenterVisible(true)
        setIsSearchBoxVisible(true)
        setIsAllowLivePromotion(true)
        setIsSearchViewNeedExpand(false)

        // The presenter runs its work in the view model's scope, so it is cancelled when the view
        // model is cleared and not when the view is destroyed.
        val presenter = AucLandingPageFragmentPresenter(viewModel.viewModelScope)
        this.presenter = presenter
        // The adapter receives the view lifecycle owner as LiveData because no view exists yet
        // while onCreate runs.
        val adapter = AucLandingPageAdapter(
            viewLifecycleOwnerLiveData, requireActivity(), presenter,
            AucItemInflaterFactory().create(requireContext()),
            LandingPageItemCallback()
        )
        pageAdapter = adapter
        endlessAdapter = AucRecyclerViewGridEndlessAdapter(
            adapter,
            presenter,
            AucLandingPageAdapter.LandingPageViewHolderCastHelper()
        )

        // Handlers are matched by holder class; childOf applies the image long-click handler to
        // image holders nested inside another holder.
        adapter.eventHub {
            setOnClickListener(MNCGridItemViewHolder::class.java, onProductClicked)
            setOnClickListener(MNCProductImageViewHolder::class.java, onProductImageClicked)
            setOnLongClickListener(MNCGridItemViewHolder::class.java, onProductLongClicked)
            setOnLongClickListener(childOf(MNCProductImageViewHolder::class.java), onProductImageLongClicked)
            setOnClickListener(LandingPagePrismStreamDelegate.PrismStreamItemDeleteMaskViewHolder::class.java, onPrismItemDeleteMaskClicked)
            setOnClickListener(LandingPageShopDailyDelegate.ShopDailyItemViewHolder::class.java, onShopDailyItemClicked)
            setOnClickListener(AucPrismRecommendedSellersAdapter.ViewHolder::class.java, onPrismRecommendedSellerItemClicked)
            setOnClickListener(LandingPageVipCampaignDelegate.VipCampaignViewHolder::class.java, onVipCampaignClicked)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        _binding = AucFragmentLandingPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInitSearchTrackingParams() {
        // Tags searches started from this page with the discover screen's name and space id.
        val trackingParams = MNCTrackingParams.buildTrackingParams {
            setSpaceId(FlurryTracker.SCREEN_NAME_DISCOVER.name, FlurryTracker.SCREEN_NAME_DISCOVER.spaceId)
        }
        searchTrackingParams = trackingParams
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        // Without an attached activity, the action bar and tab bar are left unchanged.
        val activity = (activity ?: return)
        ActionBarUtils.showHome(
            activity = activity,
            style = ActionbarStyle.HOME_DEFAULT,
            actor = this
        )

        activity.findActionBarController()?.applyChanges { }
        activity.findTabBarController()?.showTabBar()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The list is set up before the presenter starts so the first submitted modules already
        // have an adapter and layout manager; the presenter is attached to this view before
        // startPresenting.
        super.onViewCreated(view, savedInstanceState)

        binding.swipeRefresh.setOnRefreshListener(this)

        setUpRecyclerView()
        presenter?.let {
            it.attachView(this)
            it.startPresenting()
            it.setLandingComponentScrollPos()
        }

        // Sign-in and sign-out events are collected only while the view exists, since onEvent
        // touches the binding.
        AucEventManager.observe({ event -> onEvent(event) }, viewLifecycleOwner.lifecycleScope)

        AucCoverPageManager.registerListener(this)

    }

    override fun onCoverImageFetched() {
        // The cover image may arrive while the fragment is in the background, so showing the cover
        // page waits until the fragment is at least started.
        lifecycleScope.launch {
            whenStarted {
                AucCoverPageManager.showCoverPageIfNeeded(
                    context = requireContext(),
                    coverPageLauncher = coverPagerLauncher
                )
            }
        }

    }

    /**
     * Runs each time the fragment is shown again after being hidden: it brings back the tab bar
     * and lets the presenter decide whether to show a tutorial.
     */
    private fun adjustLayoutWhenNoChild() {
        val activity = (activity ?: return)
        activity.findTabBarController()?.showTabBar()

        // Show tutorial
        presenter?.showPopupTutorialIfNeed(activity)
    }

    override fun onLogScreen(triggerFrom: String) {
        // An idle handler stays registered while it returns true, so logging is retried on each
        // idle pass until logScreen returns true; a null presenter keeps it registered.
        Looper.myQueue().addIdleHandler {
            presenter?.logScreen() != true
        }

    }

    /**
     * Scroll listeners are bound on every resume because onPause cancels them; the cover page
     * refresh waits for the resumed state.
     */
    override fun onResume() {
        super.onResume()
        presenter?.let {
            it.setupPreferenceForTestingEnv()
            it.showWelcomePopupTutorialOrCmsLandingPopupIfNeeded(requireActivity())
            requestNotificationPermissionIfNeeded()
        }
        bindRecyclerViewScrollListener()

        lifecycleScope.launch {
            whenResumed {
                AucCoverPageManager.refresh()
            }
        }
    }

    private fun setUpRecyclerView() {

        // Nothing is configured when onCreate did not create the page adapter.
        val landingPageAdapter = pageAdapter ?: return

        with(binding.recyclerViewContent) {
            // The decoration and the span lookup both read the page adapter, so full-width modules
            // and two-column product cells are sized from the same module list.
            addItemDecoration(AucLandingPageItemDecoration(landingPageAdapter))
            layoutManager = GridLayoutManager(requireContext(), SPAN_SIZE).apply {
                spanSizeLookup =
                    AucLandingPageSpanSizeLookup(
                        landingPageAdapter,
                        SPAN_SIZE
                    )
            }

            adapter = endlessAdapter
            // Item animations are turned off for this list.
            itemAnimator = null
        }
        endlessAdapter?.restartAppending(false)
    }

    /**
     * Cancel the jobs bound to the recycler view scrolling
     */
    override fun onPause() {
        // Jobs are cleared before the base pause so no scroll collector runs in the paused state.
        compositeJob.clear()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the page cancels any pending delete so the mask isn't left over when the page
        // comes back.
        if (hidden) {
            resetDeletePendingPrismStreamItemAdapterPosition()
        } else {
            adjustLayoutWhenNoChild()
        }
    }

    override fun onStop() {
        // A pending delete is dropped and the final scroll position is logged whenever the
        // fragment stops.
        resetDeletePendingPrismStreamItemAdapterPosition()
        presenter?.logScrollEndEvent()
        super.onStop()
    }

    /**
     * Teardown order matters: listeners and the adapter are detached and the presenter is stopped
     * while the binding is still valid, and _binding is cleared last.
     */
    override fun onDestroyView() {
        AucCoverPageManager.unregisterListener(this)

        binding.swipeRefresh.setOnRefreshListener(null)
        // Removing the adapter stops the RecyclerView from holding the adapter chain after the
        // view is gone.
        binding.recyclerViewContent.adapter = null

        presenter?.let {
            it.stopPresenting()
            it.detachView()
        }

        campaignView = null
        campaignSnackbar = null

        endlessAdapter?.stopAppending()
        pageAdapter?.onDestroyView()
        // Impressions collected during scrolling are flushed so they are not lost with the view.
        ImpressionTrackingManager.flushLiveImpressions()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Marks the data as refreshing, asks the presenter to reload, then restarts appending;
     * onRefreshComplete or updateUIModules stops the spinner.
     */
    override fun onRefresh() {
        pageAdapter?.onDataRefreshing()
        presenter?.onRefresh()
        endlessAdapter?.restartAppending(false)
    }

    override fun onRefreshComplete() {
        endlessAdapter?.let {
            // Appending is restarted in its ready state and the wrapper is redrawn in full, so the
            // footer reflects the reloaded data.
            it.restartAppending(true)
            it.notifyDataSetChanged()
        }
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onCurrentListChanged() {
        // Tells the endless wrapper that the inner list changed so it can continue appending.
        endlessAdapter?.onDataReady()
    }

    override fun onScrollToTop() {
        // Smooth scroll back to the first module, used when the user asks to return to the top.
        binding.recyclerViewContent.smoothScrollToPosition(0)
    }

    override fun onAddToCartIconClick(listingItem: AucListingItem) {
        // Runs in the fragment's lifecycle scope, so the add-to-cart flow is cancelled if the
        // fragment is destroyed.
        this.lifecycleScope.launch {
            addToCartLaunchWhenStarted(this@AucLandingPageFragment, this@AucLandingPageFragment, listingItem)
        }
    }

    //region AucLandingPageFragmentView implementation
    override fun updateUIModules(data: List<UIModule<*>>) {
        pageAdapter?.submitList(data)
        // A submitted module list also ends any pull-to-refresh in progress.
        binding.swipeRefresh.isRefreshing = false
    }

    override fun showBuyeeUrl(buyeeUrl: String) {
        val activity = (activity ?: return)
        // Opens the given link through an intent; skipped without an attached activity.
        IntentUtils.startIntentFromUri(activity, buyeeUrl)
    }

    /**
     * Builds a non-cancellable popup so it closes only through its buttons or its image; each of
     * them dismisses it through hideCmsLandingPopup.
     */
    override fun showCmsLandingPopup(cmsLandingPopup: CmsLandingPopup) {
        val customColor =
            requireContext().styledAttrs.getColorRes(R.attr.aucLinkActive)
        val dialogue = Dialogue.Builder(0).apply {
            setCancellable(false)
            setImageUrl(cmsLandingPopup.img)
            // Popup images are loaded by the shared environment image loader with default options.
            setImageLoader { imageUrl, imageView, _ ->
                ECSuperEnvironment.imageLoader.loadImage(
                    imageView,
                    Uri.parse(imageUrl),
                    ECSuperImageLoader.Config()
                )
            }
            setPositiveButtonText(cmsLandingPopup.buttonName)
            setNegativeButtonText(getString(R.string.auc_btn_cancel))
            setGroupActionButtonTextColorRes(customColor)
            setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // The confirm button opens the image link at once, then dismisses the popup.
                    delayThanGotoCMSWeb(cmsLandingPopup.imgLink, 0L)
                    hideCmsLandingPopup()
                }

                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    hideCmsLandingPopup()
                }

                override fun onNeutralButtonClicked(dialog: Dialog?) {
                }
            })
            setOnImageClickListener {
                val imgLink = cmsLandingPopup.imgLink
                // An image tap with no link leaves the popup open; a tap with a link navigates and
                // dismisses it.
                if (imgLink.isNullOrEmpty().not()) {
                    delayThanGotoCMSWeb(imgLink, 0L)
                    hideCmsLandingPopup()
                }
            }
        }.build()
        cmsLandingDialogue = dialogue

        // The owner is captured once so the launch and the resumed check refer to the same view
        // lifecycle, and showing waits for the resumed state.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.whenResumed {
                dialogue.show(childFragmentManager, TAG)
            }
        }
    }

    override fun showCmsFragment(fragment: AucFragment, enableFadeInOutTransition: Boolean) {
        val activity = (activity ?: return)
        val navigationController = activity.findNavigationController() ?: return
        // A notification prompt may be shown before the fragment is pushed; without an activity or
        // navigation controller nothing happens.
        NotificationLauncher.showDialogIfNeeded(
            activity,
            NotificationLauncher.ActionType.Activity.Cms
        )

        if (enableFadeInOutTransition) {
            navigationController.pushChildFragment(
                fragment,
                R.anim.auc_fade_in,
                R.anim.auc_exit
            )
        } else {
            navigationController.pushChildFragment(fragment)
        }
    }

    override fun showFragment(fragment: Fragment) {
        // Only AucFragment is pushed and AucModalDialogFragment is shown as a dialog; any other
        // Fragment type is ignored.
        if (fragment is AucFragment) {
            activity?.findNavigationController()?.pushChildFragment(fragment)
        } else if (fragment is AucModalDialogFragment) {
            fragment.show(parentFragmentManager, fragment.toString())
        }
    }

    override fun showLinkFragment(link: String) {
        val context = requireActivity()

        // Links are tried in order: the external browser when required, then a deep link, and only
        // when the deep link isn't handled, the in-app web page.
        if (WebViewUtils.shouldHandleByOutAppBrowser(link)) {
            IntentUtils.startIntentFromUri(context, link)
        } else if (!context.runDeepLink(link, false, false)) {
            delayThanGotoCMSWeb(link, 0L)
        }
    }

    override fun showLivePlayerFragment(liveRoom: ECLiveRoom) {
        // The live player opens only after the Wi-Fi alert resolves to gotoLive; dismissing it
        // does nothing.
        ECLiveUtils.doWifiAlert(requireContext(), object : ECLiveUtils.WifiAlertListener {
            override fun dismiss() {
                /* do nothing */
            }

            override fun gotoLive() {
                activity?.findNavigationController()?.let {
                    it.pushChildFragment(
                        AucLivePlayerForHelperFragment.newInstance(
                            liveRoom
                        ),
                        R.anim.auc_fade_in,
                        R.anim.auc_fade_out,
                        R.anim.auc_fade_in,
                        R.anim.auc_fade_out
                    )
                }
            }
        })
    }

    override fun pushMainCategory() {
        activity?.findNavigationController()?.pushChildFragment(
            AucMainCategoryRevampFragment.newInstance()
        )
    }

    override fun pushSubCategory(categoryElement: CategoryData.CategoryElement) {
        // Opens the category page already focused on the given category id.
        activity?.findNavigationController()?.pushChildFragment(
            AucMainCategoryRevampFragment.newInstance(categoryElement.id)
        )
    }

    override fun showCampaignDialog(campaign: Campaign) {
        showBottomSheet {
            CampaignDialogContent(campaign)
        }
    }

    override fun showNotificationPermissionDialog() {
        // Sends the user to the system settings for notification permission and records the skip
        // timestamp so the reminder isn't repeated right away.
        requireActivity().let {
            PermissionUtils.askNotificationPermissionOnSettingAppIfNeeded(it)
        }

        PreferenceUtils.setSkipNotificationReminderTimestamp()
    }

    override fun showWelcomeFragment() {
        // The welcome page is pushed only under ECAuctionActivity, after a 500 ms delay; the
        // activity is read again inside the delayed block because the fragment may have been
        // detached in the meantime.
        if (activity is ECAuctionActivity) {
            handler.postDelayed({
                activity?.findNavigationController()?.let {
                    val anim = R.anim.auc_no_anim
                    it.pushChildFragment(
                        AucWelcomeFragment.newInstance(),
                        anim,
                        anim,
                        anim,
                        anim
                    )
                }
            }, DELAY_PUSH_WELCOME_FRAGMENT_TIME)
        }
    }

    override fun showThemePromoIcon(
        type: PromotionUtils.PromotionType,
        id: String,
    ) {
        // No-op
    }

    override fun showCmsPromoteIcon(cmsPromoteIcon: CmsPromoteIcon) {
        val imageId = cmsPromoteIcon.img
        // A promote icon without an image is ignored and any existing campaign view stays as it
        // is.
        if (imageId.isNullOrEmpty()) {
            return
        }

        if (campaignView == null) {
            campaignView = binding.dsCampaignView.inflate() as ECSuperDsCampaignView
        }

        // The view moves with list scrolling and pauses its GIF with the view lifecycle, the
        // hidden state and back stack changes; the click handler reports whether the tap only
        // moved the icon back.
        campaignView?.let { campaignView ->
            campaignView.isVisible = true
            campaignView.load(imageId)
            campaignView.startGifAnimation()

            val nestedScrollView = binding.recyclerViewContent
            campaignView.playMoveAnimationOnScrollChanged(nestedScrollView)
            campaignView.toggleGifAnimationOnLifecycle(viewLifecycleOwner.lifecycle)
            campaignView.toggleGifAnimationOnHiddenChanged(this)
            campaignView.toggleGifAnimationOnBackStackChanged(this)

            campaignView.throttle.setOnClickListener(
                ECSuperDsCampaignView.ClickHandler(campaignView) { isMovedBack ->
                    onCampaignImageViewClicked(
                        cmsPromoteIcon,
                        isMovedBack
                    )
                }
            )
        }
    }

    override fun showNpsSurveyDialog() {
        // The survey banner waits until the view is started, because the dialog request can arrive
        // while the page is in the background.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.whenStarted {
                binding.clNpsLayout.isVisible = true
            }
        }
    }

    override fun showNpsSurveyPage() {
        NpsManager.startSurveyForResult(requireActivity(), 110)
    }

    override fun hideNpsSurveyDialog() {
        // Hides the survey banner that showNpsSurveyDialog made visible.
        binding.clNpsLayout.isGone = true
    }

    override fun hidePromotionView() {
        campaignView?.isGone = true
    }

    override fun showVipCampaignSnackbar(campaign: Campaign) {
        // The snackbar is anchored to the list with an indefinite duration, so it stays until a
        // button or scrolling dismisses it.
        val controller = binding.recyclerViewContent
        // Create the snackbar manually
        val snackbar = Snackbar.make(controller, "", Snackbar.LENGTH_INDEFINITE)
        // Replace the view of the snackbar with a layout that matches the desired design
        (snackbar.view as? FrameLayout)?.let { snackbarLayout ->


            // Inflate the custom view
            val snackView = AucSnackbarVipCampaignBinding.inflate(
                LayoutInflater.from(snackbarLayout.context),
                snackbarLayout,
                false
            ).also { campaignBinding ->
                campaignBinding.title.text = campaign.title
                // Tapping the banner body or the more button opens the campaign sheet and
                // dismisses the snackbar; the close button only dismisses it.
                campaignBinding.root.setOnClickListener {
                    showCampaignDialog(campaign)
                    snackbar.dismiss()
                }
                campaignBinding.moreButton.setOnClickListener {
                    showCampaignDialog(campaign)
                    snackbar.dismiss()
                }
                campaignBinding.closeButton.setOnClickListener {
                    snackbar.dismiss()
                }

            }

            // The custom layout is added inside the snackbar's own frame, and the frame's
            // background and padding are cleared so only the custom layout shows.
            snackbarLayout.addView(snackView.root)
            snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
            snackbarLayout.setPadding(0, 0, 0, 0)
            snackbarLayout.elevation = 16f
        }

        // Stored before showing so addVipCampaignOnScrollListener can dismiss this instance.
        campaignSnackbar = snackbar
        snackbar.show()
    }


    private fun setDeletePendingPrismStreamItemAdapterPosition(position: Int) {
        // The position is forwarded together with the endless wrapper; nothing happens when either
        // adapter is missing.
        val landingPageAdapter = (pageAdapter ?: return)
        endlessAdapter?.let {
            landingPageAdapter.setDeletePendingPrismStreamItemAdapterPosition(position, it)
        }
    }

    internal fun resetDeletePendingPrismStreamItemAdapterPosition() {
        // NO_POSITION means no card is pending deletion.
        setDeletePendingPrismStreamItemAdapterPosition(RecyclerView.NO_POSITION)
    }

    private fun requestNotificationPermissionIfNeeded() {
        // The system prompt is shown only while permission is missing and the reminder has never
        // been shown, and the timestamp is then recorded so later resumes don't ask again.
        if (!PermissionUtils.hasNotificationPermission(requireActivity()) &&
            PreferenceUtils.isFirstTimeShowNotificationReminder()
        ) {
            PermissionUtils.askNotificationPermission(requireActivity())
            PreferenceUtils.setSkipNotificationReminderTimestamp()
        }
    }
    // endregion AucLandingPageFragmentView implementation

    internal fun showBlockListingsTutorial(adapterPosition: Int) {
        val activity = requireActivity()
        val titleColor = activity.styledAttrs.getColorRes(R.attr.aucLinkActive)
        // A position whose holder isn't currently laid out, such as one scrolled off screen, shows
        // no cue.
        val holder = binding.recyclerViewContent.findViewHolderForAdapterPosition(adapterPosition) ?: return
        FeatureCue.Builder(activity, holder.itemView)
            .setIcon(R.drawable.auc_feature_cue_icon_block_slingstone)
            .setTitleText(getString(R.string.auc_tutorial_long_click_to_remove_slingstone_item))
            .setTitleColorResource(titleColor)
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.auc_white, null))
            .setAnchorGap(
                resources.getDimensionPixelOffset(
                    com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12
                )
            )
            .setHighlightRadius(8.dpInt)
            .showHighlightBackground()
            .setEdgeToEdgeInfoProvider(EdgeToEdgeInfoProviderFactory().create(activity))
            .build()
            .show()
    }

    internal fun hideCmsLandingPopup() {
        // Cleared after dismissing so a later call does nothing.
        cmsLandingDialogue?.dismiss()
        cmsLandingDialogue = null
    }

    /**
     * Opens a CMS link: nothing for a null or empty URL; links needing an external browser go to
     * an intent unless the monkey preference is set; all others push a promotion web page after
     * delayTime milliseconds.
     */
    internal fun delayThanGotoCMSWeb(url: String?, delayTime: Long) {
        if (url.isNullOrEmpty()) {
            return
        }

        if (WebViewUtils.shouldHandleByOutAppBrowser(url)) {
            if (!PreferenceUtils.isEnableMonkey) {
                IntentUtils.startIntentFromUri(requireActivity(), url)
            }
        } else if (isValid()) {
            // The delay runs in the view lifecycle scope, so destroying the view before it ends
            // cancels the push.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(delayTime)
                activity?.findNavigationController()?.pushChildFragment(
                    AucPromotionWebPageFragment.newInstance(url)
                )
            }
        }
    }

    internal fun addVipCampaignOnScrollListener() {
        // The job is added to compositeJob, so a pause also stops waiting for the scroll.
        compositeJob += viewLifecycleOwner.lifecycleScope.launch {
            val recyclerViewContent = binding.recyclerViewContent
            recyclerViewContent.scrollStateChanges()
                .filter { it == RecyclerView.SCROLL_STATE_IDLE }
                .collect {
                    // Dismiss the campaign snackbar once the list has left the top
                    if (recyclerViewContent.canScrollVertically(-1)) {
                        campaignSnackbar?.dismiss()
                        campaignSnackbar = null
                        cancel()
                    }
                }
        }
    }

    /**
     * Starts every scroll-driven collector for one resumed period; every job goes into
     * compositeJob so onPause cancels them together.
     */
    private fun bindRecyclerViewScrollListener() {

        val recyclerView = binding.recyclerViewContent
        val scope = viewLifecycleOwner.lifecycleScope

        // Any scroll state change cancels a pending delete mask; decorations are redrawn when idle.
        compositeJob += scope.launch {
            bindRecyclerViewScrollListener(recyclerView)
        }

        compositeJob += scope.launch {
            // Each time scrolling stops, the presenter logs a scroll end event.
            recyclerView.scrollStateChanges()
                .filter { it == RecyclerView.SCROLL_STATE_IDLE }
                .collect { presenter?.logScrollEndEvent() }
        }

        compositeJob += scope.launch {
            // Each time scrolling stops, pending impressions are flushed.
            recyclerView.scrollStateChanges()
                .filter { it == RecyclerView.SCROLL_STATE_IDLE }
                .collect { ImpressionTrackingManager.flushLiveImpressions() }
        }

        // The visible range, sampled while scrolling, goes to the store.
        compositeJob += scope.launch {
            // Scroll events are sampled at most once per 50 ms, and a layout manager that is not a
            // GridLayoutManager is skipped.
            recyclerView.scrollEvents()
                .throttleLast(50L)
                .mapNotNull { recyclerView.layoutManager as? GridLayoutManager }
                .collect { presenter?.onVisibleItemPositionChanged(it) }
        }

        // The completely visible position in the scroll direction, shared by the trackers that
        // report each module once when it is first fully shown.
        val completelyDisplayedEventFlow = AucLandingPageFragmentScrollEventMapFlow(recyclerView.scrollEvents(), recyclerView)
            .catch { handleScrollFlowError(it) }
            .shareIn(scope, SharingStarted.WhileSubscribed())

        compositeJob += scope.launch {
            completelyDisplayedEventsCollector(completelyDisplayedEventFlow, this@AucLandingPageFragment)
        }
        compositeJob += scope.launch {
            FavoriteSellerDisplayedListener(completelyDisplayedEventFlow, this@AucLandingPageFragment).collect()
        }
        compositeJob += scope.launch {
            FlashSalesDisplayedListener(completelyDisplayedEventFlow, this@AucLandingPageFragment).collect()
        }
        compositeJob += scope.launch {
            collectPrismRecommendedSellersDisplayed(completelyDisplayedEventFlow, this@AucLandingPageFragment)
        }
        compositeJob += scope.launch {
            // take(1) makes this a one-time report per resume, and the catch keeps a failing flow
            // from ending the launched coroutine with an error.
            EditorPickedFilter(completelyDisplayedEventFlow, this@AucLandingPageFragment)
                .take(1)
                .catch { it.toString() }
                .collect(EditorPickedDisplayedCollector(this@AucLandingPageFragment))
        }
        compositeJob += scope.launch {
            // Reports the prism stream module once per resume, when it is first fully displayed.
            PrismStreamFlow(completelyDisplayedEventFlow, this@AucLandingPageFragment)
                .take(1)
                .catch { it.toString() }
                .collect(PrismStreamDisplayedCollector(this@AucLandingPageFragment))
        }
        compositeJob += scope.launch {
            // Reacts once per resume to the VIP campaign module being fully displayed.
            VipFilterFlow(completelyDisplayedEventFlow, this@AucLandingPageFragment)
                .take(1)
                .catch { it.toString() }
                .collect(VipCampaignCollector(this@AucLandingPageFragment))
        }

        // The block-listings tutorial is shown once, on the first prism stream item fully shown.
        val tutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_BLOCK_SLING_STONE_ITEM
        // Skipped entirely once the preference records that this tutorial is no longer needed.
        if (PreferenceUtils.isNeedShowTutorialWithPos(tutorialPos)) {
            compositeJob += scope.launch {
                PrismStreamFlow(completelyDisplayedEventFlow, this@AucLandingPageFragment)
                    .take(1)
                    .catch { it.toString() }
                    .collect(AucLandingPageFragmentTutorialCollector(tutorialPos, this@AucLandingPageFragment))
            }
        }
    }


    internal fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishSignOut, is AucEvent.FinishSignIn -> {
                // After a sign-in or sign-out the spinner is turned on by hand, because onRefresh
                // does not show it and the page reloads for the new account.
                binding.swipeRefresh.isRefreshing = true
                onRefresh()
            }
        }
    }

    /**
     *
     * Handles a click on the CMS promote icon
     * @param cmsPromoteIcon CMS promote icon
     * @param isMovedBack Whether the icon was moved back instead of opened
     */
    private fun onCampaignImageViewClicked(
        cmsPromoteIcon: CmsPromoteIcon,
        isMovedBack: Boolean
    ) {
        // When the icon was only moved back, no link is opened, but the presenter is notified in
        // both cases.
        if (isMovedBack.not()) {
            val imgLink = cmsPromoteIcon.imgLink
            // Icons that require login send guests to sign in instead of opening the link.
            if (cmsPromoteIcon.isLoginCheckRequired) {
                if (AucAccountManager.getInstance().isNotLogin()) {
                    AucAccountManager.getInstance().askUserLogin(requireActivity())
                } else {
                    delayThanGotoCMSWeb(imgLink, 0L)
                }
            } else {
                delayThanGotoCMSWeb(imgLink, 0L)
            }
        }

        presenter?.onCmsPromotionItemClicked()
    }

    /**
     * Matches modules by id and treats contents as equal only when both data models are non-null
     * and equal; two modules with the same id and null data are always rebound, while equal
     * non-null data skips the rebind.
     */
    private class LandingPageItemCallback : DiffUtil.ItemCallback<UIModule<*>>() {
        override fun areItemsTheSame(
            oldItem: UIModule<*>,
            newItem: UIModule<*>,
        ): Boolean = oldItem.id == newItem.id

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: UIModule<*>,
            newItem: UIModule<*>,
        ): Boolean = oldItem.dataModel != null &&
            newItem.dataModel != null &&
            oldItem.dataModel == newItem.dataModel
    }

}
