/*
 * Gson-mapped backfill state; the all-website flag reads the is_all_website_search key and
 * defaults to false.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.annotations.SerializedName

data class UtherBackfill(
    val status: String? = null,
    @SerializedName("is_all_website_search")
    val isAllWebsiteSearch: Boolean = false
)
