/*
 * Holds an image's xy, type and url strings, each optional and null by default.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherCampaignImage(
    val xy: String? = null,
    val type: String? = null,
    val url: String? = null
)
