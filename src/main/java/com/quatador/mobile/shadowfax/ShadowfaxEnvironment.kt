package com.quatador.mobile.shadowfax

import android.content.Context
import androidx.annotation.IntDef
import androidx.annotation.VisibleForTesting
import java.util.concurrent.ConcurrentHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Process-wide settings and listener registry; the active Config is built lazily with defaults on
 * first use.
 */
object ShadowfaxEnvironment {
    const val PROD_ENDPOINT = "https://api.push.example"
    const val STAGING_ENDPOINT = "https://dev-int-api.push.example"
    const val ENDPOINT_TYPE_PROD = 1
    const val ENDPOINT_TYPE_STAGING = 2
    const val RUN_REGISTRATION = "RunRegistration"

    @JvmField
    @VisibleForTesting
    internal var sConfig: Config? = null

    /**
     * Concurrent map, so listeners can be added and removed from any thread; adding under an
     * existing id replaces the earlier listener.
     */
    private val sfxNotificationListenerMap: MutableMap<String, NotificationReceivedListener> =
            ConcurrentHashMap<String, NotificationReceivedListener>()

    /**
     * create OkHttp client by param set in Config
     */
    @Synchronized
    @JvmStatic
    @VisibleForTesting
    internal fun getHttpClient(appContext: Context): OkHttpClient =
        getConfig(appContext).run {
            // A client supplied through the Builder is used as is; otherwise one is created once
            // and cached on the current Config, so a later setConfig drops it.
            if (sOkHttpClient == null) {
                sOkHttpClient = ShadowfaxUtil.createOkHttpClient(appContext)
            }
            sOkHttpClient!!
        }

    @JvmStatic
    @VisibleForTesting
    internal fun getOkHttpClient(appContext: Context): OkHttpClient {
        buildConfigIfNotSet(appContext)
        return getHttpClient(appContext)
    }

    /** This is set directly when library consumers use [Config] */
    @JvmStatic
    @VisibleForTesting
    fun getMaxActiveNotificationsCount(appContext: Context): Int {
        buildConfigIfNotSet(appContext)
        return getConfig(appContext).run {
            maxActiveNotificationsCount
        }
    }

    /** This is set directly when library consumers use [Config] */
    @JvmStatic
    @VisibleForTesting
    fun isCancellingOldestActiveNotificationEnabled(appContext: Context): Boolean {
        buildConfigIfNotSet(appContext)
        return getConfig(appContext).run {
            enableCancelOldestActiveNotification
        }
    }

    /** This is set/get directly when library consumers use [Config] */
    @JvmStatic
    @get:VisibleForTesting
    val notificationListener: ShadowfaxNotificationListener?
        get() {
            // Reads the field directly, so this stays null until a Config exists and never builds
            // a default one.
            return sConfig?.shadowfaxNotificationListener
        }

    /**
     * build Config if it is not ever set
     */
    @Synchronized
    @JvmStatic
    @VisibleForTesting
    internal fun buildConfigIfNotSet(appContext: Context) {
        getConfig(appContext)
    }

    /**
     * Set new Shadowfax Config for this Application
     */
    @Synchronized
    @JvmStatic
    fun setConfig(appContext: Context, builder: ShadowfaxEnvironment.Config.Builder) {
        // Replaces the whole Config, including any automatic registration flag set earlier from
        // JSON.
        sConfig = builder.build(appContext)
    }

    /**
     * Get current Shadowfax Config for this Application
     */
    @Synchronized
    @VisibleForTesting
    internal fun getConfig(appContext: Context): ShadowfaxEnvironment.Config {
        if (sConfig == null) {
            // Callers that never configured the SDK get the Builder defaults: 24 notifications,
            // cancelling oldest enabled, automatic registration on.
            setConfig(appContext, ShadowfaxEnvironment.Config.Builder())
        }

        return sConfig!!
    }


    /**
     * Add SDK [NotificationReceivedListener] to be notified when Shadowfax notification was
     * received
     * @param id String you must use in order to remove this listener later
     * @param listener [NotificationReceivedListener] that will be executed when notification is received
     */
    @JvmStatic
    @VisibleForTesting
    internal fun addSFXNotificationReceivedListener(id: String, listener: NotificationReceivedListener) {
        sfxNotificationListenerMap[id] = listener
    }

    /**
     * Remove SDK [NotificationReceivedListener] for id
     * @param id String you used in order to add this listener earlier
     */
    @JvmStatic
    @VisibleForTesting
    internal fun removeSFXNotificationListener(id: String) {
        sfxNotificationListenerMap.remove(id)
    }

    /**
     * Get Map of all SDK [NotificationReceivedListener] keyed by id
     */
    @JvmStatic
    @VisibleForTesting
    fun getNotificationReceivedFromSFXListener(): Map<String, NotificationReceivedListener> = sfxNotificationListenerMap

    /**
     * Clear all SDK [NotificationReceivedListener]
     */
    @VisibleForTesting
    fun removeAllNotificationReceivedListener() {
        sfxNotificationListenerMap.clear()
    }

    /*
     *
     * Save SDK automatic registration, Example JSON:
     *
     *{
     *    "ShadowfaxNotificationSettings" : {
     *    "RunRegistration" : true
     *}
     *
     */
    @JvmStatic
    @Synchronized
    @Throws(JSONException::class)
    fun setAutomaticRegistrationEnabledFromJson(appContext: Context, configJson: JSONObject?) {
        // A null config or a missing "RunRegistration" means true; a missing
        // "ShadowfaxNotificationSettings" object makes getJSONObject throw JSONException. For
        // example, {"ShadowfaxNotificationSettings": {"RunRegistration": false}} disables it.
        val enableAutomaticRegistration = configJson?.let { config ->
            config.getJSONObject("ShadowfaxNotificationSettings")?.optBoolean(RUN_REGISTRATION,
                    true)
        } ?: true
        getConfig(appContext).allowAutomaticRegistration = enableAutomaticRegistration
    }

    @JvmStatic
    fun automaticRegistrationEnabled(appContext: Context): Boolean {
        // Not synchronized itself, but getConfig is, so a default Config is still created only
        // once.
        return getConfig(appContext).run {
            allowAutomaticRegistration
        }
    }

    @JvmStatic
    @Synchronized
    fun setAutomaticRegistrationEnabled(appContext: Context, value: Boolean) {
        getConfig(appContext).allowAutomaticRegistration = value
    }

    /**
     * For settings [Config.maxActiveNotificationsCount], [Config.enableCancelOldestActiveNotification]
     */
    class Config private constructor(appContext: Context, builder: Builder) {
        @JvmField
        var sOkHttpClient: OkHttpClient?
        @JvmField
        var maxActiveNotificationsCount: Int = DEFAULT_MAX_ACTIVE_NOTIFICATION_COUNT
        @JvmField
        var enableCancelOldestActiveNotification: Boolean = true
        @JvmField
        var shadowfaxNotificationListener: ShadowfaxNotificationListener? = null
        @JvmField
        var allowAutomaticRegistration: Boolean = true

        init {
            sOkHttpClient = builder.mOkHttpClient
            enableCancelOldestActiveNotification = builder.enableCancelOldestActiveNotification
            maxActiveNotificationsCount = builder.maxActiveNotificationsCount
            shadowfaxNotificationListener = builder.shadowfaxNotificationListener
            allowAutomaticRegistration = builder.allowAutomaticRegistration
        }

        /**
         * Builder for Config
         */
        class Builder {
            @JvmField
            var mOkHttpClient: OkHttpClient? = null
            @JvmField
            var maxActiveNotificationsCount: Int = DEFAULT_MAX_ACTIVE_NOTIFICATION_COUNT
            @JvmField
            var enableCancelOldestActiveNotification: Boolean = true
            @JvmField
            var shadowfaxNotificationListener: ShadowfaxNotificationListener? = null
            @JvmField
            var allowAutomaticRegistration:Boolean = true

            @Synchronized
            fun build(appContext: Context): Config {
                return Config(appContext, this)
            }

            /**
             * Set OkHttpClient used always by Shadowfax requests.
             * @param okHttpClient your OkHttpClient
             */
            fun setOkHttpClient(okHttpClient: OkHttpClient?): Builder {
                mOkHttpClient = okHttpClient
                return this
            }

            /**
             * Sets the maximum count for how many notifications you want to keep active
             * in the System Tray at a time.
             */
            fun setMaxActiveNotificationsCount(
                    count: Int
            ): Builder {
                maxActiveNotificationsCount = count
                return this
            }

            /**
             * Enables or disables cancelling the oldest active notification when
             * the Max Active Notifications Count is reached.
             */
            fun enableCancelOldestActiveNotification(enable: Boolean): Builder {
                enableCancelOldestActiveNotification = enable
                return this
            }

            /**
             * Sets the shadowfaxNotificationListener for when Shadowfax notifications are interacted with.
             */
            fun setShadowfaxNotificationListener(
                    listener: ShadowfaxNotificationListener?
            ): Builder {
                shadowfaxNotificationListener = listener
                return this
            }

            /**
             * Enables or disables automatic registration.
             */
            fun allowAutomaticRegistration(enable: Boolean): Builder {
                allowAutomaticRegistration = enable
                return this
            }
        }

        companion object {
            const val DEFAULT_MAX_ACTIVE_NOTIFICATION_COUNT = 24
        }
    }

    /**
     * Source retention only, so nothing checks the value at runtime; validateEndpointType does
     * that.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ENDPOINT_TYPE_PROD, ENDPOINT_TYPE_STAGING)
    annotation class EndpointType

    @JvmStatic
    fun validateEndpointType(@ShadowfaxEnvironment.EndpointType endpointType: Int) {
        // Any value other than 1 (prod) or 2 (staging) is rejected with IllegalArgumentException.
        if (endpointType != ENDPOINT_TYPE_PROD && endpointType != ENDPOINT_TYPE_STAGING) {
            throw IllegalArgumentException("wrong endpoint type!")
        }
    }
}
