/*
 * Base for checks that run as suspending calls returning a Boolean.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

sealed class AucCheckCommand(protected val prerequisiteCheckCommand: AucCheckCommand? = null) {
    abstract suspend fun execute(): Boolean
}
