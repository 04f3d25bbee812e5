/*
 * Pairs a toast action's name with its url; both are non-null strings.
 */
package com.yahoo.mobile.client.android.tripledots

data class TDSToastAction(
    val name: String,
    val url: String
)
