/*
 * Hosts a two-tab screen: a ViewPager2 fed by the nested PagerAdapter shows one child fragment per
 * page, and a TabLayoutMediator keeps the tab strip and pager in step, taking tab titles from the
 * adapter. The fragment also acts as the activity's menu provider, adding or removing itself as
 * its menu visibility changes, and opens a tutorial dialog from the menu. Selecting a tab updates
 * the adapter and triggers screen logging, which picks a screen name from the pager's current
 * page. The binding, adapter and mediator are built in onViewCreated and the binding is cleared in
 * onDestroyView, so binding can only be read between those calls.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.MenuProvider
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveMyLiveTabsBinding
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker

/**
 * Main fragment for "My lives"
 */
class AucMyLivesFragment : AucFragment(), TabLayout.OnTabSelectedListener, MenuProvider {

    private var _binding: AucFragmentLiveMyLiveTabsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private var pagerAdapter: PagerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    companion object {

        /**
         * Page indices used as keys in the adapter's child map and in onLogScreen's switch, so
         * they must match the order of the adapter's tab titles.
         */
        private const val WAIT_TO_LIVE_LIST = 0
        private const val LIVE_VIDEOS = 1

        fun newInstance(): AucMyLivesFragment {
            return AucMyLivesFragment()
        }
    }

    /**
     * The getter ignores any assigned value and always returns the management-live string; the
     * setter only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() =
        getString(R.string.auc_myauction_management_live)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        // Lets the base class handle the insets, then reports them as fully consumed.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
        // Tied to this fragment's lifecycle at STARTED, so the menu appears only while the
        // fragment is at least started.
        requireActivity().addMenuProvider(
            this, this, Lifecycle.State.STARTED,
        )
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
        menuInflater.inflate(R.menu.auc_menu_fragment_my_lives, menu)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentLiveMyLiveTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because binding throws once it is null.
        binding.tabLayout.removeOnTabSelectedListener(this)
        tabLayoutMediator = null
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment drops its menu; setMenuVisibility below adds or removes the provider
        // accordingly.
        setMenuVisibility(hidden.not())
    }

    /**
     * <p>[FlurryTracker.SCREEN_NAME_MY_LIVE_ITEMS]</p>
     * <p>[FlurryTracker.SCREEN_NAME_MY_LIVE_VIDEOS]</p>
     */
    override fun onLogScreen(triggerFrom: String) {
        // Any page index other than the two constants logs nothing.
        when (binding.viewpager.currentItem) {
            WAIT_TO_LIVE_LIST -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MY_LIVE_ITEMS)
            }
            LIVE_VIDEOS -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MY_LIVE_VIDEOS)
            }
        }
    }

    override fun onMenuClosed(menu: Menu) = super<MenuProvider>.onMenuClosed(menu)

    override fun onMenuItemSelected(menuItem: MenuItem) =
        when (menuItem.itemId) {
            R.id.menu_live_tutorial -> {
                // Shown through childFragmentManager, so the dialog belongs to this fragment;
                // returning true marks the item as handled.
                AucLiveTutorialPagersFragment.newInstance()
                    .show(childFragmentManager, "LiveTutorialPagersFragment")
                true
            }
            else -> false
        }

    override fun onPrepareMenu(menu: Menu) = super<MenuProvider>.onPrepareMenu(menu)

    override fun onTabReselected(tab: TabLayout.Tab) {
        /* no-op */
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        pagerAdapter?.setSelectedTab(tab.position)
        performLogScreen("onTabSelected")
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        /* no-op */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so the pages follow this fragment's view rather than the
        // fragment itself.
        pagerAdapter = PagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewpager.apply {
            // With two pages, a limit of 1 keeps the page that is not shown alive as well.
            offscreenPageLimit = 1
            adapter = pagerAdapter
            setCurrentItem(WAIT_TO_LIVE_LIST)
        }
        binding.tabLayout.addOnTabSelectedListener(this)
        // attach() builds one tab per adapter item, and the callback sets each tab's text from the
        // adapter's title resource for that position.
        tabLayoutMediator =
            TabLayoutMediator(binding.tabLayout, binding.viewpager) { tab, position ->
                pagerAdapter?.getPageTitleStringRes(position)?.let { tab.setText(it) }
            }.apply {
                attach()
            }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        when {
            menuVisible -> {
                requireActivity().addMenuProvider(
                    this,
                    this,
                    Lifecycle.State.STARTED,
                )
            }
            menuVisible.not() -> requireActivity().removeMenuProvider(this)
        }
        super.setMenuVisibility(menuVisible)
    }

    class PagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        private var selectedTab = 0

        /**
         * Both child fragments are created once, when the adapter is built, so createFragment
         * returns that same instance for a position, e.g. position 1 gives the live-events
         * fragment.
         */
        private val childFragmentMap = SparseArray<AucFragment>().apply {
            put(WAIT_TO_LIVE_LIST, AucMyWaitToLiveItemsFragment.newInstance())
            put(LIVE_VIDEOS, AucMyLiveEventsFragment.newInstance())
        }

        private val tabTitles = intArrayOf(
            R.string.auc_live_video_wait_to_live_list,
            R.string.auc_live_video,
        )

        override fun createFragment(position: Int): Fragment =
            childFragmentMap.get(position)

        /**
         * The count comes from tabTitles (2), so childFragmentMap needs an entry for every index
         * below it.
         */
        override fun getItemCount(): Int = tabTitles.size

        /**
         * An index outside 0..1 throws from the array access.
         */
        @StringRes
        fun getPageTitleStringRes(position: Int) = tabTitles[position]

        fun setSelectedTab(position: Int) {
            selectedTab = position
        }
    }
}
