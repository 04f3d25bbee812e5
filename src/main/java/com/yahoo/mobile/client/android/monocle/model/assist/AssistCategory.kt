/*
 * Category entry; id, name and product count all default to null.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

@Keep
data class AssistCategory(
    val id: String? = null,
    val name: String? = null,
    val productCount: Int? = null
)
