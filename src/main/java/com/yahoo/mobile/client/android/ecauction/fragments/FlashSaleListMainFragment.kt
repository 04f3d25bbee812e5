/*
 * Shows a set of flash-sale events as swipeable pages, one tab per event, with each tab titled by
 * its start time and sale state. The arguments supply the first event list and a target tab.
 * onActivityCreated builds a view model from that list and observes two live values. The events
 * observer passes the list and the ongoing index to the pager adapter, sets the activity and
 * header titles from the ongoing event, and re-selects selectedTabIndex, which swipes keep
 * current. Small event counts switch the tabs to fixed mode, and app bar scrolling fades the
 * toolbar background.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.tracking.FlashSalesTracker
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.FlashSaleListMainFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.FlashSaleListMainFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import org.threeten.bp.Instant
import java.util.Locale
import kotlin.math.abs

/**
 *  秒殺商品活動事件(以時間切分, 範例: 10/5的第1節, 10/5的第2節)切換頁面
 */
class FlashSaleListMainFragment : ECBaseFragment(),
    AppBarLayout.OnOffsetChangedListener,
    FlashSaleProductListFragment.OnFlashSaleProductItemClickListener {

    /**
     * 秒殺活動畫面 [FlashSaleProductListFragment] 的ViewPager資料源
     */
    class FlashSaleEventViewPagerAdapter(
        fragmentManager: FragmentManager,
        context: Context,
        var flashSaleEvents: List<FlashSale> = emptyList(),
        var ongoingSaleIndex: Int = 0
    ) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        companion object {
            /**
             * Shown in place of a start time on padded pages that have no event behind them.
             */
            private const val COMING_SOON_TIME_PATTERN = "??:??"

            /**
             * 有活動資料時至少顯示的頁數
             */
            private const val MINIMUM_PAGE_COUNT = 2
        }

        /**
         * State labels are read once, when the adapter is built, and reused for every tab title.
         */
        private val stateDescEnded: String = context.getString(R.string.auc_flash_sale_event_state_ended)
        private val stateDescOngoing: String = context.getString(R.string.auc_flash_sale_event_state_ongoing)
        private val stateDescComingSoon: String = context.getString(R.string.auc_flash_sale_event_state_coming_soon)
        private val stateDescWaitToAnnounce: String =
            context.getString(R.string.auc_flash_sale_event_state_wait_to_announce)
        /**
         * Pixel sizes for the time line and the state line of each tab title, applied through
         * AbsoluteSizeSpan.
         */
        private val tabTimeTextSize: Int
        private val tabDescTextSize: Int

        init {
            val resources = context.resources
            tabTimeTextSize = resources.getDimensionPixelSize(R.dimen.auc_flash_sale_tab_time_text_size)
            tabDescTextSize = resources.getDimensionPixelSize(R.dimen.auc_flash_sale_tab_desc_text_size)
        }

        /**
         * An empty list gives no pages; otherwise the count is padded up to two. For example, one
         * event gives 2 pages, the second being a placeholder, while five events give 5.
         */
        override fun getCount(): Int =
            if (flashSaleEvents.isEmpty()) 0 else flashSaleEvents.size.coerceAtLeast(MINIMUM_PAGE_COUNT)

        override fun getItem(position: Int): Fragment {
            val event = if (position in flashSaleEvents.indices) {
                flashSaleEvents[position]
            } else {
                // A padded position past the list gets a FlashSale starting at epoch 0, so the
                // placeholder page still gets a product list fragment.
                FlashSale(startedEpochSeconds = 0L)
            }
            return FlashSaleProductListFragment.newInstance(event)
        }

        /**
         * The ViewPager calls this for each live page after notifyDataSetChanged. Existing product
         * list fragments are told to refresh. The base result, POSITION_UNCHANGED, keeps them in
         * place instead of recreating them.
         */
        override fun getItemPosition(`object`: Any): Int {
            (`object` as? FlashSaleProductListFragment)?.onDataRefresh()
            return super.getItemPosition(`object`)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The time part is the event start formatted as HH:mm.
            val timePart = if (position in flashSaleEvents.indices) {
                flashSaleEvents[position].startedEpochSeconds.let {
                    TimesUtils.getFormatDateTimeStringFromEpochSecond(it, "HH:mm")
                }
            } else {
                COMING_SOON_TIME_PATTERN
            }
            // The state comes from the position relative to ongoingSaleIndex. With index 2,
            // positions 0 and 1 show ended. Position 2 shows ongoing once its start has passed,
            // else coming soon. Positions 3 and up show coming soon, and padded positions show
            // wait-to-announce.
            val statePart = if (position in flashSaleEvents.indices) {
                if (position < ongoingSaleIndex) {
                    // 只有出現在目前進行中檔期之前的場次，需要顯示已結束
                    stateDescEnded
                } else if (position == ongoingSaleIndex) {
                    // 判斷目前進行中檔期是「即將開始」還是「進行中」
                    if (flashSaleEvents[position].startedEpochSeconds <= Instant.now().epochSecond) {
                        stateDescOngoing
                    } else {
                        stateDescComingSoon
                    }
                } else {
                    // 只有出現在目前進行中檔期之後的場次，需要顯示即將開始
                    stateDescComingSoon
                }
            } else {
                stateDescWaitToAnnounce
            }
            // For "10:00" plus a separator plus a state label, the time span covers [0, 5) and the
            // state span runs from length minus the state length to the end. This leaves the
            // separator outside both spans.
            return SpannableString(timePart + System.lineSeparator() + statePart).apply {
                // 時間字串與狀態字串以 System.lineSeparator() 連接，分別設定各自的字體大小
                setSpan(AbsoluteSizeSpan(tabTimeTextSize), 0, timePart.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(
                    AbsoluteSizeSpan(tabDescTextSize),
                    length - statePart.length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    companion object {
        /**
         * Bundle keys for the event list and the tab to open first.
         */
        private const val ARG_FLASH_SALE_EVENT_DATA = "arg_flash_sale_event_data"
        private const val ARG_SPECIFIED_TARGET_TAB_INDEX = "arg_specified_target_tab_index"
        private const val TOOLBAR_TITLE_PATTERN = "%s %s"
        /**
         * At or below this many events, the tabs are laid out fixed instead of scrolling.
         */
        private const val SCROLL_TAB_MODE_ITEM_BOUNDARY = 4
        private val TAG = FlashSaleListMainFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(flashSaleEventData: List<FlashSale> = emptyList(), targetTabIndex: Int = 0): FlashSaleListMainFragment {
            return FlashSaleListMainFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_FLASH_SALE_EVENT_DATA, ArrayList(flashSaleEventData))
                    // The target tab is clamped to the last list index. For example, 3 events with
                    // a target of 7 give 2.
                    putInt(ARG_SPECIFIED_TARGET_TAB_INDEX, targetTabIndex.coerceAtMost((flashSaleEventData.lastIndex)))
                }
            }
        }
    }

    /**
     * Logs the screen view in onCreateView and the title of each selected tab.
     */
    private val tracker = FlashSalesTracker()
    private lateinit var flashSaleEvents: List<FlashSale>
    private var selectedTabIndex: Int = 0
    private lateinit var flashSaleEventTitle: TextView
    private lateinit var flashSaleEventSubtitle: TextView
    private lateinit var flashSaleAppBarLayout: AppBarLayout
    private lateinit var flashSaleTabViewPager: ViewPager
    private lateinit var flashSaleTabLayout: TabLayout
    private lateinit var flashSaleTabViewPagerAdapter: FlashSaleEventViewPagerAdapter
    private var toolbarBackgroundAlpha = 0f
    /**
     * Computed on first use, during the first app bar offset change.
     */
    private val toolbarHeight: Int by lazy {
        ActionbarUtils.getActionbarHeight(context)
    }
    /**
     * Cached on first read, so the tab height measured at that moment is kept from then on.
     */
    private val tabLayoutHeight: Int by lazy {
        flashSaleTabLayout.measuredHeight
    }
    private lateinit var viewModel: FlashSaleListMainFragmentViewModel

    /**
     * Empty until the events observer sets it from the ongoing event.
     */
    override fun getTitle(): String = _toolbarTitle
    private var _toolbarTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments ?: throw IllegalArgumentException()).run {
            flashSaleEvents = getParcelableArrayList(ARG_FLASH_SALE_EVENT_DATA) ?: emptyList()
            selectedTabIndex = getInt(ARG_SPECIFIED_TARGET_TAB_INDEX)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory seeds the view model with the argument list. onCreateView has already run at
        // this point, so the observers can use the views. Both observers are tied to the view
        // lifecycle and stop with it.
        viewModel = ViewModelProvider(this, FlashSaleListMainFragmentViewModelFactory(flashSaleEvents)).get(
            FlashSaleListMainFragmentViewModel::class.java
        )
        viewModel.flashSaleEventsLiveData.observe(viewLifecycleOwner, flashSaleEventsObserver)
        viewModel.getFlashSaleEventCountLiveData().observe(viewLifecycleOwner, flashSaleEventCountObserver)
    }

    override fun adjustActionbarStyle() {
        // Search and picture-in-picture are turned off before the base styling runs. The current
        // fade ratio is then reapplied so restyling keeps the toolbar's alpha.
        setEnableSearchMenu(false)
        setIsAllowPipShowing(false)
        super.adjustActionbarStyle()
        activity?.also {
            ActionbarUtils.updateActionBarStyleWithRatio(it, toolbarBackgroundAlpha, actionbarStyle, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(
            R.layout.auc_fragment_main_flash_sale_list_screen,
            container,
            false
        ).also { view ->
            flashSaleAppBarLayout = view.findViewById<AppBarLayout>(R.id.appbar).apply {
                addOnOffsetChangedListener(this@FlashSaleListMainFragment)
            }
            flashSaleEventTitle = view.findViewById(R.id.tv_flash_sale_event_title)
            flashSaleEventSubtitle = view.findViewById(R.id.tv_flash_sale_event_subtitle)
            // The adapter starts with no events, so there are zero pages until the events observer
            // fills it.
            flashSaleTabViewPagerAdapter = FlashSaleEventViewPagerAdapter(
                childFragmentManager,
                view.context,
                emptyList(),
                0
            )
            flashSaleTabViewPager = view.findViewById<ViewPager>(R.id.flash_sale_tab_viewpager).apply {
                adapter = flashSaleTabViewPagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // The position is kept so that the next data update restores this tab. The
                        // logged title is the time and state joined by the line separator.
                        selectedTabIndex = position
                        tracker.logEventSwitch(flashSaleTabViewPagerAdapter.getPageTitle(position).toString())
                    }
                })
            }
            flashSaleTabLayout = view.findViewById<TabLayout>(R.id.flash_sale_tabs).apply {
                // Tabs are built from the adapter's page titles and rebuilt when its data changes.
                setupWithViewPager(flashSaleTabViewPager)
            }
            tracker.logScreen()
        }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The fade distance is the app bar height minus the toolbar and tab heights. For example,
        // 600 − 150 − 120 = 330. An offset of −165 gives an alpha of 0.5, and anything past −330
        // gives 1.
        val baseFullFadeYOffset = flashSaleAppBarLayout.measuredHeight - toolbarHeight - tabLayoutHeight
        toolbarBackgroundAlpha = if (abs(verticalOffset) > baseFullFadeYOffset) {
            1f
        } else {
            abs(verticalOffset).toFloat() / baseFullFadeYOffset
        }

        // Reapplies the toolbar style at the new alpha on every offset change.
        activity?.also {
            ActionbarUtils.updateActionBarStyleWithRatio(it, toolbarBackgroundAlpha, actionbarStyle, this)
        }
    }

    /**
     * 點擊秒殺商品時，開啟商品頁
     */
    override fun onFlashSaleProductItemClicked(merchantId: String) {
        // Navigates only while the fragment is attached and at least started, pushing the product
        // page onto the navigation controller.
        activity?.takeIf { isAtLeastStarted }?.apply {
            findNavigationController()?.run {
                pushChildFragment(ProductItemContainerFragment.newInstance(merchantId))
            }
        }
    }

    private val flashSaleEventsObserver = Observer<Pair<List<FlashSale>, Int>?> {
        // A null or empty list is ignored entirely, and a missing ongoing index defaults to 0.
        val flashSaleEvents = it?.first?.takeIf { events ->
            events.isNotEmpty()
        }
        val ongoingSaleIndex = it?.second ?: 0
        flashSaleEvents?.also { events ->
            this.flashSaleEvents = events
            val event = events[ongoingSaleIndex]
            // The title is "title subtitle" from the ongoing event, formatted with the Taiwan
            // locale. It goes to both the activity and getTitle.
            String.format(Locale.TAIWAN, TOOLBAR_TITLE_PATTERN, event.eventTitle.title, event.eventTitle.subtitle).let { title ->
                requireActivity().title = title
                _toolbarTitle = title
            }
            flashSaleEventTitle.text = event.eventTitle.title
            flashSaleEventSubtitle.text = event.eventTitle.subtitle
            // Both adapter fields are set before notifying, so the rebuilt pages and titles see
            // the same list and index.
            flashSaleTabViewPagerAdapter.flashSaleEvents = events
            flashSaleTabViewPagerAdapter.ongoingSaleIndex = ongoingSaleIndex
            flashSaleTabViewPagerAdapter.notifyDataSetChanged()
            // Opens the tab taken from the arguments, or the one last swiped to.
            flashSaleTabViewPager.setCurrentItem(selectedTabIndex)
        }
    }

    private val flashSaleEventCountObserver = Observer<Int?> {
        // Null or larger counts leave the layout untouched. Small counts clear the padding and
        // switch to fixed tabs, and nothing switches them back.
        if (it != null && it <= SCROLL_TAB_MODE_ITEM_BOUNDARY) {
            flashSaleTabLayout.apply {
                setPadding(0, 0, 0, 0)
                tabMode = TabLayout.MODE_FIXED
            }
        }
    }
}
