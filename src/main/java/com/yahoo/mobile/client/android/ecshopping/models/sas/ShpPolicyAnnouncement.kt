/*
 * Holds an image URL and a link URL, plus optional width and height kept as strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpPolicyAnnouncement(
    val imgUrl: String?,
    val url: String?,
    val width: String? = null,
    val height: String? = null
)
