/*
 * Looks up remote configuration for the app and for single properties through the shared
 * ConfigManager. A property's domain is its package name, with a build-type suffix added for
 * Shopping and Store, and that domain selects the domain Config.
 */
package com.yahoo.mobile.client.android.libs.ecmix.config

import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

internal object ECSuperConfigManager {

    private const val TAG = "ECSuperConfigManager"

    /**
     * Fetched from getInstance on every read rather than held in this object.
     */
    private val configManager: ConfigManager
        get() = ConfigManager.getInstance(ECSuperEnvironment.context)

    val appConfig: Config
        get() = configManager.appConfig

    fun getDomainConfig(property: ECSuperProperty): Config {
        val domain = getDomain(property)
        return configManager.getDomainConfig(domain)
    }

    fun getDomain(property: ECSuperProperty): String {
        val domain = property.packageName
        val buildType: ECSuperBuildType = ECSuperEnvironment.buildType
        return when (property) {
            is ECSuperProperty.Shopping, is ECSuperProperty.Store -> {
                // Debug is tested before dogfood, so a build reporting both gets the debug suffix;
                // for example, "a.b" in a debug build yields "a.b.debug". Auction always keeps the
                // bare package name.
                when {
                    buildType.isDebug() -> "$domain.debug"
                    buildType.isDogfood() -> "$domain.dogfood"
                    else -> domain
                }
            }

            is ECSuperProperty.Auction -> domain
        }
    }
}
