/*
 * Exception for IM request failures that carries an integer error code and an optional cause
 * passed to the base Exception; toString prints the code, the message and the cause, or null.
 */
package com.yahoo.mobile.client.android.ecauction.exception

import java.util.Locale

class ImRequestException(val errorCode: Int, message: String?, throwable: Throwable? = null) :
    Exception(message, throwable) {

    override fun toString(): String {
        return String.format(
            Locale.getDefault(),
            "IM request error code %d, description: %s, throwable: %s",
            errorCode,
            message,
            cause ?: "null"
        )
    }
}
