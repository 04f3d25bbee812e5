/*
 * Holds the mbox space ID and the notification settings help page address.
 */
package com.yahoo.mobile.client.android.ecauction.mbox

object MboxConstants {
    const val MBOX_SPACE_ID = 0L

    const val NOTIFICATION_HELP_URL = "https://helpboard.example/notification-settings"
}
