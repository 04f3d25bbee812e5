/*
 * Single callback that receives the MboxMessage of a clicked message.
 */
package com.yahoo.mobile.client.android.mbox.listener

import com.yahoo.mobile.client.android.mbox.model.MboxMessage

interface MboxMessageClickListener {
    fun onMessageClicked(message: MboxMessage)
}
