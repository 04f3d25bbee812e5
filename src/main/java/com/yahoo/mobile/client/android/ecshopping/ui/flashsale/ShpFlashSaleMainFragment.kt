/*
 * Runs the flash-sale screen: a collapsing header with a countdown clock or an activity banner, a
 * row of sale-activity tabs paged by a ViewPager2, and a membership check-in button. Each emission
 * of the view model's activity list reaches one observer. That observer hides the loading view,
 * switches the empty view, rebinds the tab listener, rebuilds the pager adapter and restores the
 * wanted tab. A refresh or an opening argument records a destination index and activity id first,
 * and that tab is selected after reload only if its id still matches. Selecting a tab picks the
 * header variant, and page scrolls collapse or expand the check-in icon. Helper listeners hold the
 * fragment weakly and check isValid() before they touch the binding.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMainFlashSaleBinding
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpUpDownSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel.ShpFlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMembershipCheckInFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpChallengeUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpMembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnHiddenChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The overridden callbacks are how other components reach this screen: refresh and empty-state
 * requests, the up-swipe release, and page-scroll start and end. Each one only forwards to a
 * private helper below.
 */
class ShpFlashSaleMainFragment :
    ShpFragment(),
    ShpFlashSaleListFragment.OnFlashSaleListRefreshListener,
    ShpUpDownSwipeRefreshLayout.OnUpSwipeListener,
    ShpChallengeUtils.OnPageScrollListener {

    companion object {
        /**
         * Argument keys are written by the factory and read once in onCreate; the check-in type
         * string is the action type passed to every challenge call on the view model.
         */
        private const val ARG_DEFAULT_TAB_WITH_ACTIVITY_ID = "default_tab_activity_id"
        private const val ARG_TOP_FLASH_SALE_PRODUCT_ID = "top_flash_sale_product_id"
        private const val CHALLENGE_TYPE_CHECKIN = "checkin_shp"

        /**
         * With both arguments null, no default tab is searched for and no product is moved, so the
         * pager stays on its first page.
         */
        fun newInstance(): ShpFlashSaleMainFragment = newInstanceToDefaultTabAndMoveProductToTop(null, null)

        fun newInstanceAndMoveProductToTop(tabActivityId: String?, topFlashSaleProductId: String?): ShpFlashSaleMainFragment =
            newInstanceToDefaultTabAndMoveProductToTop(tabActivityId, topFlashSaleProductId)

        fun newInstanceToDefaultTab(tabActivityId: String?): ShpFlashSaleMainFragment =
            newInstanceToDefaultTabAndMoveProductToTop(tabActivityId, null)

        /**
         * Both keys are always written, even as null, and getString in onCreate reads a stored
         * null back as null, so each entry point gives the same bundle shape.
         */
        private fun newInstanceToDefaultTabAndMoveProductToTop(defaultTabWithActivityId: String?, topFlashSaleProductId: String?): ShpFlashSaleMainFragment {
            val fragment = ShpFlashSaleMainFragment()
            fragment.arguments = bundleOf(
                ARG_DEFAULT_TAB_WITH_ACTIVITY_ID to defaultTabWithActivityId,
                ARG_TOP_FLASH_SALE_PRODUCT_ID to topFlashSaleProductId
            )
            return fragment
        }
    }

    /**
     * viewModels() scopes the view model to this fragment, so the activity list and timers outlive
     * view recreation but not the fragment.
     */
    private val viewModel: ShpFlashSaleViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so callbacks that can arrive later check isValid() first.
     */
    private var _binding: ShpFragmentMainFlashSaleBinding? = null
    private val binding: ShpFragmentMainFlashSaleBinding
        get() = _binding!!

    /**
     * These two hold one-shot values from the arguments; setupDefaultTabAndMoveProductToTop uses
     * them on the first non-empty list and then nulls them, so later refreshes do not apply them
     * again.
     */
    private var defaultTabWithActivityId: String? = null
    private var topFlashSaleProductId: String? = null

    // Keep track of the desired tab after the flash sale activities list refresh
    private var destinationTabIndex = 0
    /**
     * Paired with destinationTabIndex; switchToDestinationTab moves the pager only if the activity
     * id at that index still equals this value, so a reordered list after refresh does not land on
     * a different activity.
     */
    private var destinationFlashSaleActivityId: String? = null

    /**
     * One instance lives for the whole fragment and keeps the collapsed title that its onShown
     * callback puts back.
     */
    private val scrimVisibilityChangedListener = ScrimVisibilityChangedListener()

    /**
     * Tracks whether the check-in icon is collapsed, so collapse and expand animations each play
     * only once per transition.
     */
    private var isChallengeViewCollapsed = false

    override fun getPromoCoverType(): ShpPromoCoverType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen draws its own toolbar inside the collapsing header, so the shared action bar
        // and search menu are turned off.
        setEnableSearchMenu(false)
        setIsShowActionBar(false)

        // Arguments are absent only when the fragment is built without the factory; both ids then
        // stay null.
        if (arguments != null) {
            defaultTabWithActivityId = requireArguments().getString(ARG_DEFAULT_TAB_WITH_ACTIVITY_ID)
            topFlashSaleProductId = requireArguments().getString(ARG_TOP_FLASH_SALE_PRODUCT_ID)
        }

        // Both the lifecycle target state and the hidden flag go to the view model, because hiding
        // a fragment through a transaction changes only the hidden flag and not the lifecycle
        // state.
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                viewModel.notifyOnFragmentLifecycleState(event.targetState)
            }
        )

        addOnHiddenChangedListener(object : OnHiddenChangedListener {
            override fun onHiddenChanged(hidden: Boolean) {
                viewModel.notifyOnFragmentHiddenChanged(hidden)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentMainFlashSaleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is kept as a field; each emission rebuilds tabs and pager, see
        // handleFlashSaleActivityUiModelObserver.
        viewModel.flashSaleActivityUiModelListLiveData.observe(viewLifecycleOwner, handleFlashSaleActivityUiModelObserver)

        // The clock gets the real time only while it is visible. When the banner header hides the
        // clock or the time has run out (for example timeLeft = 0), it is forced to 0.
        viewModel.timeLeft.observe(viewLifecycleOwner) { timeLeft ->
            if (timeLeft > 0 && binding.clock.visibility == View.VISIBLE) {
                binding.clock.setTime(timeLeft)
            } else {
                binding.clock.setTime(0)
            }
        }

        viewModel.clockTitle.observe(viewLifecycleOwner) { title ->
            binding.clockTitle.text = title
        }

        // The toast appears only when contentIfNotHandled yields a value, so an event already
        // shown is not shown again after the view is recreated.
        viewModel.nextRefreshEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                ShpViewUtils.showFujiToast(R.string.shp_flash_sale_refresh, ToastStyle.Success, binding.root, ToastDuration.VeryLong)
            }
        }

        // Runs in viewLifecycleOwner's scope, so the request is cancelled with the view and the
        // binding it later touches is still alive when it resumes.
        startChallengeDryRun(CHALLENGE_TYPE_CHECKIN)

        setupToolbar(binding.toolbar)
        setupCollapsingToolbarLayout(binding.collapsingToolbar)
        setupNoResultView(binding.noResultView)
    }

    /**
     * When the fragment is shown again, the check-in icon comes back out if a scroll collapsed it
     * while it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            expandChallengeView()
        }
    }

    /**
     * Listeners and the adapter are detached while the binding still exists; dropping the adapter
     * also releases its references to this fragment and to the activity list before _binding is
     * cleared.
     */
    override fun onDestroyView() {
        binding.flashSaleTabs.clearOnTabSelectedListeners()
        binding.noResultView.release()
        binding.collapsingToolbar.setOnScrimVisibilityChangedListener(null)
        binding.tabViewpager.adapter = null
        _binding = null

        super.onDestroyView()
    }

    /**
     * Called when the child list asks for a refresh; the current tab is recorded before
     * refetching.
     */
    override fun onRefresh() {
        refreshFlashSaleActivities()
    }

    /**
     * An up-swipe at the end of a list advances to the next activity tab and wraps to the first
     * after the last.
     */
    override fun onUpSwipeRelease() {
        switchToNextTab()
    }

    override fun onPageScrollStarted() {
        collapseChallengeView()
    }

    override fun onPageScrollComplete() {
        expandChallengeView()
    }

    /**
     * The app bar and pager become INVISIBLE rather than GONE, so they keep their size while the
     * empty view covers them; the empty view itself is GONE when not needed.
     */
    override fun showNoResultView(shouldShow: Boolean) {
        binding.appbar.visibility = if (shouldShow) View.INVISIBLE else View.VISIBLE
        binding.tabViewpager.visibility = if (shouldShow) View.INVISIBLE else View.VISIBLE
        binding.noResultView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun setupToolbar(toolbar: Toolbar) {
        // The share item sends a message built from a string resource with the flash-sale deep
        // link formatted into it; any other menu item returns false and is left for other
        // handling.
        toolbar.inflateMenu(R.menu.shp_menu_share_white)
        toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.mi_share -> {
                    val path = getString(R.string.shp_flash_sale_share_message_activity_page, "yecshopping://appact/flashsale/index")
                    ShpShareManager.shareToGeneric(requireContext(), path)
                    true
                }
                else -> false
            }
        }
        // The back arrow is tinted with the theme's shpIconFlagshipBorder colour, so it matches
        // the current theme.
        toolbar.navigationIcon = ShpDrawableUtils.getTintDrawable(requireContext(), R.drawable.shp_ic_back_white, requireContext().getStyledAttrs().getColorRes(R.attr.shpIconFlagshipBorder))
        // Back goes through the back-pressed dispatcher, so any registered back callbacks run
        // before the fragment is popped.
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Sets up the collapsing header: the scrim uses the theme price colour, and the title appears
     * only while the scrim is shown, through the shared listener.
     */
    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
        val title = getString(R.string.shp_flash_sale)
        // The title is given to the listener before it is attached, so the first onShown already
        // has text.
        scrimVisibilityChangedListener.setCollapsingToolbarTitle(title)

        // 200 ms scrim fade.
        collapsingToolbarLayout.scrimAnimationDuration = 200
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(scrimVisibilityChangedListener)

        val colorTextPriceRes = requireContext().getStyledAttrs().getColorRes(R.attr.shpTextPrice)
        collapsingToolbarLayout.setContentScrimResource(colorTextPriceRes)
        collapsingToolbarLayout.setStatusBarScrimResource(colorTextPriceRes)

        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE)

        // Request a new layout after the scrim setup
        collapsingToolbarLayout.post {
            collapsingToolbarLayout.requestLayout()
        }
    }

    /**
     * Empty state with its own back toolbar. Its button opens the daily-deals screen, but only
     * from an ECShoppingActivity that isValid() accepts; otherwise the click does nothing.
     */
    private fun setupNoResultView(noResultView: NoResultView) {
        noResultView.apply {
            setToolbarVisible(true)
            setToolbarWithBackNavigation(activity)
            setToolbarTitle(getString(R.string.shp_flash_sale))
            setImage(R.drawable.shp_ic_no_flash_sale)
            setText(R.string.shp_flash_sale_no_activity)
            setButtonVisible(true)
            setButtonText(R.string.shp_flash_sale_no_activity_action)
            setButtonOnClickListener {
                val activity = this@ShpFlashSaleMainFragment.activity as? ECShoppingActivity ?: return@setButtonOnClickListener
                if (!activity.isValid()) return@setButtonOnClickListener
                this@ShpFlashSaleMainFragment.findNavigationController()?.pushChildFragment(ShpDealsMainFragment.newInstance())
            }
        }
    }

    /**
     * Records the visible index and its activity id before refetching, so the new list can reopen
     * the same activity if it is still at that position.
     */
    private fun refreshFlashSaleActivities() {
        // Keep track of the desired tab after the flash sale activities list refresh
        destinationTabIndex = binding.tabViewpager.currentItem
        destinationFlashSaleActivityId = getFlashSaleActivityIdAtIndex(destinationTabIndex)

        viewModel.fetchFlashSaleActivities()
    }

    /**
     * An empty list only switches to the empty view; the tabs and pager are rebuilt only when
     * activities exist.
     */
    private val handleFlashSaleActivityUiModelObserver = Observer<List<ShpFlashSaleActivityUiModel>> { flashSaleActivityUiModelList ->
        resetLoadingAndEmptyView(flashSaleActivityUiModelList)
        if (flashSaleActivityUiModelList.isNotEmpty()) {
            setupTabLayout(binding.flashSaleTabs)
            setupTabViewPager(binding.tabViewpager, flashSaleActivityUiModelList)
        }
    }

    /**
     * The no-internet toast appears on every emission while the network is unavailable, and the
     * loading view is hidden whatever the list contains.
     */
    private fun resetLoadingAndEmptyView(flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>) {
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
        }

        binding.includeLayoutLoadingView.root.visibility = View.INVISIBLE

        if (flashSaleActivityUiModelList.isEmpty()) {
            showNoResultView(true)
        } else {
            showNoResultView(false)
        }
    }

    private fun setupTabLayout(tabLayout: TabLayout) {
        // Clearing first keeps repeated emissions from stacking duplicate tab listeners.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(TabSelectedListener(this))
    }

    /**
     * A match on the default activity id overrides any recorded refresh destination; the first
     * matching index wins. Without a match, destinationTabIndex keeps its earlier value, 0 at
     * first.
     */
    private fun setupDefaultTabAndMoveProductToTop(flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>) {
        val tabCount = flashSaleActivityUiModelList.size

        // Find the default tab
        if (!defaultTabWithActivityId.isNullOrEmpty()) {
            // Example: ids [a, b, c] with default id "c" gives destinationTabIndex 2.
            for (tabIndex in 0 until tabCount) {
                if (defaultTabWithActivityId == getFlashSaleActivityIdAtIndex(tabIndex)) {
                    destinationTabIndex = tabIndex
                    destinationFlashSaleActivityId = defaultTabWithActivityId
                    break
                }
            }
        }

        // Move the product to the top of the list
        if (!topFlashSaleProductId.isNullOrEmpty()) {
            // The chosen product is moved to the front of the destination tab's product list in
            // place, for example [A, B, C] with C chosen becomes [C, A, B]. If no product matches,
            // the list is unchanged.
            if (destinationTabIndex >= 0 && destinationTabIndex < tabCount) {
                if (flashSaleActivityUiModelList[destinationTabIndex].products.isNotEmpty()) {
                    val flashSaleProduct: ShpFlashSaleProduct? = flashSaleActivityUiModelList[destinationTabIndex].products.firstOrNull { flashSaleProduct ->
                        flashSaleProduct.searchProductId == topFlashSaleProductId
                    }
                    flashSaleProduct?.let {
                        flashSaleActivityUiModelList[destinationTabIndex].products.remove(it)
                        flashSaleActivityUiModelList[destinationTabIndex].products.add(0, it)
                    }
                }
            }
        }

        // Cleared whether or not a match was found, so these arguments act on the first list only.
        defaultTabWithActivityId = null
        topFlashSaleProductId = null
    }

    private fun setupTabViewPager(viewPager: ViewPager2, flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>) {
        if (flashSaleActivityUiModelList.isEmpty()) {
            return
        }

        // Must run before the adapter is created, so the reordered products and the destination
        // index are in place when pages and tabs bind.
        setupDefaultTabAndMoveProductToTop(flashSaleActivityUiModelList)

        viewPager.adapter = ShpFlashSalePagerAdapter(this, flashSaleActivityUiModelList)
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1

        // The tab titles come from the same list the adapter was given, indexed by position, and
        // the mediator is attached again on each emission.
        TabLayoutMediator(binding.flashSaleTabs, binding.tabViewpager) { tab: TabLayout.Tab, position: Int ->
            val tabPageUiModel = flashSaleActivityUiModelList[position]
            tab.text = getFormattedTabTitle(tabPageUiModel.startTimeText, tabPageUiModel.startTimeInfo)
        }.attach()

        switchToDestinationTab(viewPager)
    }

    /**
     * Builds a two-line tab label with separate sizes. trimIndent leaves "time\ninfo". For "10:00"
     * (length 5), span 0..5 gets the time size and 5..end, including the newline, gets the info
     * size.
     */
    private fun getFormattedTabTitle(timeText: String, infoText: String): Spannable {
        val timeTextSize = resources.getDimensionPixelSize(R.dimen.shp_flash_sale_tab_time_text_size)
        val infoTextSize = resources.getDimensionPixelSize(R.dimen.shp_flash_sale_tab_info_text_size)
        val timeTextSizeSpan = AbsoluteSizeSpan(timeTextSize)
        val infoTextSizeSpan = AbsoluteSizeSpan(infoTextSize)

        val tabTitle = SpannableString(
            """
            $timeText
            $infoText
            """.trimIndent()
        )
        tabTitle.setSpan(timeTextSizeSpan, 0, timeText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tabTitle.setSpan(infoTextSizeSpan, timeText.length, tabTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return tabTitle
    }

    /**
     * Only indexes from 1 to tabCount-1 change currentItem, and only when the id check passes. For
     * example, with 3 tabs and destination 2 with a matching id the pager moves to 2, while
     * destination 0 or 3 changes nothing.
     */
    private fun switchToDestinationTab(viewPager: ViewPager2) {
        val tabCount = viewPager.adapter?.itemCount ?: 0
        if (destinationTabIndex in 1 until tabCount) {
            if (destinationFlashSaleActivityId == getFlashSaleActivityIdAtIndex(destinationTabIndex)) {
                viewPager.currentItem = destinationTabIndex
            }
        }
    }

    /**
     * Holds the fragment weakly, so the TabLayout's listener list does not keep a destroyed
     * fragment reachable.
     */
    private class TabSelectedListener(containerFragment: ShpFlashSaleMainFragment) : OnTabSelectedListener {

        private val containerFragmentRef = WeakReference(containerFragment)

        override fun onTabSelected(tab: Tab) {
            val containerFragment = containerFragmentRef.get() ?: return
            val viewModel = containerFragment.viewModel
            // Reads the list currently held by the LiveData rather than a captured copy; null is
            // treated as empty.
            val flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel> = viewModel.flashSaleActivityUiModelListLiveData.value ?: emptyList()

            if (flashSaleActivityUiModelList.size < tab.position) {
                return
            }

            val flashSaleActivityUiModel = flashSaleActivityUiModelList[tab.position]

            // The header is changed only while the fragment is valid, but the list-display
            // tracking below runs for every selection.
            if (containerFragment.isValid()) {
                val binding = containerFragment.binding
                val activityCustomBackground = binding.activityCustomBackground
                val bannerUrl = flashSaleActivityUiModel.bannerUrl

                // Banner path: the default header is hidden first, which also changes the toolbar
                // height, and then the banner image loads.
                if (!bannerUrl.isNullOrEmpty()) {
                    containerFragment.showDefaultBanner(false)

                    activityCustomBackground.visibility = View.VISIBLE

                    val collapsingToolbarLayout = binding.collapsingToolbar
                    // Loading is deferred to the next layout pass when the header has not been
                    // laid out or has a layout pending, for example right after showDefaultBanner
                    // changed its height.
                    if (!ViewCompat.isLaidOut(collapsingToolbarLayout) || collapsingToolbarLayout.isLayoutRequested) {
                        // postpone until new toolbar layout params have been taken into consideration
                        collapsingToolbarLayout.addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    buff: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    // The listener removes itself, so the load runs once for this
                                    // selection and not on every later layout change.
                                    collapsingToolbarLayout.removeOnLayoutChangeListener(this)
                                    activityCustomBackground.setImageLoadingStatusListener(BannerImageLoaderListener(containerFragment))
                                    activityCustomBackground.load(flashSaleActivityUiModel.bannerUrl)
                                }
                            }
                        )
                    } else {
                        activityCustomBackground.setImageLoadingStatusListener(BannerImageLoaderListener(containerFragment))
                        activityCustomBackground.load(flashSaleActivityUiModel.bannerUrl)
                    }
                } else {
                    // Without a banner URL, the header falls back to the clock, title and
                    // background, and the banner view is removed from layout.
                    containerFragment.showDefaultBanner(true)

                    activityCustomBackground.visibility = View.GONE
                }
            }

            viewModel.tracker.logListDisplay(flashSaleActivityUiModel)
        }

        /**
         * A tab switch unselects the previous tab, so this logs one click per switch, including
         * programmatic ones; the very first selection has no unselect.
         */
        override fun onTabUnselected(tab: Tab) {
            val containerFragment = containerFragmentRef.get() ?: return
            containerFragment.viewModel.tracker.logTabClick()
        }

        override fun onTabReselected(tab: Tab) {
            // Do nothing
        }
    }

    /**
     * Reports the result of a banner load: a failure returns to the default header, and success
     * shows the bitmap with the default header hidden.
     */
    private class BannerImageLoaderListener(containerFragment: ShpFlashSaleMainFragment) : ECSuperImageLoader.ImageLoadingStatusListener {

        private val containerFragmentRef = WeakReference(containerFragment)

        override fun onLoadStarted(placeholder: Drawable?) {
            // Do nothing
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val containerFragment = containerFragmentRef.get() ?: return
            if (!containerFragment.isValid()) return

            containerFragment.showDefaultBanner(true)

            val activityCustomBackground = containerFragment.binding.activityCustomBackground
            activityCustomBackground.visibility = View.GONE
        }

        override fun onResourceReady(resource: Bitmap?) {
            val containerFragment = containerFragmentRef.get() ?: return
            if (!containerFragment.isValid()) return

            containerFragment.showDefaultBanner(false)

            val activityCustomBackground = containerFragment.binding.activityCustomBackground
            activityCustomBackground.apply {
                visibility = View.VISIBLE
                // The delivered bitmap is set directly on the banner view, which is made visible
                // as well.
                setImageBitmap(resource)
            }
        }
    }

    /**
     * Switches the header between the default look (clock, title, background) and the banner look,
     * and resizes the collapsing toolbar to match.
     */
    private fun showDefaultBanner(shouldShow: Boolean) {
        binding.clockContainer.visibility = if (shouldShow) View.VISIBLE else View.GONE
        binding.appbarTitle.visibility = if (shouldShow) View.VISIBLE else View.GONE
        binding.background.visibility = if (shouldShow) View.VISIBLE else View.GONE

        // Adjust layout parameters for collapsingToolbar and countdown clock according to
        // current window insets.
        if (shouldShow) {
            // The default header extends under the status bar, so its height and the clock margin
            // include the top system-bar inset. Example: a 24 px inset plus the header height
            // dimension. Without root insets (view not attached), the inset counts as 0.
            val insets = ViewCompat.getRootWindowInsets(requireActivity().window.decorView)
                ?.getInsets(WindowInsetsCompat.Type.systemBars())
            val top = insets?.top ?: 0
            binding.collapsingToolbar.layoutParams = binding.collapsingToolbar.layoutParams.apply {
                height = top + pixelOffset(R.dimen.shp_flash_sale_header_height)
            }

            binding.clockContainer.layoutParams = (binding.clockContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = top + pixelOffset(R.dimen.shp_flash_sale_countdown_clock_margin_top)
            }
        } else {
            // The banner header uses its own fixed height with no inset added.
            binding.collapsingToolbar.layoutParams = binding.collapsingToolbar.layoutParams.apply {
                height = pixelOffset(R.dimen.shp_flash_sale_header_with_cms_height)
            }
        }
    }

    /**
     * Fetches the challenge, binds the click handler to it, then picks a result. A challenge that
     * is not ongoing gives NOT_FOUND and the icon is hidden; a challenge at max executions gives
     * REACH_MAX_EXECUTIONS; otherwise the view model's dry run decides.
     */
    private fun startChallengeDryRun(actionType: String) {
        viewLifecycleOwner.lifecycleScope.launch(defaultCoroutineExceptionHandler()) {
            val challenge = viewModel.fetchChallengeDryRun(actionType)
            setupChallengeView(binding.ivChallenge, challenge)

            val dryRunResult = when {
                !challenge.isOngoing() -> ShpActionResult.NOT_FOUND
                challenge.isReachMaxExecutionTimes() -> ShpActionResult.REACH_MAX_EXECUTIONS
                else -> viewModel.doActionDryRun(actionType)
            }
            if (dryRunResult == ShpActionResult.NOT_FOUND) {
                binding.ivChallenge.visibility = View.GONE
            } else {
                updateChallengeUIByDryRun(dryRunResult)
            }
        }
    }

    /**
     * An activated icon means check-in is available, and a tap performs it. Otherwise a toast
     * explains why the tap does nothing (max reached or already done) and offers to open the
     * check-in details screen.
     */
    private fun setupChallengeView(challengeView: ImageView, challenge: ShpChallenge) {
        challengeView.setOnClickListener {
            if (challengeView.isActivated) {
                startChallengeAction(CHALLENGE_TYPE_CHECKIN)
                viewModel.tracker.logMemberClick("start")
            } else {
                @Suppress("MaxLineLength")
                val message = if (challenge.isReachMaxExecutionTimes()) {
                    getString(R.string.shp_action_checkin_reach_max_execution_times)
                } else {
                    getString(R.string.shp_action_checkin_already_done)
                }
                ShpViewUtils.showFujiToastWithActionButton(
                    message,
                    getString(R.string.shp_action_check_details),
                    { findNavigationController()?.pushChildFragment(ShpMembershipCheckInFragment.newInstance()) },
                    3,
                    5000
                )
                viewModel.tracker.logMemberClick("complete")
            }
        }
    }

    /**
     * The real check-in. NOT_FOUND gives an error toast and leaves the icon as it is; any other
     * result updates the icon and shows feedback.
     */
    private fun startChallengeAction(actionType: String) {
        viewLifecycleOwner.lifecycleScope.launch(defaultCoroutineExceptionHandler()) {
            val result = viewModel.doAction(actionType)
            if (result == ShpActionResult.NOT_FOUND) {
                ShpViewUtils.showFujiToast(R.string.shp_action_error, 1)
            } else {
                updateChallengeUIByAction(result)
            }
        }
    }

    /**
     * A positive experiencePoint means check-in is still possible: the icon is activated and
     * slides in from the window width. Any other value shows the finished icon and is tracked as
     * complete.
     */
    private fun updateChallengeUIByDryRun(dryRunResult: ShpActionResult) {
        if (ShpActionResult.NOT_FOUND == dryRunResult) {
            binding.ivChallenge.visibility = View.GONE
        } else {
            binding.ivChallenge.visibility = View.VISIBLE
            if (dryRunResult.experiencePoint > 0) {
                binding.ivChallenge.isActivated = true
                binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_n)
                ShpChallengeUtils.playEnterAnimation(
                    binding.ivChallenge,
                    ECSuperViewUtils.getWindowWidth(requireActivity())
                )
                viewModel.tracker.logMemberDisplay("start")
            } else {
                binding.ivChallenge.isActivated = false
                binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_d)
                viewModel.tracker.logMemberDisplay("complete")
            }
        }
    }

    /**
     * The icon always ends deactivated after an action. Positive points show a toast with "+N"
     * (for example 5 gives "+5") and report the challenge as done; 0 shows the already-done toast;
     * a negative value shows no toast.
     */
    private fun updateChallengeUIByAction(actionResult: ShpActionResult) {
        binding.ivChallenge.isActivated = false
        binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_d)
        if (actionResult.experiencePoint > 0) {
            ShpViewUtils.showFujiToastWithRightIcon(
                getString(R.string.shp_action_checkin_success),
                "+${actionResult.experiencePoint}",
                drawable(R.drawable.shp_ic_smiley),
                2,
                5000
            )
            ShpMembershipChallengeWidgetUtils.accomplishMembershipChallenge()
        } else if (actionResult.experiencePoint == 0) {
            ShpViewUtils.showFujiToastWithActionButton(
                getString(R.string.shp_action_checkin_already_done),
                getString(R.string.shp_action_check_details),
                { findNavigationController()?.pushChildFragment(ShpMembershipCheckInFragment.newInstance()) },
                3,
                5000
            )
        }
    }

    /**
     * Only an activated icon animates; the flag changes only when the animation actually plays, so
     * an inactive icon never counts as collapsed.
     */
    private fun collapseChallengeView() {
        if (isChallengeViewCollapsed) return
        if (this.isValid() && binding.ivChallenge.isActivated) {
            ShpChallengeUtils.playCollapseAnimation(binding.ivChallenge)
            isChallengeViewCollapsed = true
        }
    }

    /**
     * Mirror of collapseChallengeView: it expands only an icon that was collapsed and is still
     * activated.
     */
    private fun expandChallengeView() {
        if (!isChallengeViewCollapsed) return
        if (this.isValid() && binding.ivChallenge.isActivated) {
            ShpChallengeUtils.playExpandAnimation(binding.ivChallenge)
            isChallengeViewCollapsed = false
        }
    }

    /**
     * The id lookup is delegated to the view model's flashSaleActivityIdArIndex.
     */
    private fun getFlashSaleActivityIdAtIndex(index: Int): String? = viewModel.flashSaleActivityIdArIndex(index)

    private fun switchToNextTab() {
        // Wraps around: with 3 tabs and position 2, (2+1)%3 selects tab 0. With no selection (-1),
        // the first tab is selected.
        val nextTabIndex = (binding.flashSaleTabs.selectedTabPosition + 1) % binding.flashSaleTabs.tabCount
        binding.flashSaleTabs.getTabAt(nextTabIndex)?.select()
    }

    /**
     * Shows the collapsed title only while the scrim is visible, so it never overlaps the expanded
     * header content.
     */
    private class ScrimVisibilityChangedListener : ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        /**
         * Empty until setupCollapsingToolbarLayout supplies the string resource title.
         */
        private var collapsingToolbarTitle = ""

        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            // hide the title while the scrim is hidden
            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            // show the title while the scrim is shown
            collapsingToolbarLayout.title = collapsingToolbarTitle
        }

        fun setCollapsingToolbarTitle(collapsingToolbarTitle: String) {
            this.collapsingToolbarTitle = collapsingToolbarTitle
        }
    }
}
