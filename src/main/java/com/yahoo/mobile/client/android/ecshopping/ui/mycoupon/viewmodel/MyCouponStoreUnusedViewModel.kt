/*
 * Shows the signed-in user's unused store coupons as an expandable list and opens a coupon's
 * store, or the coupon usage page, through the inherited navigation callback. Coupons arrive two
 * ways: the shared cache LiveData pushes them to couponsObserver, and refreshData fetches them
 * through ECStoreClient; both paths end in CouponListAdapter.updateCoupon, then post the row
 * count. The adapter builds each row's styled detail text and keeps which rows are expanded. Row
 * clicks and link taps reach back into the view model through a WeakReference, and any call is
 * dropped once that reference has been cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Typeface.BOLD
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreMainPageFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Registers a forever-observer in init and removes it in onCleared, so the cache LiveData never
 * keeps a cleared instance alive.
 */
class MyCouponStoreUnusedViewModel(
    application: Application
) : MyCouponViewModel(application) {

    private val couponListAdapter = CouponListAdapter(this)
    private val couponCellItemDecoration = CellItemDecoration()
    /**
     * Declared above the init block on purpose: Kotlin runs property initializers and init blocks
     * in textual order, so moving init above this line would register an observer that is still
     * null.
     */
    private val couponsObserver = Observer<StoreCoupons> {
        couponListAdapter.updateCoupon(it?.ecoupon)
        // The count is read after updateCoupon has replaced the list, so observers see the new
        // size, for example 0 when ecoupon is null or empty.
        itemCountLiveData.postValue(couponListAdapter.itemCount)
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * Uses the adapter position to look up the coupon; a stale position past the list end returns
     * without navigating. The Product tab opens either from the full store object or, when the
     * coupon carries none, from storeId alone.
     */
    private fun recyclerItemClick(position: Int) {
        val item = couponListAdapter.dataList.getOrNull(position) ?: return
        val fragment = when (val store = item.store) {
            null -> ESStoreMainPageFragment.newInstance(
                item.storeId, ESStoreMainPageFragment.TabType.Product
            )
            else -> ESStoreMainPageFragment.newInstance(
                store, ESStoreMainPageFragment.TabType.Product
            )
        }
        navigationDelegate?.invoke(fragment)
    }

    private fun openCouponUsageInfo() {
        // appendEncodedPath adds STATIC_COUPON_INFO_PATH as given, without percent-encoding it
        // again, so any slashes in it stay path separators.
        val url = ShpConstants.Endpoints.CLOUD_STATIC_BASE_URI.buildUpon()
            .appendEncodedPath(ShpConstants.Endpoints.STATIC_COUPON_INFO_PATH).toString()
        navigationDelegate?.invoke(ECWebPageFragment.newInstance(url))
    }

    init {
        ECDataCacheManager.getInstance().storeUserCouponLiveData.observeForever(couponsObserver)
    }

    /**
     * Reports one screen name to both trackers: the first with a store target type, the second
     * with content-group and page-type parameters.
     */
    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_COUPON_LIST_STORE
        YI13NTracker.logScreen(
            screenName,
            ECScreenParams().targetType("store")
        )
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "商店可用折價券"
            )
        )
    }

    /**
     * Clearing disposables cancels an in-flight refresh, so its doFinally cannot post after the
     * view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        ECDataCacheManager.getInstance().storeUserCouponLiveData.removeObserver(couponsObserver)
    }

    /**
     * Runs the request on the io scheduler and applies the result on the main thread, where the
     * adapter can be notified. doFinally posts the count after success or error; on error the
     * handler does nothing, so the rows shown before stay.
     */
    override fun refreshData() {
        compositeDisposable.add(
            ECStoreClient.getInstance().getUserCoupons(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    itemCountLiveData.postValue(couponListAdapter.itemCount)
                }
                .subscribe({
                    couponListAdapter.updateCoupon(it?.ecoupon)
                }, { })
        )
    }

    override val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = couponListAdapter

    override val cellItemDecoration: RecyclerView.ItemDecoration
        get() = couponCellItemDecoration

    @get:DrawableRes
    override val noResultImageResourceId: Int = R.drawable.shp_ic_no_coupon

    @get:StringRes
    override val noResultTextStringId: Int = R.string.shp_coupon_no_acquired_coupon

    /**
     * Equals the number of rows now in the adapter, not a server-side total.
     */
    override val validTotal: Int
        get() = couponListAdapter.itemCount

    /**
     * Holds the coupon rows and a position-keyed expanded flag for each. Full binds rebuild the
     * whole detail text; partial binds with a Boolean payload only toggle visibility.
     */
    private class CouponListAdapter(viewModel: MyCouponStoreUnusedViewModel)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
        /**
         * Seconds-based timestamps are multiplied by 1000 before formatting, because
         * SimpleDateFormat.format takes milliseconds.
         */
        private val dateFormat =
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)
        val dataList = mutableListOf<StoreCoupon>()
        /**
         * Keyed by adapter position; a missing key reads as false, so rows start collapsed.
         */
        private val expendItemArray = SparseBooleanArray()
        internal val viewModelRef: WeakReference<MyCouponStoreUnusedViewModel> = WeakReference(viewModel)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(parent)
        }

        /**
         * The DetailsVisibleChangedListener notifies with the new visibility as payload. Only the
         * last Boolean is applied, so a fast double toggle settles on the final state without
         * rebuilding the text.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                if (holder is ItemViewHolder) {
                    payloads.last().let {
                        if (it is Boolean) {
                            holder.setExpendDetail(it)
                        }
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ItemViewHolder -> {
                    val item = dataList.getOrNull(position) ?: return
                    holder.couponView.apply {
                        style = CouponView.Style.TEXT_DETAIL
                        setCoupon(item)
                        status = CouponView.Status.ACQUIRED

                        detailContentText = getDetails(this.context, item)
                    }
                    // Restores the saved state on recycle, since a reused view may still show
                    // another row's expanded state.
                    holder.setExpendDetail(expendItemArray[position])
                }
            }
        }

        override fun getItemCount(): Int = dataList.size

        @SuppressLint("NotifyDataSetChanged")
        fun updateCoupon(list: List<StoreCoupon>?) {
            dataList.clear()
            expendItemArray.clear()
            if (!list.isNullOrEmpty()) {
                dataList.addAll(list.sortedBy {
                    it.activityEndTime
                })
            }
            notifyDataSetChanged()
        }

        /**
         * Joins four sections with an extra newline. Each of the first three already ends in one,
         * so a blank line separates them.
         */
        private fun getDetails(context: Context, item: StoreCoupon): CharSequence {
            val spanBuilder = SpannableStringBuilder()
            appendTitleSection(spanBuilder, item)
            spanBuilder.append("\n")
            appendCouponDetailSection(spanBuilder, item)
            spanBuilder.append("\n")
            appendDurationSection(spanBuilder, item)
            spanBuilder.append("\n")
            appendUsageDetailSection(spanBuilder, context)
            return spanBuilder
        }

        private fun appendTitleSection(spanBuilder: SpannableStringBuilder, item: StoreCoupon): SpannableStringBuilder {
            val storeName = item.store?.getStoreName().orEmpty()
            spanBuilder.append(storeName)
            // Each span covers only the text just appended: with length 10 before appending a
            // 5-character name, the range is 10 to 15. INCLUSIVE_EXCLUSIVE lets text typed at the
            // start join the span but not text at the end.
            spanBuilder.setSpan(
                AbsoluteSizeSpan(getSpInt(16)),
                spanBuilder.length - storeName.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanBuilder.setSpan(
                StyleSpan(BOLD),
                spanBuilder.length - storeName.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            // A null store gives an empty name, so this newline leaves an empty first line above
            // the title.
            spanBuilder.append("\n")

            spanBuilder.append(item.title)
            spanBuilder.setSpan(
                AbsoluteSizeSpan(getSpInt(14)),
                spanBuilder.length - item.title.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanBuilder.append("\n")
            return spanBuilder
        }

        private fun appendCouponDetailSection(spanBuilder: SpannableStringBuilder, item: StoreCoupon): SpannableStringBuilder {
            string(R.string.shp_coupon_detail_info).also { title ->
                spanBuilder.append(title)
                spanBuilder.setSpan(
                    StyleSpan(BOLD),
                    spanBuilder.length - title.length,
                    spanBuilder.length,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            spanBuilder.append("\n")
            spanBuilder.append(item.description)
            spanBuilder.append("\n")
            return spanBuilder
        }

        private fun appendDurationSection(spanBuilder: SpannableStringBuilder, item: StoreCoupon): SpannableStringBuilder {
            val acquireTitle = string(R.string.shp_coupon_detail_duration)
            spanBuilder.append(acquireTitle)
            spanBuilder.setSpan(
                StyleSpan(BOLD),
                spanBuilder.length - acquireTitle.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )

            spanBuilder.append("\n")
            // Each line is built in its own try. If either timestamp fails toLong, the
            // NumberFormatException skips that whole line and its newline, and the other line
            // still shows. For example, 1700000000 becomes 1700000000000 ms before formatting.
            try {
                spanBuilder.append(
                    string(
                        R.string.shp_coupon_detail_duration_aquire,
                        dateFormat.format(item.activityStartTime.toLong() * 1000),
                        dateFormat.format(item.activityEndTime.toLong() * 1000)
                    )
                )
                spanBuilder.append("\n")
            } catch (ignore: NumberFormatException) {}

            try {
                spanBuilder.append(
                    string(
                        R.string.shp_coupon_detail_duration_validate,
                        dateFormat.format(item.validityStartTime.toLong() * 1000),
                        dateFormat.format(item.validityEndTime.toLong() * 1000)
                    )
                )
                spanBuilder.append("\n")
            } catch (ignore: NumberFormatException) {}
            return spanBuilder
        }

        private fun appendUsageDetailSection(spanBuilder: SpannableStringBuilder, context: Context): SpannableStringBuilder {
            val usageTitle = string(R.string.shp_coupon_detail_usage_title)
            spanBuilder.append(usageTitle)
            spanBuilder.setSpan(
                StyleSpan(BOLD),
                spanBuilder.length - usageTitle.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )

            spanBuilder.append("\n")
            // No newline is added here, so the styled more link follows the usage text on the same
            // line.
            spanBuilder.append(context.getString(R.string.shp_coupon_detail_usage_info))

            val moreTitle = string(R.string.shp_coupon_detail_more)
            spanBuilder.append(moreTitle)
            // The color comes from the shpTextRemind theme attribute of the row's context, so it
            // follows the current theme.
            spanBuilder.setSpan(
                ForegroundColorSpan(getStyledAttrs(context).getColor(R.attr.shpTextRemind)),
                spanBuilder.length - moreTitle.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The same ClickableSpan object is set on every row. It only works as a tap target if
            // the view's TextView handles link movement, which CouponView controls.
            spanBuilder.setSpan(
                urlSpan,
                spanBuilder.length - moreTitle.length,
                spanBuilder.length,
                SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spanBuilder
        }

        /**
         * Initialized during construction, so it is set before any bind can call
         * appendUsageDetailSection. It holds the adapter, not the view model, and resolves the
         * view model only at tap time.
         */
        private val urlSpan: ClickableSpan = UrlSpan(this)

        /**
         * The layout's root view must be a CouponView; the cast in init throws otherwise.
         * Listeners are attached once per holder and look up the position on each event, so
         * recycled holders stay correct.
         */
        private inner class ItemViewHolder(parent: ViewGroup)
            : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_coupon_view, parent, false)
            )
        {
            val couponView: CouponView
            init {
                couponView = itemView as CouponView
                couponView.onCouponClickListener = ClickListener(this)
                couponView.onCouponDetailVisibleChangedListener = DetailsVisibleChangedListener(this)
            }

            fun setExpendDetail(expend: Boolean) {
                couponView.isDetailContentVisible = expend
            }
        }

        /**
         * Opens the coupon usage info page through the view model's navigation.
         */
        private class UrlSpan(private val adapter: CouponListAdapter) : ClickableSpan() {
            /**
             * Does nothing if the view model has been collected.
             */
            override fun onClick(widget: View) {
                adapter.viewModelRef.get()?.openCouponUsageInfo()
            }
        }

        private inner class ClickListener(private val viewHolder: RecyclerView.ViewHolder)
            : CouponView.OnCouponClickListener
        {
            override fun onClick(status: CouponView.Status) {
                // NO_POSITION appears while the holder is unbound or an adapter update is pending;
                // the click is ignored then.
                val pos = viewHolder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return
                }
                viewModelRef.get()?.recyclerItemClick(pos)
            }
        }

        private inner class DetailsVisibleChangedListener(private val viewHolder: RecyclerView.ViewHolder)
            : CouponView.OnCouponDetailVisibleChangedListener
        {
            override fun onChange(visible: Boolean, status: CouponView.Status) {
                val pos = viewHolder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return
                }
                // The flag is saved before notifying, so the payload rebind and any later full
                // rebind of this position show the same state.
                expendItemArray.put(pos, visible)
                notifyItemChanged(pos, visible)
            }
        }
    }
}
