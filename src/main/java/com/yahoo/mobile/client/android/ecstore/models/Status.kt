/*
 * Response status; success means the message equals OK, ignoring case, whatever the code.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class Status(
    val code: Long?,
    val message: String?
) {
    fun isSuccess() = message.equals("OK", true)
}
