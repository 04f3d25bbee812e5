/*
 * Wraps the list unchanged with no filtering, so an empty list gives an invalid row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

fun List<AcquireCouponItem>.toCategoryL2CouponsUiModel(): CategoryL2CouponsUiModel {
    return CategoryL2CouponsUiModel(this)
}
