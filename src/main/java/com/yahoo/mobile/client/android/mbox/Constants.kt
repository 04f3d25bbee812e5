/*
 * String keys shared by the mbox code: argument names for configuration and position, and action
 * names for broadcast events.
 */
package com.yahoo.mobile.client.android.mbox

object Constants {
    const val ARG_TAB_HOST_CONFIG = "tabHostConfig"
    const val ARG_USER_INFO = "userInfo"
    const val ARG_SPACE_ID_CONFIG = "spaceIdConfig"
    const val ARG_TAB_CONFIG = "tabConfig"
    const val ARG_POSITION = "position"

    const val ACTION_NEW_MESSAGE = "mbox_event_new_message"
    const val ACTION_SHOW_RED_DOT = "mbox_event_show_reddot"
}
