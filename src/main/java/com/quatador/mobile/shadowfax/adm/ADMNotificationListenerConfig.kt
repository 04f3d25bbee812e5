package com.quatador.mobile.shadowfax.adm

import com.quatador.mobile.shadowfax.messaging.notification.SFXADMNotification

/**
 * Notification listener config for ADMNotification
 */
class ADMNotificationListenerConfig private constructor() {
    // keeps track of the filters so they can be removed again
    internal var ADMFilterList: List<ShadowfaxADMNotificationFilter> = emptyList()

    /**
     * A builder for [ADMNotificationListenerConfig]
     */
    class Builder {

        internal val ADMFilterList = ArrayList<ShadowfaxADMNotificationFilter>()

        /**
         * Reset notification filters.
         */
        private fun resetNotificationFilter() {
            for (filter in ADMFilterList) {
                SFXADMNotification.getInstance().removeNotificationFilter(filter.id)
            }
            ADMFilterList.clear()
        }

        /**
         * Set notification filters to build SFXNotification Filter.
         *
         * @param filter a [ShadowfaxADMNotificationFilter]
         */
        fun addNotificationFilter(filter: ShadowfaxADMNotificationFilter): Builder {
            ADMFilterList.add(filter)
            return this
        }

        /**
         * Build [ADMNotificationListenerConfig] with filters.
         *
         * @return the config
         */
        fun build(): ADMNotificationListenerConfig {
            // Building with no filters throws IllegalArgumentException, so a config always holds
            // at least one filter.
            require(ADMFilterList.isNotEmpty()) { "Filters cannot be empty" }
            val config = ADMNotificationListenerConfig()
            // The config keeps the builder's own ArrayList rather than a copy, and
            // clearPsaModuleFilter casts it back to ArrayList to empty it.
            config.ADMFilterList = this.ADMFilterList
            return config
        }
    }
}
