/*
 * Shows the recently browsed screen as a two-page pager with tabs: products at position 0 and
 * stores at position 1. onViewCreated attaches a child-fragment adapter to the pager. It adds a
 * tab mediator that labels each tab through getTabTitle, and a page callback that logs a Flurry
 * event whenever a page is selected. The view binding exists only between onCreateView and
 * onDestroyView, and every view access goes through the binding accessor, so it must happen inside
 * that window. Positions 0 and 1 are handled in three separate when blocks, which must stay in
 * step with the adapter's item count.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRecentBrowsedBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoRecentBrowsedFragment : StoFragment() {

    /**
     * The getter ignores any value that was set and always returns the recent-browsed title
     * string; the setter only forwards the value to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_setting_title_recent_browsed)

    private var _binding: StoFragmentRecentBrowsedBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false so the layout is not attached to the container here; the fragment framework
        // adds the returned root itself.
        _binding = StoFragmentRecentBrowsedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared when the view goes away because the fragment can outlive its view; until the
        // next onCreateView, any binding access throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the content so it clears both the action bar and the tab bar.
        view.getEdgeToEdgeModifier()
            .custom()
            .fitsActivityBars(fitActionBar = true, fitTabBar = true)

        binding.viewPager.apply {
            // Pages are child fragments tied to the view lifecycle, so they are restored and torn
            // down with this fragment's view rather than with the fragment itself.
            adapter = RecentBrowsedAdapter(
                fragmentManager = childFragmentManager,
                lifecycle = viewLifecycleOwner.lifecycle
            )

            registerOnPageChangeCallback(onPageChangedListener)
        }

        binding.tabs.apply {
            // attach() fills the tabs with one tab per adapter item and names each through
            // getTabTitle, so a position without a title case would throw here.
            TabLayoutMediator(
                this,
                binding.viewPager
            ) { tab: TabLayout.Tab, position: Int ->
                tab.text = getTabTitle(position)
            }.attach()
        }
    }

    private fun getTabTitle(position: Int) = when (position) {
        0 -> string(R.string.sto_search_result_tab_product)
        1 -> string(R.string.sto_search_result_tab_store)
        else -> error("Unsupported tab title at position: $position")
    }

    private class RecentBrowsedAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Must match the positions covered in getTabTitle, createFragment and the page callback.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> StoRecentBrowsedProductListFragment()
                1 -> StoRecentBrowsedStoreListFragment()
                else -> error("Unsupported tab at position: $position")
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding
        get() = _binding!!

    /**
     * Example: selecting position 1 logs a linkName made of the store screen-name constant's name,
     * an underscore, then the store tab title; any other position returns before logging anything.
     */
    private val onPageChangedListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val selectedTabPrefix = when (position) {
                0 -> YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT
                1 -> YI13NTracker.SCREENNAME_RECENT_BROWSED_STORE
                else -> return
            }

            val selectedTabTitle = getTabTitle(position)
            val params = ECFlurryParams().apply {
                linkName =
                    "${selectedTabPrefix.name}_$selectedTabTitle"
            }
            FlurryTracker.logFlurryEvent("common_segment_click", params)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }
}
