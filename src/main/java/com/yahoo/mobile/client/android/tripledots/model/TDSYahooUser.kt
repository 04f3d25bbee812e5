/*
 * Yahoo user credentials; the cookie alone decides profile validity and sameness.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class TDSYahooUser(
    val cookie: String? = null,
    val guid: String? = null
)
