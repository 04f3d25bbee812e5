/*
 * Shows a hot-sale leaderboard as swipeable tabs. A progress indicator stays up until the view
 * model's interested categories arrive. Then a ViewPager2 adapter is built with one popular-items
 * page plus one page per category, and a TabLayoutMediator links the tabs to the pager. Selecting
 * a tab moves the pager and logs a click event carrying the tab's title. When the fragment is
 * shown again, the visible page is asked to log its screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentHotSaleBoardTabBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ControlCenter
import com.yahoo.mobile.client.android.ecstore.viewmodel.HotSaleBoardViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECHotSaleBoardTabFragment : ECFragment(), TabLayout.OnTabSelectedListener {
    private val viewModel: HotSaleBoardViewModel by viewModels()

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is only set
     * between those calls.
     */
    private val binding: StoFragmentHotSaleBoardTabBinding
        get() = _binding!!
    private var _binding: StoFragmentHotSaleBoardTabBinding? = null

    /**
     * Stays null until the first category list is delivered, so onHiddenChanged and onTabSelected
     * do nothing with it before content exists.
     */
    private var tabAdapter: HotSaleBoardTabAdapter? = null

    /**
     * Reading the title also switches the action bar to its shadowless style, so each read in the
     * category observer reapplies that style.
     */
    override val title: String get() {
        activity?.findActionBarController()?.apply { displayActionBarWithoutShadow() }
        return getString(R.string.sto_hot_sale_leader_board)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentHotSaleBoardTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no reference to the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        tabAdapter.let { adapter ->
            if (!hidden && adapter != null) {
                // Returns null if the pager has not yet created the page at this position, in
                // which case nothing is logged.
                val currentVisibleFragment = adapter.findItemByPosition(binding.hotSaleBoardViewpager.currentItem)
                if (currentVisibleFragment is ECFragment) {
                    currentVisibleFragment.logScreenFromContainer()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The content stays hidden and the spinner shows until the first category list arrives.
        binding.hotSaleBoardContentContainer.isVisible = false
        binding.hotSaleBoardLoadingProgress.isVisible = true
        // Each emission builds a fresh adapter and a fresh tab mediator from the new list.
        viewModel.interestedCategories.observe(viewLifecycleOwner) {
            binding.hotSaleBoardLoadingProgress.isVisible = false
            updateTabAndContent(it)
            requireActivity().title = title
        }
    }

    private fun updateTabAndContent(interestedCategories: List<Category>) {
        val topRankExcludeStoreIds = ControlCenter.getTopRankExcludeStoreIds()
        // The adapter is bound to the view's lifecycle, so its pages are tied to this view rather
        // than the whole fragment.
        val adapter = HotSaleBoardTabAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle, interestedCategories, topRankExcludeStoreIds
        )
        tabAdapter = adapter
        binding.hotSaleBoardViewpager.adapter = adapter
        binding.hotSaleBoardTabLayout.addOnTabSelectedListener(this)
        // Tabs are labelled through getPageTitle; with three categories there are four tabs, and
        // tab 2 shows categories[1].name.
        TabLayoutMediator(binding.hotSaleBoardTabLayout, binding.hotSaleBoardViewpager) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()
        binding.hotSaleBoardContentContainer.isVisible = true
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        binding.hotSaleBoardViewpager.setCurrentItem(position)
        // If the adapter is null, the nullable title's toString yields the text "null" as the
        // target name.
        val target: String = tabAdapter?.getPageTitle(position).toString()
        FlurryTracker.logFlurryEvent(
            "hotbuy_hot_click",
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_HOTBUY_LIST)
                targetName = target
            }
        )
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Is empty at the moment.
    }

    internal class HotSaleBoardTabAdapter(
        private val fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val categories: List<Category>,
        private val excludeStoreIds: List<String>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Resolved once when the adapter is constructed and reused for both the page and its tab
         * label.
         */
        private val popularItemsTabName = string(R.string.sto_popular_items_tab_title)

        // The first tab lists popular items; the rest follow the categories.
        override fun getItemCount(): Int = categories.size + 1

        override fun createFragment(position: Int): Fragment {
            // Position 0 passes a null category id for the popular-items page; every page gets the
            // same excluded store ids.
            return if (position == 0) {
                ECBoardProductListFragment.newInstance(
                    null,
                    popularItemsTabName,
                    excludeStoreIds
                )
            } else {
                // Pages are offset by one for the leading popular tab, so position 1 maps to
                // categories[0].
                val category = categories[position - 1]
                ECBoardProductListFragment.newInstance(
                    category.categoryId,
                    category.name,
                    excludeStoreIds
                )
            }
        }

        // FragmentStateAdapter tags its fragments as "f" followed by the item id.
        fun findItemByPosition(position: Int): Fragment? {
            // With the default item ids, an item's id equals its position, so position 2 looks up
            // the tag "f2".
            return fragmentManager.findFragmentByTag("f$position")
        }

        fun getPageTitle(position: Int): CharSequence? {
            // Uses the same offset as createFragment; a position past the category count throws an
            // index error.
            return if (position == 0) popularItemsTabName else categories[position - 1].name
        }
    }
}
