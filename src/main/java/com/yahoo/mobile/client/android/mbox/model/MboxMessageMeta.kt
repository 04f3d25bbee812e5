/*
 * Identifier and topic fields nested in message data, all nullable.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
data class MboxMessageMeta(
    val yid: String? = null,
    val mid: String? = null,
    val topic: String? = null
)
