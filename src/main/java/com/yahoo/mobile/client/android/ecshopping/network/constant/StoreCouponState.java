package com.yahoo.mobile.client.android.ecshopping.network.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

/**
 * Simple annotation to mark a store coupon state value.
 * There is no implementation of it.
 *
 * e.g. @StoreCouponState String state
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface StoreCouponState {
}
