/*
 * Maps a build type to the analytics environment, flavor and log level used to configure
 * analytics. Each profile is a fixed triple, and all four use verbose logging.
 */
package com.yahoo.mobile.client.android.libs.ecmix.init

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType

sealed class OathAnalyticsProfile(
    val environment: Config.Environment,
    val flavor: Config.Flavor,
    val logLevel: Config.LogLevel
) {
    data object Production : OathAnalyticsProfile(Config.Environment.PRODUCTION, Config.Flavor.PRODUCTION, Config.LogLevel.VERBOSE)
    data object Dogfood : OathAnalyticsProfile(Config.Environment.PRODUCTION, Config.Flavor.DEVELOPMENT, Config.LogLevel.VERBOSE)
    data object DogfoodEmulator : OathAnalyticsProfile(Config.Environment.DEVELOPMENT, Config.Flavor.DOGFOOD, Config.LogLevel.VERBOSE)
    data object Debug : OathAnalyticsProfile(Config.Environment.DEVELOPMENT, Config.Flavor.DEVELOPMENT, Config.LogLevel.VERBOSE)

    companion object {
        /**
         * Checks run top to bottom and the first match wins, so debug beats dogfood and dogfood
         * beats QA and beta. A build type that matches none of them falls back to Production.
         */
        fun from(buildType: ECSuperBuildType): OathAnalyticsProfile = when {
            buildType.isDebug() -> Debug
            // Only dogfood builds distinguish an emulator, which switches to the development
            // environment with the dogfood flavor.
            buildType.isDogfood() -> if (buildType.isEmulator()) DogfoodEmulator else Dogfood
            buildType.isQa() -> Dogfood
            buildType.isBeta() -> Debug
            else -> Production
        }
    }
}
