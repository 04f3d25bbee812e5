/*
 * Wraps the feeds page found under the JSON key "Result".
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class DiggerFeedsData(
    @SerializedName("Result")
    val feeds: DiggerFeeds? = null
)
