/*
 * Receives auth push messages through a Shadowfax FCM notification module and keeps AuthManager's
 * push token current. Construction sets up account-key utilities, the message handler, the
 * notification service and a CometManager. The Shadowfax module itself is created only when the
 * first push token registration calls initPushService. registerPushTokenChangeListener runs that
 * registration on a pool thread, stores any current token and registers a listener for later
 * changes. Incoming messages must match a meta.topic equal to auth and pass through
 * PushMessageListenerDedupDecorator before handleRemoteMessage parses them.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.Shadowfax
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.fcm.FCMNotificationListenerConfig
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import com.yahoo.onepush.notification.Log
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

open class NotificationManagerShadowfax constructor(private val context: Context) : INotificationManager {

    /**
     * Records whether initPushService has run. The same object is the lock in registerPushToken.
     */
    val isPushServiceInitialized = AtomicBoolean(false)
    /**
     * Assigned only by initPushService, so it must not be read before the first registration has
     * run.
     */
    lateinit var shadowfaxModule: ShadowfaxNotificationModule

    internal var handler: PushMessageHandler
    internal lateinit var cometManager: CometManager

    init {
        AccountKeyUtils.initialize(context)

        handler = PushMessageHandler(context)
        initServices()
    }

    private fun handleRemoteMessage(messageFromPush: RemoteMessage) {
        val messageData = messageFromPush.data
        val metaString = messageData["meta"]
        val dataString = messageData["data"]
        // Both the meta and data entries are required. Malformed JSON in either one is dropped
        // without logging.
        if (metaString != null && dataString != null) {
            try {
                val metaObject = JSONObject(metaString)
                val topic = metaObject.optString("topic")
                // Messages with any other topic are ignored, even though the module's filter
                // already selects this topic.
                if ("auth" == topic) {
                    AccountKeyUtils.logEvent(context, "phnx_account_key_notification_received_push", metaObject)
                    handler.handleMessage(JSONObject(dataString))
                }
            } catch (e: JSONException) {
                // no need to handle
            }

        }
    }

    private fun initServices() {
        com.yahoo.onepush.notification.NotificationService.initialize(context, Log.Level.ERROR)
        cometManager = CometManager(context)
    }

    private fun registerPushToken(authManager: AuthManager) {
        // The lock lets only the first caller run initPushService, and later callers wait until it
        // finishes, even when registrations overlap on pool threads.
        synchronized(isPushServiceInitialized) {
            if (!isPushServiceInitialized.get()) {
                initPushService()
                isPushServiceInitialized.set(true)
            }
        }
        // An existing token is passed on right away. Later tokens arrive through the listener
        // registered below.
        if (!shadowfaxModule.getPushToken().isNullOrEmpty()) {
            authManager.setPushToken(shadowfaxModule.getPushToken())
        }

        val tokenChangeListener = Shadowfax.TokenChangeListener { token -> updatePushToken(authManager, token) }
        shadowfaxModule.registerTokenChangeListener("YAK", tokenChangeListener)
        // log the event when calling the register token change listener succeeds
        AnalyticsLogger.getInstance().logEvent("phnx_account_key_shfx_init_success", null)
    }

    private fun updatePushToken(authManager: AuthManager, token: String?) {
        // Null or empty tokens leave AuthManager's current token unchanged.
        if (!token.isNullOrEmpty()) {
            authManager.setPushToken(token)
        }
    }

    /**
     * The listener wrapped to be called by the wrapper
     */
    @VisibleForTesting
    fun createListenerForPush(): ShadowfaxFCMNotificationFilter.INotificationListener {
        // The handler is wrapped in the dedup decorator, and only the wrapper is given to the
        // filter.
        return PushMessageListenerDedupDecorator(object : ShadowfaxFCMNotificationFilter.INotificationListener {
            override fun onNotificationReceived(message: RemoteMessage) = handleRemoteMessage(message)
        }, context)
    }

    @VisibleForTesting
    fun createPushNotificationModule(): ShadowfaxNotificationModule {
        // Matches messages whose meta.topic value equals auth and sends them to the wrapped
        // listener.
        val notificationFilter = ShadowfaxFCMNotificationFilter().withNextPath("meta").withNextPath("topic").withEqual("auth")
        notificationFilter.setNotificationListener(createListenerForPush())

        val config = FCMNotificationListenerConfig.Builder()
                .addNotificationFilter(notificationFilter)
                .build()

        return ShadowfaxFCM.getInstance(context).createNotificationModule(config, null)
    }

    override fun initPushService() {
        ShadowfaxFCM.getInstance(context)
        shadowfaxModule = createPushNotificationModule()
    }

    fun registerPushTokenChangeListener(authManager: AuthManager) {
        // Registration, which includes the first initPushService call, runs on a pool thread
        // rather than on the caller's thread.
        ThreadPoolExecutorSingleton.getInstance().execute { registerPushToken(authManager) }
    }

    override fun subscribe(account: IAccount) {
        // Subscription goes through CometManager and does not depend on the Shadowfax module being
        // initialized.
        cometManager.subscribe(context, account)
    }

    companion object
}
