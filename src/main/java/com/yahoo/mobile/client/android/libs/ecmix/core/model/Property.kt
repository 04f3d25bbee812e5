/*
 * Models the two switchable properties as serializable singleton objects, each carrying its own
 * config domain string; the companion also holds one shared extras key constant.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.model

import java.io.Serializable

sealed class Property(val configDomain: String) : Serializable {

    object Store : Property(STORE_APP_CONFIG_DOMAIN)

    object Auction : Property(AUCTION_APP_CONFIG_DOMAIN)

    companion object {
        private const val STORE_APP_CONFIG_DOMAIN = "com.yahoo.mobile.client.android.ecstore"
        private const val AUCTION_APP_CONFIG_DOMAIN = "com.yahoo.mobile.client.android.ecauction"

        const val EXTRA_DATA_KEY = "com.yahoo.mobile.client.android.ecmix.property_switched"
    }

}
