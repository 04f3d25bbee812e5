/*
 * Pairs a coupon id with the image URLs of products the coupon applies to.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import java.util.List;

public class CouponAppliedProductImages {

    public String couponId;
    public List<String> urls;

}
