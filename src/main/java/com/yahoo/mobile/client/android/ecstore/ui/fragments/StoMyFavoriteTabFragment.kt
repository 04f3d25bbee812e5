/*
 * Shows three favorites pages in a ViewPager2 with swiping turned off, so pages change only
 * through the TabLayout that TabLayoutMediator links to it. The pages are a favorite-store list,
 * store feeds and product collection, each built by a factory passed to the adapter. Every page
 * change is sent to the view model, which keeps the selected position for restoring, and is logged
 * as a tracking event. Reselecting a tab, or a call to onScrollToTop, scrolls the visible page to
 * its top. bringTo switches pages by enum ordinal once the fragment is started.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyFavoriteBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMyFavoriteViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMyFavoriteTabFragment : StoFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so the binding getter below throws if it is
     * read while no view exists.
     */
    private var _binding: StoFragmentMyFavoriteBinding? = null
    /**
     * Kept in a field so that bringTo, tab reselection and onScrollToTop can find page fragments
     * by position.
     */
    private var tabAdapter: ECSuperFragmentStateAdapter? = null
    private val binding get() = _binding!!
    private val viewModel: StoMyFavoriteViewModel by viewModels()

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        ActionBarUtils.showHome(requireActivity(), actionbarStyle, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.sto_tab_title_my_favorite)
        setIsActionBarShadowVisible(false)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentMyFavoriteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.edgeToEdgeModifier.custom().fitsActivityBars(true, true)

        // setup tab
        val tabAdapter = ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).also {
            // The local of the same name shadows this field inside onViewCreated. The order of the
            // addTab calls fixes the positions 0, 1 and 2 that bringTo and the tracking labels
            // rely on.
            tabAdapter = it
            it.addTab(
                R.string.sto_tab_title_favorite_store.string(),
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment = StoFavoriteStoreListFragment()
                }
            )
            it.addTab(
                R.string.sto_tab_title_store_feeds.string(),
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment = StoStoreFeedsFragment()
                }
            )
            it.addTab(
                R.string.sto_tab_title_product_collection.string(),
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment = StoProductCollectionFragment()
                }
            )
        }

        binding.viewPager.apply {
            adapter = tabAdapter
            // With three pages, a limit of 2 keeps both other pages alive whichever page is shown.
            offscreenPageLimit = 2
            // The view model outlives the view, so a recreated view reopens the last page, or page
            // 0 if none was recorded; false skips the scroll animation.
            setCurrentItem(viewModel.selectedTab.value ?: 0, false)
            isUserInputEnabled = false // disable swipe to switch
            registerOnPageChangeCallback(onPageChanged)
        }

        binding.tabs.addOnTabSelectedListener(onTabSelected)
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = tabAdapter.getPageTitle(position)
        }.attach()
    }

    fun bringTo(tab: ECConstants.ECMyFavoriteTab) {
        // Waits until the fragment is started, so a call made earlier is applied later instead of
        // reaching a binding that may not exist yet.
        lifecycleScope.launchWhenStarted {
            val tabAdapter = tabAdapter ?: return@launchWhenStarted
            val targetTab = tab.ordinal
            // Out-of-range ordinals are ignored; for example, an ordinal of 3 with three tabs
            // changes nothing.
            if (targetTab in (0 until tabAdapter.itemCount)) {
                binding.viewPager.setCurrentItem(targetTab, false)
            }
        }
    }

    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            val tabAdapter = tabAdapter ?: return
            // If no fragment is found for that position, or it is not an ECSuperFragment, the
            // reselect does nothing.
            val fragment = tabAdapter.findFragment(tab.position) as? ECSuperFragment ?: return
            fragment.scrollToTop()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        override fun onTabSelected(tab: TabLayout.Tab) = Unit
    }

    private val onPageChanged = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Records the position that onViewCreated reads back when the view is recreated.
            viewModel.notifyOnPageSelected(position)

            ECFlurryParams().run {
                // Positions 2 and above share one label.
                linkName = when (position) {
                    0 -> "favorites_最愛店家"
                    1 -> "favstoresds_店家動態"
                    2 -> "favstore_商品收藏"
                    else -> "favstore_商品收藏"
                }
                FlurryTracker.logFlurryEvent(
                    "common_segment_click",
                    this
                )
            }
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.HOME_DEFAULT
    override fun onScrollToTop() {
        lifecycleScope.launchWhenStarted {
            val tabAdapter = tabAdapter ?: return@launchWhenStarted
            // Acts only on the page currently shown in the pager.
            val fragment = tabAdapter.findFragment(binding.viewPager.currentItem) as? ECSuperFragment ?: return@launchWhenStarted
            fragment.scrollToTop()
        }
    }
}
