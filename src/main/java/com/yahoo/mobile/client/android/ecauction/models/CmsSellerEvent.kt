/*
 * Holds a seller event's enabled flag and description; whether it can be cached is fixed when it
 * is built, from requestId.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class CmsSellerEvent(
    val requestId: String? = null,
    val enabled: Boolean = false,
    val description: String? = null,
) {
    val isValidForCache: Boolean = !requestId.isNullOrEmpty()
}
