/*
 * Room entity for a coupon row in table tempCoupon, keyed by couponId. Every other column is a
 * nullable String that defaults to null, so a row can be built from the id alone.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Times, money and price stay raw strings; nothing here parses, orders or checks them.
 */
@Entity(tableName = "tempCoupon")
data class TempCoupon(
    @PrimaryKey val couponId: String,
    val activityId: String? = null,
    val title: String? = null,
    val storeId: String? = null,
    val description: String? = null,
    val activityStartTime: String? = null,
    val activityEndTime: String? = null,
    val validityStartTime: String? = null,
    val validityEndTime: String? = null,
    val money: String? = null,
    val shoppingPrice: String? = null,
    val subType: String? = null,
    val link: String? = null,
    val imageUrl: String? = null,
    val status: String? = null
)
