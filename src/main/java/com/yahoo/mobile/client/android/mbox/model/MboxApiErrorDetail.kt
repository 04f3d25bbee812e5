/*
 * One entry of an error's detail list; each field defaults to null.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
data class MboxApiErrorDetail(
    val message: String? = null,
    val messageTemplate: String? = null,
    val path: String? = null,
    val invalidValue: String? = null
)
