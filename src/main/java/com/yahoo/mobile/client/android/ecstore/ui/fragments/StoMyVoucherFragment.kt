/*
 * Shows the user's vouchers as three swipeable pages, linked to a tab strip, and jumps once to a
 * default page. newInstance puts the default tab and an optional repository class name into the
 * arguments. onViewCreated builds the tab list, and one shared list backs the pager adapter, the
 * tab titles and the click tracking. Each page is a list fragment built from the page type and the
 * repository class name. The view binding is valid only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyVoucherBinding
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.repository.StoMyVoucherRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMyVoucherFragment : StoFragment() {

    private var _binding: StoFragmentMyVoucherBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is cleared in onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Once cleared, later view recreations of this same instance skip the jump to the default tab.
     */
    private var shouldLandingOnDefaultTab = true

    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The tab position indexes the same list the mediator used for titles, so it maps
            // straight to the page data.
            val adapter = (binding.viewPager.adapter as? MyVoucherAdapter) ?: return
            val tabData = adapter.tabs[tab.position]

            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "segments",
                    tabData.title
                )
            )

            val screenName = tabData.screenName.name
            val segmentName = tabData.title
            val tracker = ECFlurryParams().apply {
                // A screen name "A" and a tab title "B" give the link name "A_B".
                setLinkName("${screenName}_${segmentName}")
            }

            FlurryTracker.logFlurryEvent("common_segment_click", tracker)
        }

        override fun onTabUnselected(tabView: TabLayout.Tab) {}
        override fun onTabReselected(tabView: TabLayout.Tab) {}
    }

    private fun applyDefaultTabIfRequired() {
        if (!shouldLandingOnDefaultTab) return

        shouldLandingOnDefaultTab = false
        // A missing "defaultTab" argument makes this cast throw, so the fragment must be built
        // through newInstance.
        val defaultTab = requireArguments().getSerializable(
            "defaultTab"
        ) as ECConstants.ECMyVoucherTab
        // The enum ordinal is used directly as the page index, so the enum's declaration order
        // must match the order of the tabs array.
        binding.viewPager.currentItem = defaultTab.ordinal
    }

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
        _binding = StoFragmentMyVoucherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(
            true,
            true
        )

        // The order of this array fixes the page indices: Unused is 0, Redeemed is 1 and Invalid
        // is 2.
        val tabs = arrayOf(
            MyVoucherTab(
                StoMyVoucherPageType.Unused,
                string(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_voucher_unused),
                YI13NTracker.SCREENNAME_UNUSED_VOUCHER
            ),

            MyVoucherTab(
                StoMyVoucherPageType.Redeemed,
                string(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_voucher_used),
                YI13NTracker.SCREENNAME_USED_VOUCHER
            ),

            MyVoucherTab(
                StoMyVoucherPageType.Invalid,
                string(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_voucher_nouse),
                YI13NTracker.SCREENNAME_EXPIRED_VOUCHER
            )
        )

        // This is null when newInstance got no class; the name is passed on unchanged to every
        // page.
        val myVoucherRepositoryClassName = arguments?.getString(
            "my_voucher_repository_class_name"
        )
        val adapter = MyVoucherAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            tabs.toList(),
            myVoucherRepositoryClassName
        )

        binding.viewPager.apply {
            // With three pages, a limit of 2 keeps every page alive from any position.
            offscreenPageLimit = 2
            this.adapter = adapter
        }

        // Attach runs only after the adapter is set, because the mediator reads the adapter's item
        // count and page positions.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, pos ->
            tab.text = adapter.tabs[pos].title
        }.attach()
        binding.tabs.addOnTabSelectedListener(onTabSelected)

        // This runs after the adapter and the mediator are in place, so setting currentItem
        // selects an existing page and its tab.
        applyDefaultTabIfRequired()
    }

    private class MyVoucherAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        val tabs: List<MyVoucherTab>,
        private val myVoucherRepositoryClassName: String?
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int = tabs.size

        /**
         * FragmentStateAdapter may call this again for the same position after a page was
         * destroyed, and each call returns a fresh list fragment.
         */
        override fun createFragment(position: Int) = StoMyVoucherListFragment.newInstance(
            tabs[position].pageType,
            myVoucherRepositoryClassName
        )
    }

    private class MyVoucherTab(
        val pageType: StoMyVoucherPageType,
        val title: String,
        val screenName: ECSuperScreenName
    )

    override var toolbarTitle: String
        set(value) {
            // The getter never reads the stored value; it always returns the voucher title
            // resource.
            super.toolbarTitle = value
        }
        get() =
        getString(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_my_voucher)

    companion object {

        // The enum is stored as a Serializable, and the class is stored by its canonical name,
        // which is null when no class is given.
        fun newInstance(
            defaultTab: ECConstants.ECMyVoucherTab = ECConstants.ECMyVoucherTab.UNUSED,
            cls: Class<out StoMyVoucherRepository>? = null
        ) = StoMyVoucherFragment().apply {

            arguments = bundleOf(
                "defaultTab" to defaultTab,
                "my_voucher_repository_class_name" to cls?.canonicalName
            )
        }
    }
}
