/*
 * Reports sign-in success from a nested status; any null link yields false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class YDHTResult(val userSignInLog: UserSignInLog?) {
    val isSuccess: Boolean
        get() = userSignInLog?.sherpaMobileLog?.status?.isSuccess() ?: false
}
