/*
 * Exception for IM registration failures that carries a string error code; toString prints the
 * code, the message and the cause, or null when there is no cause.
 */
package com.yahoo.mobile.client.android.ecauction.exception

import java.util.Locale

class ImRegistrationException(val errorCode: String, message: String?) : Exception(message) {

    override fun toString(): String {
        return String.format(
            Locale.getDefault(),
            "IM registration error code %s, description: %s, throwable: %s",
            errorCode,
            message,
            cause ?: "null"
        )
    }
}
