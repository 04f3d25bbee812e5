/*
 * Plain value holding a profile preference's id, title and summary.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class TDSC2cProfilePreference(
    val id: String,
    val title: String,
    val summary: String,
)
