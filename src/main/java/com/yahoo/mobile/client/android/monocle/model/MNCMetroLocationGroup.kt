package com.yahoo.mobile.client.android.monocle.model

/**
 * One service city of the metro express picker and its districts. Either part may be missing in
 * the server data; the picker skips such groups.
 */
data class MNCMetroLocationGroup(
    val city: String?,
    val locations: List<MNCMetroLocation>?
)
