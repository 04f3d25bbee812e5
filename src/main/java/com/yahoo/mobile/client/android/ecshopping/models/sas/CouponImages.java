/*
 * Holds a list of image groups for the products a coupon applies to.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CouponAppliedProductImages;

import java.util.List;

public class CouponImages {
    public List<CouponAppliedProductImages> couponImages;
}
