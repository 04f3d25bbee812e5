/*
 * Hosts the discovery stream tab: a paged list in a two-column grid whose view-holder clicks lead
 * to deep links, child fragments, product pages or a similar-products dialog, each usually
 * followed by a Flurry event. One StoDiscoveryStreamAdapter is kept across view recreation. It is
 * fed from the view model's paging data and refreshed on pull-to-refresh, login, logout, warm
 * start and on resume, when flags set earlier ask for it. Lifecycle, hidden-state and back-stack
 * callbacks share one pattern. When the tab is covered they log the slingstone exit event, stop
 * view-holder timers and hide the survey entry. When it is uncovered they restart timers and show
 * the campaign overlay or the survey entry. Listener registration is paired across attach/detach
 * and across view creation/destruction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.chat.StoChatroomCarouselViewHandler
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentDiscoveryTabV2Binding
import com.yahoo.mobile.client.android.ecstore.coverpage.StoCoverPageManager
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StorePattern
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.AsyncCouponReceiver
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsHorizontalLayout
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoSessionManager
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDiscoveryStreamAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBigPromoBannerItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBrandMainPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBrandPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCouponsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsEntryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsMarqueesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPopularItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPopularItemsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPromoteBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsRecentCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsSnapupViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsStarStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsTopicEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsTopicEntryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSeeAllButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSnapupItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.NPSUtils
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoDiscoveryStreamViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverPageManager
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.createTrackingParams
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Acts as the refresh, warm-start, account-status, cover-page and back-stack listener for itself.
 * onAttach and onViewCreated register it, and onDestroyView and onDetach unregister it, so those
 * methods must stay in step.
 */
class StoDiscoveryTabFragment : StoFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    StoSessionManager.OnWarmStartListener,
    ECSuperAccountStatusListener,
    ECSuperCoverPageManager.EventListener,
    FragmentManager.OnBackStackChangedListener {

    /**
     * Created in the first onViewCreated and not cleared in onDestroyView, so a recreated view
     * reuses the same adapter and its loaded pages; only the RecyclerView's reference to it is
     * dropped when the view goes.
     */
    private var itemAdapter: StoDiscoveryStreamAdapter? = null
    /**
     * Inflated from a ViewStub the first time an active campaign with an image arrives. Non-null
     * means the overlay exists, not that it is visible; isCampaignShow checks visibility
     * separately.
     */
    private var campaignView: ECSuperDsCampaignView? = null

    /**
     * Assigned only by initNPSEntry, so it stays null when the survey was unavailable at view
     * creation. showNPS and hideNPS then do nothing until a later view is created.
     */
    private var npsEntryContainer: ConstraintLayout? = null
    /**
     * Set in onPause when a skipped fetch was pending, and consumed by the next onResume to
     * refresh the adapter exactly once.
     */
    private var needRefreshOnResume: Boolean = false
    /**
     * Set by onWarmStart when the fragment is not resumed, so the stale-stream refresh is deferred
     * to onResume instead of being lost.
     */
    private var needRefreshStaleStream: Boolean = false

    /**
     * Backing field for binding; non-null only between onCreateView and onDestroyView.
     */
    private var _binding: StoFragmentDiscoveryTabV2Binding? = null
    /**
     * Throws outside the onCreateView..onDestroyView window, so any callback that can fire after
     * the view is gone must not read it.
     */
    private val binding: StoFragmentDiscoveryTabV2Binding get() = _binding!!
    /**
     * Created in onViewCreated; methods that call resetCounter rely on onViewCreated having run
     * first.
     */
    private lateinit var npsTrigger: DiscoveryStreamScrollListener

    /**
     * Started in onCreate and cancelled in onDestroy, on login and on logout; onCouponClicked
     * hands it the coupons to claim.
     */
    internal val asyncCouponReceiver = AsyncCouponReceiver()
    /**
     * The factory runs on the first access of viewModel and reads whether the host activity's
     * intent is a deep link, so that first access needs an attached activity.
     */
    private val viewModel: StoDiscoveryStreamViewModel by viewModels {
        val deepLink = requireActivity().intent.isDeepLink()
        StoDiscoveryStreamViewModel.Factory(deepLink)
    }

    /**
     * Runs at construction, before attach, passing this fragment to the reminder helper.
     */
    init {
        ReminderManager.dsReminderHelper.displayFeatureHint(this)
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.HOME_DEFAULT

    /**
     * The setter forwards to the superclass but the getter always reads the discovery tab string
     * resource, so a title assigned here is never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_tab_title_discovery)

    /**
     * Runs the superclass adjustment first, then applies the home action bar with this fragment's
     * style.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        ActionBarUtils.showHome(requireActivity(), actionbarStyle, this)
    }

    /**
     * Registrations here are undone in onDetach; keeping both lists identical stops these
     * listeners from outliving the fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.registerOnTabFragmentBackStackChanged(this)
        StoSessionManager.addOnWarmStartListener(this)
        StoAccountManager.getInstance().addAccountStatusListener(this)
    }

    /**
     * The coupon receiver is launched on the fragment's lifecycleScope, not the view's, so it
     * survives view recreation until onDestroy, login or logout cancels it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchBoxVisible(true)
        setIsSearchViewNeedExpand(false)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)
        setIsNotificationCenterVisible(true)
        lifecycleScope.launch {
            asyncCouponReceiver.start()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the host attaches the returned root.
        _binding = StoFragmentDiscoveryTabV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds the list for each new view in this order: layout manager, scroll listeners, adapter
     * reuse or creation, click routing, then observers. The span lookup is set after the adapter
     * exists because it asks the adapter for each item's span out of the grid's two columns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.edgeToEdgeModifier.custom().fitsActivityBars(true, true)

        binding.dsSwipeRefreshLayout.setOnRefreshListener(this)
        // A new listener per view, so the idle-scroll count restarts at zero whenever the view is
        // recreated.
        npsTrigger = DiscoveryStreamScrollListener()

        val layoutManager = GridLayoutManager(requireContext(), 2)
        binding.dsRecyclerView.layoutManager = layoutManager
        // Two separate scroll listeners: one counts idle states for the survey entry, the other
        // reports downward scrolls to the reminder helper.
        binding.dsRecyclerView.addOnScrollListener(npsTrigger)
        binding.dsRecyclerView.addOnScrollListener(onScrollListener)
        binding.dsRecyclerView.addItemDecoration(DiscoveryStreamItemDecoration())

        // Reuses the retained adapter when one exists. The constructor inputs come from the view
        // model, so state such as the last displayed product index and the snapup data lives
        // longer than the adapter.
        val adapter = itemAdapter ?: StoDiscoveryStreamAdapter(
            context = requireContext(),
            viewLifecycleOwnerLiveData = viewLifecycleOwnerLiveData,
            adTracker = viewModel.adTracker,
            slingstoneRequest = viewModel.slingstoneRequest,
            lastDisplayProductIndex = viewModel.lastDisplayProductIndex,
            hasDisplaySlingstoneModule = viewModel.hasDisplaySlingstoneModule,
            chatroomCarouselRequestId = viewModel.chatroomCarouselRequestId,
            snapupLiveData = viewModel.snapupLiveData
        ).also {
            itemAdapter = it
        }

        // Span sizes depend on the adapter's item types, so this lookup is tied to the adapter
        // instance created or reused above.
        layoutManager.spanSizeLookup = StoDiscoveryStreamAdapter.SpanSizeLookup(adapter, layoutManager.spanCount)
        adapter.setOnSnapupRefreshingListener(onSnapupRefreshing)
        adapter.setOnMoreButtonClickListener(onMoreButtonClicked)
        adapter.setChatroomCarouselViewListener(StoChatroomCarouselViewHandler(childFragmentManager, viewLifecycleOwner))
        // onLoadStateChanged is a stored lambda, so the same instance can be removed in
        // onDestroyView; a lambda written inline here could not be matched on removal.
        adapter.addLoadStateListener(onLoadStateChanged)

        // Routes clicks by view-holder class. Two MNC holder classes share
        // onRecommendedProductClicked, which then looks for an enclosing MNCItemViewHolder to find
        // the product.
        adapter.eventHub {
            setOnClickListener(StoDsBannerViewHolder::class.java, onDsBannerClicked)
            setOnClickListener(StoDsEntryViewHolder::class.java, onDsEntryClicked)
            setOnClickListener(StoDsBrandPromoViewHolder::class.java, onBrandPromoClicked)
            setOnClickListener(StoDsBrandMainPromoViewHolder::class.java, onBrandMainPromoClicked)
            setOnClickListener(StoDsRecentCategoriesViewHolder::class.java, onRecentCategoryClicked)
            setOnClickListener(StoDsBigPromoBannerItemViewHolder::class.java, onBigPromoBannerClicked)
            setOnClickListener(StoDsStarStoreViewHolder::class.java, onStarStoreClicked)
            setOnClickListener(StoDsMarqueesViewHolder::class.java, onMarqueeClicked)
            setOnClickListener(StoDsSnapupViewHolder::class.java, onSnapupSellingClicked)
            setOnClickListener(StoSnapupItemViewHolder::class.java, onSnapupSellingItemsClicked)
            setOnClickListener(StoPolicyAnnouncementViewHolder::class.java, onPolicyAnnouncementClicked)
            setOnClickListener(StoDsCouponViewHolder::class.java, onCouponClicked)
            setOnClickListener(StoDsCouponsViewHolder::class.java, onDsCouponsClicked)
            setOnClickListener(StoDsPopularItemViewHolder::class.java, onDsPopularItemClicked)
            setOnClickListener(StoDsPopularItemsViewHolder::class.java, onDsPopularItemsClicked)
            setOnClickListener(StoSeeAllButtonViewHolder::class.java, onSellAllButtonClicked)
            setOnClickListener(StoDsTopicEntryViewHolder::class.java, onDsTopicEntryClicked)
            setOnClickListener(StoDsTopicEntriesViewHolder::class.java, onDsTopicEntriesClicked)
            setOnClickListener(StoDsCategoriesViewHolder::class.java, onAllCategoriesClicked)
            setOnClickListener(StoDsCategoryViewHolder::class.java, onCategoryClicked)
            setOnClickListener(StoDsPromoteBannerViewHolder::class.java, onPromoteBannerClicked)
            setOnClickListener(MNCGridItemViewHolder::class.java, onRecommendedProductClicked)
            setOnClickListener(MNCProductImageViewHolder::class.java, onRecommendedProductClicked)
            setOnClickListener(ECItemsHorizontalLayout.HorizontalLayoutItemViewHolder::class.java, onPromoteBannerProductsClicked)
        }

        // Set after all listeners, so the first bound holders already have click routing.
        binding.dsRecyclerView.adapter = adapter
        // Inflates the survey stub at most once per view; it needs binding and must run after it
        // exists.
        initNPSEntry()
        // Requests the promo entry; the result arrives through the promoEntry observer registered
        // below.
        viewModel.loadLandingPromoEntry()

        // Registered per view and unregistered in onDestroyView.
        StoCoverPageManager.registerListener(this)

        // Pages are submitted against the view lifecycle, so submission stops with the view while
        // the adapter itself is kept.
        viewModel.pagingData.observe(viewLifecycleOwner) {
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
        viewModel.promoEntry.observe(viewLifecycleOwner, onDsCampaignLoaded)
    }

    /**
     * Hides the survey entry and cancels the coupon receiver started in onCreate before the
     * superclass tears down.
     */
    override fun onDestroy() {
        hideNPS()
        asyncCouponReceiver.cancel()

        super.onDestroy()
    }

    /**
     * Order matters: the cover-page listener, chatroom listener and load-state listener are
     * detached and view references are dropped before _binding is cleared; after this line the
     * binding getter throws.
     */
    override fun onDestroyView() {
        StoCoverPageManager.unregisterListener(this)
        itemAdapter?.setChatroomCarouselViewListener(null)
        itemAdapter?.removeLoadStateListener(onLoadStateChanged)
        campaignView = null
        npsEntryContainer = null

        // Detaching the adapter releases the old view hierarchy while the adapter itself remains
        // in itemAdapter for the next view.
        binding.dsRecyclerView.adapter = null
        binding.dsSwipeRefreshLayout.setOnRefreshListener(null)
        _binding = null

        super.onDestroyView()
    }

    /**
     * Flushes buffered ad tracking and logs the slingstone exit before unregistering the listeners
     * added in onAttach.
     */
    override fun onDetach() {
        viewModel.adTracker.flushBuffer()
        StoSessionManager.removeOnWarmStartListener(this)
        StoAccountManager.getInstance().removeAccountStatusListener(this)
        logExitSlingstoneModule()
        this.unregisterOnTabFragmentBackStackChanged(this)
        super.onDetach()
    }

    /**
     * Logs the screen to both Flurry and the YI13N tracker, then sets the tracking params that
     * searches started from this screen carry.
     */
    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent(
            "discover_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_DISCOVERY_STREAM)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_DISCOVERY_STREAM, ECScreenParams())
        searchTrackingParams = YI13NTracker.SCREENNAME_DISCOVERY_STREAM.createTrackingParams()
    }

    /**
     * Delegates to the interface default, since several supertypes are involved and the call must
     * name which one.
     */
    override fun onLoginCancelled() {
        super<ECSuperAccountStatusListener>.onLoginCancelled()
    }

    /**
     * The account listener stays registered from attach to detach, which includes times without a
     * usable fragment, hence the isValid guard. Coupon claims in flight are cancelled, then the
     * stream and the promo entry are reloaded.
     */
    override fun onLoggedIn() {
        if (!isValid()) return

        asyncCouponReceiver.cancel()

        itemAdapter?.refresh()
        viewModel.loadLandingPromoEntry()
    }

    /**
     * Reloads the stream, stops coupon claims and hides the survey entry; unlike onLoggedIn, the
     * promo entry is not reloaded here.
     */
    override fun onLoggedOut(isDormant: Boolean) {
        if (!isValid()) return
        itemAdapter?.refresh()
        asyncCouponReceiver.cancel()
        hideNPS()
    }

    /**
     * Menu visibility follows whether a child fragment can be popped. The pause/resume steps run
     * only when no child fragment covers the tab, while the ad buffer is flushed on every hide
     * regardless.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val canPop = canPopFragment()
        setHasOptionsMenu(!canPop)

        if (!canPop) {
            if (hidden) {
                logExitSlingstoneModule()
                itemAdapter?.stopViewHolderTimers()
            } else {
                // isSkipFetching is a one-shot flag: clearing it before the refresh means a
                // repeated call in the same state refreshes only once.
                if (viewModel.isSkipFetching) {
                    viewModel.isSkipFetching = false
                    itemAdapter?.refresh()
                }
                itemAdapter?.startViewHolderTimers()
                // An existing campaign overlay suppresses the survey entry and restarts the
                // idle-scroll count, so two fresh idle states are needed before the scroll
                // listener shows the survey again.
                if (campaignView != null) {
                    hideNPS()
                    npsTrigger.resetCounter()
                } else if (NPSUtils.isAvailable(context)) {
                    showNPS()
                } else {
                    hideNPS()
                }
            }
        }

        if (hidden) {
            viewModel.adTracker.flushBuffer()
        }
    }

    /**
     * Returns false when this fragment has no enclosing tab fragment.
     */
    private fun canPopFragment(): Boolean {
        return tabFragmentOrNull?.canPopFragment() ?: false
    }

    /**
     * Updates the options menu like onHiddenChanged. Once the child manager's state is saved,
     * nothing else runs, so no timers or views change after state saving.
     */
    override fun onBackStackChanged() {
        val canPop = canPopFragment()
        setHasOptionsMenu(!canPop)
        if (childFragmentManager.isStateSaved) {
            return
        }
        // A non-empty back stack with another fragment on top means the tab is covered; an empty
        // stack means it has just been uncovered.
        if (childFragmentManager.backStackEntryCount > 0) {
            val topFragment = this.findNavigationController()?.topFragment
            if (topFragment != null && topFragment !== this) {
                logExitSlingstoneModule()
                itemAdapter?.stopViewHolderTimers()
                hideNPS()
            }
        } else {
            // Same resume steps as onHiddenChanged, except that the survey entry is left as it is
            // when the survey is unavailable.
            if (viewModel.isSkipFetching) {
                viewModel.isSkipFetching = false
                itemAdapter?.refresh()
            }
            itemAdapter?.startViewHolderTimers()
            if (campaignView != null) {
                hideNPS()
                npsTrigger.resetCounter()
            } else if (NPSUtils.isAvailable(context)) {
                showNPS()
            }
        }
    }

    /**
     * A skipped fetch pending at pause becomes needRefreshOnResume, so the refresh happens when
     * the user returns rather than while paused.
     */
    override fun onPause() {
        if (viewModel.isSkipFetching) {
            needRefreshOnResume = true
            viewModel.isSkipFetching = false
        }
        super.onPause()
    }

    /**
     * Does nothing unless the list uses a GridLayoutManager.
     */
    override fun onScrollToTop() {
        val recyclerView = binding.dsRecyclerView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        // Dispatches one nested pre-scroll with a near-minimum dy so nested-scrolling parents can
        // react to a full upward scroll. Integer.MIN_VALUE + 1 is used because its negation,
        // Integer.MAX_VALUE, is still in Int range, whereas negating MIN_VALUE overflows to
        // itself.
        ViewCompat.startNestedScroll(recyclerView, ViewCompat.SCROLL_AXIS_VERTICAL)
        ViewCompat.dispatchNestedPreScroll(recyclerView, 0, Integer.MIN_VALUE + 1, null, null)
        ViewCompat.stopNestedScroll(recyclerView)
        // Far down the list: scroll part of the way first, then finish with ScrollToTopRunnable
        if ((itemAdapter?.itemCount ?: 0) > 0) {
            // Example: if item 25 is the first fully visible, the list smooth-scrolls to 15 and
            // ScrollToTopRunnable runs 500 ms later. At 7, or at NO_POSITION (-1), it
            // smooth-scrolls straight to 0.
            val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItem > 10) {
                recyclerView.smoothScrollToPosition(firstVisibleItem - 10)
                handler.postDelayed(ScrollToTopRunnable(this, recyclerView), 500)
            } else {
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Drives the swipe spinner from the refresh load state only; errors stop the spinner. The
     * screen is logged each time a refresh finishes.
     */
    private val onLoadStateChanged: (loadStates: CombinedLoadStates) -> Unit = {
        when (it.refresh) {
            is LoadState.Loading -> binding.dsSwipeRefreshLayout.isRefreshing = true
            is LoadState.NotLoading -> {
                // Both NotLoading and the error branch end the spinner, but only NotLoading logs
                // the screen, so a failed refresh logs nothing.
                binding.dsSwipeRefreshLayout.isRefreshing = false
                performLogScreen("onDataReady")
            }
            else -> binding.dsSwipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Here the campaign check uses isCampaignShow, the overlay's VISIBLE state, while the
     * lifecycle callbacks only test whether campaignView is non-null.
     */
    override fun onRefresh() {
        // Call StoDiscoveryStreamAdapter.refresh()
        itemAdapter?.refresh()
        if (!isCampaignShow()) {
            if (NPSUtils.isAvailable(context)) {
                showNPS()
            }
        } else {
            hideNPS()
            npsTrigger.resetCounter()
        }
    }

    /**
     * Starts timers only when the tab is visible and uncovered; onStop stops them without any
     * condition.
     */
    override fun onStart() {
        super.onStart()
        if (isVisible && !canPopFragment()) {
            itemAdapter?.startViewHolderTimers()
        }
    }

    override fun onResume() {
        super.onResume()

        // launchWhenResumed keeps the cover-page refresh suspended while the fragment is below the
        // resumed state.
        lifecycleScope.launchWhenResumed {
            StoCoverPageManager.refresh()
        }

        // Consumes the flag set in onPause, refreshing once.
        if (needRefreshOnResume) {
            itemAdapter?.refresh()
            needRefreshOnResume = false
        }

        // A local copy lets the null check smart-cast for the call below.
        val adapter = itemAdapter
        // Runs a deferred warm-start refresh once, clears the flag and reloads the promo entry as
        // well.
        if (needRefreshStaleStream && adapter != null) {
            viewModel.refreshStaleStream(adapter)
            needRefreshStaleStream = false
            viewModel.loadLandingPromoEntry()
        }
        // Same campaign-versus-survey choice as when the tab is uncovered, applied on every
        // resume.
        if (campaignView != null) {
            hideNPS()
            npsTrigger.resetCounter()
        } else if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * Refreshes stale data at once only while resumed. Otherwise it records the need for onResume,
     * so a warm start that arrives in the background is not lost.
     */
    override fun onWarmStart() {
        if (isResumed) {
            itemAdapter?.let {
                viewModel.refreshStaleStream(it)
            }
        } else {
            needRefreshStaleStream = true
        }
    }

    /**
     * Pauses everything that onStart and the resume paths started: slingstone exit logging,
     * view-holder timers and the survey entry.
     */
    override fun onStop() {
        super.onStop()
        logExitSlingstoneModule()
        itemAdapter?.stopViewHolderTimers()
        hideNPS()
    }

    /**
     * Waits, while started, for the activity's switch notification. It then shows the cover page
     * only if the fragment is still valid and visible; the coroutine pauses, not ends, while the
     * fragment is stopped.
     */
    override fun onCoverImageFetched() {
        lifecycleScope.launchWhenStarted {
            activity?.let { it.findSwitchIntentController() }?.awaitSwitchedNotification()
            if (isValid() && isVisible) {
                StoCoverPageManager.showCoverPageIfNeeded(requireContext(), coverPageLauncher)
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires; the result is ignored.
     */
    private val coverPageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    /**
     * Shows the overlay only for a campaign active at the current time with a non-blank image. An
     * active campaign without an image returns early and leaves the overlay unchanged, while a
     * null or inactive campaign stops the GIF and hides the overlay.
     */
    private val onDsCampaignLoaded = Observer<DsCampaign?> {
        val campaign = it

        if (campaign != null && campaign.isActive(System.currentTimeMillis())) {
            val imgSrc = campaign.imgSrc?.takeIf { src -> src.isNotBlank() } ?: return@Observer
            // A ViewStub inflates only once, so the inflated view is cached in campaignView and
            // reused on later updates.
            if (campaignView == null) {
                campaignView = binding.dsCampaignView.inflate() as ECSuperDsCampaignView
            }
            campaignView?.apply {
                visibility = View.VISIBLE
                load(imgSrc)
                startGifAnimation()

                // Ties the animation to scrolling, the view lifecycle, hidden changes and
                // back-stack changes; these calls repeat on every update that carries an active
                // campaign.
                playMoveAnimationOnScrollChanged(binding.dsRecyclerView)
                toggleGifAnimationOnLifecycle(viewLifecycleOwner.lifecycle)
                toggleGifAnimationOnHiddenChanged(this@StoDiscoveryTabFragment)
                toggleGifAnimationOnBackStackChanged(this@StoDiscoveryTabFragment)
                // The Boolean argument is ignored; a null campaign url is passed to runDeepLink as
                // an empty string.
                val clickListener: (Boolean) -> Unit = {
                    runDeepLink(campaign.url.orEmpty())
                }
                throttle.setOnClickListener(ECSuperDsCampaignView.ClickHandler(this, clickListener))

                // A shown campaign hides the survey entry and resets the idle count, so the two
                // never appear from the same trigger.
                hideNPS()
                npsTrigger.resetCounter()
            }
        } else {
            campaignView?.apply {
                stopGifAnimation()
                visibility = View.GONE
            }
        }
    }

    /**
     * Click handlers cast the holder's configured data to the expected model and do nothing when
     * the cast fails, so a holder bound to another model is ignored.
     */
    private val onDsBannerClicked = OnViewHolderClickListener { view ->
        (view.holder.configuration.data as? PromoteStoreBanner)?.also { data ->
            runDeepLink(data.promoteLink)
            ECFlurryParams().apply {
                setTargetName(data.activityName)
                setLinkName(data.promoteLink)
                // The logged position is the holder's adapter position at click time.
                setLinkPosition(view.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_promotion_click", this)
            }
        }
        Unit
    }

    /**
     * The switch-property handler gets the link first, and runDeepLink is the fallback only when
     * it reports the link unhandled; the event is logged either way.
     */
    private val onDsEntryClicked = OnViewHolderClickListener { view ->
        (view.holder.configuration.data as? DiscoveryStreamEntries.DsEntry)?.also { data ->
            val handler = StoEnvironment.config.switchPropertyDeepLinkHandler
            if (!handler.handleSwitchPropertyDeepLink(requireActivity(), data.dsLink)) {
                runDeepLink(data.dsLink.orEmpty())
            }
            ECFlurryParams().apply {
                setContentName(data.dsWording)
                setLinkPosition(view.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_shortcut_click", this)
            }
        }
        Unit
    }

    /**
     * Big banners without a configured DsBigBanner do nothing; a null link still runs as an empty
     * string.
     */
    private val onBigPromoBannerClicked = OnViewHolderClickListener { event ->
        val config = event.holder.configuration
        val banner = config.data as? DiscoveryStreamEntries.DsBigBanner ?: return@OnViewHolderClickListener
        runDeepLink(banner.bigLink.orEmpty())
        ECFlurryParams().apply {
            setLinkName(banner.bigLink)
            FlurryTracker.logFlurryEvent("discover_banner_click", this)
        }
        Unit
    }

    /**
     * Reads the marquee the holder is currently showing. A missing list, or an index past its end,
     * ends the handler with no navigation or logging.
     */
    private val onMarqueeClicked = OnViewHolderClickListener { event ->
        val viewHolder = event.holder as? StoDsMarqueesViewHolder ?: return@OnViewHolderClickListener
        val config = viewHolder.configuration
        val data = config.data as? StoDiscoveryStreamItem.MarqueesCard ?: return@OnViewHolderClickListener
        val currentIndex = viewHolder.getCurrentMarqueeIndex()
        val marquee = data.dsEntries.marquees.orEmpty().getOrNull(currentIndex) ?: return@OnViewHolderClickListener
        runDeepLink(marquee.mediumLink.orEmpty())
        ECFlurryParams().apply {
            setTargetId(marquee.mediumTitle)
            setTargetName(marquee.mediumContent)
            setLinkName(marquee.mediumLink)
            // The logged position is the marquee index within the card, not the adapter position.
            setLinkPosition(currentIndex)
            FlurryTracker.logFlurryEvent("discover_marquees_click", this)
        }
        Unit
    }

    /**
     * The see-all holder cannot tell its section by itself, so the first container holder decides.
     * Popular items open the hot sale board, topic entries open the topic group and snapup opens
     * the link from the button's data; any other container is ignored.
     */
    private val onSellAllButtonClicked = OnViewHolderClickListener { event ->
        val holder = event.containerHolders.firstOrNull() ?: return@OnViewHolderClickListener
        when (holder) {
            is StoDsPopularItemsViewHolder -> openHotSaleBoard()
            is StoDsTopicEntriesViewHolder -> openTopicGroup()
            is StoDsSnapupViewHolder -> openMoreLink(event)
        }
        Unit
    }

    /**
     * Pushes the hot sale board as a child fragment and logs the same event name as the
     * popular-items buttons.
     */
    private fun openHotSaleBoard() {
        this.findNavigationController()?.pushChildFragment(StoHotSaleBoardTabFragment())
        ECFlurryParams().apply {
            setContentName(string(R.string.sto_look_all))
            FlurryTracker.logFlurryEvent("discover_hotbuy_click", this)
        }
    }

    /**
     * Same flow as openHotSaleBoard but for the topic group and topic event.
     */
    private fun openTopicGroup() {
        this.findNavigationController()?.pushChildFragment(StoTopicGroupFragment())
        ECFlurryParams().apply {
            setContentName(string(R.string.sto_look_all))
            FlurryTracker.logFlurryEvent("discover_topic_click", this)
        }
    }

    /**
     * The see-all holder's data must be the link string; anything else is ignored.
     */
    private fun openMoreLink(event: ViewHolderEvent) {
        val link = event.holder.configuration.data as? String ?: return
        runDeepLink(link)
    }

    /**
     * Clicks may come from a child holder inside an MNC item. The enclosing MNCItemViewHolder, if
     * any, supplies the product, while the clicked holder's position is what the default branch
     * logs.
     */
    private val onRecommendedProductClicked = OnViewHolderClickListener { event ->
        val holder = event.holder
        val mncHolder = event.containerHolders.firstOrNull { it is MNCItemViewHolder } ?: holder
        val config = mncHolder.configuration
        val product = (config.data as? StoDiscoveryStreamItem.RecommendedProductCard)?.product ?: return@OnViewHolderClickListener

        // Branches on the clicked view id. The like button only logs, add or remove, from the
        // button's current liked state. The similar button opens the similar-products dialog, and
        // any other view opens the product page.
        when (event.view.id) {
            R.id.ymnc_srp_item_like_button -> {
                val button = event.view as MNCLikeButton
                ECFlurryParams().apply {
                    setContentName("slingstone_stream_item")
                    setTargetId(product.getId())
                    setTargetName(product.getTitle())
                    setTargetType(if (button.isLiked()) "add" else "remove")
                    FlurryTracker.logFlurryEvent("discover_favorite_click", this)
                }
            }
            R.id.ymnc_srp_item_similar_button -> {
                showSimilarProducts(product.getMncProduct())
                ECFlurryParams().apply {
                    setTargetId(product.getId())
                    setTargetName(product.getTitle())
                    setLinkPosition(product.getAdPosition())
                    FlurryTracker.logFlurryEvent("discover_similar_click", this)
                }
            }
            else -> {
                requireActivity().findActivityResultController()?.apply {
                    launchProductItem(StoItemPageActivity.ActivityRequest.fromProductId(product.getId()))
                }

                // Ad click tracking uses the product's ad position, separate from the adapter
                // position logged below.
                viewModel.adTracker.trackProductClick(product.getAdPosition(), product)
                // The server-name tracker is updated only for products that carry slingstone ads.
                if (product.hasSlingstoneAds()) {
                    CoServerNameTracker.update(null, "targeting_android", null)
                }

                // The current slingstone request supplies request id, ad request and ccode; each
                // is logged as null when no request has loaded yet.
                val request = viewModel.slingstoneRequest.value

                ECFlurryParams().apply {
                    setTargetId(product.getId())
                    setTargetName(product.getTitle())
                    setLinkPosition(holder.bindingAdapterPosition)
                    setRequestId(request?.requestId)
                    setAdReq(request?.requestAdId)
                    setAd(product.getAdTarget())
                    setCcode(request?.ccode)
                    FlurryTracker.logFlurryEvent("discover_item_click", this)
                }
            }
        }
    }

    /**
     * Opens a grid-mode similar-products sheet with product comparison disabled and the
     * similar-products screen's own space id for tracking.
     */
    private fun showSimilarProducts(product: MNCProduct) {
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.name, YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.spaceId)
            .build()

        val fragment = MNCSimilarProductsFragment.Builder()
            .setDisplayMode(MNCDisplayMode.Grid)
            .setProduct(product)
            .setCustomTrackingParams(trackingParams)
            .setEnableProductComparison(false)
            .build()

        // Product taps inside the sheet open the item page; image search requests are ignored.
        fragment.setSearchPerformListener(
            object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
                override fun showProductItemPage(opData: MNCProduct) {
                    requireActivity().findActivityResultController()?.apply {
                        launchProductItem(StoItemPageActivity.ActivityRequest.fromProductId(opData.id))
                    }
                }

                override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
                    // do nothing here
                }
            })

        // Shown through the child fragment manager, so the sheet is tied to this fragment.
        fragment.show(childFragmentManager, null)
    }

    /**
     * No-op when the survey container was never inflated.
     */
    private fun hideNPS() {
        npsEntryContainer?.setVisibility(View.GONE)
    }

    /**
     * True only when the overlay exists and is VISIBLE; a hidden or never-inflated overlay counts
     * as not shown.
     */
    private fun isCampaignShow(): Boolean {
        return campaignView?.visibility == View.VISIBLE
    }

    /**
     * Inflates the survey entry at most once per view, and only when the fragment is valid and the
     * survey is available at that moment.
     */
    private fun initNPSEntry() {
        if (!isValid()) {
            return
        }

        if (!NPSUtils.isAvailable(context)) {
            return
        }

        if (npsEntryContainer != null) {
            return
        }

        npsEntryContainer = binding.dsNpsActivity.inflate() as ConstraintLayout

        // The entry text starts the survey for a result, hides the entry and logs the click; the
        // validity check covers taps after the fragment stopped being usable.
        npsEntryContainer?.findViewById<TextView>(R.id.entry)!!.setOnClickListener {
            if (!isValid()) return@setOnClickListener
            NPSUtils.startSurveyForResult(requireActivity(), 9969)
            hideNPS()
            YI13NTracker.logEvent("notify_click", ECEventParams("discover", "nps"))
        }

        // Closing stores the next-24-hour timestamp in preferences, hides the entry and logs a
        // close event.
        npsEntryContainer?.findViewById<ImageView>(R.id.close_entry)!!.setOnClickListener {
            PreferenceUtils.npsEnableTimestamp = ECSuperTimeUtils.getNext24Hour()
            hideNPS()
            YI13NTracker.logEvent("notify_click", ECEventParams("discover", "nps_close"))
        }
    }

    /**
     * Launched on the view lifecycle scope, so it is cancelled with the view. It waits for the
     * activity's switch notification, then rechecks validity and availability, since either may
     * change while suspended; display is logged each time the container is made visible.
     */
    private fun showNPS() {
        viewLifecycleOwner.lifecycleScope.launch {
            activity?.let { it.findSwitchIntentController() }?.awaitSwitchedNotification()

            if (!isValid()) {
                return@launch
            }
            if (!NPSUtils.isAvailable(context)) {
                return@launch
            }
            npsEntryContainer?.let {
                it.visibility = View.VISIBLE
                YI13NTracker.logEvent("notify_display", ECEventParams("discover", "nps"))
            }
        }
    }

    /**
     * Opens the topic's link, or an empty one when absent, and logs its title with the adapter
     * position.
     */
    private val onDsTopicEntryClicked = OnViewHolderClickListener { event ->
        (event.holder.configuration.data as? DiscoveryStreamEntries.DsTopic)?.also { data ->
            runDeepLink(data.hotTopicLink.orEmpty())
            ECFlurryParams().apply {
                setContentName(data.hotTopicTitle)
                setLinkPosition(event.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_topic_click", this)
            }
        }
        Unit
    }

    /**
     * Only the all-topics button reacts; other clicks inside the container are ignored.
     */
    private val onDsTopicEntriesClicked = OnViewHolderClickListener { event ->
        if (event.view.id == R.id.btn_all_topics) {
            this@StoDiscoveryTabFragment.findNavigationController()?.pushChildFragment(StoTopicGroupFragment())
            ECFlurryParams().apply {
                setContentName(string(R.string.sto_more_topics))
                FlurryTracker.logFlurryEvent("discover_topic_click", this)
            }
        }
    }

    /**
     * A category with its own link goes through the deep link. Otherwise its level-1 and level-2
     * ids open the main category page, and the event is logged in both cases.
     */
    private val onCategoryClicked = OnViewHolderClickListener { event ->
        (event.holder.configuration.data as? DsCategory)?.also { data ->
            if (data.hasLink()) {
                runDeepLink(data.link.orEmpty())
            } else {
                val controller = this@StoDiscoveryTabFragment.findNavigationController()
                val fragment = StoMainCategoryFragment.newInstance(data.catL1Id, data.catL2Id)
                controller?.pushChildFragment(fragment)
            }

            ECFlurryParams().apply {
                setTargetId(data.catL1Id)
                setTargetName(data.title)
                FlurryTracker.logFlurryEvent("discover_category_click", this)
            }
        }
        Unit
    }

    /**
     * Only the all-categories button opens the main category page with no ids, logged with a
     * placeholder target id.
     */
    private val onAllCategoriesClicked = OnViewHolderClickListener {
        if (it.view.id == R.id.btn_all_categories) {
            this.findNavigationController()?.pushChildFragment(StoMainCategoryFragment.newInstance())
            ECFlurryParams().apply {
                setTargetId("na")
                setTargetName(string(R.string.sto_look_all))
                FlurryTracker.logFlurryEvent("discover_category_click", this)
            }
        }
        Unit
    }

    /**
     * Maps the four recent-category views to list indexes 0 to 3. A missing navigation controller
     * or model, an unknown view or a list shorter than the index ends the handler with no action.
     */
    private val onRecentCategoryClicked = OnViewHolderClickListener {
        val controller = this.findNavigationController() ?: return@OnViewHolderClickListener
        val item = (it.holder.configuration.data as? StoDiscoveryStreamItem.RecentCategoriesCard)?.dsRecentCategories ?: return@OnViewHolderClickListener
        val index = when (it.view.id) {
            R.id.recent_category_1 -> 0
            R.id.recent_category_2 -> 1
            R.id.recent_category_3 -> 2
            R.id.recent_category_4 -> 3
            else -> return@OnViewHolderClickListener
        }
        val category = item.categories.getOrNull(index) ?: return@OnViewHolderClickListener
        // The "all_category" id marks the all-categories tile: it opens the main category page
        // without an id, tells the holder about the click and logs a separate event.
        val isAll = category.categoryId == "all_category"

        controller.pushChildFragment(
            if (isAll) {
                StoMainCategoryFragment.newInstance() // ignore cid
            } else {
                StoMainCategoryFragment.newInstance(category.categoryId, null)
            }
        )
        if (isAll) {
            (it.holder as? StoDsRecentCategoriesViewHolder)?.notifyClickOnAllCategory()
        }

        if (isAll) {
            FlurryTracker.logFlurryEvent("discover_cat_click")
        } else {
            ECFlurryParams().apply {
                setTargetId(category.categoryId)
                setTargetName(category.categoryName)
                // The logged position is 1-based: recent_category_3 gives index 2 and position 3.
                setLinkPosition(index + 1)
                FlurryTracker.logFlurryEvent("discover_historycat_click", this)
            }
        }
    }

    /**
     * Opens the store booth for the brand's store id; brands without one are ignored.
     */
    private val onBrandPromoClicked = OnViewHolderClickListener { item ->
        val brand = item.holder.configuration.data as? PromoBrand ?: return@OnViewHolderClickListener
        val storeId = brand.storeId ?: return@OnViewHolderClickListener

        val fragment = StoBoothFragment.newInstance(storeId)
        this.findNavigationController()?.pushChildFragment(fragment)

        ECFlurryParams().apply {
            setLinkPosition(brand.businessPosition)
            setTargetId(brand.storeId)
            setTargetName("logo")
            FlurryTracker.logFlurryEvent("discover_hotstore_click", this)
        }
    }

    /**
     * Same flow as onBrandPromoClicked, but for the main promoted brand and with a different
     * logged target name.
     */
    private val onBrandMainPromoClicked = OnViewHolderClickListener {
        val brand = it.holder.configuration.data as? MainPromoBrand ?: return@OnViewHolderClickListener
        val storeId = brand.storeId ?: return@OnViewHolderClickListener

        val fragment = StoBoothFragment.newInstance(storeId)
        this.findNavigationController()?.pushChildFragment(fragment)

        ECFlurryParams().apply {
            setLinkPosition(brand.businessPosition)
            setTargetId(brand.storeId)
            setTargetName("main_store")
            FlurryTracker.logFlurryEvent("discover_hotstore_click", this)
        }
    }

    /**
     * Only the all-popular-items button opens the hot sale board; other clicks in the container
     * are ignored.
     */
    private val onDsPopularItemsClicked = OnViewHolderClickListener {
        if (it.view.id == R.id.btn_all_popular_items) {
            this.findNavigationController()?.pushChildFragment(StoHotSaleBoardTabFragment())
            ECFlurryParams().apply {
                setContentName(string(R.string.sto_more_popular_items))
                FlurryTracker.logFlurryEvent("discover_hotbuy_click", this)
            }
        }
    }

    /**
     * A single popular item opens its url and logs its id as content name.
     */
    private val onDsPopularItemClicked = OnViewHolderClickListener {
        val item = it.holder.configuration.data as? PopularItem ?: return@OnViewHolderClickListener
        runDeepLink(item.url.orEmpty())
        ECFlurryParams().apply {
            setContentName(item.id)
            FlurryTracker.logFlurryEvent("discover_hotbuy_click", this)
        }
        Unit
    }

    /**
     * Only the all-coupons button opens the promotion digger filtered to coupons; its event uses
     * placeholder values and a null position.
     */
    private val onDsCouponsClicked = OnViewHolderClickListener {
        if (it.view.id == R.id.btn_ds_all_coupon) {
            this@StoDiscoveryTabFragment.findNavigationController()?.pushChildFragment(
                StoPromotionDiggerFragment.newInstance(null, null, StoFeedFilter.Type.Coupon.value, false)
            )
            ECFlurryParams().apply {
                setContentId("na")
                setTargetId("na")
                setTargetName("na")
                setLinkName("看全部")
                setLinkPosition(null)
                FlurryTracker.logFlurryEvent("discover_coupon_click", this)
            }
        }
    }

    /**
     * A received coupon opens its store's booth. An unreceived coupon with a secret is shown as
     * received at once, and then the receiver is given the item, adapter and position to claim it
     * asynchronously.
     */
    private val onCouponClicked = OnViewHolderClickListener {
        val adapter = itemAdapter ?: return@OnViewHolderClickListener
        val item = it.holder.configuration.data as? CouponFeed ?: return@OnViewHolderClickListener
        val position = it.holder.bindingAdapterPosition

        if (item.couponReceived) {
            this.findNavigationController()?.pushChildFragment(StoBoothFragment.newInstance(item.storeId.orEmpty()))
            ECFlurryParams().apply {
                setContentId(item.storeId)
                setTargetId(item.couponId)
                setTargetName(item.couponTitle)
                setLinkName("coupon_main")
                setLinkPosition(position)
                FlurryTracker.logFlurryEvent("discover_coupon_click", this)
            }
        } else {
            if (item.getCouponSecret() != null) {
                // bindingAdapterPosition is NO_POSITION when the holder is no longer bound; then
                // the local state update is skipped but the claim still runs.
                if (position != RecyclerView.NO_POSITION) {
                    adapter.updateCouponState(position, true)
                }

                // Runs on the fragment's lifecycleScope, so it outlives the view but is cancelled
                // with the receiver on destroy, login or logout.
                lifecycleScope.launch {
                    asyncCouponReceiver.receive(item, adapter, position)
                }
            }
            // Logged for every unreceived coupon, including one without a secret, which starts no
            // claim.
            ECFlurryParams().apply {
                setContentId(item.storeId)
                setTargetId(item.couponId)
                setTargetName(item.couponTitle)
                setLinkName("coupon_receive")
                setLinkPosition(position)
                FlurryTracker.logFlurryEvent("discover_coupon_click", this)
            }
        }
    }

    /**
     * takeIf rejects both a failed cast and an empty openUri: a null product yields a null
     * openUri, and isNullOrEmpty is true for it.
     */
    private val onPromoteBannerProductsClicked = OnViewHolderClickListener {
        val product = (it.holder.configuration.data as? StoPromoteBannerProduct).takeIf { product ->
            !product?.openUri.isNullOrEmpty()
        } ?: return@OnViewHolderClickListener

        runDeepLink(product.openUri.orEmpty())

        // Recommended products log a personal-click event with category and promotion title; other
        // banner products log an activity-click event with the holder's banner title.
        if (product is RecommendedPromoteBanners.RecommendedPromoteProduct) {
            ECFlurryParams().apply {
                setContentId(product.categoryId)
                setContentName(product.promotionTitle)
                setTargetName(product.productName)
                setLinkName(product.openUri)
                setLinkPosition(it.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_personal_click", this)
            }
        } else {
            ECFlurryParams().apply {
                setContentName((it.holder as? ECItemsHorizontalLayout.HorizontalLayoutItemViewHolder)?.bannerTitle)
                setTargetName(product.productName)
                setLinkName(product.openUri)
                setLinkPosition(it.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_activity_click", this)
            }
        }
    }

    /**
     * Two card types share this handler. Both skip empty links and log a null position, and they
     * differ only in the event name and the category fields; any other data is ignored.
     */
    private val onPromoteBannerClicked = OnViewHolderClickListener {
        when (val data = it.holder.configuration.data) {
            is StoDiscoveryStreamItem.RecommendedPromoteBannerCard -> {
                val promoteBanner = data.promoteBanner
                val promoteLink = promoteBanner.promoteLink
                if (promoteLink.isEmpty()) return@OnViewHolderClickListener

                runDeepLink(promoteLink)

                ECFlurryParams().apply {
                    setContentId(promoteBanner.categoryId)
                    setContentName(promoteBanner.bannerTitle.ifEmpty { "na" })
                    setTargetName(string(R.string.sto_goto_promotion))
                    setLinkName(promoteLink)
                    setLinkPosition(null)
                    FlurryTracker.logFlurryEvent("discover_personal_click", this)
                }
            }
            is StoDiscoveryStreamItem.PromoteStoreBannerCard -> {
                val promoteBanner = data.banner
                val promoteLink = promoteBanner.promoteLink
                if (promoteLink.isEmpty()) return@OnViewHolderClickListener

                runDeepLink(promoteLink)

                ECFlurryParams().apply {
                    setContentName(promoteBanner.bannerTitle)
                    setTargetName(string(R.string.sto_goto_promotion))
                    setLinkName(promoteLink)
                    setLinkPosition(null)
                    FlurryTracker.logFlurryEvent("discover_activity_click", this)
                }
            }
            else -> return@OnViewHolderClickListener
        }
    }

    /**
     * Policy announcements navigate only when the url is present and non-empty, and no event is
     * logged.
     */
    private val onPolicyAnnouncementClicked = OnViewHolderClickListener { event ->
        val card = event.holder.configuration.data as? StoDiscoveryStreamItem.PolicyAnnouncementCard ?: return@OnViewHolderClickListener
        card.policyAnnouncement.url?.let { url ->
            if (url.isNotEmpty()) {
                runDeepLink(url)
            }
        }
    }

    /**
     * Logs how far the user got in the slingstone module. It needs a request with requestId and
     * ccode plus a last displayed product index, and logs nothing if any is missing, while
     * requestAdId may be null. Called on hide, on cover by a child fragment, on stop and on
     * detach, so one visit can log more than once.
     */
    private fun logExitSlingstoneModule() {
        val request = viewModel.slingstoneRequest.value ?: return
        val requestId = request.requestId ?: return
        val requestAdId = request.requestAdId
        val ccode = request.ccode ?: return
        val lastDisplayProductIndex = viewModel.lastDisplayProductIndex.value ?: return
        ECFlurryParams().apply {
            setRequestId(requestId)
            setAdReq(requestAdId)
            setCcode(ccode)
            setLinkPosition(lastDisplayProductIndex)
            FlurryTracker.logFlurryEvent("discover_item_scroll", this)
        }
    }

    /**
     * Store id comes from the star link when it matches StorePattern, else "n/a"; an empty link
     * does nothing, not even logging.
     */
    private val onStarStoreClicked = OnViewHolderClickListener {
        val item = it.holder.configuration.data as? DiscoveryStreamEntries.DsStarStore ?: return@OnViewHolderClickListener
        val starLink = item.starLink
        if (!starLink.isNullOrEmpty()) {
            runDeepLink(starLink)
            var storeId = "n/a"
            val pattern = StorePattern()
            val uri = Uri.parse(starLink)
            if (pattern.isMatched(uri)) {
                storeId = pattern.parseArgs(uri).getStoreId() ?: "n/a"
            }
            ECFlurryParams().apply {
                setTargetId(storeId)
                setTargetName(item.starWording1)
                setLinkPosition(it.holder.bindingAdapterPosition)
                FlurryTracker.logFlurryEvent("discover_hotstore_click", this)
            }
        }
    }

    /**
     * FastClickUtils filters rapid repeat taps, and nothing opens once the fragment has no
     * activity.
     */
    private val onMoreButtonClicked = object : MNCMoreButton.OnMoreButtonClickListener {
        override fun onMoreButtonClicked(mncProduct: MNCProduct, action: MNCMoreButtonAction) {
            if (!FastClickUtils.isFastClick() && activity != null) {
                showSimilarProducts(mncProduct)
            }
        }
    }

    /**
     * Asks the view model to refresh snapup only for a snapup with meta, on a valid fragment, and
     * when PhoneUtils reports the local time can be trusted.
     */
    private val onSnapupRefreshing = object : OnSnapupRefreshingListener {
        override fun onSnapupRefreshing(snapup: ECSnapup?) {
            if (!isValid()) {
                return
            }
            if (snapup == null || snapup.meta == null) {
                return
            }
            if (!PhoneUtils.canTrustLocalTime()) {
                return
            }
            viewModel.refreshSnapup()
        }
    }

    /**
     * The more button carries its link in the view tag; a tag that is not a String ends the
     * handler.
     */
    private val onSnapupSellingClicked = OnViewHolderClickListener {
        if (it.view.id == R.id.snapup_btn_more) {
            (it.view.tag as? String) ?: return@OnViewHolderClickListener
            runDeepLink(it.view.getTag() as String)
        }
        Unit
    }

    /**
     * Only the item container counts; preview items and selling items then take separate paths.
     */
    private val onSnapupSellingItemsClicked = OnViewHolderClickListener {
        if (it.view.id != R.id.snapup_item_container) {
            return@OnViewHolderClickListener
        }

        val holder = it.holder as? StoSnapupItemViewHolder ?: return@OnViewHolderClickListener
        val item = it.holder.configuration.data as? ECSnapup.ECSnapupItem ?: return@OnViewHolderClickListener

        if (item.isPreview) {
            onPreviewItemClicked(item, holder)
        } else {
            onSellingItemClicked(item, holder)
        }
    }

    /**
     * nextBatchTimeInMillis defaults to 0 when absent; the toast appears only when the hour is
     * present, while the event is logged every time.
     */
    private fun onPreviewItemClicked(item: ECSnapup.ECSnapupItem, viewHolder: StoSnapupItemViewHolder) {
        val hourOfNextBatchTime = item.hourOfNextBatchTime
        val nextBatchTimeMillis = item.nextBatchTimeInMillis ?: 0L
        if (hourOfNextBatchTime != null) {
            showComingSoonToast(hourOfNextBatchTime, nextBatchTimeMillis)
        }

        ECFlurryParams().apply {
            setContentName(item.formatSellingTime)
            setTargetState("未開賣預告")
            setTargetId(item.productId)
            setTargetName(item.product?.productName ?: "n/a")
            setLinkPosition(viewHolder.bindingAdapterPosition)
            FlurryTracker.logFlurryEvent("discover_flashsale_click", this)
        }
    }

    /**
     * Coming-soon items only show the toast; other items open the item page when they have a
     * non-empty product id.
     */
    private fun onSellingItemClicked(item: ECSnapup.ECSnapupItem, viewHolder: StoSnapupItemViewHolder) {
        if (item.isComingSoon) {
            val hourOfNextBatchTime = item.hourOfNextBatchTime
            val nextBatchTimeMillis = item.nextBatchTimeInMillis ?: 0L
            if (hourOfNextBatchTime != null) {
                showComingSoonToast(hourOfNextBatchTime, nextBatchTimeMillis)
            }
        } else if (!item.productId.isNullOrEmpty()) {
            requireActivity().findActivityResultController()?.apply {
                launchProductItem(StoItemPageActivity.ActivityRequest.fromProductId(item.productId))
            }
        }

        // The logged state is one of three fixed labels, chosen by isComingSoon first and then by
        // hasValidStock.
        val targetState = if (item.isComingSoon) {
            "開賣預告"
        } else if (item.hasValidStock()) {
            "開賣可購買"
        } else {
            "開賣已售完"
        }

        ECFlurryParams().apply {
            setContentName(item.formatSellingTime)
            setTargetState(targetState)
            setTargetId(item.productId ?: "n/a")
            setTargetName(item.product?.productName ?: "n/a")
            setLinkPosition(viewHolder.bindingAdapterPosition)
            FlurryTracker.logFlurryEvent("discover_flashsale_click", this)
        }
    }

    /**
     * Compares the day of year of now and of the next batch time. Example: today day 100 and batch
     * day 102 give 2, the date branch, because the first matching range wins even though 2 is also
     * in 1..2; day 101 gives 1, the tomorrow text; 100 or earlier gives the today text.
     */
    private fun showComingSoonToast(hourOfNextBatchTime: Int, nextBatchTimeMillis: Long) {
        val today = Calendar.getInstance()
        val nextBatchTime = Calendar.getInstance().apply {
            timeInMillis = nextBatchTimeMillis
        }
        val toastMsg = when (val daysForward = nextBatchTime.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) {
            in 2..Int.MAX_VALUE -> {
                // Uses the default locale; the trailing space in the pattern separates the date
                // from the text that follows in the resource.
                val formatDate = SimpleDateFormat("MM/dd ", Locale.getDefault())
                    .format(nextBatchTime.time)
                string(R.string.sto_snapup_coming_soon_toast_date, formatDate, hourOfNextBatchTime)
            }
            in 1..2 -> {
                string(R.string.sto_snapup_coming_soon_toast_tomorrow, hourOfNextBatchTime)
            }
            else -> { // daysForward <= 0
                string(R.string.sto_snapup_coming_soon_toast_today, hourOfNextBatchTime)
            }
        }
        toastMsg.showToast(
            requireContext(),
            ToastStyle.FeatureCue,
            ToastDuration.Medium
        )

        // The exact toast text is logged as the link name.
        ECFlurryParams().apply {
            setLinkName(toastMsg)
            FlurryTracker.logFlurryEvent("discover_notice_display", this)
        }
    }

    /**
     * Every callback with downward content movement (dy > 0) notifies the reminder helper;
     * horizontal or upward scrolls do not.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) {
                ReminderManager.dsReminderHelper.onScrollAllCategory(this@StoDiscoveryTabFragment)
            }
        }
    }

    /**
     * Counts changes to the idle scroll state and requests the survey entry on exactly the second
     * one. For example, idle counts 1 and 2 show it once, while 3, 4 and later do not, until
     * resetCounter sets the count back to zero.
     */
    private inner class DiscoveryStreamScrollListener : RecyclerView.OnScrollListener() {

        private var idleScrollCount: Int = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                idleScrollCount++
                if (idleScrollCount == 2) {
                    showNPS()
                }
            }
        }

        /**
         * Called whenever a campaign is shown or found present, so the survey needs two more idle
         * scrolls before it can appear.
         */
        fun resetCounter() {
            idleScrollCount = 0
        }
    }
}
