/*
 * Wraps a throwable as its cause and adds a display group and a user-facing message, which
 * defaults to the cause's message. DefaultErrorObserver keeps one snackbar per group.
 */
package com.yahoo.mobile.client.android.ecstore.error

class VisibleException(e: Throwable,
                       val displayGroup: Int = DISPLAY_GROUP_DEFAULT,
                       val displayMessage: String? = e.message
) : Throwable(e) {

    companion object {
        const val DISPLAY_GROUP_DEFAULT = 0
        const val DISPLAY_GROUP_NO_NETWORK = 1
        const val DISPLAY_GROUP_POOR_NETWORK = 2
        const val DISPLAY_GROUP_SERVER = 3
        const val DISPLAY_GROUP_AUTH = 4
    }
}
