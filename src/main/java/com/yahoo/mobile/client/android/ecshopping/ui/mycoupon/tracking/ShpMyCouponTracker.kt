/*
 * Records a screen view for the "my coupon" list in two analytics channels:
 * YI13NTracker.logScreen, and a Firebase screen event built through sendFirebaseScreen. The public
 * logScreen picks a private helper by coupon type, and that helper picks the screen name by mode.
 * So each of the four type/mode pairs maps to exactly one screen-name constant. Both channels get
 * that same constant, and the Firebase bundle always gets "myaccount" as its second argument. The
 * class holds no state, so calls need no particular order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyCouponTracker {

    /**
     * Shopping coupons pass an empty ShpScreenParams to YI13N. Only the store helper adds a target
     * type.
     */
    private fun logShoppingCouponScreen(mode: ShpCouponMode) {
        when (mode) {
            ShpCouponMode.UNUSED -> {
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_LIST, ShpScreenParams())
                sendFirebaseScreen {
                    Bundle().shpScreenView(YI13NTracker.SCREENNAME_COUPON_LIST, "myaccount", "我的折價劵")
                }
            }
            ShpCouponMode.USED -> {
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_USED, ShpScreenParams())
                sendFirebaseScreen {
                    Bundle().shpScreenView(YI13NTracker.SCREENNAME_COUPON_USED, "myaccount", "折價劵使用紀錄")
                }
            }
        }
    }

    /**
     * Mirrors the shopping helper but uses the _STORE screen constants, and the YI13N params carry
     * targetType("store"). The Firebase bundle gets no target type in either helper.
     */
    private fun logStoreCouponScreen(mode: ShpCouponMode) {
        when (mode) {
            ShpCouponMode.UNUSED -> {
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_LIST_STORE, ShpScreenParams().targetType("store"))
                sendFirebaseScreen {
                    Bundle().shpScreenView(YI13NTracker.SCREENNAME_COUPON_LIST_STORE, "myaccount", "商店可用折價劵")
                }
            }
            ShpCouponMode.USED -> {
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_USED_STORE, ShpScreenParams().targetType("store"))
                sendFirebaseScreen {
                    Bundle().shpScreenView(YI13NTracker.SCREENNAME_COUPON_USED_STORE, "myaccount", "商店折價劵使用紀錄")
                }
            }
        }
    }

    /**
     * The when covers every ShpCouponType value, so a new enum value fails compilation until a
     * branch is added here. The expression's result is Unit.
     */
    fun logScreen(type: ShpCouponType, mode: ShpCouponMode) = when(type) {
        ShpCouponType.SHOPPING -> logShoppingCouponScreen(mode)
        ShpCouponType.STORE -> logStoreCouponScreen(mode)
    }
}
