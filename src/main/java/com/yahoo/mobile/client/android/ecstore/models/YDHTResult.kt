/*
 * Succeeds only if every link down to the log status is non-null and that status reports success.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class YDHTResult(
    val userSignInLog: UserSignInLog?
) {
    val isSuccess: Boolean
        get() = userSignInLog?.sherpaMobileLog?.status?.isSuccess() == true
}
