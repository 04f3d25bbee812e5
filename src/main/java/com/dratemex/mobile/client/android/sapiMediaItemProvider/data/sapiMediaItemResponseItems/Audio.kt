/*
 * Gson model for the audio object, holding its array of results.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.google.gson.annotations.SerializedName

data class Audio(
        @SerializedName("result")
        val result: Array<Result> = arrayOf())
