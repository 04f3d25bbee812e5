package com.yahoo.mobile.client.android.libs.ecmix.navigation

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Base class for registering extra configs for a host property.
 */
abstract class ExtraAppConfigDelegate(val hostProperty: ECSuperProperty) {

    /**
     * Model for defining config.
     *
     * @property configDomain config domain.
     * @property versionName Version name. Similar to Android app version concept, which allows
     * applications to differentiate between versions.
     */
    data class Config(val configDomain: String, val versionName: String)

    /**
     * Returning null or an empty list registers nothing.
     */
    abstract fun getConfigs(): List<Config>?

    /**
     * Register configs to yconfig manager.
     *
     * @param configManager yconfig manager.
     */
    fun registerExtraAppConfig(configManager: ConfigManager) {
        getConfigs()?.forEach {
            // Configs are registered in list order, and duplicates are passed on as given.
            configManager.registerSdkIntoYconfig(it.configDomain, it.versionName)
        }
    }
}
