/*
 * Wraps a list of product coupon bundles in which only the first bundle counts: the default coupon
 * list, availability and the best coupon all come from element 0. NOT_FOUND is a shared instance
 * with no bundles, so its queries return null or false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.List;

public class ECProductCouponList extends GsonDataModel {
    private static final String TAG = "ECProductCouponList";

    public List<ProductCoupon> productBundles;

    @Nullable
    public List<ECCoupon> getDefaultCouponList() {
        ProductCoupon defaultResult = getDefaultResult();
        return defaultResult != null ? defaultResult.coupons : null;
    }

    @Nullable
    public ECCoupon getMaxDiscountCouponFromDefaultCouponList() {
        List<ECCoupon> couponList = getDefaultCouponList();
        ECCoupon maxDiscountCoupon = null;
        // Linear scan that starts from the first coupon; strict greater-than keeps the earliest
        // coupon on a tie, so discounts 50, 80, 80 select the second coupon. A null or empty list
        // gives null.
        if (ArrayUtils.getLengthSafe(couponList) > 0) {
            maxDiscountCoupon = couponList.get(0);
            for (int i = 1; i < couponList.size(); i++) {
                ECCoupon thisCoupon = couponList.get(i);
                if (thisCoupon.getDiscountPrice() > maxDiscountCoupon.getDiscountPrice()) {
                    maxDiscountCoupon = thisCoupon;
                }
            }
        }
        return maxDiscountCoupon;
    }

    @Nullable
    public ProductCoupon getDefaultResult() {
        return ArrayUtils.getLengthSafe(productBundles) > 0 ? productBundles.get(0) : null;
    }

    public boolean isAvailable() {
        // Only the first bundle is checked; later bundles never affect the result.
        return ArrayUtils.isNotEmpty(productBundles) && productBundles.get(0).isAvailable();
    }

    public static final ECProductCouponList NOT_FOUND = new ECProductCouponList();

    public static class ProductCoupon {

        public String id;
        public List<ECCoupon> coupons;

        public boolean isAvailable() {
            // A bundle counts as available only when it has a non-empty id and a non-empty coupon
            // list.
            return !TextUtils.isEmpty(id) && ArrayUtils.isNotEmpty(coupons);
        }
    }
}
