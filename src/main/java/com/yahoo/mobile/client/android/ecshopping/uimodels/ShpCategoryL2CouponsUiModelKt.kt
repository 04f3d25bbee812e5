/*
 * Wraps a coupon list, as given, in a coupons row model.
 */
@file:JvmName("ShpCategoryL2CouponsUiModelKt")

package com.yahoo.mobile.client.android.ecshopping.uimodels

fun List<ShpAcquireCouponItem>.toCategoryL2CouponsUiModel() =
    ShpCategoryL2CouponsUiModel(this)
