/*
 * Maps string error codes to constants; from returns the match, or null when the code is null or
 * unknown.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class AucIdentityError(val value: String) {
    INVALID_WSSID_OR_NOT_LOGIN_YET("401001"),
    INVALID_COOKIE("401002");

    companion object {
        fun from(findValue: String?) = values().find { it.value == findValue }
    }
}
