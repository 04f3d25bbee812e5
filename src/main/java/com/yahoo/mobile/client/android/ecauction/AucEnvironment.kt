/*
 * Maps the build type and the optional preference override to one api environment, then translates
 * that into the matching environments of other SDKs. getApiEnv is the single source, and getImEnv,
 * getPixelFrameEnv and getSearchEnv each call it again, so a changed preference shows up on the
 * next call. profile and isFunctionalTest are computed once, on first access. setup must run
 * before config is read.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.ecauction.base.imageloader.AucImageLoader
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.network.AucApiEnvironment
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/*
    Centralizes the configurations that differ between build types and api environments:

        - The api environment is chosen by the build type and may be overridden by the
            environment setting in the preferences.
        - The Shadowfax environment is chosen by the build type through the profile.
 */
object AucEnvironment {
    @JvmStatic
    lateinit var config: Config
        /**
         * Only setup assigns this, and reading it before setup throws
         * UninitializedPropertyAccessException.
         */
        private set

    fun setup(config: Config) {
        this.config = config
        // The image loader is handed to UriImageView at the same moment config is stored, so both
        // are in place before any later use.
        UriImageView.setClientImageLoader(config.imageLoader)
    }
    fun getApiEnv(): AucApiEnvironment {
        // Release builds return Prod before the preference is read, so the override has no effect
        // on them.
        if (ECSuperEnvironment.buildType.isRelease()) {
            return AucApiEnvironment.Prod
        }
        val default = when (ECSuperEnvironment.buildType) {
            ECSuperBuildType.Beta -> AucApiEnvironment.Beta
            // Other build types use the production api server
            else -> AucApiEnvironment.Prod
        }
        // The preference wins when AucApiEnvironment.of recognizes it. Otherwise the build default
        // applies, so a Beta build with no setting gets Beta.
        return AucApiEnvironment.of(PreferenceUtils.getEnvironmentSetting()) ?: default
    }

    /**
     * Environment for tdssdk
     */
    fun getImEnv(): TDSEnvironment.ApiEnv {
        val apiEnv = getApiEnv()
        // This when is used as an expression, so it must cover every AucApiEnvironment value, and
        // adding a value means updating each of these mappings.
        return when (apiEnv) {
            AucApiEnvironment.Prod -> TDSEnvironment.ApiEnv.PROD
            AucApiEnvironment.Pp -> TDSEnvironment.ApiEnv.PP
            AucApiEnvironment.Beta -> TDSEnvironment.ApiEnv.BETA
        }
    }

    fun getPixelFrameEnv(): TDSEnvironment.PixelFrameEnv {
        val apiEnv = getApiEnv()
        return when (apiEnv) {
            AucApiEnvironment.Prod -> TDSEnvironment.PixelFrameEnv.PRODUCTION
            AucApiEnvironment.Pp -> TDSEnvironment.PixelFrameEnv.STAGING
            // Pp and Beta both map to STAGING, so only Prod reaches PRODUCTION.
            AucApiEnvironment.Beta -> TDSEnvironment.PixelFrameEnv.STAGING
        }
    }

    /**
     * The endpointType number is what each constant carries to its users.
     */
    enum class ShadowfaxEnv(val endpointType: Int) {
        PROD(1),
        INTEGRATION(2)
    }

    /**
     * Profiles use PROD by default, and only Beta overrides it to INTEGRATION.
     */
    sealed class Profile(val shadowfaxEnv: ShadowfaxEnv = ShadowfaxEnv.PROD) {
        data object Pp: Profile()

        data object Beta: Profile(shadowfaxEnv = ShadowfaxEnv.INTEGRATION)

        data object Release: Profile()

    }

    class Config(
        val imageLoader: AucImageLoader,
        val mncImageLoader: MonocleEnvironment.IMNCImageLoader,
        val switchPropertyDeepLinkHandler: SwitchPropertyDeepLinkHandler,
        val extraAppConfigDelegate: ExtraAppConfigDelegate? = null,
        val extraNavigationItemInflater: ExtraNavigationItemInflater? = null,
        val extraNavigationItemClickListener: OnExtraNavigationItemClickListener? = null,
        val propertySwitchDelegate: PropertySwitchDelegate? = null,
        val mixPropertyClientDelegate: MixPropertyClient? = null,
        val liveStreamController: LiveStreamController? = null,
        val extraNavigationItemTutorialDelegate: ExtraNavigationItemTutorialDelegate? = null,
    )

    /**
     * The checks run in order and the first match wins. Release, QA and dogfood builds on a device
     * all give Release. Dogfood on an emulator falls through to the beta check and then to Pp. The
     * result is cached for the process lifetime.
     */
    val profile: Profile by lazy {
        val buildType = ECSuperEnvironment.buildType
        when  {
            buildType.isRelease() -> {
                Profile.Release
            }
            buildType.isQa() -> {
                Profile.Release
            }
            buildType.isDogfood() && buildType.isNotEmulator() -> {
                Profile.Release
            }
            buildType.isBeta() -> {
                Profile.Beta
            }
            else -> {
                Profile.Pp
            }
        }
    }

    fun getSearchEnv(): MNCUtherHostEnv{
        val apiEnv = getApiEnv()
        return when (apiEnv) {
            AucApiEnvironment.Prod -> MNCUtherHostEnv.Production
            AucApiEnvironment.Pp -> MNCUtherHostEnv.PP
            AucApiEnvironment.Beta -> MNCUtherHostEnv.Staging
        }
    }
    /**
     * Only the exact string "true" counts, and the value is read once, so setting the property
     * later has no effect.
     */
    val isFunctionalTest : Boolean by lazy {
        "true" == System.getProperty("functionalTest")
    }

}
