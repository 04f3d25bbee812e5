/*
 * Shows a screen of flash-sale events as swipeable tabs, one product-list page per event, under a
 * collapsing app bar whose toolbar fades in as it scrolls. The event list and starting tab come in
 * through the arguments set by newInstance and are read in onCreate, before the view model is
 * first used, because the view model's factory takes them. The view model then publishes the
 * events with the ongoing index, which fill in the title texts and build the pager and tabs once.
 * App-bar offset changes drive the toolbar alpha, and tab selections are logged through the
 * tracker.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainFlashSaleListScreenBinding
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.tracking.FlashSalesTracker
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFlashSaleListMainFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFlashSaleListMainFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getSystemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant
import java.util.Locale
import kotlin.math.abs

class AucFlashSaleListMainFragment :
    AucFragment(),
    AppBarLayout.OnOffsetChangedListener,
    TabLayout.OnTabSelectedListener,
    AucFlashSaleProductListFragment.OnFlashSaleProductItemClickListener {
    /**
     * Only valid between onCreateView and onDestroyView; the binding getter below throws outside
     * that window.
     */
    private var _binding: AucFragmentMainFlashSaleListScreenBinding? = null

    private val binding get() = _binding!!

    /**
     * The factory captures flashSaleEvents when the view model is first accessed in onViewCreated,
     * by which time onCreate has filled the field from the arguments.
     */
    private val viewModel by viewModels<AucFlashSaleListMainFragmentViewModel> {
        AucFlashSaleListMainFragmentViewModelFactory(flashSaleEvents)
    }

    private var flashSaleEvents: List<FlashSale> = emptyList()

    /**
     * Keeps a local copy alongside the superclass value so the getter returns the same string that
     * onReceiveEvents sets directly.
     */
    override var toolbarTitle: String
        get() = _toolbarTitle
        set(value) {
            _toolbarTitle = value
            super.toolbarTitle = value
        }

    override fun onFlashSaleProductItemClicked(merchantId: String) {
        // Ignores clicks unless the lifecycle is at least STARTED, so no page is pushed onto a
        // stopped screen.
        if (!isAtLeastStarted()) {
            return
        }

        activity?.findNavigationController()?.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(merchantId = merchantId)
        )
    }

    private var pagerAdapter: ECSuperFragmentStateAdapter? = null

    private var selectedTabIndex = 0

    private var toolbarBackgroundAlpha: Float = 0f

    /**
     * Measured once on first use, in onOffsetChanged, after the view has insets; later inset
     * changes are not picked up.
     */
    private val statusBarHeight by lazy {
        requireView().getSystemBarsInsets().top
    }

    private val toolbarHeight by lazy {
        ECSuperViewUtils.actionBarHeight
    }

    /**
     * Read on first scroll, when the tab layout has been measured; a value of 0 would mean it was
     * read before layout.
     */
    private val tabLayoutHeight by lazy {
        binding.tabLayout.measuredHeight
    }

    private val tracker = FlashSalesTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsAllowPipShowing(false)

        // A missing list falls back to an empty list rather than null.
        flashSaleEvents =
            BundleCompat.getParcelableArrayList(requireArguments(), ARG_EVENT_DATA, FlashSale::class.java) ?: emptyList()
        selectedTabIndex = requireArguments().getInt(ARG_TAB_INDEX)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMainFlashSaleListScreenBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Detaches the adapter and both listeners while the binding still exists, because the binding
     * getter throws once _binding is null.
     */
    override fun onDestroyView() {
        pagerAdapter = null
        binding.viewPager.adapter = null
        binding.appbar.removeOnOffsetChangedListener(this)
        binding.tabLayout.removeOnTabSelectedListener(this)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appbar.addOnOffsetChangedListener(this)

        viewModel.flashSaleEventsLiveData.observe(viewLifecycleOwner) {
            onReceiveEvents(it)
        }
        viewModel.flashSaleEventCountLiveData.observe(viewLifecycleOwner, flashSaleEventCountObserver)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Collapsed height covers the status bar plus the action bar
        binding.collapsingToolbar.minimumHeight = statusInsets.top + ECSuperViewUtils.actionBarHeight

        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // For example, a 56 px tab bar plus a 48 px bottom system inset gives a 104 px bottom
            // margin; with no tab bar only the inset remains.
            val newBottomMargin = if (isShowTabBar) {
                ECSuperViewUtils.getTabBarHeight()
            } else {
                0
            } + statusInsets.bottom

            setMargins(leftMargin, 0, rightMargin, newBottomMargin)
        }.also { v.layoutParams = it }

        // Consuming the insets stops them reaching child views, since the margins and minimum
        // height above already account for them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onLogScreen(triggerFrom: String) {
        tracker.logScreen()
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // Reapplies the last computed alpha so a style reset does not leave the toolbar at the
        // wrong opacity.
        updateAppBarLayoutAlpha(toolbarBackgroundAlpha)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        appBarLayout ?: return

        // Scroll distance at which only the status bar, toolbar and tabs remain visible. For
        // example, 600 - 60 - 140 - 100 = 300, so an offset of -150 gives alpha 0.5 and any offset
        // past -300 gives 1.
        val fullCollapseOffset =
            appBarLayout.measuredHeight - statusBarHeight - toolbarHeight - tabLayoutHeight

        toolbarBackgroundAlpha =
            if (abs(verticalOffset) > fullCollapseOffset) {
                1f
            } else {
                abs(verticalOffset).toFloat() / fullCollapseOffset.toFloat()
            }

        updateAppBarLayoutAlpha(toolbarBackgroundAlpha)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        // Stored so initTabs can restore this page when the pager is set up again.
        selectedTabIndex = tab.position
        pagerAdapter?.getPageTitle(selectedTabIndex)?.let {
            tracker.logEventSwitch(it.toString())
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    fun onReceiveEvents(data: Pair<List<FlashSale>, Int>) {
        val (flashSaleEvents, ongoingSaleIndex) = data

        if (!flashSaleEvents.isNullOrEmpty()) {
            this.flashSaleEvents = flashSaleEvents

            // ongoingSaleIndex comes from the view model and picks the event whose title heads the
            // screen and whose tab shows the ongoing state.
            val targetEvent = flashSaleEvents[ongoingSaleIndex]
            val toolbarTitle =
                String.format(Locale.TAIWAN, TOOLBAR_TITLE_PATTERN, targetEvent.eventTitle.title, targetEvent.eventTitle.subtitle)
            requireActivity().title = toolbarTitle
            _toolbarTitle = toolbarTitle

            binding.eventTitle.text = targetEvent.eventTitle.title
            binding.eventSubtitle.text = targetEvent.eventTitle.subtitle

            // Runs only for a non-empty list, so an empty result leaves the previous title and
            // tabs in place.
            initTabs(ongoingSaleIndex)
        }
    }

    private fun initTabs(ongoingSaleIndex: Int) {
        val flashSaleList = mutableListOf<FlashSale>().apply {
            // A single event gets a second tab for a placeholder sale whose start of 0 makes
            // getPageTitle show "??:??" and the wait-to-announce label, since that index is
            // outside flashSaleEvents.
            if (flashSaleEvents.isNotEmpty()) {
                addAll(flashSaleEvents)

                // Add a placeholder item if there's only a single item in the list
                if (flashSaleEvents.size == 1) {
                    add(FlashSale(startedEpochSeconds = 0L))
                }
            }
        }

        // Tabs are added only when the adapter is first created; a later call reuses the existing
        // adapter and its tabs unchanged.
        val adapter = pagerAdapter ?: ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).also {
            flashSaleList.forEachIndexed { index, flashSale ->
                it.addTab(
                    title = getPageTitle(flashSale, index, ongoingSaleIndex),
                    factory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                        override fun create(): ECSuperFragment =
                            AucFlashSaleProductListFragment.newInstance(flashSale = flashSale)
                    }
                )
            }
        }.also { pagerAdapter = it }

        with(binding.viewPager) {
            this.adapter = adapter

            // Keep the other pages alive offscreen
            offscreenPageLimit = (flashSaleList.size - 1).coerceAtLeast(1)
        }

        adapter.setupTabsWithViewPager()
        // Applied after the mediator is attached, so the tab matching the restored or argument
        // index is the one that gets selected.
        binding.viewPager.currentItem = selectedTabIndex
    }

    private fun ECSuperFragmentStateAdapter.setupTabsWithViewPager() {
        // The mediator uses the adapter's stored titles, which are the spanned strings built by
        // getPageTitle.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            @Suppress("DEPRECATION")
            tab.text = getPageTitle(position)
        }.attach()

        binding.tabLayout.addOnTabSelectedListener(this@AucFlashSaleListMainFragment)
    }

    private var _toolbarTitle: String = ""

    private fun updateAppBarLayoutAlpha(alpha: Float) {
        activity?.let {
            ActionBarUtils.updateActionBarStyleWithRatio(
                activity = it,
                targetAlpha = alpha,
                style = ActionbarStyle.FLASH_SALE_GRADIENT,
                actor = this@AucFlashSaleListMainFragment
            )
        }
    }

    private fun getPageTitle(flashSale: FlashSale, index: Int, ongoingSaleIndex: Int): CharSequence {
        // A start of 0 marks the placeholder sale, which has no known time.
        val hhmmText = if (flashSale.startedEpochSeconds == 0L) {
            "??:??"
        } else {
            ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(
                flashSale.startedEpochSeconds,
                "HH:mm"
            )
        }

        // State is chosen by position relative to the ongoing tab. With ongoing index 2, tabs 0
        // and 1 read ended and tabs 3 and up read coming soon. Tab 2 reads ongoing once its start
        // time has passed, and coming soon before that.
        val eventDescription = if (index !in flashSaleEvents.indices) {
            string(R.string.auc_flash_sale_event_state_wait_to_announce)
        } else if (index < ongoingSaleIndex) {
            string(R.string.auc_flash_sale_event_state_ended)
        } else if (index > ongoingSaleIndex) {
            string(R.string.auc_flash_sale_event_state_coming_soon)
        } else if (flashSale.startedEpochSeconds <= Instant.now().epochSecond) {
            string(R.string.auc_flash_sale_event_state_ongoing)
        } else {
            string(R.string.auc_flash_sale_event_state_coming_soon)
        }

        // Two lines, the time and then the state label, with a separate text size for each. For
        // "10:00" the first span covers characters 0 to 5. The second span covers the last
        // eventDescription.length characters.
        return SpannableString(hhmmText + System.lineSeparator() + eventDescription).apply {
            setSpan(
                AbsoluteSizeSpan(pixelSize(R.dimen.auc_flash_sale_tab_time_text_size)),
                0,
                hhmmText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            setSpan(
                AbsoluteSizeSpan(pixelSize(R.dimen.auc_flash_sale_tab_desc_text_size)),
                length - eventDescription.length,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    private val flashSaleEventCountObserver = Observer<Int> { flashSaleEventCount ->
        if (flashSaleEventCount <= SCROLL_TAB_MODE_ITEM_BOUNDARY) {
            binding.tabLayout.apply {
                setPadding(0, 0, 0, 0)
                tabMode = TabLayout.MODE_FIXED
            }
        }
    }

    companion object {
        private const val TAG = "FlashSaleListMainFragment"
        private const val TOOLBAR_TITLE_PATTERN = "%s %s"

        private const val ARG_EVENT_DATA = "arg_event_data"
        private const val ARG_TAB_INDEX = "arg_tab_index"

        private const val SCROLL_TAB_MODE_ITEM_BOUNDARY = 4

        fun newInstance(data: List<FlashSale> = emptyList(), targetTabIndex: Int = 0) =
            AucFlashSaleListMainFragment().apply {
                arguments = bundleOf(
                    ARG_EVENT_DATA to ArrayList(data),
                    ARG_TAB_INDEX to minOf(targetTabIndex, data.lastIndex)
                )
            }
    }
}
