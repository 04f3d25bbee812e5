/*
 * Maps a coupon to its first destructured component, a nullable String.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon

internal val receivedCouponId: (ShpCoupon) -> String? = { (id) -> id }
