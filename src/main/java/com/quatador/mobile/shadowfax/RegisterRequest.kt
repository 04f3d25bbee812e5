/*
 * Holds the registration options, built through a Builder whose notification flag defaults to
 * true. authenticationHeaders stays null until it is set on the built request, and
 * RegisterRequestRunnable then sends it as HTTP headers.
 */
package com.quatador.mobile.shadowfax

/**
 * Registration of this device and its push token with the backend.
 */
class RegisterRequest private constructor(builder: Builder) {
    @JvmField
    val appNotificationEnabled: Boolean = builder.appNotificationEnabled

    @JvmField
    var authenticationHeaders: MutableMap<String, String>? = null

    class Builder {
        internal var appNotificationEnabled = true

        fun enableAppNotification(enable: Boolean): Builder {
            appNotificationEnabled = enable
            return this
        }

        fun build(): RegisterRequest = RegisterRequest(this)
    }
}
