/*
 * Cluster entry with optional name and product count, both defaulting null.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

@Keep
data class AssistCluster(
    val name: String? = null,
    val productCount: Int? = null
)
