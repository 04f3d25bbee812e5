/*
 * Channel entry with title, images, optional avatar URL and an untyped data value.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class TDSRecommendedChannel(
    val title: String,
    val images: List<TDSImage>,
    val avatarUrl: String? = null,
    val data: Any? = null
)
