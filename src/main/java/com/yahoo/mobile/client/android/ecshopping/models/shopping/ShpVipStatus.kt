/*
 * Wraps the user's current level string and turns it into a UI state or a VVIP flag.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState

data class ShpVipStatus(
    val currentStatus: ShpCurrentStatus? = null,
) {
    fun getStatus(): ShpVipState {
        // A missing currentStatus, a null level or any unlisted string maps to NotLogin.
        return when (currentStatus?.level) {
            "0" -> ShpVipState.Reviewing
            "1" -> ShpVipState.NotVip
            "2" -> ShpVipState.Vip
            else -> ShpVipState.NotLogin
        }
    }

    fun isVVIP(): Boolean {
        // Compares numerically, so "3" counts as VVIP here even though getStatus maps it to
        // NotLogin, while non-numeric levels give false.
        return currentStatus?.level?.toIntOrNull()?.let { it > 1 } ?: false
    }

    companion object { val NOT_FOUND = ShpVipStatus() }

    override fun toString(): String {
        return "\n            VVIPStatus{ \n                level= ${currentStatus?.level}\n            }\n        "
    }
}
