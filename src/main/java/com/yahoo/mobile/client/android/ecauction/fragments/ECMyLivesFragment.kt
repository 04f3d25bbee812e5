/*
 * Shows two pages, a list of items waiting to go live and a list of live videos, in a ViewPager2
 * whose tabs a TabLayoutMediator keeps in step with the pager. onViewCreated builds the
 * PagerAdapter on the view lifecycle, registers this fragment as tab listener and attaches the
 * mediator. Each tab selection is passed to the adapter's selected index and then logs the screen
 * for the pager's current page. The binding exists only between onCreateView and onDestroyView,
 * and onDestroyView removes the listener and drops the mediator and the binding. The options menu
 * opens a tutorial dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.LayoutTransition
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveMyLiveTabsBinding
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ECMyLivesFragment : ECBaseFragment(), TabLayout.OnTabSelectedListener {
    private var _binding: AucFragmentLiveMyLiveTabsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every method that uses it must
     * run while the view exists.
     */
    private val binding get() = _binding!!
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Held so onDestroyView can release it along with the view.
     */
    var tabLayoutMediator: TabLayoutMediator? = null

    override fun getTitle(): String {
        return getString(R.string.auc_myauction_management_live)
    }

    override fun logScreen() {
        // Only positions 0 and 1 log a screen; any other page index logs nothing.
        when (binding.viewpager.currentItem) {
            WAIT_TO_LIVE_LIST -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MY_LIVE_ITEMS)
            LIVE_VIDEOS -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MY_LIVE_VIDEOS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Without this flag onCreateOptionsMenu is not called and the tutorial item never appears.
        setHasOptionsMenu(true)
        hideActionBarElevation()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.auc_menu_fragment_my_lives, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentLiveMyLiveTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because the binding getter throws once it is null.
        binding.tabLayout.removeOnTabSelectedListener(this)
        tabLayoutMediator = null
        _binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_live_tutorial -> createLiveTutorialPagersFragment()
        }
        // Always defers to super, even after opening the tutorial, so the return value is whatever
        // the base class decides.
        return super.onOptionsItemSelected(item)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Stores the index so later getTabView calls colour that tab as selected.
        pagerAdapter?.setSelectedTab(tab.position)
        logScreen()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Child fragment manager plus view lifecycle tie the pages to this fragment's view rather
        // than to the activity.
        pagerAdapter = PagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).also {
            with(binding.viewpager) {
                // With only two pages, a limit of one keeps both pages alive at once.
                offscreenPageLimit = 1
                adapter = it
                // Opens on the wait-to-live list.
                this.currentItem = 0
            }
        }
        binding.tabLayout.addOnTabSelectedListener(this)
        // attach() fills the tabs; each tab gets its text from the adapter's string resource for
        // the same position.
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewpager) { tab, position ->
            pagerAdapter?.getPageTitleStringRes(position)?.run { tab.setText(this) }
        }.also { it.attach() }
    }

    private fun createLiveTutorialPagersFragment() =
        LiveTutorialPagersFragment.newInstance().show(childFragmentManager, "LiveTutorialPagersFragment")

    /**
     * Also supplies custom tab views for PagerSlidingTabStrip; selectedTab affects only the text
     * colour of those views.
     */
    class PagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle), PagerSlidingTabStrip.ViewTabProvider {
        private var selectedTab: Int = 0
        // Both page fragments are created once in init, so createFragment hands out the same
        // instance each time for a position.
        private val childFragmentMap = SparseArray<Fragment>()
        // Order must match the position constants; getItemCount uses its size, giving two pages.
        private val tabTitles = intArrayOf(R.string.auc_live_video_wait_to_live_list, R.string.auc_live_video)

        init {
            childFragmentMap.put(WAIT_TO_LIVE_LIST, AucMyWaitToLiveItemsFragment.newInstance())
            childFragmentMap.put(LIVE_VIDEOS, MyLiveEventsFragment.newInstance())
        }

        override fun createFragment(position: Int): Fragment {
            // The cast throws for any position without an entry in the map.
            return childFragmentMap[position] as Fragment
        }

        override fun getItemCount(): Int {
            return tabTitles.size
        }

        @StringRes
        fun getPageTitleStringRes(position: Int): Int {
            return tabTitles[position]
        }

        override fun getTabView(position: Int): View {
            val resources = ECAuctionApplication.getContext().resources

            val tabView = TextView(ECAuctionApplication.getContext()).apply {
                val hPadding = pixelOffset(R.dimen.auc_common_margin_xs)
                setPadding(hPadding, 0, hPadding, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.text_size_16))
                // E.g. after setSelectedTab(1), only the view built for position 1 gets the
                // selected colour; each call builds a new view, so the colour reflects the state
                // at that moment.
                setTextColor(color(if (selectedTab == position) R.color.auc_material_tab_selector_selected else R.color.auc_material_tab_selector))
                text = resources.getString(tabTitles[position])
            }

            return LinearLayout(ECAuctionApplication.getContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                // Animates later changes to the container's children.
                layoutTransition = LayoutTransition()
                addView(tabView)
            }
        }

        fun setSelectedTab(position: Int) {
            selectedTab = position
        }
    }

    companion object {
        /**
         * Page positions shared by the adapter's map and logScreen.
         */
        private const val WAIT_TO_LIVE_LIST = 0
        private const val LIVE_VIDEOS = 1

        @JvmStatic
        fun newInstance() = ECMyLivesFragment()
    }
}
