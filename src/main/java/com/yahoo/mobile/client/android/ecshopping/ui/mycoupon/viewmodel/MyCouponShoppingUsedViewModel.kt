/*
 * Pages through the user's redeemed and expired coupons and shows them in a RecyclerView list.
 * Each fetch asks the shopping client for up to ten coupons from the current offset on an IO
 * thread. On the main thread it then stores the next offset and total and hands the page to the
 * private adapter. The adapter keeps a trailing null entry as a loading row, and binding that row
 * calls back into loadCoupons, so scrolling drives paging. refreshData resets the offset and total
 * and starts again, and the item count is posted after every request ends.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * This is used as the view model to show coupon-redeem shopping history.
 */
class MyCouponShoppingUsedViewModel(application: Application) : MyCouponViewModel(application) {

    /**
     * Offset for the next request, replaced by the server's nextOffset after each successful page.
     */
    private var offset: Int = 0
    private val couponListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = CouponListAdapter(this)
    private val itemDecoration = CellItemDecoration()

    /**
     * Starts at Int.MAX_VALUE so the offset >= total check cannot stop the first load; it is set
     * to resultsTotal once a page arrives.
     */
    private var total: Int = Int.MAX_VALUE
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set before a request starts and cleared in doFinally, which runs after success, error or
     * disposal.
     */
    private var isLoading: Boolean = false

    private fun loadCoupons() {
        // Once offset has reached total (for example offset 30 with total 30), no request is made;
        // appendCoupon(null) only drops the trailing loading row so the spinner goes away.
        if (offset >= total) {
            compositeDisposable.add(
                Completable.fromAction {
                    (couponListAdapter as CouponListAdapter).appendCoupon(null)
                }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
            return
        }
        // Without this check, repeated binding of the loading row would start duplicate requests
        // for the same offset.
        if (isLoading) {
            return
        }
        isLoading = true
        compositeDisposable.add(
            ECShoppingClient.getInstance()
                .getMyCoupons(
                    offset,
                    BATCH_LIMIT,
                    "TOTALLY_REDEEMED",
                    "OUTDATED"
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    isLoading = false
                    // Posting the count here covers both the success and error paths.
                    itemCountLiveData.postValue(couponListAdapter.itemCount)
                }
                .subscribe({ result ->
                    offset = result.nextOffset
                    total = result.resultsTotal
                    (couponListAdapter as CouponListAdapter).appendCoupon(result)
                }, {
                    (couponListAdapter as CouponListAdapter).appendCoupon(null)
                    // appendCoupon(null) removes the loading row and adds none back, so scrolling
                    // fetches nothing more until refreshData starts over.
                    ViewUtils.showFujiToast(
                        R.string.shp_error_hint_no_internet,
                        Toast.LENGTH_LONG
                    )
                })
        )
    }

    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_COUPON_USED
        YI13NTracker.logScreen(screenName, ECScreenParams())
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "折價劵使用紀錄"
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any running request so its callbacks no longer touch the adapter.
        compositeDisposable.clear()
    }

    override fun refreshData() {
        // Disposing first stops a running request from appending a stale page after the list is
        // cleared, and its doFinally resets isLoading so the new load is not skipped.
        compositeDisposable.clear()
        (couponListAdapter as CouponListAdapter).clearData()
        offset = 0
        total = Int.MAX_VALUE
        loadCoupons()
    }

    override val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> get() = couponListAdapter

    override val cellItemDecoration: RecyclerView.ItemDecoration get() = itemDecoration

    override val validTotal: Int get() = 0

    @get:StringRes
    override val noResultTextStringId get() = R.string.shp_coupon_no_history_record

    @get:DrawableRes
    override val noResultImageResourceId get() = R.drawable.shp_ic_no_coupon

    /**
     * Holds coupons plus at most one trailing null that stands for the loading row. It keeps the
     * view model through a weak reference so the adapter does not hold it in memory.
     */
    private class CouponListAdapter(
        viewModel: MyCouponShoppingUsedViewModel
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val ITEM_VIEW_TYPE_REDEEMED = "REDEEMED"
            private const val ITEM_VIEW_TYPE_OUTDATED = "OUTDATED"
        }

        private val dataList: ArrayList<ECCoupon?> = ArrayList()
        private val viewModelRef: WeakReference<MyCouponShoppingUsedViewModel> = WeakReference(
            viewModel
        )

        private fun appendLoadingView() {
            // The null is added only when the list is empty or its last entry is not already null,
            // so at most one loading row exists.
            if (dataList.isEmpty() || dataList.last() != null) {
                dataList.add(null)
                notifyItemInserted(dataList.size - 1)
            }
        }

        private fun removeLoadingView() {
            if (dataList.isNotEmpty() && dataList.last() == null) {
                dataList.removeLast()
                // After removeLast, the old last index equals the new size; for example, size 11
                // becomes 10 and position 10 is notified.
                notifyItemRemoved(dataList.size)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun appendCoupon(result: ECCouponList?) {
            removeLoadingView()
            // An empty or missing page adds no loading row, which ends paging. A non-empty page
            // adds the row back so reaching the bottom loads more.
            if (result?.coupons?.isNotEmpty() == true) {
                dataList.addAll(result.coupons)
                appendLoadingView()
            }
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun clearData() {
            dataList.clear()
            notifyDataSetChanged()
        }

        private class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.shp_listitem_coupon_view, parent, false)
        ) {
            val couponView: CouponView = itemView as CouponView
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                val data = dataList.getOrNull(position) ?: return
                holder.couponView.apply {
                    style = CouponView.Style.TEXT
                    setCoupon(data)
                    // Any couponCodeStatus other than the two constants, including null, is shown
                    // as used.
                    when (data.couponCodeStatus) {
                        ITEM_VIEW_TYPE_OUTDATED -> {
                            status = CouponView.Status.INVALID
                        }
                        ITEM_VIEW_TYPE_REDEEMED -> {
                            status = CouponView.Status.USED
                        }
                        else -> {
                            status = CouponView.Status.USED
                        }
                    }
                }
            } else if (holder is LoadingMoreViewHolder) {
                // Binding the trailing null row is what fetches the next page, so scrolling to the
                // spinner drives pagination; a rebind while a request is running starts no other.
                viewModelRef.get()?.loadCoupons()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view type is the layout id from getItemViewType, so any other type becomes the
            // loading row.
            return if (viewType == R.layout.shp_listitem_coupon_view) ItemViewHolder(parent)
                else LoadingMoreViewHolder(parent)
        }

        override fun getItemCount(): Int = dataList.size

        override fun getItemViewType(position: Int): Int {
            return when {
                // Positions outside the list and null entries both map to the loading layout.
                !dataList.indices.contains(position) || dataList[position] == null -> {
                    R.layout.shp_layout_loading_more_view
                }
                else -> R.layout.shp_listitem_coupon_view
            }
        }
    }

    companion object {
        /**
         * Page size passed as the limit of each getMyCoupons call.
         */
        private const val BATCH_LIMIT = 10
    }
}
