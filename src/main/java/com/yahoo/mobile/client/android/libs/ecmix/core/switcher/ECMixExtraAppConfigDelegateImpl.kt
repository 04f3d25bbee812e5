/*
 * Supplies the Config entries, each a package name plus a version name, for the other properties
 * this host can switch to. An Auction host gets the Shopping entry, and Shopping and Store hosts
 * get the Auction entry.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate

class ECMixExtraAppConfigDelegateImpl(hostProperty: ECSuperProperty) :
    ExtraAppConfigDelegate(hostProperty) {
    private val aucConfig = Config(
        configDomain = ECSuperProperty.Auction.packageName,
        versionName = "9.16.1"
    )

    private val shpConfig = Config(
        configDomain = ECSuperProperty.Shopping.getPackageName(ECSuperEnvironment.buildType),
        versionName = "6.16.0"
    )

    private val otherPropertyConfigs: List<Config>? by lazy {
        when (hostProperty) {
            ECSuperProperty.Auction -> listOf(shpConfig)
            ECSuperProperty.Shopping -> listOf(aucConfig)
            ECSuperProperty.Store -> listOf(aucConfig)
        }
    }

    override fun getConfigs(): List<Config>? = otherPropertyConfigs
}
