/*
 * Base response holding a numeric return code and message, defaulting to 0 and an empty string.
 */
package com.syvatix.sdk.http.response

open class LTResponse {
    var returnCode: Int = 0
    var returnMsg: String = ""
}
