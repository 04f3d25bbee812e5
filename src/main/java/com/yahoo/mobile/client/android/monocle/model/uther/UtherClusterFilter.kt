/*
 * Pairs a cluster label with its count, which is zero when absent.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherClusterFilter(
    val cluster: String? = null,
    val count: Int = 0
)
