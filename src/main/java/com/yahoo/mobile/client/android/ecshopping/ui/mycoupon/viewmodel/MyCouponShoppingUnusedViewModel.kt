/*
 * Supplies the adapter, empty-state data and navigation for a paged list of the user's unused
 * shopping coupons. loadCoupons fetches batches of BATCH_LIMIT from ECShoppingClient in two
 * sessions: never-redeemed coupons first, then predated ones. Each result goes to
 * CouponListAdapter. A null entry at the end of the adapter's list is shown as a loading row, and
 * binding that row calls loadCoupons again, which is what drives paging. offset, total,
 * couponSession and couponCount hold the shared paging state; refreshData resets them and starts
 * the first load.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class MyCouponShoppingUnusedViewModel(application: Application) :
    MyCouponViewModel(application) {
    /**
     * Sums resultsTotal from the first page of each session; for example, 12 never-redeemed plus 5
     * predated gives 17.
     */
    override val validTotal: Int
        get() {
            return couponCount
        }

    /**
     * VALIDATE and PREDATED select which coupon filter is requested; DONE makes loadCoupons emit
     * an empty list so paging ends.
     */
    private enum class CouponSession {
        VALIDATE, PREDATED, DONE
    }

    private val couponListAdapter = CouponListAdapter(this)
    private val compositeDisposable = CompositeDisposable()
    private var couponSession = CouponSession.VALIDATE
    /**
     * Int.MAX_VALUE means the total is not yet known, so the offset check in loadCoupons cannot
     * end a session before its first page has arrived.
     */
    private var total: Int = Int.MAX_VALUE
    private var offset: Int = 0
    private var couponCount: Int = 0

    override val cellItemDecoration: RecyclerView.ItemDecoration = CellItemDecoration()

    // Pages through never-redeemed coupons first, then predated ones.
    private fun loadCoupons() {
        // Once offset reaches the server's total, the never-redeemed session switches to predated
        // from offset 0, and the predated session finishes. For example, with total 12 and
        // nextOffset 12 after the second batch, the next call starts PREDATED.
        if (offset >= total) {
            if (couponSession == CouponSession.VALIDATE) {
                offset = 0
                total = Int.MAX_VALUE
                couponSession = CouponSession.PREDATED
            } else {
                couponSession = CouponSession.DONE
            }
        }
        val single = when (couponSession) {
            CouponSession.VALIDATE -> {
                ECShoppingClient.instance.getMyCoupons(offset, BATCH_LIMIT, "NEVER_REDEEMED")
            }
            CouponSession.PREDATED -> {
                ECShoppingClient.instance.getMyCoupons(offset, BATCH_LIMIT, "PREDATED")
            }
            else -> {
                Single.just(ECCouponList.EMPTY)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on success, failure or disposal, so observers get the current row count,
                // including the loading row if present.
                itemCountLiveData.postValue(couponListAdapter.itemCount)
            }

        compositeDisposable.add(single.subscribe({
            if (it.coupons.isNotEmpty()) {
                // Only the first page of a session adds to couponCount, so later pages do not
                // count the same total again.
                if(offset == 0) {
                    couponCount += it.resultsTotal
                }
                offset = it.nextOffset
                total = it.resultsTotal
                couponListAdapter.appendCoupon(it)
            } else if (couponSession == CouponSession.VALIDATE) {
                offset = 0
                total = Int.MAX_VALUE
                couponSession = CouponSession.PREDATED
                couponListAdapter.appendLoadingView()
            } else {
                // An empty predated or DONE result removes the loading row, so no further page is
                // requested until refreshData.
                couponListAdapter.appendCoupon(null)
            }
        }, {
            // Errors end paging the same way, by removing the loading row without adding coupons.
            couponListAdapter.appendCoupon(null)
        }))
    }

    override val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = couponListAdapter

    override val noResultButtonClickLister: View.OnClickListener = View.OnClickListener {
        navigationDelegate?.invoke(ECCouponAcquireListFragment())
    }

    @get:DrawableRes
    override val noResultImageResourceId: Int get() {
        return R.drawable.shp_ic_no_coupon
    }

    @get:StringRes
    override val noResultTextStringId: Int get() {
        return R.string.shp_coupon_no_acquired_coupon
    }

    private fun recyclerItemClick(position: Int) {
        // Positions outside the list, and the loading row's null entry, are ignored.
        val coupon = couponListAdapter.dataList.getOrNull(position) ?: return

        val couponApplySingleItemFragment = ECCouponApplySingleItemFragment.newInstance(coupon)
        navigationDelegate?.invoke(couponApplySingleItemFragment)
    }

    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_COUPON_LIST
        YI13NTracker.logScreen(screenName, ECScreenParams())

        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "\u6211\u7684\u6298\u50f9\u52b5"
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    override fun refreshData() {
        // Disposing pending requests first keeps a late response from appending to the list that
        // is about to be cleared.
        compositeDisposable.clear()
        couponListAdapter.clearData()
        offset = 0
        total = Int.MAX_VALUE
        couponSession = CouponSession.VALIDATE
        couponCount = 0
        loadCoupons()
    }

    /**
     * Holds coupons plus at most one null, always last, that stands for the loading row, and
     * tracks each position's expanded-detail state. The view model is held through a WeakReference
     * so the adapter does not keep it strongly reachable.
     */
    private class CouponListAdapter(viewModel: MyCouponShoppingUnusedViewModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val dataList: MutableList<ECCoupon?> = mutableListOf()
        /**
         * Expanded state keyed by adapter position; positions never set read as false.
         */
        private val expendItemArray = SparseBooleanArray()

        private val viewModelRef = WeakReference(viewModel)


        private inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_coupon_view,
                parent,
                false
            )
        ) {
            val couponView: CouponView = itemView as CouponView

            init {
                couponView.onCouponClickListener = ClickListener(this)
                couponView.onCouponDetailVisibleChangedListener =
                    DetailsVisibleChangedListener(
                        this
                    )
            }

            fun setExpendDetail(isExpended: Boolean) {
                couponView.isDetailContentVisible = isExpended
            }
        }

        private inner class ClickListener(private val viewHolder: RecyclerView.ViewHolder) :
            CouponView.OnCouponClickListener {
            override fun onClick(status: CouponView.Status) {
                // Ignored when the holder is not currently bound to an adapter position.
                val bindingAdapterPosition = viewHolder.bindingAdapterPosition
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
                viewModelRef.get()?.recyclerItemClick(bindingAdapterPosition)
            }
        }

        private inner class DetailsVisibleChangedListener(private val viewHolder: RecyclerView.ViewHolder) :
            CouponView.OnCouponDetailVisibleChangedListener {
            override fun onChange(visible: Boolean, status: CouponView.Status) {
                val bindingAdapterPosition = viewHolder.bindingAdapterPosition
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
                // The Boolean payload lets onBindViewHolder update only the detail visibility
                // instead of rebinding the whole coupon.
                expendItemArray.put(bindingAdapterPosition, visible)
                notifyItemChanged(bindingAdapterPosition, visible)
            }
        }

        private fun removeLoadingView() {
            if (dataList.isNotEmpty() && dataList.last() == null) {
                dataList.removeLast()
                // After removeLast, dataList.size equals the removed row's old index.
                notifyItemRemoved(dataList.size)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun appendCoupon(couponList: ECCouponList?) {
            removeLoadingView()
            // Each batch is sorted by redeemEndTime on its own, so the order holds only within a
            // batch; a non-empty batch gets a new trailing loading row.
            couponList?.coupons?.takeIf { it.isNotEmpty() }?.apply {
                dataList.addAll(this.sortedBy { it.redeemEndTime })
                appendLoadingView()
            }
            notifyDataSetChanged()
        }

        fun appendLoadingView() {
            // Avoids a second loading row when one is already last.
            if (dataList.isNotEmpty() && dataList.last() == null) return
            dataList.add(null)
            notifyItemInserted(dataList.size - 1)
        }

        @SuppressLint("NotifyDataSetChanged")
        fun clearData() {
            dataList.clear()
            expendItemArray.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Empty payloads mean a full bind; otherwise only the last payload is applied, and
            // only when it is a Boolean on an item row.
            if (ArrayUtils.isEmpty(payloads)) {
                onBindViewHolder(holder, position)
            } else {
                if (holder !is ItemViewHolder || payloads.last() !is Boolean) {
                    return
                }
                holder.setExpendDetail(payloads.last() as Boolean)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            if (viewType == R.layout.shp_listitem_coupon_view) {
                ItemViewHolder(parent)
            } else {
                LoadingMoreViewHolder(parent)
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                val coupon = dataList.getOrNull(position) ?: return

                holder.couponView.apply {
                    style = CouponView.Style.TEXT_DETAIL
                    setCoupon(coupon)
                    status = CouponView.Status.ACQUIRED
                }
                // Restores the saved expand state, because a reused view may still show another
                // row's state.
                holder.setExpendDetail(expendItemArray[position])
            } else if (holder is LoadingMoreViewHolder) {
                // Binding the loading row is what requests the next page.
                viewModelRef.get()?.loadCoupons()
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun getItemViewType(position: Int): Int {
            // Null entries and out-of-range positions use the loading-more layout.
            return if (position in dataList.indices && dataList[position] != null) R.layout.shp_listitem_coupon_view else R.layout.shp_layout_loading_more_view
        }
    }

    companion object {
        private const val BATCH_LIMIT = 10
    }
}
