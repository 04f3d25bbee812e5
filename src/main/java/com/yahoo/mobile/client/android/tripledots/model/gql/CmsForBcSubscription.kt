/*
 * Gson maps the "content" key onto jsonString, which holds raw text that this class does not
 * parse.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.google.gson.annotations.SerializedName

data class CmsForBcSubscription(
    @SerializedName("content") val jsonString: String
)
