/*
 * Recognises two identity failure codes; from returns null for any other code, including null.
 */
package com.yahoo.mobile.client.android.ecauction.error

enum class AucIdentityError(
    val value: String
) {
    INVALID_WSSID_OR_NOT_LOGIN_YET("401001"),
    INVALID_COOKIE("401002");

    companion object {
        fun from(code: String?): AucIdentityError? {
            return entries.firstOrNull { it.value == code }
        }
    }
}
