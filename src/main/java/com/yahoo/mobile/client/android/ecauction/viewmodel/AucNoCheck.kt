package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Execute direct run to viewmodel
 * @property doOnExecute is called directly when run
 */
class AucNoCheck(private val doOnExecute: () -> Unit) : AucCheckCommand() {

    /**
     * Runs the action with no check and always reports success.
     */
    override suspend fun execute(): Boolean {
        doOnExecute.invoke()
        return true
    }
}
