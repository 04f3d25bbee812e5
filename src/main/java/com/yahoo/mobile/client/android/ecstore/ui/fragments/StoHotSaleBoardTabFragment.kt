/*
 * Shows a hot-sale leaderboard as tabs over a ViewPager2, with a fixed popular tab first and then
 * one tab per category from the view model. The view starts with the content hidden and a progress
 * indicator showing. When the view model emits its category list, updateTabAndContent builds a
 * page adapter, links the TabLayout to the pager and reveals the content. Selecting a tab moves
 * the pager and logs a Flurry click event carrying that tab's title. The binding exists only
 * between onCreateView and onDestroyView.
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
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentHotSaleBoardTabBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoHotSaleBoardViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoHotSaleBoardTabFragment : StoFragment(), TabLayout.OnTabSelectedListener {

    private var _binding: StoFragmentHotSaleBoardTabBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!
    private var tabAdapter: StoHotSaleBoardTabAdapter? = null
    private val viewModel: StoHotSaleBoardViewModel by viewModels()

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * The getter always returns the leaderboard string resource, so a value passed to the setter
     * is forwarded to super but never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_hot_sale_leader_board)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentHotSaleBoardTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the reference to the view hierarchy, so any later binding access throws instead of
        // touching a destroyed view.
        _binding = null
        super.onDestroyView()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val selectedTabPos = tab.position
        binding.hotSaleBoardViewpager.currentItem = selectedTabPos
        // tabAdapter is assigned before this listener is registered, so it is normally set; a null
        // title would become the text "null".
        val tabTitle = tabAdapter?.getPageTitle(selectedTabPos).toString()
        val params = ECFlurryParams()
        params.setScreenName(YI13NTracker.SCREENNAME_HOTBUY_LIST)
        params.targetName = tabTitle
        FlurryTracker.logFlurryEvent("hotbuy_hot_click", params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.getEdgeToEdgeModifier().custom()
            .fitsActivityBars(true, true)
        binding.hotSaleBoardContentContainer.isVisible = false
        // loading
        binding.hotSaleBoardLoadingProgress.isVisible = true

        // Each emission rebuilds the adapter and tabs; a null list is treated as empty, which
        // leaves only the popular tab.
        viewModel.interestedCategories.observe(viewLifecycleOwner) { categories ->
            binding.hotSaleBoardLoadingProgress.isVisible = false
            updateTabAndContent(categories.orEmpty())
            requireActivity().title = toolbarTitle
        }
    }

    private fun updateTabAndContent(categories: List<Category>) {
        val adapter = StoHotSaleBoardTabAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            categories,
            StoFeatureControlUtils.getTopRankExcludeStoreIds()
        )
        tabAdapter = adapter
        // The adapter must be set before TabLayoutMediator.attach, which fails when the pager has
        // no adapter.
        binding.hotSaleBoardViewpager.adapter = adapter
        binding.hotSaleBoardTabLayout.addOnTabSelectedListener(this)
        TabLayoutMediator(
            binding.hotSaleBoardTabLayout,
            binding.hotSaleBoardViewpager
        ) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()

        binding.hotSaleBoardContentContainer.isVisible = true
    }

    private class StoHotSaleBoardTabAdapter(
        private val fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val categories: List<Category>,
        private val excludeStoreIds: List<String>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Resolved once when the adapter is built and shared by page zero's fragment and its tab
         * title.
         */
        private val popularItemsTabName = string(R.string.sto_popular_items_tab_title)

        /**
         * One extra page for the popular tab, so 3 categories give 4 pages.
         */
        override fun getItemCount(): Int = categories.size + 1

        /**
         * Page zero has no category, so it passes a null id with the popular title; the store-id
         * exclusions go to every page.
         */
        override fun createFragment(position: Int): Fragment =
            if (position == 0) {
                // add popular tab here
                StoBoardProductListFragment.newInstance(null, popularItemsTabName, excludeStoreIds)
            } else {
                // Pages are shifted by one for the popular tab, so position 1 maps to
                // categories[0].
                val currentCategory = categories[position - 1]
                StoBoardProductListFragment.newInstance(
                    currentCategory.categoryId,
                    currentCategory.name,
                    excludeStoreIds
                )
            }

        fun getPageTitle(position: Int): CharSequence? =
            if (position == 0) {
                //add popular tab here
                popularItemsTabName
            } else {
                categories[position - 1].name
            }

        fun findItemByPosition(position: Int): Fragment? {
            // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default
            // equals the position; this returns null for pages not yet added.
            return fragmentManager.findFragmentByTag("f$position")
        }
    }
}
