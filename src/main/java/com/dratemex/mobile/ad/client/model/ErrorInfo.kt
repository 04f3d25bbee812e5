/*
 * Error code and message; only a code other than -1 makes hasError true, whatever the message.
 */
package com.dratemex.mobile.ad.client.model

class ErrorInfo(
    var errorCode: Int = Defaults.UNDEFINED_INT,
    var errorMessage: String = Defaults.UNDEFINED_STRING
) {
    fun hasError(): Boolean = errorCode != Defaults.UNDEFINED_INT
}
