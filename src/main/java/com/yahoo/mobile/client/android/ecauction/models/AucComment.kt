/*
 * Holds a comment's id and content, both of which are nullable and default to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class AucComment(
    val id: String? = null,
    val content: String? = null
)
