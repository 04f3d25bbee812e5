/*
 * Shows the user's vouchers as three swipeable pages for unused, redeemed and invalid vouchers,
 * each page a voucher list fragment built for one status, with a tab strip kept in step with the
 * pager. The view binding exists only between onCreateView and onDestroyView. onViewCreated builds
 * the tab list and hands it to both the pager adapter and the tab mediator, then adds a listener
 * that logs each tab selection to two trackers. bringTo lets a caller switch pages, but the switch
 * waits until the fragment is started.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyVoucherBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment.VoucherStatus
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class ECMyVoucherFragment : ECFragment() {

    /**
     * Null whenever no view exists; binding throws if it is read then, which is why bringTo defers
     * its access.
     */
    private var _binding: StoFragmentMyVoucherBinding? = null
    private val binding: StoFragmentMyVoucherBinding
        get() = _binding!!

    companion object {
        fun newInstance() = ECMyVoucherFragment()
    }

    /**
     * These indices must match the order of the tabs list built in onViewCreated, so USED selects
     * the page built for the REDEEMED status.
     */
    fun bringTo(tab: ECConstants.ECMyVoucherTab) {
        val index = when (tab) {
            ECConstants.ECMyVoucherTab.UNUSED -> 0
            ECConstants.ECMyVoucherTab.USED -> 1
            ECConstants.ECMyVoucherTab.INVALID -> 2
        }
        // The block waits until the fragment reaches STARTED, so a call made before the pager
        // exists is applied later instead of reading a null binding.
        lifecycleScope.launchWhenStarted {
            binding.viewPager.setCurrentItem(index)
        }
    }

    /**
     * Reading the title also hides the action bar shadow, but only when the activity has an action
     * bar controller.
     */
    override val title: String get() {
        activity?.findActionBarController()?.let {
            it.displayActionBarWithoutShadow()
        }
        return getString(R.string.sto_my_voucher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentMyVoucherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped here to stop it holding the
        // destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order of this list fixes each page's position, tab label and tracking name, and
        // bringTo depends on it.
        val tabs = listOf(
            MyVoucherTab(VoucherStatus.UNUSED, string(R.string.sto_voucher_unused),
                YI13NTracker.SCREENNAME_UNUSED_VOUCHER),
            MyVoucherTab(VoucherStatus.REDEEMED, string(R.string.sto_voucher_used),
                YI13NTracker.SCREENNAME_USED_VOUCHER),
            MyVoucherTab(VoucherStatus.INVALID, string(R.string.sto_voucher_nouse),
                YI13NTracker.SCREENNAME_EXPIRED_VOUCHER)
        )


        // The child fragment manager and the view's lifecycle tie the page fragments to this
        // fragment and to its current view.
        val adapter = MyVoucherAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, tabs)

        with(binding.viewPager) {
            // With three pages, a limit of 2 keeps every page within range of any selected page,
            // so pages are not rebuilt when the user switches.
            offscreenPageLimit = 2
            this.adapter = adapter
        }

        // Each tab takes its label from the adapter's list at the same position as its page.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = adapter.tabs[position].title
        }.attach()

        binding.tabs.addOnTabSelectedListener(onTabSelected)
    }

    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // If the pager has no MyVoucherAdapter, the selection is not logged.
            val adapter = binding.viewPager.adapter as? MyVoucherAdapter ?: return
            val item = adapter.tabs[tab.position]

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("segments", item.title)
            )

            FlurryTracker.logFlurryEvent(
                "common_segment_click", ECFlurryParams().apply {
                    // The link name joins the screen name's name and the tab title with an
                    // underscore.
                    setLinkName(
                        item.screenName.name +
                                "_" +
                                item.title
                    )
                }
            )
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Builds one list fragment per tab, filtered by that tab's status. The page count comes from
     * the list.
     */
    private class MyVoucherAdapter(fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        val tabs: List<MyVoucherTab>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun createFragment(position: Int): Fragment {
            return ECMyVoucherListFragment.newInstance(tabs[position].status)
        }
    }

    /**
     * Holds the data for one page: the status its list shows, its tab label and its tracking
     * screen name.
     */
    private class MyVoucherTab(
        val status: VoucherStatus,
        val title: String,
        val screenName: ECSuperScreenName
    )
}
