/*
 * Gives the auction super property one extra config entry, which pairs the store property's config
 * domain with a fixed version name.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate

class AucExtraAppConfigDelegateImpl : ExtraAppConfigDelegate(ECSuperProperty.Auction) {
    val versionName: String
        get() = "1"
    val configDomain: String
        get() = Property.Store.configDomain

    /**
     * Always a single entry, never null.
     */
    override fun getConfigs(): List<Config>? = listOf(Config(configDomain, versionName))
}
