/*
 * Holds one error message and numeric code, which Gson reads from the ErrorMsg and ErrorCode keys.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

class GqlError constructor(
    @SerializedName("ErrorMsg") val errorMsg: String? = null,
    @SerializedName("ErrorCode") val errorCode: Int? = null
)
