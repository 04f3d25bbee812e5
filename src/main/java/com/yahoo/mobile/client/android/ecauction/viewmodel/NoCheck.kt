/*
 * A check that runs its action and always reports success.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

class NoCheck(private val doOnExecute: () -> Unit): CheckCommand() {
    override suspend fun execute():Boolean {
        doOnExecute()
        return true
    }
}
