/*
 * Holds a status code and message, where success is judged from the message alone.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpSherpaStatus(
    val code: Long?,
    val message: String?
) {

    /**
     * True only for a non-null message equal to OK in any letter case; code is never consulted.
     */
    fun isSuccess(): Boolean {
        val message = message
        return message != null && message.equals("OK", true)
    }
}
