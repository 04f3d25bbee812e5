/*
 * Holds one error message and prints it as ViolationCause(message).
 */
package com.yahoo.mobile.client.android.ecauction.validator

class ViolationCause(
    val errorMessage: String,
) {
    override fun toString(): String {
        return "ViolationCause($errorMessage)"
    }
}
