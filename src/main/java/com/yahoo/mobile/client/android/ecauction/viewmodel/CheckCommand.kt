/*
 * Sealed base for suspendable pass-or-fail checks, each optionally holding a prerequisite check.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

sealed class CheckCommand(protected val prerequisiteCheckCommand: CheckCommand? = null) {
    abstract suspend fun execute(): Boolean
}
