/*
 * Pairs a message with an optional error list and reports whether errors exist.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECFollowedItem(val message: String? = null,
                          val error: List<ECError>? = null) {
    fun hasErrors(): Boolean = error != null && error.isNotEmpty()
    /**
     * Null when the list is null or empty.
     */
    val errorCode: String? get() = error?.firstOrNull()?.code
}
