/*
 * Shows one voucher's details as two swipeable tabs, redemption and instruction, under a tab
 * strip. The fragment is built with either a serialized voucher or an order id in its arguments,
 * and those arguments go to the view model factory, which publishes a loading flag and the voucher
 * as LiveData. When a non-null voucher arrives, a new pager adapter is built and bound to the
 * ViewPager2 and the tab layout. Page selections are logged to both tracking services. View
 * references are held only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyVoucherDetailBinding
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.inflateLoadingView
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMyVoucherDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMyVoucherDetailFragment : StoFragment() {

    companion object {

        /**
         * Stores the voucher as JSON under the "voucher" key so it can travel in the Bundle, which
         * the view model factory later receives.
         */
        fun newInstance(voucher: ECVoucher): StoMyVoucherDetailFragment {
            val b = Bundle()
            b.putString("voucher", voucher.toJson())
            val f = StoMyVoucherDetailFragment()
            f.arguments = b
            return f
        }

        /**
         * Differs from the other constructor only in the key it sets: the arguments carry
         * "orderId" and no "voucher" entry.
         */
        fun newInstance(orderId: String): StoMyVoucherDetailFragment {
            val b = Bundle()
            b.putString("orderId", orderId)
            val f = StoMyVoucherDetailFragment()
            f.arguments = b
            return f
        }
    }

    private var _binding: StoFragmentMyVoucherDetailBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    private val binding get() = _binding!!

    /**
     * The factory calls requireArguments(), so the fragment must have arguments, as newInstance
     * sets, or the first access to viewModel throws.
     */
    private val viewModel by viewModels<StoMyVoucherDetailViewModel> {
        StoMyVoucherDetailViewModel.Factory(requireArguments())
    }

    private var voucherAdapter: ECSuperFragmentStateAdapter? = null

    private var loadingView: View? = null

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
        _binding = StoFragmentMyVoucherDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Both references are cleared so the fragment does not keep a destroyed view hierarchy
        // alive while it stays on the back stack.
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(fitActionBar = true, fitTabBar = true)

        // The loading view starts hidden, and from then on isLoading alone drives its visibility.
        loadingView = binding.loadingView.inflateLoadingView(View.GONE)

        binding.viewPager.registerOnPageChangeCallback(onPageChanged)

        viewModel.isLoading.observe(viewLifecycleOwner) {
            // A null loading value is treated as not loading.
            loadingView?.visibility = if (it ?: false) View.VISIBLE else View.GONE
        }

        viewModel.voucher.observe(viewLifecycleOwner) { voucher ->
            if (voucher != null) {
                // Each non-null emission replaces the adapter and attaches a new mediator, while a
                // null voucher leaves the current pages as they are.
                voucherAdapter = createPagerAdapter(voucher)
                binding.viewPager.adapter = voucherAdapter
                // Tab labels are read from the adapter, so they match the titles passed to addTab.
                TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
                    tab.text = voucherAdapter?.getPageTitle(position)
                }.attach()
            }
        }
    }

    /**
     * The getter always returns the fixed voucher-detail string. A set value is passed to the
     * parent but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_voucher_detail)

    private fun createPagerAdapter(voucher: ECVoucher): ECSuperFragmentStateAdapter =
        ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
            // Order matters: position 0 is redemption and position 1 is instruction, and
            // onPageSelected depends on these positions for its screen names.
            addTab(
                string(R.string.sto_voucher_redemption),
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        return StoVoucherRedemptionFragment()
                    }
                }
            )

            addTab(
                string(R.string.sto_voucher_instruction),
                object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        return StoMyVoucherInstructionFragment.newInstance(voucher)
                    }
                }
            )
        }

    private val onPageChanged = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // do nothing intentionally
        }

        override fun onPageSelected(position: Int) {
            // This event is sent on every selection, with the same fixed parameters whatever the
            // position.
            YI13NTracker.logEvent(
                "tap",
                ECEventParams("segments", "instruction", null, null, null, 0, 0, null)
            )

            val title = voucherAdapter?.getPageTitle(position)
            var screenName: String? = null
            // For example, selecting position 1 whose title is "X" gives
            // SCREENNAME_VOUCHER_INSTRUCTION's name followed by "_X". Any other position leaves
            // screenName null, so no Flurry event is sent. A null adapter makes the title part the
            // text "null".
            if (position == 0) {
                screenName = YI13NTracker.SCREENNAME_VOUCHER_MAIN.name + "_" + title
            } else if (position == 1) {
                screenName = YI13NTracker.SCREENNAME_VOUCHER_INSTRUCTION.name + "_" + title
            }
            screenName?.let {
                val params = ECFlurryParams()
                params.linkName = it
                FlurryTracker.logFlurryEvent("common_segment_click", params)
            }
        }

        // Scroll state changes are ignored.
        override fun onPageScrollStateChanged(state: Int) {}
    }
}
