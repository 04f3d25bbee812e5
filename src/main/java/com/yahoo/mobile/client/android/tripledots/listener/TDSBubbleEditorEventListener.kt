/*
 * Reports bubble-editor events: raw data created, a finished message created, and the editor
 * closing.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

@Keep
interface TDSBubbleEditorEventListener {

    fun onDataCreated(data: Any)

    fun onMessageCreated(message: TDSMessage)

    fun onEditorClosed()
}
