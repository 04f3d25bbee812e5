/*
 * Maps coupon kinds to their lowercase string values.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class PromotionCouponType(val value: String) {
    PAYMENT("payment"),
    SHIPMENT("shipment"),
}
