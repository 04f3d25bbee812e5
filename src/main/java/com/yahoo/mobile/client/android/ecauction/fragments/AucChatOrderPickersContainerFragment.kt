/*
 * Shows a modal dialog with two tabs, buy orders and sell orders, in a ViewPager2, each holding a
 * picker fragment for orders with the other party. The other party's id is read from the arguments
 * in onCreate and passed to both pickers. The pickers report back through
 * ChatOrdersPickerEventListener. An order click opens an order detail page through the activity's
 * navigation controller. A send click goes to the host's listener, with the view type turned into
 * an isBuyer flag. Tab counts from the view model pick the first tab shown, once per view model.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatOrdersPickerBinding
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatOrderPickersContainerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

class AucChatOrderPickersContainerFragment : AucModalDialogFragment(),
    AucChatOrdersPickerFragment.ChatOrdersPickerEventListener {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! operator.
     */
    private var _binding: AucFragmentChatOrdersPickerBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate; the tab factories read it later, when the pager creates each page.
     */
    private lateinit var othersEcid: String
    private var tabPagerAdapter: ECSuperFragmentStateAdapter? = null
    private val buyOrdersText: String = string(R.string.auc_chat_orders_picker_buy_orders)
    private val sellOrdersText: String = string(R.string.auc_chat_orders_picker_sell_orders)
    private val toolbarElevation = pixelOffset(R.dimen.auc_elevation_level_1)
    /**
     * When no listener is set, send clicks are dropped.
     */
    private var sendSelectedOrdersButtonClickListener: OnSendSelectedOrdersButtonClickListener? = null
    private val viewModel: AucChatOrderPickersContainerViewModel by viewModels()

    companion object {
        private const val ARG_KEY_OTHERS_ECID = "arg_key_others_ecid"

        // The id goes into the fragment arguments, which onCreate requires.
        fun newInstance(othersEcid: String): AucChatOrderPickersContainerFragment {
            return AucChatOrderPickersContainerFragment().apply {
                arguments = bundleOf(
                    ARG_KEY_OTHERS_ECID to othersEcid
                )
            }
        }
    }

    interface OnSendSelectedOrdersButtonClickListener {
        fun onSendSelectedOrdersButtonClicked(selectedOrders: Set<String>, isBuyer: Boolean)
    }

    fun setOnSendSelectedOrdersButtonClickListener(listener: OnSendSelectedOrdersButtonClickListener?) {
        this.sendSelectedOrdersButtonClickListener = listener
    }

    /**
     * Buy is added at position 0 and sell at position 1; the count observer uses OrderViewType
     * ordinals as page indexes, so this order must match the order of BUYER and SELLER in that
     * enum.
     */
    private fun initTabPagerAdapter() {
        // The adapter is bound to the view lifecycle, so a new one is built each time the view is
        // created.
        tabPagerAdapter = ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
            addTab(buyOrdersText, object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment {
                    val fragment = AucChatOrdersPickerFragment.newInstance(ECConstants.OrderViewType.BUYER, othersEcid)
                    fragment.setChatOrdersPickerEventListener(this@AucChatOrderPickersContainerFragment)
                    return fragment
                }
            })

            addTab(sellOrdersText, object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment {
                    val fragment = AucChatOrdersPickerFragment.newInstance(ECConstants.OrderViewType.SELLER, othersEcid)
                    fragment.setChatOrdersPickerEventListener(this@AucChatOrderPickersContainerFragment)
                    return fragment
                }
            })
        }
    }

    private fun onChatListingCloseButtonClicked() {
        dismiss()
    }

    /**
     * The header is padded by the system bar top inset and made taller by the same amount, so its
     * content keeps the action bar height; for example, a 24px inset with a 56px action bar gives
     * an 80px header. The pager is padded for the bottom bar, and the insets are consumed so child
     * views don't apply them again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.header.run {
            updatePadding(top = systemBars.top)

            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = systemBars.top + ECSuperViewUtils.actionBarHeight
            setLayoutParams(layoutParams)
        }

        binding.viewPager.run {
            updatePadding(bottom = systemBars.bottom)
        }

        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fail fast, because both tab factories need this id.
        othersEcid = arguments?.getString(ARG_KEY_OTHERS_ECID) ?: throw IllegalStateException("othersEcid is null")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentChatOrdersPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the old pager does not keep
        // holding the adapter and its child fragments.
        binding.viewPager.adapter = null
        tabPagerAdapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Runs in the fragment's lifecycleScope; withStarted suspends until the fragment is at least
     * STARTED, so navigation is not done while the fragment is stopped.
     */
    override fun onOrderClicked(viewType: ECConstants.OrderViewType?, orderId: String) {
        lifecycleScope.launch {
            // wait until the fragment is at least started
            withStarted { }
            // If no detail fragment can be built for these values, the click does nothing.
            val fragment = AucMyOrderDetailFragment.newInstance(
                AucMyOrderDetailFragment.PageType.ORDER_LIST,
                viewType,
                orderId
            ) ?: return@launch
            requireActivity().findNavigationController()?.pushChildFragment(
                fragment
            )
        }
    }

    override fun onSendSelectedOrdersButtonClicked(
        selectedOrderIds: Set<String>,
        viewType: ECConstants.OrderViewType?
    ) {
        // isBuyer is true only for BUYER; SELLER or a null view type gives false.
        sendSelectedOrdersButtonClickListener?.onSendSelectedOrdersButtonClicked(
            selectedOrders = selectedOrderIds,
            isBuyer = viewType == ECConstants.OrderViewType.BUYER
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            ivChatOrdersPickerClose.setOnClickListener {
                onChatListingCloseButtonClicked()
            }

            initTabPagerAdapter()

            viewPager.apply {
                // A limit of 2 keeps the fragments for both tabs alive while switching.
                offscreenPageLimit = 2
                adapter = tabPagerAdapter
            }

            // Each tab is labelled with the adapter's page title; if there is no title, the tab
            // text is not set.
            TabLayoutMediator(
                tabs, viewPager
            ) { tab, position ->
                tabPagerAdapter?.getPageTitle(position)?.run {
                    tab.text = this
                }
            }.attach()

            // Raises the header above the pager content.
            header.translationZ = toolbarElevation.toFloat()
        }

        // Tied to the view lifecycle, so the observer is removed with the view.
        viewModel.tabItemCounts.observe(viewLifecycleOwner, tabItemCountsObserver)
    }

    /**
     * The done flag lives in the view model, so a recreated view does not change the tab again.
     * The flag is set only when both counts are present; a map with one key leaves it false, and
     * the next emission tries again. Buy 0 and sell 3 selects SELLER; buy 2 and sell 5, or both 0,
     * keeps BUYER.
     */
    private val tabItemCountsObserver = Observer<Map<ECConstants.OrderViewType, Int>> { counts ->
        /**
         * to select a default tab with data, only run once
         */
        if (viewModel.isInitDefaultTab) {
            return@Observer
        }

        var selectedTab = ECConstants.OrderViewType.BUYER

        if (counts.containsKey(ECConstants.OrderViewType.BUYER) &&
            counts.containsKey(ECConstants.OrderViewType.SELLER)
        ) {
            val buyCount = counts[ECConstants.OrderViewType.BUYER] ?: 0
            val sellCount = counts[ECConstants.OrderViewType.SELLER] ?: 0

            /**
             * choose buy tab if either have or not
             * only choose sell tab if buy=0 and sell > 0
             */
            val isSellSelected = buyCount <= 0 && sellCount > 0
            if (isSellSelected) {
                selectedTab = ECConstants.OrderViewType.SELLER
            }

            // Changes the page only when it differs from the current one.
            if (binding.viewPager.currentItem != selectedTab.ordinal) {
                binding.viewPager.currentItem = selectedTab.ordinal
            }

            viewModel.isInitDefaultTab = true
        }
    }


}
