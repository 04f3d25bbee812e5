/*
 * Holds an app ID and the message type strings target, personal, broadcast and announcement.
 */
package com.yahoo.mobile.client.android.ecauction.mbox

object Rivendell {

    const val APP_ID = "YOUR_APP_ID"

    object Type {
        const val TARGET = "target"
        const val PERSONAL = "personal"
        const val BROADCAST = "broadcast"
        const val ANNOUNCEMENT = "announcement"
    }
}
