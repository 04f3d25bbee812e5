/*
 * Shows a favorites screen with two tabs, followed listings and followed sellers, each page hosted
 * in a ViewPager2 linked to a TabLayout. onCreateView inflates the binding, and onViewCreated
 * builds a new state adapter with both tab factories, restores the tab position kept by the view
 * model and wires the page and tab listeners. Page changes are sent to the view model so the
 * chosen tab survives view recreation, and reselecting a tab asks that page's fragment to scroll
 * to its top. onDestroyView detaches the adapter and drops the binding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyFavoritesBinding
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainFavoritesFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucMainFavoritesFragment : AucFragment() {
    companion object {
        /**
         * Creates an instance of this fragment.
         */
        fun newInstance() = AucMainFavoritesFragment()
    }

    private val viewModel: AucMainFavoritesFragmentViewModel by viewModels()

    private var _binding: AucFragmentMyFavoritesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * If the selected tab is the same, scrolls to the top of the current page.
     */
    private val onTabSelected =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Does nothing before onViewCreated sets the adapter, or when the page at that
                // position is not an ECSuperFragment.
                stateAdapter?.let {
                    (it.findFragment(tab.position) as? ECSuperFragment)?.scrollToTop()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {}
        }

    /**
     * Detects paging and tracks tab position.
     */
    private val onPageChanged =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Fires for swipes and tab taps alike, so the view model always holds the latest
                // position for the restore step in onViewCreated.
                viewModel.notifyOnPageSelected(position)
            }
        }

    /**
     * Kept so the reselect listener can look up page fragments; it is replaced each time the view
     * is created.
     */
    private var stateAdapter: ECSuperFragmentStateAdapter? = null

    /**
     * Override ActionBar Title.
     */
    override var toolbarTitle: String
        set(value) {
            // The getter ignores any stored value, so the title always comes from the favorites
            // string resource.
            super.toolbarTitle = value
        }
        get() = string(R.string.auc_tab_title_favorites)

    /**
     * Override ActionBar style for NO_INDICATOR.
     */
    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.NO_INDICATOR

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // When the fragment has no activity, showHome is skipped.
        activity?.let {
            ActionBarUtils.showHome(it, actionbarStyle, this)
        } ?: return
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        // After the base class handles the insets, reports them as consumed.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // hide EC search
        setEnableSearchMenu(false)

        // allow live promotion
        setIsAllowLivePromotion(true)

        // allow notification
        setIsNotificationCenterVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentMyFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before releasing the binding lets the pager drop its adapter along
        // with the old view.
        binding.viewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Built on childFragmentManager and the view lifecycle, so page fragments belong to this
        // fragment and follow its view.
        val stateAdapter =
            ECSuperFragmentStateAdapter(
                childFragmentManager,
                viewLifecycleOwner.lifecycle,
            )
        this.stateAdapter = stateAdapter

        // Tabs are added in order, so position 0 is followed listings and position 1 is followed
        // sellers; the saved tab index refers to this order.
        stateAdapter.addTab(
            title = string(R.string.auc_myauction_management_following_listing),
            factory =
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        return AucMyAuctionFollowedListingsFragment()
                    }
                },
        )

        stateAdapter.addTab(
            title = string(R.string.auc_myauction_follow_with_host),
            factory =
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        return AucMyAuctionFollowedSellersFragment.newInstance()
                    }
                },
        )

        binding.viewPager.apply {
            adapter = stateAdapter
            // With only two pages, a limit of one keeps both pages alive.
            offscreenPageLimit = 1

            // restore last selected tab
            setCurrentItem(viewModel.selectedTab.value ?: 0, false)

            // register event listener
            registerOnPageChangeCallback(onPageChanged)
            // Although inside the pager's apply block, this registers on the TabLayout.
            binding.tabLayout.addOnTabSelectedListener(onTabSelected)
        }

        // Apply state adapter to TabLayout and ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = stateAdapter.getPageTitle(position)
        }.attach()
    }
}
