/*
 * Shows one paged voucher list for a page type taken from the fragment arguments, with
 * pull-to-refresh, an empty view and a tap-through to a detail screen. The view model supplies the
 * paging data, page type and total count. onViewCreated builds or reuses the adapter, wires its
 * click and load-state listeners, and feeds it paging data observed on the view lifecycle. The
 * load-state listener drives the refresh spinner and shows the empty view when a refresh ends with
 * a count of zero. For unused vouchers, onResume and onHiddenChanged start a refresh unless one is
 * already running, and clicks and screen views go to two trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyvoucherListBinding
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.MyVoucherListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoMyVoucherListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMyVoucherViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMyVoucherListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Fragment that shows a list of vouchers of a given [StoMyVoucherPageType].
 *
 * The unused vouchers list is refreshed both in [onResume] and in [onHiddenChanged]
 * when the fragment becomes visible again.
 */
class StoMyVoucherListFragment : StoFragment() {

    private var _binding: StoFragmentMyvoucherListBinding? = null
    /**
     * Non-null accessor that works only between onCreateView and onDestroyView; any use outside
     * that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Kept as a field so a recreated view reuses the same adapter and its loaded pages; it is
     * created only in onViewCreated, so the refresh calls before that do nothing.
     */
    private var voucherAdapter: StoMyVoucherListAdapter? = null
    /**
     * The factory gets the bundle built by newInstance; requireArguments throws if the fragment
     * was created without arguments.
     */
    private val viewModel: StoMyVoucherListViewModel by viewModels {
        StoMyVoucherListViewModel.Factory(requireArguments())
    }

    /**
     * Held as a single lambda instance so onDestroyView can remove the same reference it added.
     */
    private val onLoadStateChanged = { states: CombinedLoadStates ->
        if (states.refresh is LoadState.Loading) {
            binding.myVoucherRefreshLayout.isRefreshing = true
        } else {
            binding.myVoucherRefreshLayout.isRefreshing = false

            // The empty view follows the view model's total count rather than the adapter's item
            // count; a count not yet set is treated as zero, so the empty view shows.
            val totalCount = viewModel.totalCount.value ?: 0
            binding.emptyView.noResultView.isGone = totalCount != 0
        }
    }

    private val onVoucherClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val itemData = event.holder.configuration.data
            // Only voucher rows respond; taps on any other kind of page item are ignored.
            if (itemData !is StoMyVoucherPageItem.VoucherItem) {
                return
            }
            val voucher = itemData.voucher
            val itemPosition = event.holder.bindingAdapterPosition

            // The logged position is shifted down by one and clamped at zero: binding position 3
            // logs 2, while positions 0 and 1 both log 0.
            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "vouchers",
                    "voucher",
                    "voucher",
                    voucher.productId,
                    voucher.product?.productName,
                    if (itemPosition > 0) itemPosition - 1 else 0,
                    0,
                    null
                )
            )

            val params = ECFlurryParams().apply {
                targetId = voucher.productId
                targetName = voucher.title
            }
            // Each page type maps to its own Flurry event name, all sharing the same product id
            // and title parameters.
            when (viewModel.pageType) {
                StoMyVoucherPageType.Unused ->
                    FlurryTracker.logFlurryEvent(
                        "unused_voucher_click",
                        params
                    )
                StoMyVoucherPageType.Redeemed ->
                    FlurryTracker.logFlurryEvent(
                        "used_voucher_click",
                        params
                    )
                StoMyVoucherPageType.Invalid ->
                    FlurryTracker.logFlurryEvent(
                        "expired_voucher_click",
                        params
                    )
                else -> {
                    // should not reach here
                }
            }

            // If no navigation controller is found, the tap is only logged and no detail screen
            // opens.
            this@StoMyVoucherListFragment.findNavigationController()?.pushChildFragment(StoMyVoucherDetailFragment.newInstance(voucher))
        }
    }

    /**
     * The getter ignores any value that was set and derives the title from the page type, using
     * the same strings as the empty-view text; the setter only forwards to the parent.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return when (viewModel.pageType) {
            StoMyVoucherPageType.Invalid -> getString(R.string.sto_voucher_no_result_expired)
            StoMyVoucherPageType.Redeemed -> getString(R.string.sto_voucher_no_result_used)
            StoMyVoucherPageType.Unused -> getString(R.string.sto_voucher_no_result_unused)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentMyvoucherListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_novoucher)
        // Stays hidden until the first finished refresh decides whether the list is empty.
        binding.emptyView.noResultView.isGone = true

        // Pull-to-refresh reloads through the adapter, and the spinner then follows its load
        // states.
        binding.myVoucherRefreshLayout.setOnRefreshListener {
            voucherAdapter?.refresh()
        }

        // Update empty state view text
        binding.emptyView.noResultText.text = when (viewModel.pageType) {
            StoMyVoucherPageType.Invalid -> string(R.string.sto_voucher_no_result_expired)
            StoMyVoucherPageType.Redeemed -> string(R.string.sto_voucher_no_result_used)
            StoMyVoucherPageType.Unused -> string(R.string.sto_voucher_no_result_unused)
        }

        // Reuses the adapter kept from an earlier view, or else creates one and stores it. The
        // click and load-state listeners are attached on every view creation.
        val adapter = voucherAdapter ?: StoMyVoucherListAdapter(
            pageType = viewModel.pageType,
            cityDistrictCollection = viewModel.cityDistrictCollection
        ).also {
            voucherAdapter = it
        }
        adapter.eventHub {
            setOnClickListener(StoMyVoucherViewHolder::class.java, onVoucherClicked)
        }
        adapter.addLoadStateListener(onLoadStateChanged)

        binding.myVoucherList.adapter = adapter
        // The list's accessibility description is the page-type title from the toolbarTitle
        // getter.
        binding.myVoucherList.contentDescription = toolbarTitle
        binding.myVoucherList.layoutManager = LinearLayoutManager(binding.myVoucherList.context)
        binding.myVoucherList.setHasFixedSize(true)
        // Expired and redeemed lists get the sticker decoration, while the unused list does not.
        binding.myVoucherList.addItemDecoration(MyVoucherListItemDecoration(
            isSticker = viewModel.pageType == StoMyVoucherPageType.Invalid ||
                    viewModel.pageType == StoMyVoucherPageType.Redeemed
        ))

        // Submitting with the view lifecycle ties paging collection to the current view rather
        // than to the fragment.
        viewModel.pagingData.observe(viewLifecycleOwner) {
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    override fun onDestroyView() {
        // Must come before the binding is cleared: the adapter outlives the view, and a later
        // load-state callback would otherwise reach the binding accessor after it is nulled and
        // throw.
        voucherAdapter?.removeLoadStateListener(onLoadStateChanged)
        // Detaches the long-lived adapter so it no longer holds a reference to the destroyed
        // RecyclerView.
        binding.myVoucherList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when the fragment is shown again and at least started, so the view and binding
        // exist.
        if (!hidden && isAtLeastStarted()) {
            // Refresh unused vouchers upon every time the tab is selected.
            if (viewModel.pageType == StoMyVoucherPageType.Unused && !binding.myVoucherRefreshLayout.isRefreshing) {
                voucherAdapter?.refresh()
                binding.myVoucherRefreshLayout.isRefreshing = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh unused vouchers every time the fragment resumes.
        if (viewModel.pageType == StoMyVoucherPageType.Unused && !binding.myVoucherRefreshLayout.isRefreshing) {
            binding.myVoucherRefreshLayout.isRefreshing = true
            voucherAdapter?.refresh()
        }
    }

    /**
     * Each page type logs its own screen name to YI13N and a page_view_classic Flurry event with
     * that same screen name.
     */
    override fun onLogScreen(triggerFrom: String) {
        when (viewModel.pageType) {
            StoMyVoucherPageType.Invalid -> {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_EXPIRED_VOUCHER,
                    ECScreenParams(null, null, null, null)
                )
                FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_EXPIRED_VOUCHER))
            }
            StoMyVoucherPageType.Redeemed -> {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_USED_VOUCHER,
                    ECScreenParams(null, null, null, null)
                )
                FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_USED_VOUCHER))
            }
            StoMyVoucherPageType.Unused -> {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_UNUSED_VOUCHER,
                    ECScreenParams(null, null, null, null)
                )
                FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_UNUSED_VOUCHER))
            }
        }
    }

    companion object {
        /**
         * @param pageType Voucher status.
         * @param myVoucherRepositoryClassName Optional fully qualified name of the voucher repository class.
         */
        fun newInstance(pageType: StoMyVoucherPageType, myVoucherRepositoryClassName: String? = null): StoMyVoucherListFragment =
            StoMyVoucherListFragment().apply {
                // The page type is stored under "voucherStatus" and the repository class name may
                // be null; the view model factory receives this bundle through requireArguments.
                arguments = bundleOf(
                    "voucherStatus" to pageType,
                    "my_voucher_repository_class_name" to myVoucherRepositoryClassName
                )
            }
    }
}
