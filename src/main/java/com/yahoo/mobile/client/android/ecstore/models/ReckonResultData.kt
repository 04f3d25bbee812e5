/*
 * Gson fills result from "Result"; unlike the other wrappers, it has no default.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class ReckonResultData(
        @SerializedName("Result")
        @JvmField val result: ECReckonResult
)
