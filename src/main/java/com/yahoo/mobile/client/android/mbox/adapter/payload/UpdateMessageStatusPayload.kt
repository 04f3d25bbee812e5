package com.yahoo.mobile.client.android.mbox.adapter.payload

/**
 * Partial-bind payload: only the message's read status changed.
 */
object UpdateMessageStatusPayload
