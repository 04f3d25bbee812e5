/*
 * Holds global SDK state in a singleton: one Config per ConfigProvider, the active user profile
 * and the selected country and property. A host fills a Builder and calls setup. setup stores the
 * Config, registers the application context and, for single-property hosts, selects the provider
 * and starts the core service. Each later read of config looks up the current provider. If no
 * Config was registered for that provider, it builds and caches a default one with no-op
 * delegates. setProperty switches providers at runtime: it saves core-service state, resets,
 * reconfigures and reconnects the service, and keeps propertySwitching true until the connection
 * succeeds or fails.
 */
package com.yahoo.mobile.client.android.tripledots

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.MainThread

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSLoginUserProfileDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSimpleBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent
import com.yahoo.mobile.client.android.tripledots.delegation.vision.TDSVisionComponent
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.RemoteConfigManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.configure
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import com.yahoo.mobile.client.android.tripledots.tracking.TDSScreenName
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment.ApiEnv
import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.parcelize.Parcelize

@Suppress("unused")
object TDSEnvironment {

    private var TAG = TDSEnvironment::class.java.simpleName

    @Parcelize
    enum class Country(val value: String) : Parcelable {
        TW("TW")
    }

    @Parcelize
    enum class Property : Parcelable {
        SUPER_APP, AUCTION, STORE, SHOPPING
    }

    /**
     * NONE uses 65535, which is above every other level. Builder falls back to NONE when no level
     * or a null level is given.
     */
    enum class LogLevel(val level: Int) {
        VERBOSE(1), DEBUG(2), INFO(3),
        WARN(4), ERROR(5), NONE(65535)
    }

    /**
     * Each constant supplies its own set of hosts. PROD and PP both set isUsingJuikerProdEnv to
     * true, and only BETA sets it to false. Builder starts with BETA.
     */
    enum class ApiEnv {
        PROD {
            override val papiHost: String = "https://papi.example/api/"
            override val mapiHost: String = "https://mapi.example/"
            override val gqlHost: String = "https://gql-gateway.example/"
            override val ecGqlHost: String = "https://ec-graphql.example"
            override val bcUserToolUrl = "https://bc-tool.example/"
            override val isUsingJuikerProdEnv: Boolean = true
        },
        PP {
            override val papiHost: String = "https://canary-papi.example/api/"
            override val mapiHost: String = "https://canary-mapi.example:4443/"
            override val gqlHost: String = "https://canary-gql-gateway.example:4443"
            override val ecGqlHost: String = "https://canary-ec-graphql.example"
            override val bcUserToolUrl = "https://staging-bc-tool.example/"
            override val isUsingJuikerProdEnv: Boolean = true
        },
        BETA {
            override val papiHost: String = "https://staging-papi.example/api/"
            override val mapiHost: String = "https://staging-mapi.example:4443/"
            override val gqlHost: String =
                "https://staging-gql-gateway.example:4443"
            override val ecGqlHost: String = "https://staging-ec-graphql.example"
            override val bcUserToolUrl = "https://staging-bc-tool.example/"
            override val isUsingJuikerProdEnv: Boolean = false
        };

        abstract val papiHost: String
        abstract val mapiHost: String
        abstract val gqlHost: String
        abstract val ecGqlHost: String
        abstract val bcUserToolUrl: String
        abstract val isUsingJuikerProdEnv: Boolean
    }

    /**
     * Builder starts with STAGING, but pixelFrameEnvironment(null) selects PRODUCTION.
     */
    enum class PixelFrameEnv(val endpoint: String) {
        PRODUCTION("https://pixel-frame.example"),
        STAGING("https://staging-pixel-frame.example")
    }

    /**
     * Starts empty. The listener registered in setProperty ignores unread-count callbacks and does
     * not update this map.
     */
    internal var unReadMap: Map<TDSChannelType, Int> = emptyMap()
    /**
     * Keyed by ConfigProvider. Builder.setup writes entries, and the config getter writes default
     * entries. Nothing in this object removes an entry.
     */
    private val configMap = mutableMapOf<ConfigProvider, Config>()

    val currentUserProfile: TDSUserProfile?
        @MainThread get() = UserProfileRegistry.currentUserProfile

    val lastLoginUserProfileType: TDSUserProfileType?
        get() = TDSUserProfileType.from(PreferenceUtils.lastLoginUserProfileType)

    /**
     * Null while no provider has been chosen. Otherwise it turns the current provider back into
     * its country and property pair. requireProperty is the variant that does not return null.
     */
    val property: Pair<Country, Property>?
        get() {
            return PropertyRegistry.currentConfigProvider?.let { ConfigProvider[it] }
        }

    /**
     * Looks up configProvider on every access, so after setProperty the same call returns the new
     * provider's Config. If setup never ran for that provider, an empty Builder filled by
     * setupMissingFields supplies the default: apiEnv BETA, pixelFrameEnv STAGING, a no-op image
     * loader and tracker, TDSSimpleBehaviorDelegate and an empty spaceIdMap. That default is
     * cached, and a later setup for the same provider overwrites it.
     */
    internal val config: Config
        get() {
            val config = configMap[configProvider]
            if (config == null) {
                val config = Builder()
                    .setupMissingFields()
                    .createConfig()
                configMap[configProvider] = config
                return config
            }
            return config
        }

    internal val configProvider: ConfigProvider
        get() = PropertyRegistry.requireConfigProvider()

    internal val context: Context
        get() = ContextRegistry.getApplicationContext()

    /**
     * Lowercases the build type and tests for the substring. For example, "internalDebug" becomes
     * "internaldebug" and counts as debug. A build type such as "staging" is neither debug nor
     * release.
     */
    internal val isDebug: Boolean
        get() = BuildConfig.BUILD_TYPE.lowercase(Locale.getDefault()).contains("debug")

    internal val isRelease: Boolean
        get() = BuildConfig.BUILD_TYPE.lowercase(Locale.getDefault()).contains("release")

    fun isB2bLoggedIn(): Boolean = UserProfileRegistry.isB2bLoggedIn

    fun isViewAsBizConnect(): Boolean = UserProfileRegistry.isViewAsBizConnect

    fun isYahooLoggedIn(): Boolean = UserProfileRegistry.isYahooLoggedIn

    /**
     * Finds the first ConfigProvider whose papiProperty equals the argument exactly. If none
     * matches, it returns null.
     */
    fun parsePapiProperty(papiProperty: String): Property? {
        val configProvider = ConfigProvider.values().find { it.papiProperty == papiProperty }
        return configProvider?.let { ConfigProvider[configProvider] }?.second
    }

    fun requireProperty(): Pair<Country, Property> {
        return ConfigProvider[PropertyRegistry.requireConfigProvider()]
    }

    fun setConfigManager(configManager: ConfigManager) {
        RemoteConfigManager.setUp(configManager)
    }

    /**
     * Marks the profile as TDSUserProfileType.Yahoo only when it carries a Yahoo user cookie. A
     * null profile, or a profile without that cookie, is passed on with a null type.
     */
    @MainThread
    @Synchronized
    fun setCurrentUserProfile(userProfile: TDSUserProfile?) {
        TDSLog.i(TAG, "[setCurrentUserProfile(userProfile)] Update userProfile (yahoo)")
        val userProfileType = userProfile?.yahooUser?.cookie?.let { TDSUserProfileType.Yahoo }
        UserProfileRegistry.updateUserProfile(userProfile, userProfileType)
    }

    /**
     * Records targetType whatever the profile holds. The debug log shows the last-login type
     * stored in preferences before this update.
     */
    @MainThread
    @Synchronized
    fun setCurrentUserProfile(userProfile: TDSUserProfile?, targetType: TDSUserProfileType) {
        TDSLog.i(
            TAG,
            "[setCurrentUserProfile(userProfile, type)] Update userProfile and type : $targetType"
        )
        TDSLog.d(TAG, "lastLoginUserProfileType : ${PreferenceUtils.lastLoginUserProfileType}")
        UserProfileRegistry.updateUserProfile(userProfile, targetType)
    }

    /**
     * Runs under the object's lock, so two switches cannot interleave their save, reset and
     * connect steps.
     */
    @Synchronized
    fun setProperty(country: Country, property: Property) {
        // Returns early only when a provider is already set and matches the pair. With no provider
        // yet, even the same pair goes through the full switch.
        if (PropertyRegistry.currentConfigProvider != null &&
            PropertyRegistry.isMatchCurrentProperty(Pair(country, property))
        ) {
            return
        }
        TDSLog.i(TAG, "setProperty: $country $property")

        // Stays true from here until the listener below sees CONNECTED or an error.
        PropertyRegistry.propertySwitching = true

        // Runs before updateConfigProvider, while the previous provider is still current.
        TDSCoreServiceManager.saveState()

        PropertyRegistry.updateConfigProvider(ConfigProvider[country, property])

        // reset runs before the getService() calls below, so configure, listener registration and
        // connect all act on the service returned after the reset.
        TDSCoreServiceManager.reset()
        TDSCoreServiceManager.getService().configure()
        // Acts as a one-shot listener. It unregisters itself on the first CONNECTED status or the
        // first error, so CONNECTING and DISCONNECTED leave propertySwitching set.
        TDSCoreServiceManager.getService().registerCoreListener(object : TDSCoreListener {
            override fun onTotalUnreadCountReceived(
                totalUnread: Int,
                unreadMap: Map<TDSChannelType, Int>?
            ) {
            }

            override fun onTotalUnreadCountReceived(
                totalUnread: Int,
                unreadMap: Map<TDSChannelType, Int>?,
                unreadCountList: List<TDSUnreadChannel>?
            ) {

            }

            override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
                if (status == TDSConnectionStatus.CONNECTED) {
                    PropertyRegistry.propertySwitching = false
                    TDSCoreServiceManager.getService().unregisterCoreListener(this)
                }
            }

            override fun onConnectionError(error: Throwable) {
                PropertyRegistry.propertySwitching = false
                TDSCoreServiceManager.getService().unregisterCoreListener(this)
            }
        })
        // Called only after the listener is registered, so the status change caused by this
        // connect reaches it.
        TDSCoreServiceManager.getService().connect()
    }

    /**
     * Goes through config, so if no setup ran for the current provider, the toast is handled by
     * the default TDSSimpleBehaviorDelegate.
     */
    fun showToast(
        type: TDSToastType,
        message: String,
        parent: ViewGroup? = null,
        action: TDSToastAction? = null
    ) {
        config.behaviorDelegate.showToast(type, message, parent, action)
    }

    @MainThread
    @Synchronized
    fun switchCurrentUserProfileType(targetType: TDSUserProfileType) {
        TDSLog.i(TAG, "switch userProfile to type($targetType)")
        UserProfileRegistry.switchUserProfileType(targetType)
    }

    /**
     * Collects settings for one Config. Six fields must be non-null before createConfig: context,
     * imageLoader, trackingDelegate, behaviorDelegate, spaceIdMap and userAgent. setup also needs
     * country and property. Every other field is optional or has a default.
     */
    class Builder {

        private var abuseReportDelegate: TDSAbuseReportDelegate? = null
        private var apiEnv: ApiEnv = ApiEnv.BETA
        private var pixelFrameEnv: PixelFrameEnv = PixelFrameEnv.STAGING
        private var behaviorDelegate: TDSBehaviorDelegate? = null
        private var context: Context? = null
        private var country: Country? = null
        private var foregroundServiceNotification: Notification? = null
        private var foregroundServiceNotificationChannel: NotificationChannel? = null
        private var httpClientConfiguration: TDSHttpClientConfiguration? = null
        private var imageLoader: TDSImageLoader? = null
        private var isMultipleProperties = false
        private var isMessageSearchFocusShareable = false
        private var loginUserProfileDelegate: TDSLoginUserProfileDelegate? = null
        private var property: Property? = null
        private var spaceIdMap: Map<TDSScreenName, Long>? = null
        private var trackingDelegate: TDSTrackingDelegate? = null
        private var userAgent: String? = null
        private var videoComponent: TDSVideoComponent? = null
        private var visionComponent: TDSVisionComponent? = null
        private var logLevel: LogLevel = LogLevel.NONE

        /**
         * Does not call setupMissingFields, so the caller must set all six required fields. For
         * example, Builder().country(TW).property(STORE).setup() passes the country and property
         * checks and then throws "context is missing" from createConfig.
         */
        fun setup(enableInitWithConnect: Boolean = true) {
            val country = country ?: throw IllegalStateException("country is missing")
            val property = property ?: throw IllegalStateException("property is missing")
            val configProvider = ConfigProvider[country, property]
            val config = createConfig()
            configMap[configProvider] = config
            // ContextRegistry receives only a weak reference to the Config's context, so the
            // registry alone does not keep that context alive.
            val contextRef = WeakReference(config.context)

            ContextRegistry.setApplicationContextRef(contextRef)

            // In single-property mode, the provider is selected and the service started here. With
            // isMultipleProperties true, neither happens, and the provider stays unset until
            // setProperty is called.
            if (!isMultipleProperties) {
                PropertyRegistry.updateConfigProvider(configProvider)
                if (enableInitWithConnect) {
                    TDSCoreServiceManager.getService().init(enableInitWithConnect)
                }
            }

            // The log level is applied after the service init above, so log calls made during init
            // still use the earlier level.
            TDSLog.level = logLevel.level
            TDSLog.showThreadName = false
            TDSLog.i(
                TAG, """
                |TDSEnvironment setup completed.
                |contextRef: $contextRef
                |country: $country
                |property: $property
                |apiEnv: $apiEnv
                |level: ${logLevel.level}
                """.trimMargin()
            )
        }

        /**
         * Fills only the fields that are still null, so values set by the caller are kept. The
         * config getter uses it to build a default Config when none was registered.
         */
        internal fun setupMissingFields(): Builder = apply {
            if (context == null) {
                context = ContextRegistry.getApplicationContext()
            }
            if (country == null) {
                country = Country.TW
            }
            if (property == null) {
                property = Property.AUCTION
            }
            if (imageLoader == null) {
                imageLoader = object : TDSImageLoader {
                    override fun loadAnimatedGifImage(
                        url: String?,
                        imageView: ImageView,
                        config: TDSImageLoader.Config?,
                        listener: TDSImageLoader.StatusListener?
                    ) {
                        // NO OP
                    }

                    override fun loadImage(
                        url: String?,
                        imageView: ImageView,
                        config: TDSImageLoader.Config?,
                        listener: TDSImageLoader.StatusListener?
                    ) {
                        // NO OP
                    }

                }
            }
            if (trackingDelegate == null) {
                trackingDelegate = object : TDSTrackingDelegate {
                    override fun logDurationEvent(
                        eventName: String,
                        duration: Long,
                        params: Map<String, String>
                    ) {
                        // NO OP
                    }

                    override fun logEvent(
                        eventName: String,
                        spaceId: Long,
                        fromUserInteraction: Boolean,
                        params: Map<String, Any?>,
                        linkViews: List<Map<String, String>>?,
                        sdkName: String?
                    ) {
                        // NO OP
                    }

                    override fun logScreenView(
                        eventName: String,
                        spaceId: Long,
                        fromUserInteraction: Boolean,
                        parameters: Map<String, Any?>,
                        linkViews: List<Map<String, String>>?,
                        sdkName: String?
                    ) {
                        // NO OP
                    }

                    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
                        // NO OP
                    }
                }
            }
            if (behaviorDelegate == null) {
                behaviorDelegate = TDSSimpleBehaviorDelegate()
            }
            if (spaceIdMap == null) {
                spaceIdMap = mutableMapOf()
            }
            if (userAgent == null) {
                // A fixed user-agent string, used only when the caller supplied none.
                userAgent = "CUSTOM USER AGENT"
            }
        }

        /**
         * Passing null selects BETA, the same as the starting value.
         */
        fun apiEnvironment(apiEnv: ApiEnv?) = apply {
            this.apiEnv = apiEnv ?: ApiEnv.BETA
        }

        /**
         * Checks the required fields in argument order and throws IllegalStateException naming the
         * first one missing. Optional fields pass through as they are, including null.
         */
        internal fun createConfig(): Config {
            return Config(
                context ?: throw IllegalStateException("context is missing"),
                imageLoader ?: throw IllegalStateException("imageLoader is missing"),
                trackingDelegate ?: throw IllegalStateException("trackingDelegate is missing"),
                behaviorDelegate ?: throw IllegalStateException("behaviorDelegate is missing"),
                spaceIdMap ?: throw IllegalStateException("spaceIdMap is missing"),
                userAgent ?: throw IllegalStateException("userAgent is missing"),
                foregroundServiceNotification,
                foregroundServiceNotificationChannel,
                apiEnv, pixelFrameEnv, httpClientConfiguration,
                videoComponent,
                visionComponent,
                abuseReportDelegate,
                loginUserProfileDelegate,
                isMultipleProperties,
                isMessageSearchFocusShareable
            )
        }

        fun logLevel(level: LogLevel?) = apply {
            this.logLevel = level ?: LogLevel.NONE
        }

        /**
         * Passing null selects PRODUCTION, unlike the STAGING starting value.
         */
        fun pixelFrameEnvironment(env: PixelFrameEnv?) = apply {
            pixelFrameEnv = env ?: PixelFrameEnv.PRODUCTION
        }

        /**
         * Throws IllegalStateException as soon as the component is set, before setup is reached.
         */
        fun videoComponent(component: TDSVideoComponent) = apply {
            // Only video submodule version 110 or newer is accepted.
            if (component.version < 110) throw IllegalStateException("Please upgrade video submodule to version >= 110")
            videoComponent = component
        }

        fun abuseReportDelegate(delegate: TDSAbuseReportDelegate?) = apply {
            abuseReportDelegate = delegate
        }

        fun behaviorDelegate(behaviorDelegate: TDSBehaviorDelegate?) = apply {
            this.behaviorDelegate = behaviorDelegate
        }

        fun context(context: Context?) = apply {
            this.context = context
        }

        fun country(country: Country?) = apply {
            this.country = country
        }

        fun foregroundServiceNotification(notification: Notification?) = apply {
            this.foregroundServiceNotification = notification
        }

        fun foregroundServiceNotificationChannel(notificationChannel: NotificationChannel?) =
            apply {
                this.foregroundServiceNotificationChannel = notificationChannel
            }

        fun httpClientConfiguration(configuration: TDSHttpClientConfiguration?) = apply {
            httpClientConfiguration = configuration
        }

        fun imageLoader(imageLoader: TDSImageLoader?) = apply {
            this.imageLoader = imageLoader
        }

        /**
         * With true, setup neither selects a provider nor starts the core service, so setProperty
         * must select one.
         */
        fun isMultipleProperties(isMultipleProperties: Boolean) = apply {
            this.isMultipleProperties = isMultipleProperties
        }

        /**
         * With true, the channels of one activity share the focus of a message search.
         */
        fun isMessageSearchFocusShareable(isMessageSearchFocusShareable: Boolean) = apply {
            this.isMessageSearchFocusShareable = isMessageSearchFocusShareable
        }

        fun loginUserProfileDelegate(delegate: TDSLoginUserProfileDelegate?) = apply {
            this.loginUserProfileDelegate = delegate
        }

        fun property(property: Property?) = apply {
            this.property = property
        }

        fun spaceIdMap(spaceIdMap: Map<TDSScreenName, Long>?) = apply {
            this.spaceIdMap = spaceIdMap
        }

        fun trackingDelegate(trackingDelegate: TDSTrackingDelegate?) = apply {
            this.trackingDelegate = trackingDelegate
        }

        fun userAgent(userAgent: String?) = apply {
            this.userAgent = userAgent
        }

        fun visionComponent(component: TDSVisionComponent) = apply {
            this.visionComponent = component
        }

    }

    /**
     * A read-only bundle of the values from Builder.createConfig. Being a data class, it gets
     * equals and copy based on all its fields.
     */
    data class Config(
        val context: Context,
        val imageLoader: TDSImageLoader,
        val trackingDelegate: TDSTrackingDelegate,
        val behaviorDelegate: TDSBehaviorDelegate,
        val spaceIdMap: Map<TDSScreenName, Long>,
        val userAgent: String,
        val foregroundServiceNotification: Notification? = null,
        val foregroundServiceNotificationChannel: NotificationChannel? = null,
        val apiEnv: ApiEnv,
        val pixelFrameEnv: PixelFrameEnv,
        val httpClientConfiguration: TDSHttpClientConfiguration? = null,
        val videoComponent: TDSVideoComponent? = null,
        val visionComponent: TDSVisionComponent? = null,
        val abuseReportDelegate: TDSAbuseReportDelegate? = null,
        val loginUserProfileDelegate: TDSLoginUserProfileDelegate? = null,
        val isMultipleProperties: Boolean = false,
        val isMessageSearchFocusShareable: Boolean = false
    )

}

/**
 * No separator is added, so this relies on bcUserToolUrl ending in "/", which all three ApiEnv
 * constants do. partnerTool below relies on the same.
 */
internal val ApiEnv.checkIn: String
    get() = "${bcUserToolUrl}points/checkin"
internal val ApiEnv.partnerTool: String
    get() = "${bcUserToolUrl}partner-tool/"
