/*
 * Classifies a RemoteMessage as Rivendell when its data map has the rmeta key, otherwise as
 * Unknown.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import com.google.firebase.messaging.RemoteMessage

// rmeta - notification from Rivendell
private const val RIVENDELL_META = "rmeta"

/**
 * Computed again on each access, wrapping the message itself.
 */
val RemoteMessage.sourceType: RemoteMessageSourceType get() =
    if (this.isRivendellMessage()) RemoteMessageSourceType.Rivendell(this)
    else RemoteMessageSourceType.Unknown(this)

private fun RemoteMessage.isRivendellMessage() = this.data.containsKey(RIVENDELL_META)
