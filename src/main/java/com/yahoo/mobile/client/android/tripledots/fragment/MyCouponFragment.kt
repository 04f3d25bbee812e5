/*
 * Shows one tab of a user's coupons: the coupon type read from the fragment arguments picks which
 * of three LiveData lists to observe on a view model shared with the parent fragment, and which
 * empty-state image, message and optional button to show. Each emitted list replaces the adapter
 * contents and toggles the empty view. Scrolling asks the view model for more data, and tapping a
 * coupon opens its URL through the discover delegate and logs the click. The delegate must be set
 * through setDiscoverDelegate before a coupon or the empty-state button is clicked.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MyCouponAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MyCouponPagerAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCouponBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.MyCouponViewModel
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.getUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.MyCouponTracker
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

class MyCouponFragment : Fragment(R.layout.tds_fragment_coupon) {
    /**
     * Typed view over the arguments bundle; building it with the default empty bundle lets a
     * caller set couponType and then pass the bundle on as arguments.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var couponType by ParcelableArg<MyCouponPagerAdapter.MyCouponType>()
    }

    private val binding by viewBinding(TdsFragmentCouponBinding::bind)

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws.
     */
    private lateinit var couponType: MyCouponPagerAdapter.MyCouponType

    // Shared with the parent fragment
    private val viewModel by viewModels<MyCouponViewModel>(ownerProducer = { requireParentFragment() })
    private val adapter by lazy {
        MyCouponAdapter()
    }

    private val tracker by lazy {
        MyCouponTracker(lifecycle)
    }

    /**
     * Clicks whose bound data is not a BizConnectUserCoupon, or whose inner coupon is null, are
     * ignored before any URL is opened or anything is logged.
     */
    private val onCouponClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val coupon = event.holder.configuration.data as? BizConnectUserCoupon ?: return
            val couponModel = coupon.coupon ?: return
            discoverDelegate.onUrlClicked(couponModel.getUrl())
            tracker.logCouponClick(coupon)
        }
    }

    /**
     * Inflating through a themed context makes every view this fragment inflates pick up the TDS
     * style.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails fast: requireArguments throws when no bundle was set, and requireNotNull throws
        // when the bundle lacks a coupon type.
        couponType = requireNotNull(FragmentArgs(requireArguments()).couponType)

        // Both when blocks cover the three coupon types exhaustively, so adding a type forces both
        // to be updated.
        val liveCoupons = when (couponType) {
            MyCouponPagerAdapter.MyCouponType.REDEEMABLE -> viewModel.redeemableUserCoupons
            MyCouponPagerAdapter.MyCouponType.REDEEMED -> viewModel.redeemedUserCoupons
            MyCouponPagerAdapter.MyCouponType.EXPIRED -> viewModel.expiredUserCoupons
        }

        val emptyConfig = when (couponType) {
            // Only the redeemable tab's empty state has a button; it opens a coupon list pager
            // under this fragment's childFragmentManager.
            MyCouponPagerAdapter.MyCouponType.REDEEMABLE -> TDSEmptyViewConfig(
                imageResId = R.drawable.tds_vt_ic_coupon_redeemable,
                message = string(R.string.tds_my_coupon_redeemable_empty),
                buttonText = string(R.string.tds_biz_connect_coupon_button_title),
                buttonClickCallback = {
                    BizConnectCouponListPagerFragment().apply {
                        // Hands the same delegate to the pager so its clicks are routed the same
                        // way; this needs discoverDelegate to be set already.
                        setDiscoverDelegate(this@MyCouponFragment.discoverDelegate)
                    }.show(childFragmentManager, "BizConnectCouponListPagerFragment")
                }
            )
            MyCouponPagerAdapter.MyCouponType.REDEEMED -> TDSEmptyViewConfig(
                imageResId = R.drawable.tds_vt_ic_coupon_redeemed,
                message = string(R.string.tds_my_coupon_redeemed_empty),
            )
            MyCouponPagerAdapter.MyCouponType.EXPIRED -> TDSEmptyViewConfig(
                imageResId = R.drawable.tds_vt_ic_coupon_expired,
                message = string(R.string.tds_my_coupon_expired_empty),
            )
        }
        emptyConfig.setup(binding.tdsMyCouponEmpty, true)

        // Clicks are registered by holder class, so only BizConnectCouponListItemViewHolder items
        // reach onCouponClicked.
        adapter.eventHub {
            setOnClickListener(BizConnectCouponListItemViewHolder::class.java, onCouponClicked)
        }

        val layoutManager = LinearLayoutManager(context)
        binding.tdsRecyclerviewMyCoupon.layoutManager = layoutManager
        binding.tdsRecyclerviewMyCoupon.adapter = adapter
        binding.tdsRecyclerviewMyCoupon.addItemDecoration(
            LinearItemDecoration(context, R.dimen.tds_common_space_20, spaceMode = 7, orientation = RecyclerView.VERTICAL)
        )
        // The view model, not this fragment, tracks paging; this only signals that more items are
        // wanted as the user scrolls.
        binding.tdsRecyclerviewMyCoupon.addOnScrollListener(
            PreloadTrigger(layoutManager, adapter) {
                viewModel.loadMoreData()
            }
        )

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // binding is never touched after that.
        liveCoupons.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            binding.tdsMyCouponEmpty.isVisible = it.isEmpty()
        }
    }

    /**
     * Must be set before the first coupon click or empty-state button press, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var discoverDelegate: TDSDiscoverDelegate

    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        discoverDelegate = delegate
    }
}
