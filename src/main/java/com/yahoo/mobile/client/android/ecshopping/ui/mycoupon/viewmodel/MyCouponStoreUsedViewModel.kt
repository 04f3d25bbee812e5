/*
 * Loads the user's used store coupons ten at a time into a RecyclerView list. refreshData resets
 * paging and calls loadCoupons. Each successful page moves the offset forward and stores the
 * server total, then the adapter appends the coupons plus a trailing null loading row. When that
 * row is bound, the adapter calls back into loadCoupons, so scrolling to the end drives paging.
 * isLoading blocks overlapping requests, and itemCountLiveData gets the adapter count after each
 * request ends.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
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

class MyCouponStoreUsedViewModel(application: Application) : MyCouponViewModel(application) {
    private val couponAdapter = CouponListAdapter(this)
    private val decoration = CellItemDecoration()
    /**
     * Offset is 1-based. It starts at 1 and grows by BATCH_LIMIT per successful page: 1, 11, 21.
     */
    private var offset = 1
    /**
     * Stays at Int.MAX_VALUE until the first response, so the offset > total check cannot stop
     * paging before any data arrives.
     */
    private var total = Int.MAX_VALUE
    private val compositeDisposable = CompositeDisposable()
    private var isLoading = false

    /**
     * This screen always reports 0 here, whatever was loaded.
     */
    override val validTotal: Int
        get() = 0

    override val cellItemDecoration: RecyclerView.ItemDecoration
        get() = decoration

    override val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = couponAdapter

    override val noResultImageResourceId: Int
        get() = R.drawable.shp_ic_no_coupon

    override val noResultTextStringId: Int
        get() = R.string.shp_coupon_no_history_record


    private fun loadCoupons() {
        // Paging stops once the next offset passes the server total; appending null here only
        // drops the trailing loading row so no further page is requested.
        if (offset > total) {
            compositeDisposable.add(
                Completable.fromAction { couponAdapter.appendCoupon(null) }.subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
            return
        }
        // A bound loading row can call in again while a request is in flight; this flag ignores
        // those calls until doFinally clears it.
        if (isLoading) {
            return
        }
        isLoading = true
        val request = ECStoreClient.getInstance().getUserUsedCoupons(offset, BATCH_LIMIT)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs on success and on error, so loading is re-enabled and the count
                // posted either way.
                isLoading = false
                itemCountLiveData.postValue(couponAdapter.itemCount)
            }

        compositeDisposable.add(
            request.subscribe({ moneyCoupons ->
                offset += BATCH_LIMIT
                total = moneyCoupons.total
                couponAdapter.appendCoupon(moneyCoupons)
            }, {
                // Null removes the loading row without adding a new one, so after an error nothing
                // loads again until refreshData.
                couponAdapter.appendCoupon(null)
                ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
            })
        )
    }

    override fun logScreen() {
        val BUCKET_LOG_PARAMS_STRING = "content_group" to "myaccount"
        val PAGE_TYPE = "page_type" to "商店折價劵使用紀錄"
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_COUPON_USED_STORE,
            ECScreenParams().targetType("store")
        )

        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_COUPON_USED_STORE, bundleOf(
                BUCKET_LOG_PARAMS_STRING, PAGE_TYPE
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Dropping pending requests stops their callbacks from touching the adapter after the view
        // model is cleared.
        compositeDisposable.clear()
    }

    override fun refreshData() {
        // Disposing first keeps an in-flight page from appending its result to the list that is
        // about to be rebuilt.
        compositeDisposable.clear()
        couponAdapter.clearData()
        offset = 1
        total = Int.MAX_VALUE
        loadCoupons()
    }

    private class CouponListAdapter(viewModel: MyCouponStoreUsedViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Held weakly so the adapter does not keep the view model reachable.
         */
        private val viewModelRef = WeakReference(viewModel)
        /**
         * A null entry marks the loading row; the guards below keep at most one, and only as the
         * last entry.
         */
        private val dataList: MutableList<StoreCoupon?> = mutableListOf()


        private fun appendLoadingView() {
            // Skips the add when the list already ends in a loading row, so it never holds two.
            if (dataList.isNotEmpty() && dataList.last() == null) {
                return
            }
            dataList.add(null)
            notifyItemInserted(dataList.size - 1)
        }

        private fun removeLoadingView() {
            if (dataList.isNotEmpty() && dataList.last() == null) {
                dataList.removeLast()
                notifyItemRemoved(dataList.size - 1)
            }
        }


        @SuppressLint("NotifyDataSetChanged")
        fun appendCoupon(coupons: StoreCoupons?) {
            // The old loading row is always removed first. A new one is added only when the page
            // had coupons, so an empty or null page ends the list with no loading row.
            removeLoadingView()
            // Append Coupon data
            if (coupons?.ecoupon?.isNullOrEmpty() == false) {
                dataList.addAll(coupons.ecoupon)
                appendLoadingView()
            }
            // A full refresh follows the single-item notifications so the view matches the list
            // after the bulk addAll.
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun clearData() {
            dataList.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                // getOrNull yields null for the loading entry or an out-of-range position, and the
                // bind is skipped.
                val coupon = dataList.getOrNull(position) ?: return
                holder.couponView.apply {
                    style = CouponView.Style.TEXT
                    setCoupon(coupon)
                    // A "Deactivate" stage is shown as invalid; "Used" and any other stage are
                    // shown as used.
                    when (coupon.stage) {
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
                // Binding the loading row is what requests the next page.
                viewModelRef.get()?.loadCoupons()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // The view type is the layout id itself, as returned by getItemViewType.
                R.layout.shp_listitem_coupon_view -> {
                    ItemViewHolder(parent)
                }
                else -> {
                    LoadingMoreViewHolder(parent)
                }
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun getItemViewType(position: Int): Int {
            // A null entry or an out-of-range position gets the loading layout.
            return if (dataList.indices.contains(position) && dataList[position] != null) {
                R.layout.shp_listitem_coupon_view
            } else {
                R.layout.shp_layout_loading_more_view
            }
        }



        private class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_coupon_view, parent, false)
        ) {
            /**
             * The cast requires the root of the inflated layout to be a CouponView.
             */
            val couponView = itemView as CouponView
        }

        companion object {
            private const val ITEM_VIEW_TYPE_OUTDATED = "Deactivate"
            private const val ITEM_VIEW_TYPE_REDEEMED = "Used"
        }
    }

    companion object {
        /**
         * This is both the page size sent to the server and the step added to offset.
         */
        private const val BATCH_LIMIT = 10
    }
}
