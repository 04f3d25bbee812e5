/*
 * Turns each NotificationRequest into posted Android notifications and returns a response at once.
 * intercept passes the request to sendNotification. That method builds the content, delete and
 * action pending intents on the calling thread, then launches an IO coroutine. The coroutine loads
 * an optional big picture, waits a delay for one notify id, builds the notification through
 * buildNotification and posts it. Below API 24 it may also post a group summary from
 * buildSummaryNotification. All launched work shares one scope whose handler swallows exceptions,
 * so a failed request leaves no notification but does not crash anything.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationRequest
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.buildActionNotificationIntent
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.buildNotificationDescription
import com.yahoo.mobile.client.android.ecauction.notification.models.buildNotificationTitle
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils.NotificationChannelType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag

import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection

import kotlin.random.Random
import kotlin.random.nextLong

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushNotificationNotificationInterceptor(
    private val appContext: Context
) : NotificationInterceptor {
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        // Uncaught exceptions are ignored
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later requests can still
     * launch in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + exceptionHandler)
    private val defaultIconId by lazy { R.drawable.auc_notification_launcher_white }

    /**
     * Suspends only because decodeResource switches to Dispatchers.Default. extraBuilderConfig
     * runs after the base settings and can override them. The large icon, the big-picture style
     * and appendNotificationProperty come after it, so they take precedence.
     */
    private suspend fun buildNotification(
        model: NotificationModel,
        contentPendingIntent: PendingIntent?,
        deletePendingIntent: PendingIntent?,
        priority: Int,
        bigPicture: Bitmap? = null,
        extraBuilderConfig: (NotificationCompat.Builder) -> Unit = {}
    ): Notification {
        val title = model.buildNotificationTitle()
        val description = model.buildNotificationDescription()

        val builder = NotificationCompat.Builder(
            appContext,
            NotificationChannelType.PERSONAL.id
        )
            .setSmallIcon(defaultIconId)
            .setLargeIcon(null as Bitmap?)
            .setContentTitle(title)
            .setContentText(description)
            .setPriority(priority)
            .setAutoCancel(true)
            .setNotificationChannelId(model.notifyId)
            .setContentIntent(contentPendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        extraBuilderConfig(builder)

        // Bitmap
        if (defaultIconId != model.smallIcon) {
            val largeIcon = decodeResource(appContext, model.smallIcon)
            builder.setLargeIcon(largeIcon)
        }
        if (bigPicture != null) {
            builder.setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(
                    bigPicture
                )
            )
        }

        // Runs last, so whatever the model sets here overrides every earlier builder setting.
        model.appendNotificationProperty(builder)

        return builder.build()
    }

    /**
     * Returns null on API 24 and above, for any notify id other than 21 or 2, and when storage
     * holds fewer than two notifications. For example, on API 23 with notifyId 2 and three stored
     * notifications, the title is formatted with 3. The inbox gets three lines, and the summary
     * joins the order group.
     */
    private fun buildSummaryNotification(
        request: NotificationRequest,
        contentPendingIntent: PendingIntent?,
        deletePendingIntent: PendingIntent?
    ): Notification? {
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.N) {
            // Group summary notifications are only built below API 24
            return null
        }

        val notificationModel = request.notificationModel
        val notificationContentIntent = request.notificationContentIntent
        val notificationId = notificationModel.notifyId

        return when (notificationId) {
            21 -> {
                val notifications = ECNotificationStorage.getSomeoneLikesYourItemNotifications()
                if (notifications.size <= 1) {
                    // Grouping 最少要兩則以上才需要生成
                    return null
                }
                val notificationsCount = notifications.size
                val title = appContext
                    .getString(
                        R.string.auc_notification_general_grouping_title,
                        notificationsCount
                    )

                val builder =
                    NotificationCompat.Builder(
                        appContext,
                        NotificationChannelType.PERSONAL.id
                    )
                builder.setSmallIcon(defaultIconId)
                builder.setLargeIcon(null as Bitmap?)

                if (sdkVersion < Build.VERSION_CODES.N) {
                    val style = NotificationCompat.InboxStyle()

                    for (notification in notifications) {
                        // Each inbox line is the stored item's description. The id 2 branch below
                        // adds the stored entries directly.
                        style.addLine(notification.description)
                    }

                    style.setBigContentTitle(title)
                    builder.setStyle(style)
                    builder.setContentTitle(title)
                    // This summary reuses the caller's content and delete intents, whereas the id
                    // 2 summary builds its own content intent.
                    builder.setDeleteIntent(deletePendingIntent)
                }
                builder.setContentIntent(contentPendingIntent)
                builder.setAutoCancel(true)
                builder.setGroupSummary(true)
                // Must match the group key that setNotificationChannelId gives id 21
                // notifications, or they will not bundle under this summary.
                builder.setGroup("com.yahoo.mobile.client.android.ecauction.core.notification.group.someone_likes_your_item")

                builder.build()
            }

            2 -> {
                val notifications = ECNotificationStorage.getNewGeneralNotifications()
                if (notifications.size <= 1) {
                    // Grouping 最少要兩則以上才需要生成
                    return null
                }
                val notificationsCount = notifications.size
                val title = appContext
                    .getString(
                        R.string.auc_notification_general_grouping_title,
                        notificationsCount
                    )

                // Adds a group-tap extra to the content intent and wraps it with request code 2.
                // FLAG_UPDATE_CURRENT makes a matching existing pending intent take the new
                // extras.
                val pendingIntent = pendingIntentWrapper.getPendingIntent(
                    appContext,
                    notificationId,
                    notificationContentIntent.apply {
                        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.group_notification", true)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
                )

                val builder =
                    NotificationCompat.Builder(
                        appContext,
                        NotificationChannelType.PERSONAL.id
                    )
                builder.setSmallIcon(defaultIconId)
                builder.setLargeIcon(null as Bitmap?)

                val style = NotificationCompat.InboxStyle()

                for (notification in notifications) {
                    style.addLine(notification)
                }

                style.setBigContentTitle(title)
                builder.setStyle(style)
                builder.setContentTitle(title)
                builder.setContentIntent(pendingIntent)
                builder.setAutoCancel(true)
                builder.setGroupSummary(true)
                builder.setGroup("com.yahoo.mobile.client.android.ecauction.core.notification.group.order")

                builder.build()
            }

            else -> {
                null
            }
        }
    }

    /**
     * AppCompatResources.getDrawable returns null for an unresolvable drawable, which then yields
     * a null bitmap. Otherwise toBitmap renders it at its intrinsic size off the main thread.
     */
    private suspend fun decodeResource(context: Context, @DrawableRes drawableId: Int): Bitmap? {
        return withContext(Dispatchers.Default) {
            val drawable = AppCompatResources.getDrawable(context, drawableId)
            drawable?.toBitmap()
        }
    }

    /**
     * Only notifyId 5 gets a random delay, drawn from notificationDelayRange, so 0 to 10000 ms
     * inclusive. Every other id posts without waiting.
     */
    private fun getDelayMillis(model: NotificationModel): Long {
        return if (model.notifyId == 5) {
            Random.nextLong(notificationDelayRange)
        } else {
            0
        }
    }

    /**
     * Downloads the URL through the shared image loader into a file, then decodes it. decodeStream
     * returns null for undecodable data. Thrown exceptions are caught by runCatching in
     * sendNotification.
     */
    private fun loadBitmap(imageUrl: String): Bitmap? {
        val file: File = ECSuperEnvironment.imageLoader.download(imageUrl)
        val input = FileInputStream(file)
        return BitmapFactory.decodeStream(input)
    }

    /**
     * Builds the pending intents synchronously, then does the slow work (download, delay, notify)
     * in a coroutine. The returned response does not wait for that work.
     */
    private fun sendNotification(request: NotificationRequest): NotificationResponse {
        val pendingIntent: PendingIntent
        // Uses the request's notificationId as the request code, with the request's own flags plus
        // the mutability flag.
        pendingIntent = pendingIntentWrapper.getPendingIntent(
            appContext,
            request.notificationId,
            request.notificationContentIntent,
            request.notificationContentIntentFlags.appendMutabilityFlag()
        )

        val deletePendingIntent: PendingIntent? =
            broadcastPendingIntentWrapper.getBroadcastPendingIntent(
                appContext,
                request.notificationId,
                request.notificationDeleteIntent
            )

        // Adds one action button per action with a non-null title; untitled actions are skipped.
        // Every action shares request code notificationId. Whether two actions get distinct
        // pending intents therefore depends on the intents that buildActionNotificationIntent
        // returns.
        val extraConfig: (NotificationCompat.Builder) -> Unit =
            { builder ->
                request.notificationActions.forEach { action ->
                    action.title?.let {
                        val actionIntent = pendingIntentWrapper.getPendingIntent(
                            appContext,
                            request.notificationId,
                            buildActionNotificationIntent(
                                it,
                                request.remoteMessage,
                                request.notificationModel
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
                        )

                        builder.addAction(action.icon, it, actionIntent)
                    }
                }
            }

        scope.launch(Dispatchers.IO) {
            val model = request.notificationModel
            // Starts the image download concurrently so that it overlaps the delay. A null or
            // empty URL, or any failure, gives a null bitmap, and the notification still posts
            // without a big picture.
            val bigImageLoader = async {
                model.bigPicture?.takeIf { it.isNotEmpty() }?.let { url ->
                    runCatching { loadBitmap(url) }.getOrNull()
                }
            }

            // With notifyId 5 and a drawn delay of 3200 ms, the download runs during those 3200
            // ms. await then waits only if the download takes longer.
            delay(getDelayMillis(model))
            val bitmap = bigImageLoader.await()

            val personalNotifications = buildNotification(
                model = model,
                contentPendingIntent = pendingIntent,
                deletePendingIntent = deletePendingIntent,
                priority = request.priority,
                bigPicture = bitmap,
                extraBuilderConfig = extraConfig
            )

            // Posted under the request's tag and id, so a later request with the same pair
            // replaces this notification.
            notificationManagerCompatWrapper.notify(
                appContext,
                request.notificationTag,
                request.notificationId,
                personalNotifications
            )

            // Each summary is posted with a null tag and fixed id 8080. A new summary for either
            // group therefore replaces whichever summary was shown before.
            buildSummaryNotification(
                request = request,
                contentPendingIntent = pendingIntent,
                deletePendingIntent = deletePendingIntent
            )?.let {
                notificationManagerCompatWrapper.notify(
                    appContext,
                    null, // notificationTag
                    8080,
                    it
                )
            }
        }

        // Always HTTP_OK, returned before, and regardless of, the outcome of the launched work.
        return NotificationResponse(request, HttpURLConnection.HTTP_OK)
    }

    // 設定各個推播的 ChannelId
    private fun NotificationCompat.Builder.setNotificationChannelId(
        notificationId: Int
    ): NotificationCompat.Builder {
        // Maps notify ids to channels, for example 9 to PRICE_CUT and 4 to PROMOTION. Unlisted ids
        // return the builder unchanged and keep the PERSONAL channel from the constructor.
        return when (notificationId) {
            6, 7, 13, 14, 16, 17, 19, 22, 23, 24, 99 -> {
                setChannelId(NotificationChannelType.PERSONAL.id)
            }

            4, 5 -> {
                setChannelId(NotificationChannelType.PROMOTION.id)
            }

            9, 10 -> {
                setChannelId(NotificationChannelType.PRICE_CUT.id)
            }

            11, 12 -> {
                setChannelId(NotificationChannelType.LIVE.id)
            }

            2 -> {
                setGroup("com.yahoo.mobile.client.android.ecauction.core.notification.group.order")
                setChannelId(NotificationChannelType.PERSONAL.id)
            }

            21 -> {
                setGroup("com.yahoo.mobile.client.android.ecauction.core.notification.group.someone_likes_your_item")
                setChannelId(NotificationChannelType.PERSONAL.id)
            }

            else -> {
                this
            }
        }
    }

    /**
     * Handles the request itself and never calls the chain onward, so no later interceptor sees
     * this request.
     */
    override fun intercept(
        chain: NotificationInterceptor.Chain
    ): NotificationResponse = sendNotification(
        chain.request()
    )

    /**
     * Inclusive range of 0 to 10000 milliseconds; it is read only by getDelayMillis.
     */
    private val notificationDelayRange by lazy { 0L..10 * 1000L }
    /**
     * The wrappers are created lazily on first use and then shared by every request this instance
     * handles.
     */
    private val pendingIntentWrapper by lazy { MessageManager.PendingIntentWrapper() }
    private val broadcastPendingIntentWrapper by lazy { MessageManager.BroadcastPendingIntentWrapper() }
    private val notificationManagerCompatWrapper by lazy { MessageManager.NotificationManagerCompatWrapper() }

    companion object {
        private const val TAG = "PushNotificationNotificationInterceptor"
    }
}
