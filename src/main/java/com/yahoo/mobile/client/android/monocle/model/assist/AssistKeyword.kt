/*
 * Keyword suggestion with optional product count; both fields default to null.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

@Keep
data class AssistKeyword(
    val keyword: String? = null,
    val productCount: Int? = null
    )
