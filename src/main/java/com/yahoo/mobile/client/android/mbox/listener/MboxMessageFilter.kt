package com.yahoo.mobile.client.android.mbox.listener

/**
 * Decides by app id which messages a tab shows.
 */
interface MboxMessageFilter {
    fun shouldHandleMessage(messageAppId: String): Boolean
}
