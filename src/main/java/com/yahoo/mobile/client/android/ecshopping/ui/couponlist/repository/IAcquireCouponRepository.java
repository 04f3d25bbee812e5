/*
 * Contract for looking up and acquiring coupons, where every call returns an RxJava Single that
 * emits one result or an error. getCoupon and acquireCoupon pair a coupon id with an optional from
 * value. getAcquirableCoupons pages by a begin offset and a count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList;
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem;

import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAcquireCouponRepository {
    @NotNull
    Single<ECCouponList> getCoupon(@NotNull String couponID, @Nullable String from);

    @NotNull
    Single<ECAcquireCouponStatus> acquireCoupon(@NotNull String couponID, @Nullable String from);

    @NotNull
    Single<ECCouponList> getAcquiredCoupons();

    @NotNull
    Single<ECCouponList> getAcquirableCoupons(int begin, int count);

    /**
     * Varargs ids, so a call with no ids passes an empty array rather than null.
     */
    @NotNull
    Single<ECCouponList> getCouponsByIds(@NotNull String... couponIds);

    /**
     * Takes a list of coupon items and emits a list of the same item type.
     */
    @NotNull
    Single<List<AcquireCouponItem>> appendCouponAppliedProductImages(@NotNull List<AcquireCouponItem> items);
}
