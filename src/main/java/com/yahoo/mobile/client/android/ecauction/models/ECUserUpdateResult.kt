/*
 * Holds an update's optional message and error list; both default to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECUserUpdateResult (
    var message: String? = null,
    var error: List<ECError>? = null
)
