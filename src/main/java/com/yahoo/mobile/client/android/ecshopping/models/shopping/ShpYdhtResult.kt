/*
 * Reports success from the nested sign-in log status; it is false if any level is null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpYdhtResult(val userSignInLog: ShpUserSignInLog?) {
    fun isSuccess(): Boolean {
        return userSignInLog?.sherpaMobileLog?.status?.isSuccess() ?: false
    }
}
