/*
 * Sends the home shopping screen's analytics to YI13NTracker: promo cover display, click and
 * close, the EU blocker view, sidebar clicks and a VVIP notice screen. Each method builds a fresh
 * ShpFlurryParams per call. The three promo-cover methods share the private i13nValue mapping, so
 * their events carry the same type label. The class keeps no state, so its methods can be called
 * in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.home.tracking

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils

class ShpShoppingTracker {

    /**
     * Maps the two known cover types to labels; any other type yields an empty string and the
     * event is still sent with that empty type.
     */
    private fun ShpPromoCoverType.i13nValue(): String {
        return when (this) {
            ShpPromoCoverType.BIG_PROMO_COVER -> "coverImageLarge"
            ShpPromoCoverType.SMALL_PROMO_COVER -> "coverImageSmall"
            else -> ""
        }
    }

    /**
     * Login state is read at call time, so Y or N reflects whether the user is logged in when the
     * blocker is shown.
     */
    fun logEuBlockerDisplay() {
        YI13NTracker.logEvent(
            "blocker_view_classic",
            ShpFlurryParams()
                .put("login", if (ShpAccountManager.instance.isLogin()) "Y" else "N")
        )
    }

    /**
     * The URL is used twice: whole as linkName, and passed through ShpUriUtils.getHppSafely for
     * contsrc.
     */
    fun logPromoCoverClick(type: ShpPromoCoverType, url: String) {
        YI13NTracker.logEvent(
            "promoCover_click",
            ShpFlurryParams()
                .type(type.i13nValue())
                .linkName(url)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                .contsrc(ShpUriUtils.getHppSafely(url))
        )
    }

    /**
     * Uses the same promoCover_click event name as logPromoCoverClick; only the literal close in
     * linkName marks it as a close rather than a link click.
     */
    fun logPromoCoverClose(type: ShpPromoCoverType) {
        YI13NTracker.logEvent(
            "promoCover_click",
            ShpFlurryParams()
                .type(type.i13nValue())
                .linkName("close")
        )
    }

    fun logPromoCoverDisplay(type: ShpPromoCoverType) {
        YI13NTracker.logEvent(
            "promoCover_display",
            ShpFlurryParams()
                .type(type.i13nValue())
        )
    }

    fun logSidebarClick() {
        YI13NTracker.logEvent("dailydeals_sidebar_click")
    }

    /**
     * Logged as a screen view rather than an event, with empty ShpScreenParams.
     */
    fun logVvipNoticeDisplay() {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_VVIP_NOTICE,
            ShpScreenParams(),
        )
    }
}
