/*
 * Gson maps the Error key to a list of GqlError, and a missing key leaves it null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

class GqlErrorList constructor(
    @SerializedName("Error") val errors: List<GqlError>? = null
)
