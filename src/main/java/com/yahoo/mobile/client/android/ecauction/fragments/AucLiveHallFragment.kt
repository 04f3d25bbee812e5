/*
 * Shows the live hall screen: a looping banner carousel above a tabbed pager of live lists, with a
 * "latest" tab first and then one tab per category. The view model's categories, banners and
 * refresh-complete event are observed once the view exists, and they build the tabs, fill the
 * carousel and stop the refresh spinner. Pull-to-refresh works only while the app bar is fully
 * expanded, and it passes the current page to the view model if that page is SingleRefreshable.
 * Tapping a banner opens a chat dialog, a mapped deep-link screen or a web page on the current
 * tab's navigation stack. Shared live media pauses, resumes or stops with visibility and onStop
 * unless picture-in-picture is showing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveHallBannerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHallBinding
import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.ecauction.tracking.LiveHallTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLiveHallFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnHiddenChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.live.findPipController
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The fragment is itself the refresh, banner-click and tab-selection listener that it registers on
 * its views.
 */
class AucLiveHallFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener,
    AucLiveHallBannerAdapter.LiveHallBannerClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Non-null only between onCreateView and onDestroyView; read it through binding, which throws
     * outside that window.
     */
    private var _binding: AucFragmentLiveHallBinding? = null
    private val viewModel: AucLiveHallFragmentViewModel by viewModels()
    private val tracker = LiveHallTracker()

    /**
     * Built once per view and dropped in onDestroyView, so a later categories value during the
     * same view reuses the tabs already built.
     */
    private var pagerAdapter: ECSuperFragmentStateAdapter? = null
    private var liveHallBannerAdapter: AucLiveHallBannerAdapter? = null
    /**
     * Wraps liveHallBannerAdapter so the carousel loops; its realItemCount is the banner count
     * used to map a looped position back to a banner.
     */
    private var bannerInfiniteAdapter: InfiniteRVPager.RVInfiniteAdapter<RecyclerView.ViewHolder>? = null
    /**
     * Last carousel position logged as displayed; starting at -1 means the first settled position
     * gets logged.
     */
    private var currentPosition = -1
    /**
     * True while the app bar offset is 0; onRefreshComplete restores the swipe-refresh enabled
     * state from it.
     */
    private var isEnableSwipeRefresh = false

    companion object {
        /**
         * The "latest" tab is always added first in addCategoryTabs, so it sits at page 0.
         */
        private const val INDEX_OF_TAB_LATEST_LIVES = 0
        private const val THROTTLE_TIME_MS = 300L
        fun newInstance() = AucLiveHallFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLiveHallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removed again in onDestroyView.
        addOnHiddenChangedListener(onHiddenChangedListener)
        setupSwipeRefresh()
        viewModel.categories.observe(viewLifecycleOwner) {
            addCategoryTabs(it)
        }

        viewModel.banners.observe(viewLifecycleOwner) {
            setupBanner(it)
        }
        viewModel.refreshCompletedEvent.observe(viewLifecycleOwner) {
            onRefreshComplete(it)
        }
    }

    /**
     * Drops category id 0 and returns without touching the pager when the list is null or ends up
     * empty. Every other category with a non-empty name and a non-null id gets its own tab after
     * "latest". For example, ids [0, 5, 7] give the tabs latest, 5, 7.
     */
    private fun addCategoryTabs(liveCategories: ECLiveCategories) {
        val filteredCategories = liveCategories.categories?.filter {
            it.id != 0 // category id 0 gets no tab of its own
        }
            ?: return

        if (filteredCategories.isEmpty()) {
            return
        }

        pagerAdapter = pagerAdapter
            ?: ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
                addTab(
                    title = string(R.string.auc_live_hall_tab_latest),
                    factory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                        override fun create(): ECSuperFragment = AucPopularLivesFragment.newInstance(
                            tabName = string(R.string.auc_live_hall_tab_latest)
                        )
                    }
                )
                for (category in filteredCategories) {
                    // A category with no name or no id is skipped silently, so there can be fewer
                    // than filteredCategories.size + 1 tabs.
                    val categoryName = category.name?.takeIf { it.isNotEmpty() } ?: continue
                    val categoryId = category.id ?: continue
                    addTab(categoryName, object : ECSuperFragmentStateAdapter.FragmentFactory {
                        override fun create(): ECSuperFragment = AucPopularLivesFragment.newInstance(categoryId, categoryName)
                    })
                }
            }

        binding.viewPager.adapter = pagerAdapter
        // With the "latest" tab there are at most size + 1 pages, so this limit keeps every page
        // created. For example, 3 categories give 4 pages and a limit of 3.
        binding.viewPager.offscreenPageLimit = filteredCategories.size.coerceAtLeast(1)
        // Safe to force here because pagerAdapter was assigned just above.
        setupTabsWithViewPager(pagerAdapter!!)
        // Each categories update jumps back to the "latest" tab.
        binding.viewPager.currentItem = INDEX_OF_TAB_LATEST_LIVES
    }

    private fun setupBanner(banners: List<LiveHallBanner>) {
        updateBanner(banners)
    }

    private val onBannerScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Logging only at SCROLL_STATE_IDLE records the banner the carousel settles on, not
            // the ones passed during a drag or fling.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        logBannerDisplayed()
                    }
                }
            }
        }

    /**
     * Maps the looped position to a banner by modulo, so position 7 with 3 banners gives banner 1.
     * It logs only when the position differs from the last one logged, and it passes the looped
     * position rather than the banner index. It returns early if there is no position, no banners,
     * or no banner at that index.
     */
    private fun logBannerDisplayed() {
        val pos = binding.infinitePager.getCurrentPosition() ?: return
        val originalCount = bannerInfiniteAdapter?.realItemCount?.takeIf { it > 0 } ?: return
        val banner =
            viewModel.banners.value?.getOrNull(pos % originalCount) ?: return
        if (this.currentPosition != pos) {
            this.currentPosition = pos
            tracker.logBannerDisplay(
                banner.title,
                pos
            )
        }
    }

    /**
     * Offset 0 (app bar fully expanded) enables refresh and any collapse disables it. Values go
     * through a shared flow, then throttleLast with THROTTLE_TIME_MS, then distinctUntilChanged,
     * so fast scrolling does not toggle the control on every offset. During a refresh the enabled
     * state is left alone, and onRefreshComplete applies it afterwards.
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener(this)
        isEnableSwipeRefresh = true
        val flow = MutableSharedFlow<Boolean>()
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            isEnableSwipeRefresh = verticalOffset == 0
            // emit is a suspend call, so each offset change launches its own coroutine in the view
            // lifecycle scope.
            viewLifecycleOwner.lifecycleScope.launch { flow.emit(isEnableSwipeRefresh) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            flow.throttleLast(THROTTLE_TIME_MS).distinctUntilChanged().collectLatest { enable ->
                if (!binding.swipeRefresh.isRefreshing) {
                    binding.swipeRefresh.isEnabled = enable
                }
            }
        }
    }

    /**
     * Refreshes only when the fragment on the current page is SingleRefreshable.
     */
    override fun onRefresh() {
        val fragment =
            pagerAdapter?.findFragment(binding.viewPager.currentItem)
                .takeIf { it is SingleRefreshable } ?: return
        viewModel.onRefresh(fragment as SingleRefreshable)
    }

    private fun onRefreshComplete(event: Event<Unit>) {
        // Nothing happens when contentIfNotHandled yields null.
        event.contentIfNotHandled ?: return
        binding.swipeRefresh.isRefreshing = false
        if (binding.swipeRefresh.isEnabled != isEnableSwipeRefresh) {
            binding.swipeRefresh.isEnabled = isEnableSwipeRefresh
        }
    }

    /**
     * Ignores a null item or an empty link. For a chat URL, the last path segment is the peer user
     * id, so a path ending in /abc gives abc. The dialog is built once the view is started, and
     * any failure goes to showError. Any other link opens its mapped fragment, or a web page when
     * no mapping exists.
     */
    override fun onBannerItemClicked(item: LiveHallBanner?, position: Int) {
        item ?: return
        val link = item.link?.takeIf { it.isNotEmpty() } ?: return
        if (DeepLinkUtils.isChatUrl(link)) {
            val peerUserId = Uri.parse(link).lastPathSegment?.takeIf { it.isNotEmpty() }
                ?: return

            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                // Suspends until the view lifecycle reaches STARTED, so nothing is pushed while
                // the view is stopped. The coroutine is cancelled if the view is destroyed first.
                owner.withStarted { }
                runCatching {
                    // runCatching also catches the cast failure when the created fragment is not a
                    // DialogFragment.
                    AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId) as DialogFragment
                }.also {
                    it.onSuccess { fragment ->
                        showFragment(fragment)
                    }
                    it.exceptionOrNull()?.let { throwable ->
                        showError(throwable)
                    }
                }
            }
            return
        }

        val linkFragment =
            DeepLinkUtils.mappingUrlToFragment(link)
                ?: AucPromotionWebPageFragment.newInstance(link)
        showFragment(linkFragment)
    }

    /**
     * Playback keeps running while picture-in-picture is showing; otherwise the shared media
     * stops.
     */
    private fun stopStreamPreviewIfNeeded() {
        val pipController = activity?.let { it.findPipController() }
        if (pipController?.isPipShowing() == true) {
            return
        }
        LiveMediaBrowserManager.stop()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * Listeners and adapters are detached while binding is still valid, and binding is nulled
     * before super.
     */
    override fun onDestroyView() {
        removeOnHiddenChangedListener(onHiddenChangedListener)
        pagerAdapter = null
        // Clearing the listener stops the banner adapter from keeping a reference to this
        // fragment.
        liveHallBannerAdapter?.setBannerClickListener(null)
        binding.infinitePager.apply {
            removeOnScrollListener(onBannerScrollListener)
            adapter = null
        }
        binding.swipeRefresh.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The title always comes from the resource; the setter forwards to super, but this getter
        // ignores it.
        return getString(R.string.auc_live_hall_title)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        // Returning CONSUMED after super has handled the insets keeps them from being dispatched
        // to child views.
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupTabsWithViewPager(viewPagerAdapter: ECSuperFragmentStateAdapter) {
        // Each tab's text comes from the adapter's page title at the same position.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = viewPagerAdapter.getPageTitle(position)
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * An empty list hides the carousel and keeps the existing adapters. Otherwise both adapters
     * are created once and reused, and the items are replaced. The app bar expands without
     * animation, the carousel goes back to position 0, and the first banner is logged right away
     * because no scroll event will fire.
     */
    private fun updateBanner(banners: List<LiveHallBanner>) {
        if (banners.isEmpty()) {
            binding.infinitePager.visibility = View.GONE
            return
        }
        if (liveHallBannerAdapter == null) {
            liveHallBannerAdapter = AucLiveHallBannerAdapter()
        }
        liveHallBannerAdapter?.setBannerItems(banners)
        liveHallBannerAdapter?.setBannerClickListener(this)

        if (bannerInfiniteAdapter == null) {
            bannerInfiniteAdapter =
                InfiniteRVPager.RVInfiniteAdapter(liveHallBannerAdapter!!)
        }
        binding.appBar.setExpanded(true, false)
        binding.infinitePager.apply {
            adapter = bannerInfiniteAdapter
            indicatorSelectColor = color(R.color.auc_powder_blue)
            isSelectionIndicatorEnabled = true
            isIndicatorMaskEnabled = false
            scrollToPosition(0)
            setCarouselAnimation()
            visibility = View.VISIBLE
        }
        binding.infinitePager.addOnScrollListener(onBannerScrollListener)

        logBannerDisplayed()
    }

    /**
     * Pushes only when the current tab fragment is an ECSuperTabFragment; otherwise the fragment
     * is not shown.
     */
    private fun showFragment(fragment: Fragment) {
        val tabFragment = findNavigationController()?.currentTabFragment
        if (tabFragment is ECSuperTabFragment) {
            AucPushFragmentHelper(tabFragment)
                .addPendingFragment(fragment)
                .pushPendingFragments()
        }
    }

    private fun showError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, AucLiveHallFragment::class.java.simpleName)
    }

    private val onHiddenChangedListener = object : OnHiddenChangedListener {
        // Skipped while picture-in-picture is showing; otherwise media pauses when hidden and
        // resumes when shown.
        override fun onHiddenChanged(hidden: Boolean) {
            val pipController = activity?.let { it.findPipController() }
            if (pipController?.isPipShowing() == true) {
                return
            }
            if (hidden) {
                LiveMediaBrowserManager.pause()
            } else if (!hidden) {
                LiveMediaBrowserManager.resume()
            }
        }
    }
    override fun onTabSelected(tab: TabLayout.Tab) {
        // A tab with null text is logged as an empty name.
        val tabName = (tab.text ?: "").toString()
        tracker.logTabSelected(tabName)
        return
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onStop() {
        // Playback stops before super.onStop runs.
        stopStreamPreviewIfNeeded()
        super.onStop()
    }
}
