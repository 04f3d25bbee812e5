/*
 * Connects a list adapter to the shared user-coupon collection through the owner's lifecycle, so
 * that coupon cards are redrawn after the user's coupon list changes. The listener is registered
 * and the collection preloaded on ON_CREATE, and the listener is removed on ON_DESTROY.
 * notifyCouponClicked arms a refresh that runs on the next ON_START. Change events are dropped
 * until setAdapter has been called, and each one reaches the subclass as either a single-coupon or
 * an all-coupons change.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

/**
 * Helper class to update coupon state.
 * When a coupon that is not yet received is clicked, user coupons are refreshed on the next start,
 * and when the user coupon list changes, the adapter is notified about the clicked coupon
 * or, if there is none pending, about all coupons.
 */
abstract class StoUpdateCouponStateHelper<AdapterType : RecyclerView.Adapter<*>>(
    lifecycleOwner: LifecycleOwner
) {
    private val couponCollection = StoCollectionManager.couponCollection
    /**
     * Cleared as soon as the refresh is requested, so several clicks before one ON_START still
     * cause only one refresh.
     */
    private var isUserCouponsNeedRefresh = false
    /**
     * Holds only the latest clicked coupon; a second click before the list changes replaces the
     * first one.
     */
    private var pendingUpdateCoupon: Coupon? = null
    private var adapter: AdapterType? = null

    init {
        // A lifecycle observer is brought up to the owner's current state when added, so a helper
        // created after ON_CREATE still registers its listener.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    couponCollection.addOnListChangedListener(onUserCouponChanged)
                    couponCollection.preloadItems()
                }
                Lifecycle.Event.ON_START -> {
                    if (isUserCouponsNeedRefresh) {
                        couponCollection.refresh()
                        isUserCouponsNeedRefresh = false
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    couponCollection.removeOnListChangedListener(onUserCouponChanged)
                }
                else -> {}
            }
        })
    }

    fun notifyCouponClicked(coupon: Coupon) {
        // Clicks on coupons the user already holds change nothing here.
        if (!StoCollectionManager.isCouponReceived(coupon.activityId)) {
            isUserCouponsNeedRefresh = true
            pendingUpdateCoupon = coupon
        }
    }

    fun setAdapter(adapter: AdapterType) {
        this.adapter = adapter
    }

    private val onUserCouponChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            // Before setAdapter is called, changes are ignored, and any pending coupon stays
            // pending for the next change.
            adapter ?: return
            val coupon = pendingUpdateCoupon
            // The pending coupon is used up by the first list change after the click. For example,
            // if a click on coupon A is followed by two list changes, the first reports
            // SingleCoupon(A) and the second reports AllCoupons.
            if (coupon != null) {
                pendingUpdateCoupon = null
                onNotifyCouponChanged(adapter!!, ChangeType.SingleCoupon(coupon))
            } else {
                onNotifyCouponChanged(adapter!!, ChangeType.AllCoupons)
            }
        }
    }

    /**
     * Called only from the list listener, with the adapter most recently passed to setAdapter.
     */
    protected abstract fun onNotifyCouponChanged(adapter: AdapterType, changeType: ChangeType)

    /**
     * Sealed, so a when over the change type in a subclass covers both cases without an else
     * branch.
     */
    sealed class ChangeType {
        object AllCoupons : ChangeType()
        class SingleCoupon(
            val coupon: Coupon
        ) : ChangeType()
    }
}
