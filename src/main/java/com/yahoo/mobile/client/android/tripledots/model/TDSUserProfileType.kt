/*
 * Maps profile types to and from lowercase strings; from returns null for unmatched,
 * case-sensitive input.
 */
package com.yahoo.mobile.client.android.tripledots.model

enum class TDSUserProfileType(val value: String) {
    Yahoo("yahoo"),
    B2b("b2b");

    companion object {
        fun from(type: String): TDSUserProfileType? = when (type) {
            "yahoo" -> Yahoo
            "b2b" -> B2b
            else -> null
        }
    }
}
