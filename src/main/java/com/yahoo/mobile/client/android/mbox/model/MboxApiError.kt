/*
 * Describes an API error; every field is nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
data class MboxApiError(
    var httpResponseCode: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val detail: List<MboxApiErrorDetail>? = null
)
