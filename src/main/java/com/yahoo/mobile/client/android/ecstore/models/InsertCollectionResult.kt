/*
 * Gson maps the JSON keys Message and ErrorList here; absent keys leave null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

class InsertCollectionResult(
    @field:SerializedName("Message") val message: String? = null,
    @field:SerializedName("ErrorList") val errorList: GqlErrorList? = null
)
