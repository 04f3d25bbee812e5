/*
 * Runs once the ConfigManager is available. It registers Phoenix remote config, hands the manager
 * to MonocleEnvironment, and then lets the optional extra app config delegate register its own
 * settings.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.quatador.mobile.platform.phoenix.core.Phoenix
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

class RemoteConfigCallback(private val application: Application) : (ConfigManager) -> Unit {
    override fun invoke(configManager: ConfigManager) {
        Phoenix.registerRemoteConfig(application)
        MonocleEnvironment.setConfigManager(configManager)
        AucEnvironment.config.extraAppConfigDelegate?.registerExtraAppConfig(configManager)
    }
}
