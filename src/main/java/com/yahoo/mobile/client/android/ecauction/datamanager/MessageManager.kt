/*
 * Routes push messages for the auction app. init creates one ShadowfaxApi, hands it to
 * TopicSubscriptionManager and starts its registration; later tokens, unshown messages and
 * engagement logs are forwarded to it only when it exists. createNotificationModel turns a
 * RemoteMessage into a model, and sendToUser builds a NotificationRequest from it for
 * enqueueNotification, which runs it through a NotificationClient built anew for each request.
 * Before init runs, every Shadowfax call here does nothing and the chain has no Shadowfax
 * interceptors.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationClient
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationRequest
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.buildDeleteNotificationIntent
import com.yahoo.mobile.client.android.ecauction.notification.buildNotificationId
import com.yahoo.mobile.client.android.ecauction.notification.buildNotificationIntent
import com.yahoo.mobile.client.android.ecauction.notification.sourceType
import com.yahoo.mobile.client.android.ecauction.notification.interceptors.ActionCodeNotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.interceptors.MatchUserNotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.interceptors.RedDotFlagNotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.interceptors.ShadowfaxNotificationDiscardEventNotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.interceptors.ShadowfaxNotificationReceivedEventNotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSomeoneLikesYourItem
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApi
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApiImpl
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxException
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxInitListener
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The auction side of push messaging: Shadowfax registration, notification channels, and turning
 * a received message into a notification through the interceptor chain.
 */
object MessageManager {

    private const val TAG = "MessageManager"

    /**
     * A getter, so the context is read from ECSuperEnvironment on each access rather than kept
     * here.
     */
    private val appContext: Context
        get() = ECSuperEnvironment.context

    /**
     * Set once by init; while it is null, each forwarding call below does nothing.
     */
    private var shadowfaxApi: ShadowfaxApi? = null

    /**
     * Creates the Shadowfax client, hands it to the topic subscriptions and starts registration.
     * A second call does nothing.
     */
    fun init() {
        // The check is on the field alone, so a second call keeps the first client and its
        // listener.
        if (shadowfaxApi != null) return
        // On failure the error is only logged, and the field stays set, so a later init does not
        // retry.
        val api = ShadowfaxApiImpl(appContext, object : ShadowfaxInitListener {
            override fun onShadowfaxInitialized(token: String?, isInitSuccess: Boolean, exception: ShadowfaxException?) {
                if (isInitSuccess) {
                    TopicSubscriptionManager.onShadowfaxInitialized(token)
                } else {
                    Log.w(TAG, "Shadowfax init failed", exception)
                }
            }
        })
        // The client is stored and given to TopicSubscriptionManager before registration starts,
        // so both already hold it when initShadowfax runs.
        shadowfaxApi = api
        TopicSubscriptionManager.init(api)
        api.initShadowfax()
    }

    /**
     * Creates the channels that are missing; deprecated channels are removed.
     */
    fun initNotificationChannel() {
        // Notification channels exist only from Android O (API 26); on older versions nothing is
        // done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // If the service can't be had as a NotificationManager, the method returns without
        // touching any channel.
        val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // Every entry is checked on each call: deprecated ids are deleted each time, and channels
        // that already exist are left as they are, so calling this again does not reset them.
        NotificationUtils.NotificationChannelType.entries.forEach { type ->
            if (type.isDeprecated) {
                manager.deleteNotificationChannel(type.id)
            } else if (manager.getNotificationChannel(type.id) == null) {
                manager.createNotificationChannel(type.getNotificationChannel(appContext))
            }
        }
    }

    fun onNewToken(token: String?) {
        // A null token is dropped, and a token that arrives before init is dropped too, since
        // shadowfaxApi is still null.
        token ?: return
        shadowfaxApi?.injectPushToken(token)
    }

    /**
     * Messages that the app does not show itself go to Shadowfax.
     */
    fun sendToShadowFax(remoteMessage: RemoteMessage) {
        // Before init the message is dropped.
        shadowfaxApi?.injectMessage(remoteMessage)
    }

    /**
     * The model comes from the message's sourceType; a null result leaves nothing to pass to
     * sendToUser.
     */
    fun createNotificationModel(remoteMessage: RemoteMessage): NotificationModel? =
        remoteMessage.sourceType.toNotificationModel()

    /**
     * Shows [model] to the user; false when the interceptors dropped it. A shown one also tells
     * the message box that a new message arrived.
     */
    fun sendToUser(remoteMessage: RemoteMessage, model: NotificationModel): Boolean {
        // The tag comes from the model, the id is built from notifyId, the tap and dismiss intents
        // are built from the message and model, and null actions become an empty list.
        val request = NotificationRequest.Builder(model)
            .remoteMessage(remoteMessage)
            .notificationTag(model.notifyTag)
            .notificationId(buildNotificationId(model.notifyId))
            .notificationContentIntent(buildNotificationIntent(remoteMessage, model))
            .notificationDeleteIntent(buildDeleteNotificationIntent(remoteMessage, model))
            .notificationActions(model.actions.orEmpty())
            .build()
        // The message box event is sent only when the chain reports the notification as shown.
        return enqueueNotification(request).also { shown ->
            if (shown) MboxEnvironment.getInstance().sendNewMessageEvent(appContext)
        }
    }

    /**
     * Runs [request] through the interceptors and posts it; false when it was not shown.
     */
    fun enqueueNotification(request: NotificationRequest): Boolean {
        // Any exception from building the client or running the chain is logged and answered with
        // false, the same as a dropped notification.
        return runCatching {
            notificationClient().newNotification(request).execute().isSuccessful
        }.onFailure {
            Log.e(TAG, "enqueueNotification failed", it)
        }.getOrDefault(false)
    }

    fun logNotificationEngagedEvent(messageText: String?, remoteMessage: RemoteMessage, messageAction: String) {
        // Does nothing before init.
        shadowfaxApi?.logNotificationEngagedEvent(messageText, remoteMessage, messageAction)
    }

    /**
     * Interceptors run in the order added; the lambdas here either proceed or answer with a
     * response code, which ends the chain there. Because unread marks are stored before the
     * subscriber and preference checks, a push that an open screen takes or the user has turned
     * off still leaves its unread mark.
     */
    private fun notificationClient(): NotificationClient {
        // A hard cast; a failure here throws inside the runCatching of enqueueNotification and
        // becomes false.
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationManagerCompat = NotificationManagerCompat.from(appContext)
        return NotificationClient.Builder(appContext).apply {
            // Added first, so it sees each request before any later interceptor can stop it.
            shadowfaxApi?.let { addInterceptor(ShadowfaxNotificationReceivedEventNotificationInterceptor(it)) }
            addInterceptor(MatchUserNotificationInterceptor(AucAccountManager.getInstance()))
            addInterceptor(ActionCodeNotificationInterceptor())
            addInterceptor(RedDotFlagNotificationInterceptor())
            addInterceptor(NotificationInterceptor { chain ->
                storeUnreadMark(chain.request().notificationModel)
                chain.proceed(chain.request())
            })
            // The open screens hear the push on the UI thread; one that takes it keeps it from being posted.
            addInterceptor(NotificationInterceptor { chain ->
                val model = chain.request().notificationModel
                // Dispatchers.Main.immediate runs the subscribers at once when already on the main
                // thread; from any other thread, runBlocking holds that thread until the main
                // thread has run them.
                if (runBlocking(Dispatchers.Main.immediate) { ECNotificationManager.notifySubscribers(model.notificationType, model) }) {
                    // This response ends the chain, so the preference check and the discard
                    // interceptor are not reached.
                    NotificationResponse(chain.request(), NotificationResponse.RESPONSE_CODE_NOTIFICATION_CONSUMED_BY_SUBSCRIBERS)
                } else {
                    chain.proceed(chain.request())
                }
            })
            // The user's notification groups (the notification settings).
            addInterceptor(NotificationInterceptor { chain ->
                if (chain.request().notificationModel.canNotifyUser) {
                    chain.proceed(chain.request())
                } else {
                    // A push turned off by the user ends here with the preference code, before the
                    // discard interceptor.
                    NotificationResponse(chain.request(), NotificationResponse.RESPONSE_CODE_NOTIFICATION_DISABLED_FROM_USER_PREFERENCE_SETTING)
                }
            })
            // Added last, so it only sees requests that every earlier step let through; it is left
            // out before init.
            shadowfaxApi?.let {
                addInterceptor(
                    ShadowfaxNotificationDiscardEventNotificationInterceptor(it, notificationManager, notificationManagerCompat)
                )
            }
        }.build()
    }

    /**
     * The unread marks that the bid lists, the orders and the grouped notifications read.
     */
    private fun storeUnreadMark(model: NotificationModel) {
        // The when has no else branch, so other model types store nothing. A bidding model gets
        // WonBid only for BIDDING_BUYER_WON and Bidding for every other type.
        when (model) {
            is NotificationBidding -> ECNotificationStorage.addUnreadBidListingsNotification(
                model,
                if (model.notificationType == NotificationType.BIDDING_BUYER_WON) AucBiddingStatus.WonBid else AucBiddingStatus.Bidding
            )
            is NotificationOrder -> ECNotificationStorage.addUnreadMyOrderNotification(model)
            is NotificationSomeoneLikesYourItem -> ECNotificationStorage.addSomeoneLikesYourItemNotification(model)
        }
    }

    /**
     * Wraps PendingIntent.getActivity, so the push interceptor can be given another one in tests.
     */
    open class PendingIntentWrapper {
        /**
         * Flags are passed as given, so any mutability flag must already be in them.
         */
        open fun getPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
            PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    /**
     * Wraps PendingIntent.getBroadcast; no intent gives no pending intent.
     */
    open class BroadcastPendingIntentWrapper {
        open fun getBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent?): PendingIntent? =
            intent?.let {
                // FLAG_UPDATE_CURRENT means a repeat with the same request code and an equal
                // intent updates the extras of the existing PendingIntent rather than keeping the
                // old ones.
                PendingIntent.getBroadcast(context, requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag())
            }
    }

    /**
     * Wraps NotificationManagerCompat.notify.
     */
    open class NotificationManagerCompatWrapper {
        /**
         * Silences the lint warning about the notification permission for this call.
         */
        @SuppressLint("MissingPermission")
        open fun notify(context: Context, tag: String?, id: Int, notification: Notification) {
            // The tag and id pair names the notification, so posting with the same pair replaces
            // the one already shown.
            NotificationManagerCompat.from(context).notify(tag, id, notification)
        }
    }
}
