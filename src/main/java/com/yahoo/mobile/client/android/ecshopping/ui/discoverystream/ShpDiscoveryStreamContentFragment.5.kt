package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.executeDisplayLogic
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch

class ShpDiscoveryStreamContentFragment :
    ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpDelegationAdapter.OnAdapterLoadedListener,
    ShpDelegationAdapter.OnAdapterLoadMoreListener,
    ShpDelegationAdapter.OnViewHolderBindListener,
    ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
    ECSuperAccountStatusListener,
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    private lateinit var adapter: ShpDelegationAdapter
    private val scrollStateCache: ScrollStateCache = ScrollStateCache()
    private var isFirstRowYowMayLikeShow: Boolean = false
    /**
     * -1 means no item in the "you might like" section has been viewed yet.
     */
    private var lastViewedYouMightLikePosition: Int = -1

    /**
     * Tracking state and the scroll cache are reset before clearing data and fetching, so the new
     * items start fresh.
     */
    private fun reloadDiscoveryStream(forceUpdate: Boolean) {
        isFirstRowYowMayLikeShow = false
        lastViewedYouMightLikePosition = -1
        scrollStateCache.clearCache()
        viewModel.contentUseCase.refresh()
        adapter.clearData()
        startFetchDiscoveryStreamItems(forceUpdate)
    }

    private fun resetLoadingAndEmptyView() {
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
        }

        // While a refresh runs on an empty list, the empty view is not shown and the spinner and
        // loading view stay as they are.
        if (adapter.itemCount <= 0 && binding.refreshLayout.isRefreshing) {
            return
        }

        when {
            adapter.itemCount <= 0 -> {
                showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
                binding.discoveryRecyclerView.visibility = View.INVISIBLE
            }

            else -> {
                showNoResultView(false)
                binding.discoveryRecyclerView.visibility = View.VISIBLE
            }
        }

        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
    }

    internal fun scrollToNightTimeSales() {
        val adapterPosition = adapter.getFirstItemPosition(R.layout.shp_listitem_night_time_sales)
        if (adapterPosition == -1) return
        ShpViewUtils.smoothScrollToPosition(binding.discoveryRecyclerView, adapterPosition)
    }

    private fun showCouponAcquireFailToast(isExceedLimitFailed: Boolean) {
        if (isExceedLimitFailed) {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail_exceed_limit, 1)
        } else {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail, 1)
        }
    }

    /**
     * Removes the night time sales item when [showUiModel] is null and it should no longer be displayed,
     * otherwise inserts it in front of the flash sale item if it is not in the list yet.
     */
    private fun showHideNightTimeSales(showUiModel: ShpNightTimeSalesUiModel?) {
        val nightTimeSalesLayout = R.layout.shp_listitem_night_time_sales
        // Adapter changes during a RecyclerView layout pass throw, so this update is skipped while
        // the list is computing layout.
        if (binding.discoveryRecyclerView.isComputingLayout) return

        if (showUiModel == null) {
            val itemPosition = adapter.getFirstItemPosition(nightTimeSalesLayout)
            val item = adapter.getItem(itemPosition)
            // The night-sales item is removed only if one exists and its own display logic also
            // returns null; the cast assumes the item under that layout is a
            // ShpNightTimeSalesUiModel.
            if (item != null && (item as ShpNightTimeSalesUiModel).executeDisplayLogic() == null) {
                adapter.removeDataWithType(nightTimeSalesLayout)
            }
        } else {
            // Inserting only when absent prevents duplicates. Adding at the flash-sale index
            // places it just before that item; with no flash sale, nothing is inserted.
            if (adapter.getFirstItemPosition(nightTimeSalesLayout) == -1) {
                val flashSalePosition = adapter.getFirstItemPosition(R.layout.shp_listitem_deals_flash_sale_now)
                if (flashSalePosition != -1) {
                    adapter.addData(flashSalePosition, listOf(showUiModel))
                }
            }
        }
    }

    private fun showSimilarProductsPanel(position: Int, product: MNCProduct) {
        ShpSearchUtils.showSimilarProductsPanel(this, product) {
            viewModel.tracker.logSimilarClick(product, calcPositionInsideYouMightLikeSection(position))
        }
    }

    private fun startAcquireCoupon(
        coupon: ShpAcquireCouponItem,
        parentAdapterPosition: Int,
        position: Int
    ) {
        // Coupons that are not acquirable or are out of stock are ignored.
        if (!coupon.isAcquirable || coupon.isOutOfStock) return

        val campaignId = coupon.campaignId

        // Scoped to the view lifecycle, so the request is cancelled when the view is destroyed.
        viewLifecycleOwner
            .lifecycleScope
            .launch {
                runCatching {
                    updateCouponViewByPosition(
                        parentAdapterPosition, position,
                        ShpCouponView.Status.ACQUIRING
                    )
                    // The coupon is marked acquired before the request completes; both failure
                    // paths below set it back to acquirable.
                    coupon.setAcquired()
                    viewModel.contentUseCase.acquireCoupon(campaignId, coupon.viewCode)
                }
                    .onSuccess { status ->
                        if (status.campaignId != null &&
                            (status.error == null || status.isAlreadyAcquired)
                        ) {
                            // A response counts as acquired only if it has a campaign id and
                            // either no error or an already-acquired error.
                            coupon.setAcquired()
                            updateCouponViewByPosition(
                                parentAdapterPosition, position,
                                ShpCouponView.Status.ACQUIRED_WITH_ANIMATION
                            )
                            // The toast always uses the acquired string; the value returned by
                            // setAvailableMessage is discarded.
                            ShpViewUtils.showFujiToast(
                                coupon
                                    .setAvailableMessage(requireContext())
                                    .let { R.string.shp_coupon_state_acquired },
                                2
                            )
                        } else {
                            coupon.setAcquirable()
                            updateCouponViewByPosition(
                                parentAdapterPosition, position,
                                ShpCouponView.Status.ACQUIRABLE
                            )
                            showCouponAcquireFailToast(status.isExceedLimit)
                        }
                    }
                    .onFailure {
                        coupon.setAcquirable()
                        updateCouponViewByPosition(
                            parentAdapterPosition, position,
                            ShpCouponView.Status.ACQUIRABLE
                        )
                        // A thrown failure always shows the generic message, never the
                        // exceed-limit one.
                        showCouponAcquireFailToast(false)
                    }
            }
    }
}
