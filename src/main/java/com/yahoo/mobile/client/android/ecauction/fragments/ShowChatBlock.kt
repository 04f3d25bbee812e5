/*
 * Zero-argument function object; calling it has no effect and returns Unit.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class ShowChatBlock : () -> Unit {
    override fun invoke() {
    }
}
