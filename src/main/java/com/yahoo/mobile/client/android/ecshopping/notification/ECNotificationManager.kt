/*
 * Builds and posts Android notifications for remote pushes and for local reminders, logging
 * analytics alongside. A remote payload enters the content-string overload of
 * sendOnePushNotification, which filters it (repeat of the last posted payload, parse failure,
 * debug payload in a release build, silent payload, GUID mismatch, disabled channel or
 * notifications). It then either loads the banner and icon images asynchronously or posts directly
 * through the Bitmap overload, which builds the notification and records previousContent. Local
 * reminders go through the public sendLocalPush, which builds launch and dismiss intents and hands
 * them to the private sendLocalPush to add actions and post under a tag and code.
 * initNotificationChannel creates the missing topic channels, so it needs to run before posting on
 * Android O and later, where each post names its channel by notifyTopic.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.analytics.SessionTrigger
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpAlarmReceiver
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.math.min

@StabilityInferred(parameters = 0)
object ECNotificationManager {
    const val NOTIFICATION_ID_CART_REMINDER = 1
    const val NOTIFICATION_ID_PAYMENT_REMINDER = 2
    const val NOTIFICATION_ID_PRODUCT_PROMOTION_REMINDER_WISH = 3
    const val NOTIFICATION_ID_PRODUCT_PROMOTION_REMINDER_VIEW = 4
    const val NOTIFICATION_ID_FLASH_SALE_REMINDER = 5
    const val NOTIFICATION_ID_CHALLENGE_REMINDER = 6
    /**
     * Used only by the private sendLocalPush to auto-remove ITEM_IN_PRODUCT local pushes, through
     * setTimeoutAfter on Android O and later or a delayed cancel on older versions.
     */
    private const val DEFAULT_NOTIFICATION_REMOVE_DELAY = 3000L // 3 seconds.

    /**
     * Set on the launch intent of both remote and local notifications built here.
     */
    private const val ACTION_VIEW_NOTIFICATION = "com.yahoo.mobile.client.android.ecshopping.action.VIEW_NOTIFICATION"

    /**
     * Notification JSON from the last successful post by the Bitmap overload of
     * sendOnePushNotification. The content overload drops an incoming payload equal to it, so the
     * same payload delivered twice in a row shows only once. It lives only in memory and starts as
     * null in each process.
     */
    private var previousContent: String? = null

    /**
     * Decides whether the content overload of sendOnePushNotification loads images asynchronously
     * before posting or posts straight away with the launcher icon.
     */
    private fun hasCustomImage(notification: ShpNotification): Boolean {
        val bannerImageUrl = notification.data?.bannerUrl
        val iconImageUrl = notification.data?.iconUrl
        return ShpUriUtils.isValidImage(bannerImageUrl) || ShpUriUtils.isValidImage(iconImageUrl)
    }

    /**
     * Each image load counts down when it finishes or fails, and the load that finishes last posts
     * once, carrying every image that was loaded.
     */
    private fun loadCustomImageThenSendPush(
        context: Context,
        notificationData: ShpNotification,
        remoteMessage: RemoteMessage?
    ) {
        var iconImage: Bitmap? = null
        var bannerImage: Bitmap? = null
        // Starts at the number of valid URLs, 1 or 2 here because the caller checked
        // hasCustomImage first. Example: with both URLs valid it is 2; whichever load finishes
        // first brings it to 1 and the second brings it to 0 and posts.
        var pendingLoads = listOf(notificationData.data?.bannerUrl, notificationData.data?.iconUrl)
            .count { ShpUriUtils.isValidImage(it) }

        // Default large icon, kept when there is no icon URL or the icon load fails, so the
        // notification always has a large icon.
        iconImage = BitmapFactory.decodeResource(context.resources, R.mipmap.shp_ic_launcher)

        val bannerImageUrl = notificationData.data?.bannerUrl
        val existBannerImageUrl = ShpUriUtils.isValidImage(bannerImageUrl)
        if (existBannerImageUrl) {
            ShpEnvironment.config.imageLoader.loadImageAsBitmap(
                context,
                bannerImageUrl ?: "",
                object : CustomTargetListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap) {
                        bannerImage = resource
                        // A banner is only attached when the load succeeded; on failure
                        // bannerImage stays null and the notification posts without the
                        // big-picture style.
                        if (--pendingLoads == 0) {
                            sendOnePushNotification(context, notificationData, iconImage, bannerImage, remoteMessage)
                        }
                    }

                    override fun onLoadFailed() {
                        if (--pendingLoads == 0) {
                            sendOnePushNotification(context, notificationData, iconImage, bannerImage, remoteMessage)
                        }
                    }

                    override fun onLoadCleared() {
                    }
                }
            )
        }

        val iconImageUrl = notificationData.data?.iconUrl
        if (ShpUriUtils.isValidImage(iconImageUrl)) {
            // Pixel size of the platform large-icon slot, used to bound the downloaded icon.
            val width = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
            val height = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
            ShpEnvironment.config.imageLoader.loadImageAsBitmap(
                context,
                iconImageUrl ?: "",
                object : CustomTargetListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap) {
                        iconImage = resource
                        // Scale the icon down to fit the large icon size, keeping its aspect ratio
                        if (resource.width > width || resource.height > height) {
                            // The smaller ratio fits both sides inside the slot. Example: with a
                            // 64x64 slot and a 256x128 image, scale = min(0.25, 0.5) = 0.25,
                            // giving a 64x32 bitmap.
                            val scale = min(
                                width.toFloat() / resource.width,
                                height.toFloat() / resource.height
                            )

                            val scaledBitmap = Bitmap.createScaledBitmap(
                                resource,
                                (resource.width * scale).toInt(),
                                (resource.height * scale).toInt(),
                                true
                            )
                            // createScaledBitmap can hand back the source bitmap itself; the
                            // source is recycled only when a separate bitmap was made, otherwise
                            // the icon in use would be recycled.
                            if (scaledBitmap != resource) {
                                resource.recycle()
                                iconImage = scaledBitmap
                            }
                        }
                        // Counts down only after any scaling, so the posted notification carries
                        // the scaled icon.
                        if (--pendingLoads == 0) {
                            sendOnePushNotification(context, notificationData, iconImage, bannerImage, remoteMessage)
                        }
                    }

                    override fun onLoadFailed() {
                        if (--pendingLoads == 0) {
                            sendOnePushNotification(context, notificationData, iconImage, bannerImage, remoteMessage)
                        }
                    }

                    override fun onLoadCleared() {
                    }
                }
            )
        }
    }

    /**
     * Logs "<instrumentName>_display" with every instrumentParams entry copied in. It is skipped
     * when instrumentName is null or empty, and it is called only after a local push was posted.
     */
    private fun logLocalNotificationDisplayEvent(notification: ShpNotification) {
        val event = notification.instrumentName
        if (event.isNullOrEmpty()) {
            return
        }

        val params = ShpFlurryParams()
        notification.instrumentParams?.forEach { (key, value) ->
            params.put(key, value)
        }

        YI13NTracker.logEvent("${notification.instrumentName}_display", params)
    }

    /**
     * Records receipt in three trackers: a Splunk "promotion_push" event with action "show", a
     * Shadowfax received event only when a RemoteMessage is present, and a YI13N
     * "msg_received_notification" event.
     */
    private fun logNotificationReceivedEvent(notification: ShpNotification, remoteMessage: RemoteMessage?) {
        val notificationData = notification.data
        val alertText = notificationData?.alert
        val titleText = notificationData?.title
        val hasBanner = ShpUriUtils.isValidImage(notificationData?.bannerUrl)

        ShpSplunkTracker.logEvent(
            event = "promotion_push",
            map = mapOf(
                "action" to "show",
                "type" to notification.typeOrDefault.id,
                "alert" to (alertText ?: ""),
                "title" to (titleText ?: ""),
                "topic" to (notification.notifyTopic ?: ""),
                "hasBanner" to hasBanner.toString(),
            )
        )

        // Local pushes and calls without a RemoteMessage have no Shadowfax metadata, so this event
        // is skipped for them.
        remoteMessage?.let {
            ShadowfaxAnalytics.logUserNotificationReceivedEvent(
                messageText = notificationData?.title,
                shadowfaxMetaData = ShadowfaxMetaData.from(it),
                format = "text",
                optionalParams = emptyMap()
            )
        }

        YI13NTracker.logEvent(
            "msg_received_notification",
            ShpFlurryParams()
                .msgTxt(notification.dataTeamI13nText)
        )
    }

    fun initNotificationChannel(context: Context) {
        // Notification channels exist only from Android O, so older versions need nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.apply {
            // Each ShpNotificationTopic maps to one channel whose id is its topicId, matching the
            // notifyTopic used as the channel id when posting.
            ShpNotificationTopic.entries.forEach {
                val channel = getNotificationChannel(it.topicId)
                // Only missing channels are created; existing ones are left as they are.
                if (channel == null) {
                    createNotificationChannel(it.createNotificationChannel(context))
                }
            }
        }
    }

    /**
     * Takes the intent that opened the app from a notification. The RemoteMessage extra is present
     * only on intents built by the Bitmap overload of sendOnePushNotification, so the Shadowfax
     * engaged event fires for remote pushes only, while the YI13N read event fires for any
     * non-null intent.
     */
    fun logNotificationReadEvent(notification: ShpNotification, intent: Intent?) {
        if (intent != null) {
            IntentCompat.getParcelableExtra(
                intent,
                "intent_remote_message",
                RemoteMessage::class.java
            )?.let {
                val notificationData = notification.data
                ShadowfaxAnalytics.logNotificationEngagedEvent(
                    messageText = notificationData?.title,
                    shadowfaxMetaData = ShadowfaxMetaData.from(it),
                    format = "text",
                    action = "open",
                    optionalParams = emptyMap()
                )
            }
            YI13NTracker.logEvent(
                "msg_read_notification",
                ShpFlurryParams().msgTxt(notification.dataTeamI13nText)
            )
        } else {
            // With a null intent, release and dogfood builds record a handled exception, and other
            // builds throw so the problem shows during development.
            if (ECSuperEnvironment.buildType.isReleaseOrDogfood()) {
                YCrashManager.logHandledException(NullPointerException("Activity.getIntent() returns null."))
            } else {
                throw NullPointerException("Activity.getIntent() returns null.")
            }
        }
    }

    /**
     * The reminders that build an ECNotification go through its JSON, which has the same shape as
     * ShpNotification's.
     */
    fun sendLocalPush(context: Context?, notification: ECNotification?) {
        sendLocalPush(context, ShpNotification.parse(notification?.toString()))
    }

    /**
     * Returns without posting when context, notification or its data is null, or when the notify
     * code cannot be computed.
     */
    fun sendLocalPush(context: Context?, notification: ShpNotification?) {
        val notificationData = notification?.data

        if (context == null || notification == null ||
            notificationData == null
        ) {
            return
        }

        val notifyTag = notification.getLocalPushNotifyTag()

        // getLocalPushNotifyCode may throw; a failure ends the call quietly, and nothing is posted
        // or logged.
        val notifyCodeResult = runCatching { notification.getLocalPushNotifyCode() }
        if (notifyCodeResult.isFailure) {
            return
        }
        val notifyCode = notifyCodeResult.getOrThrow()

        val notificationType = notification.typeOrDefault

        // The payment reminder's data is retagged as PAYMENT_REMINDER_RECORD before the
        // notification is serialized into both intents below. notificationType keeps the original
        // type for the session name and for logging.
        when (notificationType) {
            ShpNotification.NotificationType.PAYMENT_REMINDER ->
                notificationData.type = ShpNotification.NotificationType.PAYMENT_REMINDER_RECORD
            else -> {}
        }

        // Only ITEM_IN_PRODUCT reminders remove themselves after
        // DEFAULT_NOTIFICATION_REMOVE_DELAY.
        val autoRemove = (notificationType == ShpNotification.NotificationType.ITEM_IN_PRODUCT)

        val intent = Intent(context, ECShoppingActivity::class.java).apply {
            action = ACTION_VIEW_NOTIFICATION
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            putExtra("intent_type", IntentType.NOTIFICATION.name)
            putExtra("intent_content", notification.toString())
            putExtra("intent_notify_code", notifyCode)
            putExtra(
                "com.quatador.mobile.analytics.session_type",
                SessionTrigger.Type.NOTIFICATION.toString()
            )
            putExtra("com.quatador.mobile.analytics.session_name", notificationType.id)
        }

        // Broadcast to ShpAlarmReceiver carrying the same tag, code and content. The private
        // sendLocalPush uses it both as the delete intent and as the dismiss action button.
        val dismissIntent = Intent(context, ShpAlarmReceiver::class.java).apply {
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder.dismiss"
            putExtra("intent_notify_tag", notifyTag)
            putExtra("intent_notify_code", notifyCode)
            putExtra("intent_content", notification.toString())
        }

        val alert = notificationData.formatAlert
        val title = notificationData.formatTitle

        // The channel id falls back to an empty string when notifyTopic is null. BigTextStyle
        // shows the full alert when the notification is expanded.
        val builder = NotificationCompat.Builder(context, notification.notifyTopic ?: "")
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.shp_ic_launcher
                )
            )
            .setContentTitle(title)
            .setContentText(alert)
            .setStyle(NotificationCompat.BigTextStyle().bigText(alert))

        val isSuccessSent = sendLocalPush(
            context,
            builder,
            intent,
            dismissIntent,
            notifyTag,
            notifyCode,
            autoRemove
        )

        // The private overload returns false only when NotificationManager is unavailable, so
        // display logging follows an actual post.
        if (isSuccessSent) {
            logLocalNotificationDisplayEvent(notification)

            ShpSplunkTracker.logEvent(
                event = "local_push",
                params = ShpFlurryParams().put("action", "show").put("type", notificationType.id)
                    .put("title", notificationData.title).put("alert", notificationData.alert)
            )
        }
    }

    /**
     * Returns true when the payload was handled: silent, handed to the asynchronous image load, or
     * passed to the direct post. That true comes before any asynchronous post finishes and does
     * not depend on the direct post's own result. Returns false when the payload is dropped.
     */
    fun sendOnePushNotification(
        context: Context?,
        content: String?,
        remoteMessage: RemoteMessage?
    ): Boolean {
        if (context == null || content.isNullOrEmpty()) {
            return false
        }

        // Compares the raw incoming string with the serialized notification last posted.
        if (previousContent == content) {
            return false
        }

        val notification = ShpNotification.parse(content)
        if (notification?.data == null) {
            return false
        }

        // Debug payloads are dropped in release builds here without a Shadowfax discard event; the
        // Bitmap overload repeats this check and does log one.
        if (notification.isDebug() && ECSuperEnvironment.buildType.isRelease()) {
            return false
        }

        // A silent payload only turns on the tab red-dot flag and counts as handled. No
        // notification is shown and no received event is logged.
        notification.data?.takeIf { it.isSilent }?.let {
            if (!ShpPreferenceUtils.shouldShowRedDotOnTab) {
                ShpPreferenceUtils.shouldShowRedDotOnTab = true
            }
            return true
        }

        // A payload that names a GUID is shown only when the active account exists, is active and
        // has the same GUID; a payload without a GUID is shown to any user.
        val messageGuid = notification.rmeta?.getGUID()
        if (messageGuid != null) {
            val activeAccount = ShpAccountManager.getInstance().getActiveAccount()

            if (activeAccount == null || !activeAccount.isActive || messageGuid != activeAccount.guid) {
                return false
            }
        }

        val title = notification.data?.title

        // In android O, users can disable the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // importance is null when the manager or the channel is missing, so only a channel the
            // user set to IMPORTANCE_NONE is treated as disabled.
            val importance = (
                context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager
                )?.getNotificationChannel(notification.notifyTopic)?.importance
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                remoteMessage?.let {
                    ShadowfaxAnalytics.logNotificationDiscardedEvent(
                        messageText = title,
                        shadowfaxMetaData = ShadowfaxMetaData.from(it),
                        errorType = "Notification channel is disabled",
                        optionalParams = emptyMap()
                    )
                }
                return false
            }
        } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // since app use support library NotificationCompat, we could support old android version as well
            remoteMessage?.let {
                ShadowfaxAnalytics.logNotificationDiscardedEvent(
                    messageText = title,
                    shadowfaxMetaData = ShadowfaxMetaData.from(it),
                    errorType = "Notification is disabled",
                    optionalParams = emptyMap()
                )
            }
            return false
        }

        // With a custom image, the post happens later from the image callbacks, and the received
        // event below is logged before that post.
        if (hasCustomImage(notification)) {
            loadCustomImageThenSendPush(context, notification, remoteMessage)
        } else {
            sendOnePushNotification(
                context = context,
                notification = notification,
                iconImage = BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.shp_ic_launcher
                ),
                bannerImage = null,
                remoteMessage = remoteMessage
            )
        }

        logNotificationReceivedEvent(notification, remoteMessage)
        return true
    }

    /**
     * Builds and posts the notification and records previousContent on success. It also serves as
     * the final step of the image-loading path, whose return value is ignored there.
     */
    fun sendOnePushNotification(
        context: Context?,
        notification: ShpNotification?,
        iconImage: Bitmap?,
        bannerImage: Bitmap?,
        remoteMessage: RemoteMessage?
    ): Boolean {
        if (context == null) {
            return false
        }
        val notificationData = notification?.data
        if (notification == null || notificationData == null) {
            return false
        }

        if (notification.isDebug() &&
            ECSuperEnvironment.buildType.isRelease()
        ) {
            remoteMessage?.let {
                ShadowfaxAnalytics.logNotificationDiscardedEvent(
                    messageText = notificationData.title,
                    shadowfaxMetaData = ShadowfaxMetaData.from(it),
                    errorType = "This is debug msg.",
                    optionalParams = emptyMap()
                )
            }
            return false
        }

        val content = notification.toString().replace("\n", "")
        StringBuilder()
            .append("sendOnePushNotification; 1. notification=")
            .append(content)

        val title = notificationData.title
        val alert = notificationData.alert

        // Without both a title and an alert nothing is posted; a crash breadcrumb records the
        // values for diagnosis.
        if (title.isNullOrEmpty() || alert.isNullOrEmpty()) {
            val instrument = mapOf(
                "notif_is_null" to "false",
                "title" to (title ?: ""),
                "alert" to (alert ?: ""),
                "notifyMsg" to (notification.notifyMsg ?: "")
            )
            YCrashManager.leaveBreadcrumb("sendOnePushNotification:$instrument")
            return false
        }

        val type = notification.typeOrDefault.id
        val deliveryTime = notificationData.deliverTime
        StringBuilder()
            .append("sendOnePushNotification; 2.")
            .append(" [title] ").append(title)
            .append(" [alert] ").append(alert)
            .append(" [type] ").append(type)
            .append(" [delivery time] ").append(deliveryTime)

        // The collapsed view uses the formatted title and alert, while the ticker and big-picture
        // text below use the raw ones. setAutoCancel removes the notification when tapped.
        val builder = NotificationCompat.Builder(context, notification.notifyTopic ?: "")
            .setSmallIcon(R.drawable.shp_ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.shp_primary))
            .setLargeIcon(iconImage)
            .setContentTitle(notificationData.formatTitle)
            .setContentText(notificationData.formatAlert)
            .setTicker(alert)
            .setAutoCancel(true)

        // A banner switches the expanded view to BigPictureStyle; without one the default style
        // stays.
        if (bannerImage != null) {
            val bigPicStyle = NotificationCompat.BigPictureStyle()
            bigPicStyle.setBigContentTitle(title)
            bigPicStyle.setSummaryText(alert)
            bigPicStyle.bigPicture(bannerImage)
            builder.setStyle(bigPicStyle)
        }

        val strContent = notification.toString()
        val intent = Intent(context, ECShoppingActivity::class.java).apply {
            action = ACTION_VIEW_NOTIFICATION
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            putExtra("intent_type", IntentType.NOTIFICATION.name)
            putExtra("intent_content", strContent)
            // Read back by logNotificationReadEvent to log the Shadowfax engaged event when the
            // user opens the notification.
            putExtra("intent_remote_message", remoteMessage)
            putExtra(
                "com.quatador.mobile.analytics.session_type",
                SessionTrigger.Type.NOTIFICATION.toString()
            )
            putExtra("com.quatador.mobile.analytics.session_name", notification.typeOrDefault.id)
        }

        // The builder's hashCode is used both as the request code and as the notification id, so
        // posts with different hash codes get separate pending intents and separate notifications
        // rather than replacing one another.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                builder.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
            )
        )

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return false

        notificationManager.notify(builder.hashCode(), builder.build())
        // Set only after notify, so a payload that was filtered out or failed to post can still be
        // shown when it arrives again.
        previousContent = strContent

        return true
    }

    /**
     * Completes a local reminder with icon, color, tap and dismiss intents, two action buttons and
     * high priority, then posts it under notifyTag and notifyCode. It returns false only when the
     * NotificationManager is unavailable.
     */
    private fun sendLocalPush(
        context: Context,
        builder: NotificationCompat.Builder,
        launchIntent: Intent,
        dismissIntent: Intent,
        notifyTag: String,
        notifyCode: Int,
        autoRemove: Boolean
    ): Boolean {
        builder
            .setSmallIcon(R.drawable.shp_ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.shp_primary))

        // The tap intent's request code comes from the builder hash, while the delete intent below
        // uses notifyCode. Two reminders sharing a notifyCode therefore share one delete
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        val code = builder.hashCode()
        val contentIntent = PendingIntent.getActivity(
            context,
            code,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )
        builder.setContentIntent(contentIntent)

        val deleteIntent = PendingIntent.getBroadcast(
            context,
            notifyCode,
            dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )
        builder.setDeleteIntent(deleteIntent)

        // Every local push gets the cart-reminder labels. The first button fires the dismiss
        // broadcast and the second opens the app like a tap.
        builder
            .addAction(
                0,
                context.getString(R.string.shp_cart_reminder_notification_dismiss),
                deleteIntent
            )
            .addAction(
                0,
                context.getString(R.string.shp_cart_reminder_notification_action),
                contentIntent
            )
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // On Android O and later the system removes the notification after the delay by itself.
        if (autoRemove && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTimeoutAfter(DEFAULT_NOTIFICATION_REMOVE_DELAY)
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return false

        // Posting under a tag and code means a later reminder with the same pair replaces this
        // one, and the cancel below targets the same pair.
        notificationManager.notify(notifyTag, notifyCode, builder.build())

        // Older versions lack setTimeoutAfter, so a main-thread handler cancels the notification
        // after the same delay. This only works while the process stays alive.
        if (autoRemove && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Handler(Looper.getMainLooper()).postDelayed({
                notificationManager.cancel(notifyTag, notifyCode)
            }, DEFAULT_NOTIFICATION_REMOVE_DELAY)
        }

        return true
    }

    /**
     * Values are stored by name in the "intent_type" extra; notifications built here always use
     * NOTIFICATION.
     */
    enum class IntentType {
        NOTIFICATION, SHORTCUT,
    }
}
