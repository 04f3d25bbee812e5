/*
 * Supplies one extra config entry for the Store super-property. The entry points at the Auction
 * property's config domain with version "1".
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate

class StoExtraAppConfigDelegateImpl : ExtraAppConfigDelegate(ECSuperProperty.Store) {

    val configDomain = Property.Auction.configDomain

    val versionName = "1"

    /**
     * Always returns a single-element list, never null.
     */
    override fun getConfigs(): List<Config>? = listOf(Config(configDomain, versionName))

}
