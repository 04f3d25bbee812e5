/*
 * Wraps a nullable list of PapiFriendTypeByMe results.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiFriendTypes(
    val results: List<PapiFriendTypeByMe>? = null,
)
