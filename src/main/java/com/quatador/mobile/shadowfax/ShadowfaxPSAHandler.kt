/*
 * Turns incoming push messages into Android notifications. A message arrives either as an Intent
 * or as an FCM RemoteMessage and is converted to ShadowfaxNotificationMessageData. Its icon is
 * then loaded as a task on a two-thread pool, and the callback scales the bitmap and calls
 * showNotification. showNotification picks the target channel, parses the metadata and checks user
 * and channel permission. It then builds the notification with a type-dependent tap intent, a
 * delete intent and optional action buttons, posts it and logs analytics. The constructor makes
 * sure the default channel exists on Android O and later before any message is handled.
 */
package com.quatador.mobile.shadowfax

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * A class containing the PSA default notification handling behaviour.
 * The default behaviour includes setting an icon, text and action, and also showing a scaled down
 * large icon with the notification.
 * Developers who use the default PSA NotificationManager shouldn't need to use this class.
 * Only if the user wants to define their own behaviour when notification is received,
 * will they need to define their own class implementing ShadowfaxPSANotification
 * and pass it to ShadowfaxNotificationManager when initializing.
 *
 */

@VisibleForTesting
class ShadowfaxPSAHandler(
    internal val context: Context,
    val shadowfaxNotificationManager: ShadowfaxNotificationManager
) : ShadowfaxPSANotification {
    private val TAG = "PSAHandler"
    /**
     * Bodies longer than this many characters get BigTextStyle instead of the big picture. For
     * example, a 101-character body expands as text even when an icon was loaded.
     */
    private val MAX_BODY_SHORT_LENGTH = 100
    /**
     * Shared by every icon load started through showNotificationWithCheckLargeIcon. A fixed pool
     * of two threads runs at most two submitted tasks at once and queues the rest.
     */
    val executorPool: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * Has no initializer, so it must be assigned in the init block. That block assigns it after
     * the default channel check.
     */
    private var taskRunner: NotifyTaskRunner

    /**
     * Test seam for the platform level. Every version check in this class goes through it except
     * the one in createPsaDefaultNotificationChannel.
     */
    @VisibleForTesting
    fun BuildVersionSDK_INT() : Int {
        return ShadowfaxUtil.BuildVersionSDK_INT()
    }

    /**
     * ShadowfaxUtil builds the button's intent from label, type, cta and message, and it is
     * wrapped as an activity PendingIntent. The request code comes from nextNotificationId().
     * Under FLAG_UPDATE_CURRENT, PendingIntents with an equal intent and the same request code
     * share one instance, and the newest extras replace the older ones.
     */
    private fun getActionPendingIntent(
        context: Context,
        label: String,
        type: String,
        cta: String,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent {
        val intent = ShadowfaxUtil.getActionIntent(context, label, type, cta, thePsaMessageData)
        return PendingIntent.getActivity(
            context,
            ShadowfaxUtil.nextNotificationId(),
            intent,
            getFlagForPendingIntent()
        )
    }

    /**
     * Applies only when the type is "playstore", compared case-insensitively, and cta is
     * non-empty. Otherwise it returns null so getClickPendingIntent moves on to the next kind.
     */
    private fun getClickOpenPlayStorePendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        if (!isDataValidForActionType(PSA_TYPE_PLAYSTORE, thePsaMessageData, true))
            return null
        val playstorePendingIntent = ShadowfaxUtil.getPlaystoreIntent(context, thePsaMessageData.ctaData)
        return getNotificationTapPendingIntent(context, playstorePendingIntent, thePsaMessageData)
    }

    /**
     * Reads the message's action string as a JSON array of objects, each with label, type and cta.
     * It adds one icon-less button per element. For example,
     * [{"label":"Open","type":"web","cta":"x"}] adds one "Open" button. An empty string adds
     * nothing.
     */
    fun addActions(
        context: Context,
        builder: NotificationCompat.Builder,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ) {
        val psaActDataString = thePsaMessageData.action
        if (TextUtils.isEmpty(psaActDataString)) {
            return
        }
        // A missing key or a non-object element throws and ends the loop. Buttons added before the
        // failing element stay on the builder.
        try {
            // A malformed string comes back as an empty array, so the loop runs zero times.
            val jsonArray = getActionJsonArray(psaActDataString)
            val actCount: Int = jsonArray.length()
            for (j in 0 until actCount) {
                val psaActObject: JSONObject = jsonArray.getJSONObject(j)
                val label: String = psaActObject.getString(PSA_ACTION_LABEL)
                val type: String = psaActObject.getString(PSA_ACTION_TYPE)
                val actCta: String = psaActObject.getString(PSA_ACTION_CTA)
                builder.addAction(
                    0,
                    label,
                    getActionPendingIntent(context, label, type, actCta, thePsaMessageData)
                )
            }
        } catch (e: Throwable) {
            // no usable action array: the notification is shown without actions
        }
    }

    /**
     * Returns true only when the message may be shown. It logs "user_disabled_notification" and
     * returns false in three cases: the event handler rejects the message, the O+ channel lacks
     * permission or has IMPORTANCE_NONE, or notifications are disabled before O.
     */
    @SuppressLint("NewApi")
    fun checkNotificationPermitAndLog(context: Context, notificationManager: NotificationManager, nm: NotificationManagerCompat, targetChannelId: String, shadowfaxMetaData: ShadowfaxMetaData, thePsaMessageData: ShadowfaxNotificationMessageData, optionMap: HashMap<String, String>): Boolean {
        if (!ShadowfaxPSAEventHandler.shouldDisplayTheShadowfaxNotification(thePsaMessageData)) {
            ShadowfaxAnalytics.logNotificationDiscardedEvent(null, shadowfaxMetaData, "user_disabled_notification", optionMap)
            return false
        }
        // From O the check is per channel. Below O only the app-wide switch exists.
        if (BuildVersionSDK_INT() >= Build.VERSION_CODES.O) {
            val notificationChannel: NotificationChannel? = notificationManager.getNotificationChannel(targetChannelId)
            if (notificationChannel != null) {
                if (!ShadowfaxUtil.hasNotificationPermission(context, nm) || notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                    ShadowfaxAnalytics.logNotificationDiscardedEvent(
                        null,
                        shadowfaxMetaData,
                        "user_disabled_notification",
                        optionMap
                    )
                    return false
                }
            } else {
                // A target channel that does not exist on O+ blocks the notification without
                // logging a discard event.
                return false
            }
        } else {
            if (!nm.areNotificationsEnabled()) {
                ShadowfaxAnalytics.logNotificationDiscardedEvent(
                    null,
                    shadowfaxMetaData,
                    "user_disabled_notification",
                    optionMap
                )
                return false
            }
        }
        return true
    }

    /**
     * Called from init. It acts only when no channel exists under the configured default id. In
     * that case it first removes the built-in default channel if the ids differ, then creates the
     * configured one. An existing channel is left as it is, so later changes to defaultChannelData
     * are not applied to it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createDefaultNotificationChannelIfNeeded(context: Context) {
        if (BuildVersionSDK_INT() >= Build.VERSION_CODES.O) {
            val setDefaultChannelData: DefaultChannel = shadowfaxNotificationManager.defaultChannelData
            val defaultChannelId: String = setDefaultChannelData.id
            val notificationChannel = getTheNotificationManagerFromNotificationService(this.context).getNotificationChannel(defaultChannelId)
            if (notificationChannel == null) {
                deleteOldDefaultChannelIfIdNotSameAsTheNewId(defaultChannelId)
                createPsaDefaultNotificationChannel()
            }
        }
    }

    /**
     * Builds the channel from defaultChannelData's id, name and importance, setting a description
     * only when one is given. VISIBILITY_SECRET keeps this channel's notifications off the lock
     * screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createPsaDefaultNotificationChannel() {
        // Reads the real platform level, so overriding BuildVersionSDK_INT() does not change this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val defaultChannelData: DefaultChannel = shadowfaxNotificationManager.defaultChannelData
            val notificationChannel: NotificationChannel = NotificationChannel(defaultChannelData.id, defaultChannelData.name, defaultChannelData.importance)
            if (defaultChannelData.desc.isNotEmpty()) {
                notificationChannel.description = defaultChannelData.desc
            }
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
            val notificationManager = getTheNotificationManagerFromNotificationService(context)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Deletes the channel with the built-in id only when the new id differs and that channel
     * exists. Example: a configured id "news" removes "sdfx.psa_default_channel". A configured id
     * equal to the built-in one deletes nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun deleteOldDefaultChannelIfIdNotSameAsTheNewId(newChannelId: String) {
        if (BuildVersionSDK_INT() >= Build.VERSION_CODES.O) {
            if ((!PSA_DEFAULT_CHANNEL_ID.equals(newChannelId))) {
                val notificationManager = getTheNotificationManagerFromNotificationService(context)
                val notificationChannel = notificationManager.getNotificationChannel(PSA_DEFAULT_CHANNEL_ID)
                if (notificationChannel != null) {
                    notificationManager.deleteNotificationChannel(PSA_DEFAULT_CHANNEL_ID)
                }
            }
        }
    }

    /**
     * Scales the loaded icon toward 360 by 180 through ShadowfaxUtil before it is shown as the
     * large icon and big picture.
     */
    fun doScaleDownBitmap(bitmap: Bitmap): Bitmap {
        return ShadowfaxUtil.getScaledDownBitmap(
            bitmap,
            BIG_ICON_WIDTH,
            BIG_ICON_HEIGHT
        )
    }

    /**
     * Never throws. Any parse failure yields an empty array, which addActions treats as no
     * buttons.
     */
    @VisibleForTesting
    fun getActionJsonArray(psaActDataString: String): JSONArray {
        var jsonArray:JSONArray;
        try {
            jsonArray = JSONArray(psaActDataString)
        } catch (e: Throwable) {
            jsonArray = JSONArray()
        }
        return jsonArray
    }

    /**
     * Below O it returns the configured default id. From O it returns the suggested id only if
     * that channel already exists, otherwise the default id. Example: a payload channel "promo"
     * that was never created resolves to the default id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun getChannelIdForNotify(context: Context, suggestedChannelId: String): String {
        val defaultId: String = shadowfaxNotificationManager.defaultChannelData.id
        if (BuildVersionSDK_INT() < Build.VERSION_CODES.O) {
            return defaultId
        }
        val suggestedChannel = getTheNotificationManagerFromNotificationService(this.context).getNotificationChannel(suggestedChannelId)
        if (suggestedChannel == null) {
            return defaultId
        }
        // channel exists
        return suggestedChannelId
    }

    /**
     * Accepts any of the four deeplink types. The cta is checked separately right after, so an
     * empty cta still returns null. A null intent from getDeeplinkIntent also returns null.
     */
    fun getClickOpenDeeplinkPendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        if (!(isDataValidForActionType(
                PSA_TYPE_DEEPLINK, thePsaMessageData, false
            ) || isDataValidForActionType(
                PSA_TYPE_DEEPLINK_SLIDESHOW, thePsaMessageData, false
            ) || isDataValidForActionType(
                PSA_TYPE_DEEPLINK_STORY, thePsaMessageData, false
            ) || isDataValidForActionType(PSA_TYPE_DEEPLINK_VIDEO, thePsaMessageData,false)
            )) {
            return null
        }
        val deep_link_val = thePsaMessageData.ctaData
        if (TextUtils.isEmpty(deep_link_val)) {
            return null
        }
        val deepLinkIntent = ShadowfaxUtil.getDeeplinkIntent(
            context,
            deep_link_val,
            thePsaMessageData,
            BuildVersionSDK_INT()
        ) ?: return null
        return getNotificationTapPendingIntent(context, deepLinkIntent, thePsaMessageData)
    }

    /**
     * Requires type "settings" and a non-empty cta. If ShadowfaxUtil cannot build a settings
     * intent, it returns null.
     */
    fun getClickOpenSettingsPendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        if (!isDataValidForActionType(PSA_TYPE_SETTINGS, thePsaMessageData, true))
            return null
        val openSettingsIntent = ShadowfaxUtil.getOpenSettingsIntent(
            context,
            thePsaMessageData.ctaData,
            BuildVersionSDK_INT()
        )
        if (openSettingsIntent == null) { return null }
        return getNotificationTapPendingIntent(context, openSettingsIntent, thePsaMessageData)
    }


    /**
     * Tries play store, settings, deeplink and web in that order, and the first non-null result
     * wins. When the type matches but the cta is empty or no intent can be built, control falls
     * through to the app launch intent. For example, type "web" with an empty cta opens the app.
     */
    fun getClickPendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        var contentIntent = getClickOpenPlayStorePendingIntent(context, thePsaMessageData)
        if (contentIntent != null) {
            return contentIntent
        }
        contentIntent = getClickOpenSettingsPendingIntent(context, thePsaMessageData)
        if (contentIntent != null) {
            return contentIntent
        }
        contentIntent = getClickOpenDeeplinkPendingIntent(context, thePsaMessageData)
        if (contentIntent != null) {
            return contentIntent
        }
        contentIntent = getClickWebPendingIntent(context, thePsaMessageData)
        if (contentIntent != null) {
            return contentIntent
        }
        return getDefaultPendingIntent(context, thePsaMessageData)
    }

    /**
     * Requires type "web" and a non-empty cta. A null web intent from ShadowfaxUtil returns null.
     */
    fun getClickWebPendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        if (!isDataValidForActionType(PSA_TYPE_WEB, thePsaMessageData, true))
            return null
        val webLinkIntent = ShadowfaxUtil.getWebLinkIntent(
            context,
            thePsaMessageData.ctaData,
            BuildVersionSDK_INT()
        )
        if (webLinkIntent == null) { return null }
        return getNotificationTapPendingIntent(
            context,
            webLinkIntent,
            thePsaMessageData
        )
    }

    /**
     * Uses the package's launcher intent, which PackageManager returns as null when there is no
     * launcher activity. The tap intent then carries a null EXTRA_INTENT.
     */
    fun getDefaultPendingIntent(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        val launchIntent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        return getNotificationTapPendingIntent(context, launchIntent, thePsaMessageData)
    }

    /**
     * Sent as a broadcast to NotificationActionReceiver when the notification is dismissed. It
     * carries the message data and the action "NOTIFICATION_ACTION_DELETE", with its own request
     * code from nextNotificationId().
     */
    fun getDeletedNotificationPendingIntent(
        context: Context?,
        thePsaMessageData: ShadowfaxNotificationMessageData?
    ): PendingIntent? {
        val intent = Intent(context, NotificationActionReceiver::class.java)
        intent.putExtra("NOTIFICATION_ACTION", "NOTIFICATION_ACTION_DELETE")
        intent.putExtra("sfx_PsaRemoteMessagedata", thePsaMessageData)
        return PendingIntent.getBroadcast(context,
            ShadowfaxUtil.nextNotificationId(),
            intent,
            getFlagForPendingIntent())
    }

    /**
     * FLAG_IMMUTABLE is added from API 23. Apps targeting Android 12 or later must state
     * mutability for PendingIntents. Example: on level 22 only FLAG_UPDATE_CURRENT is returned,
     * and on 23 or higher both flags are.
     */
    @VisibleForTesting
    fun getFlagForPendingIntent(): Int {
        val flagUpdateCurrent: Int = PendingIntent.FLAG_UPDATE_CURRENT
        if (BuildVersionSDK_INT() >= Build.VERSION_CODES.M) {
            return flagUpdateCurrent or PendingIntent.FLAG_IMMUTABLE
        }
        return flagUpdateCurrent
    }

    /**
     * Test seam, so tests can supply their own builder for the resolved channel.
     */
    @VisibleForTesting
    fun getNotificationCompatBuilder(
        context: Context,
        targetChannelId: String
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, targetChannelId)
    }

    /**
     * An empty string gives PRIORITY_DEFAULT (0). A numeric string is used as is: "2" gives
     * PRIORITY_MAX, while "high" falls back to 0. Out-of-range numbers such as "9" are passed
     * through unchanged.
     */
    fun getNotificationPriority(priority: String): Int {
        if (TextUtils.isEmpty(priority)) {
            return NotificationCompat.PRIORITY_DEFAULT
        }
        var priorityInt = NotificationCompat.PRIORITY_DEFAULT
        try {
            priorityInt = Integer.parseInt(priority)
        } catch (ex: NumberFormatException) {
            // invalid priority from payload: keep the default priority
        }
        return priorityInt
    }

    /**
     * Every tap target is wrapped in an intent to PsaNotificationHandleActivity. It carries the
     * message data, the title under the label key, the type and the cta. It also carries the real
     * destination, possibly null, under EXTRA_INTENT, and the action "NOTIFICATION_ACTION_TAP".
     */
    fun getNotificationTapPendingIntent(
        context: Context,
        launchIntent: Intent?,
        thePsaMessageData: ShadowfaxNotificationMessageData
    ): PendingIntent? {
        val intent = Intent(context, PsaNotificationHandleActivity::class.java)
        intent.putExtra("sfx_PsaRemoteMessagedata", thePsaMessageData)
        intent.putExtra(PSA_ACTION_LABEL, thePsaMessageData.title)
        intent.putExtra(PSA_ACTION_TYPE, thePsaMessageData.notificationType)
        intent.putExtra(PSA_ACTION_CTA, thePsaMessageData.ctaData)
        intent.putExtra(Intent.EXTRA_INTENT, launchIntent)
        intent.putExtra("NOTIFICATION_ACTION", "NOTIFICATION_ACTION_TAP")
        return PendingIntent.getActivity(
            context,
            ShadowfaxUtil.nextNotificationId(),
            intent,
            getFlagForPendingIntent()
        )
    }

    /**
     * Test seam that pairs the icon URL with the callback that will show the notification.
     */
    @VisibleForTesting
    fun getPostNotificationTask(
        imageUrl: String,
        callback: NotifyTaskRunner.PostNotification<Bitmap>
    ): PostNotificationTask {
        return PostNotificationTask(imageUrl, callback)
    }

    @VisibleForTesting
    internal fun getTheNotificationManagerFromNotificationService(theContext: Context): NotificationManager {
        return theContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * The type must match actionType, ignoring case. With checkCta set, ctaData must also be
     * non-empty. Example: type "WEB" with cta "" passes when checkCta is false and fails when it
     * is true.
     */
    fun isDataValidForActionType(
        actionType: String, thePsaMessageData: ShadowfaxNotificationMessageData, checkCta: Boolean
    ): Boolean {
        if (!actionType.equals(thePsaMessageData.notificationType, ignoreCase = true))
            return false
        if (checkCta) {
            if (TextUtils.isEmpty(thePsaMessageData.ctaData))
                return false
        }
        return true
    }

    /**
     * The constructor properties are already set here, so the channel check can use
     * shadowfaxNotificationManager and context. taskRunner is created here because its declaration
     * has no initializer.
     */
    init {
        createDefaultNotificationChannelIfNeeded(context)
        taskRunner = NotifyTaskRunner()
    }

    /**
     * Shows the notification for a message delivered as an Intent (ADM).
     */
    override public fun onNotificationReceived(intent: Intent) {
        // The message is logged before conversion. If the intent cannot be converted, it is
        // dropped with no discard event.
        ShadowfaxUtil.logIntent(intent, "+++ PSA.onNotificationReceived(Intent)", false)
        val psaRemoteMessageData: ShadowfaxNotificationMessageData? =
            ShadowfaxUtil.convertADMMessageToShadowfaxNotificationMessageData(intent)
        if (psaRemoteMessageData != null) {
            showNotificationWithCheckLargeIcon(psaRemoteMessageData)
        }
    }

    /**
     * Shows the notification for a message delivered by FCM.
     */
    override public fun onNotificationReceived(remoteMessage: RemoteMessage) {
        // Same path as the Intent overload. A message that does not convert is dropped silently.
        ShadowfaxUtil.logRemoteMessage(remoteMessage, "+++ PSA.onNotificationReceived(RemoteMessage)", false)
        val psaRemoteMessageData: ShadowfaxNotificationMessageData? = ShadowfaxUtil.convertFcmMessageToShadowfaxNotificationMessageData(
            remoteMessage
        )
        if (psaRemoteMessageData != null) {
            showNotificationWithCheckLargeIcon(psaRemoteMessageData)
        }
    }

    /**
     * Shows the bitmap as the expanded big picture. bigLargeIcon is cleared so the same image is
     * not also shown as the large icon when expanded. The cast selects the Bitmap overload of
     * bigLargeIcon.
     */
    fun setLargePicture(
        builder: NotificationCompat.Builder,
        bitmap: Bitmap
    ): NotificationCompat.Builder {
        val bitOverride = builder.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .bigLargeIcon(null as Bitmap?)
        )
        return bitOverride
    }

    /**
     * Returns true only after the notification was posted. Each early exit returns false, and all
     * except the missing-channel case log a discard reason.
     */
    fun showNotification(
        context: Context,
        thePsaMessageData: ShadowfaxNotificationMessageData?,
        largeIcon: Bitmap?
    ): Boolean {
        // Missing data is logged as "notification_data_error" with no metadata and an empty option
        // map.
        if (thePsaMessageData == null) {
            ShadowfaxAnalytics.logNotificationDiscardedEvent(
                null,
                null,
                "notification_data_error",
                HashMap()
            )
            return false
        }
        var targetChannelId = getChannelIdForNotify(context, thePsaMessageData.channelId)
        println("+++ === showNotification(), targetChannelId: $targetChannelId, thePsaMessageData.channelId: ${thePsaMessageData.channelId}")
        val shadowJsonObject = ShadowfaxMetaData.getShadowfaxMetaDataJson(thePsaMessageData.rMeta)
        val optionMap = ShadowfaxUtil.getShadowfaxNotificationAnalytics(thePsaMessageData)
        // If rMeta does not yield metadata JSON, the message is discarded before any permission
        // check.
        if (shadowJsonObject == null) {
            ShadowfaxAnalytics.logNotificationDiscardedEvent(
                null,
                null,
                "notification_data_error",
                HashMap()
            )
            return false
        }
        val nm = NotificationManagerCompat.from(context)
        val shadowfaxMetaData = ShadowfaxMetaData.from(shadowJsonObject)
        val notificationManager = getTheNotificationManagerFromNotificationService(this.context)
        // Permission is checked against the resolved channel, not the channel named in the
        // payload.
        if (!checkNotificationPermitAndLog(context, notificationManager, nm, targetChannelId, shadowfaxMetaData, thePsaMessageData, optionMap )) {
            return false
        }
        val psaBuilder: NotificationCompat.Builder = getNotificationCompatBuilder(context, targetChannelId)
        val smallIcon = R.drawable.sfx_notify_icon_24
        val color = context.resources.getColor(R.color.sfx_notify_color)
        // This id is passed to notify(), and posting again with the same id replaces the earlier
        // notification.
        val notificationId = thePsaMessageData.notificationId
        // Never null at runtime, because getClickPendingIntent ends with the launch-intent
        // fallback.
        val contentIntent: PendingIntent? = getClickPendingIntent(context, thePsaMessageData)
        val deleteIntent: PendingIntent? = getDeletedNotificationPendingIntent(context, thePsaMessageData)
        val priorityInt = getNotificationPriority(thePsaMessageData.priority)
        psaBuilder
            .setColor(color)
            .setSmallIcon(smallIcon)
            .setContentTitle(thePsaMessageData.title)
            .setContentText(thePsaMessageData.body)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setDeleteIntent(deleteIntent)
            .setDefaults(
                Notification.DEFAULT_VIBRATE or
                    Notification.DEFAULT_LIGHTS
            )
            .setPriority(priorityInt)
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(largeIcon)
            .setShowWhen(true)
        // A long body takes precedence over the picture, since only one style can be set. The
        // picture is used only when the body fits and an icon was loaded.
        if (thePsaMessageData.body.length > MAX_BODY_SHORT_LENGTH) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle(thePsaMessageData.title)
            bigTextStyle.bigText(thePsaMessageData.body)
            psaBuilder.setStyle(bigTextStyle)
        } else if (largeIcon != null) {
            // show bigPicture only when an icon was loaded
            setLargePicture(psaBuilder, largeIcon)
        }
        // Buttons are added after the style is chosen, and addActions leaves the builder's style
        // unchanged.
        addActions(context, psaBuilder, thePsaMessageData)
        // The displayed event is reported before build and notify run.
        ShadowfaxPSAEventHandler.notify("notification_displayed", thePsaMessageData)
        val notification: Notification = psaBuilder.build()
        println("+++ === showNotification(), call notificationManager.notify(notificationId, notification)")
        // Posted through the platform NotificationManager obtained from the handler's context.
        notificationManager.notify(notificationId, notification)
        // Logged only after posting, with the content kind "text" and metadata rebuilt from the
        // same JSON.
        ShadowfaxAnalytics.logUserNotificationReceivedEvent(thePsaMessageData.title, ShadowfaxMetaData.from(shadowJsonObject), "text", optionMap)
        return true
    }

    /**
     * Returns at once; the notification is shown later from the task's callback. A null icon shows
     * the notification without a large icon or picture, and a loaded icon is scaled down first.
     */
    fun showNotificationWithCheckLargeIcon(psaData: ShadowfaxNotificationMessageData) {
        val task = getPostNotificationTask(
            psaData.icon,
            object : NotifyTaskRunner.PostNotification<Bitmap> {
                public override fun onReady(icon: Bitmap?) {
                    var largeIcon: Bitmap? = null;
                    if (icon != null) {
                        largeIcon = doScaleDownBitmap(icon)
                    }
                    showNotification(context, psaData, largeIcon)
                }
            })
        // The task runs on executorPool, so at most two icon loads from this handler run at the
        // same time.
        taskRunner.asyncRun(executorPool, task)
    }

    companion object {
        /**
         * Target size for the scaled large icon: 360 wide by 180 high, a 2:1 ratio.
         */
        private const val BIG_ICON_HEIGHT = 180
        private const val BIG_ICON_WIDTH = 360

        const val PSA_CHANNELID = "channel_id"
        const val PSA_PRIORITY = "priority"
        const val PSA_ICON = "icon"
        const val PSA_BODY = "body"
        const val PSA_TYPE = "type"
        const val PSA_TAG = "tag"
        const val PSA_CTA_DATA = "cta"
        const val PSA_ACT = "act"
        const val PSA_TITLE = "title"
        const val PSA_METRICS = "metrics"
        const val PSA_RMETA = "rmeta"
        const val IS_PSA = "psa"

        /**
         * All four deeplink types are handled together by getClickOpenDeeplinkPendingIntent. Each
         * needs a non-empty cta.
         */
        const val PSA_TYPE_DEEPLINK = "deeplink"
        const val PSA_TYPE_DEEPLINK_SLIDESHOW = "article_slideshow"
        const val PSA_TYPE_DEEPLINK_STORY = "article_story"
        const val PSA_TYPE_DEEPLINK_VIDEO = "article_video"

        /**
         * The values compared case-insensitively against the message's notificationType to pick
         * the tap target.
         */
        const val PSA_TYPE_PLAYSTORE = "playstore"
        const val PSA_TYPE_SETTINGS = "settings"
        const val PSA_TYPE_WEB = "web"

        /**
         * Keys read from each action object in addActions. They are also used as extra names on
         * the tap intent.
         */
        const val PSA_ACTION_TYPE = "type"
        const val PSA_ACTION_CTA = "cta"
        const val PSA_ACTION_LABEL = "label"

        /**
         * Default settings of notification channel
         * Importance is given as the name of the importance level
         */
        @JvmField
        val PSA_DEFAULT_CHANNEL_ID = "sdfx.psa_default_channel"
        @JvmField
        val PSA_DEFAULT_CHANNEL_NAME = "General"
        @JvmField
        val PSA_DEFAULT_CHANNEL_IMPORTANCE_NONE = "IMPORTANCE_NONE"
        @JvmField
        val PSA_DEFAULT_CHANNEL_IMPORTANCE_MIN = "IMPORTANCE_MIN"
        @JvmField
        val PSA_DEFAULT_CHANNEL_IMPORTANCE_LOW = "IMPORTANCE_LOW"
        @JvmField
        val PSA_DEFAULT_CHANNEL_IMPORTANCE_DEFAULT = "IMPORTANCE_DEFAULT"
        @JvmField
        val PSA_DEFAULT_CHANNEL_IMPORTANCE_HIGH = "IMPORTANCE_HIGH"
    }
}
