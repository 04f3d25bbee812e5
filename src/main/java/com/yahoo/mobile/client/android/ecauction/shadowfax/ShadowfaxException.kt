package com.yahoo.mobile.client.android.ecauction.shadowfax

/**
 * The exception message joins all three, e.g. "register error:3[timeout]".
 */
class ShadowfaxException(private val requestName: String, private val requestErrorCode: Int, val errorMsg: String?)
    : Exception("$requestName error:$requestErrorCode[$errorMsg]") {

    fun log(src: String) {
        // The message is built but not written anywhere
        "error for $requestName, error code: $requestErrorCode, error message: $errorMsg"
    }
}
