/*
 * Collects FCM notification filters through a builder and packages them into a config that
 * notification modules read. build throws IllegalArgumentException on an empty list. The config
 * holds the builder's own ArrayList rather than a copy, so filters added to the builder afterwards
 * also appear in configs it has already built.
 */
package com.quatador.mobile.shadowfax.fcm

import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification

class FCMNotificationListenerConfig private constructor() {
    @VisibleForTesting
    internal var FCMFilterList: List<ShadowfaxFCMNotificationFilter> = emptyList()

    class Builder {
        internal val FCMFilterList: ArrayList<ShadowfaxFCMNotificationFilter> = ArrayList()

        private fun resetNotificationFilter(): Builder {
            for (filter in FCMFilterList) {
                SFXFCMNotification.getInstance().removeNotificationFilter(filter.id)
            }
            FCMFilterList.clear()
            return this
        }

        fun addNotificationFilter(
                shadowfaxFCMNotificationFilter: ShadowfaxFCMNotificationFilter): Builder {
            FCMFilterList.add(shadowfaxFCMNotificationFilter)
            return this
        }

        fun build(): FCMNotificationListenerConfig {
            require(!FCMFilterList.isEmpty()) { "Filters cannot be empty" }
            val config = FCMNotificationListenerConfig()
            // ShadowfaxFCM.clearPsaModuleFilter casts this list back to ArrayList, and that cast
            // holds because the list is this builder's ArrayList.
            config.FCMFilterList = FCMFilterList
            return config
        }
    }
}
