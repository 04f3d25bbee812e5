/*
 * Gathers notification helpers: integer notification ids, Android 8+ notification channel
 * definitions, checks on whether the system lets the app post notifications, clearing posted
 * notifications, turning key/flag pairs into preferences, and a dialog that leads to the system
 * notification settings. isAppSystemNotificationEnabled combines the app-wide switch with the
 * PERSONAL channel's importance on API 26+, and uses the app-wide switch alone below that. Channel
 * ids come only from NotificationChannelType.id, so the same enum constant must be used when a
 * channel is created and when it is checked.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.IntDef
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale

@Keep
object NotificationUtils {

    @Suppress("UNUSED")
    @Keep
    @IntDef(
        NotificationId.UNSPECIFIED,
        NotificationId.ORDER,
        NotificationId.CMS,
        NotificationId.BIDDING,
        NotificationId.RATING,
        NotificationId.LIKED_LISTING,
        NotificationId.BROWSED_LISTING,
        NotificationId.LIVE_BEGIN,
        NotificationId.INTERESTED_LIVE_ROOM,
        NotificationId.CHAT,
        NotificationId.CHAT_SERVICE,
        NotificationId.RAFFLE,
        NotificationId.AD_EXPIRE,
        NotificationId.BROADCAST_MESSAGE,
        NotificationId.PROMOTION_REMINDER,
        NotificationId.NEW_FANS,
        NotificationId.SOMEONE_LIKES_YOUR_ITEM,
        NotificationId.SCREEN_SHOT,
        NotificationId.SOCIAL_PACKAGE,
        NotificationId.SELLER_AD_TRACE_WEEKLY_REPORT,
        NotificationId.PAY_NOW_NOTIFY,
        NotificationId.UN_LOGIN,
        NotificationId.COMMON,
        NotificationId.ZERO_QTY_NOTIFY
    )
    /**
     * SOURCE retention keeps this annotation for lint checks only; at runtime the ids are plain
     * Ints.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class NotificationId {
        /**
         * The values are not declared in numeric order, but each one is distinct; COMMON stands
         * apart at 99.
         */
        companion object {
            const val UNSPECIFIED = 0
            const val ORDER = 2
            const val CMS = 5
            const val TARGET_PROMOTION = 4
            const val BIDDING = 7
            const val RATING = 6
            const val LIKED_LISTING = 9
            const val BROWSED_LISTING = 10
            const val LIVE_BEGIN = 11
            const val INTERESTED_LIVE_ROOM = 12
            const val CHAT = 13
            const val CHAT_SERVICE = 15
            const val RAFFLE = 14
            const val AD_EXPIRE = 16
            const val BROADCAST_MESSAGE = 17
            const val PROMOTION_REMINDER = 18
            const val NEW_FANS = 19
            const val SOMEONE_LIKES_YOUR_ITEM = 21
            const val SCREEN_SHOT = 20
            const val SOCIAL_PACKAGE = 22
            const val SELLER_AD_TRACE_WEEKLY_REPORT = 23
            const val UN_LOGIN = 24
            const val PAY_NOW_NOTIFY = 25
            const val COMMON = 99
            const val ZERO_QTY_NOTIFY = 26
        }
    }

    /**
     * Each constant describes one channel; unless it overrides them, a channel gets HIGH
     * importance, no badge and isDeprecated false.
     */
    @Keep
    @TargetApi(Build.VERSION_CODES.O)
    enum class NotificationChannelType(
        idSuffix: String,
        @StringRes private val nameResId: Int = 0,
        private val showBadge: Boolean = false,
        private val importance: Int = NotificationManager.IMPORTANCE_HIGH,
        val isDeprecated: Boolean = false
    ) {
        /**
         * PERSONAL is the only constant with a badge, and it is the channel isChannelEnabled
         * reads.
         */
        PERSONAL(
            "100_personal",
            R.string.auc_notification_channel_title_personal,
            showBadge = true
        ),
        PRICE_CUT(
            "200_price_cut",
            R.string.auc_notification_channel_title_price_cut
        ),
        LIVE(
            "300_live",
            R.string.auc_notification_channel_title_live
        ),
        PROMOTION(
            "400_promotion",
            R.string.auc_notification_channel_title_promotion
        ),
        CHAT_SERVICE(
            "500_chat_service",
            R.string.auc_notification_channel_title_chat_service
        ),
        /**
         * IMPORTANCE_NONE gives this channel no importance at all, unlike every other constant,
         * which keeps the HIGH default.
         */
        LIVE_MEDIA_BROWSER_SERVICE(
            "301_live_media_service", R.string.auc_notification_channel_live_media_browser_service,
            importance = NotificationManager.IMPORTANCE_NONE
        );

        /**
         * For example, "100_personal" becomes "notification_channel_id_100_personal"; Locale.US
         * keeps the formatting independent of the device locale.
         */
        val id =
            String.format(Locale.US, "notification_channel_id_%s", idSuffix)

        /**
         * Builds a new channel object on every call; registering it with the NotificationManager
         * is left to the caller.
         */
        fun getNotificationChannel(context: Context): NotificationChannel =
            NotificationChannel(
                id,
                // A missing name resource yields an empty channel name
                if (nameResId == 0) "" else context.getString(nameResId),
                importance
            ).apply {
                // The badge flag is applied after construction because the NotificationChannel
                // constructor takes only id, name and importance.
                this.setShowBadge(showBadge)
            }
    }

    /**
     * Reports only the app-wide switch and ignores per-channel settings.
     */
    fun areAppSystemNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Returns false when the notification service is unavailable or is not a NotificationManager.
     */
    @RequiresApi(26)
    private fun isChannelEnabled(context: Context): Boolean {
        val id = NotificationChannelType.PERSONAL.id

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE)
            ?.let { systemService ->
                systemService as? NotificationManager
            } ?: return false
        // Importance 0 is IMPORTANCE_NONE, so any higher level counts as enabled.
        return manager.getNotificationChannel(id).importance > 0
    }

    /**
     * Uses ECSuperEnvironment.context instead of a caller-supplied context, and returns silently
     * when the service is missing; otherwise every notification this app has posted is cancelled.
     */
    @SuppressLint("MissingPermission")
    fun clearAllSentNotifications() {
        (ECSuperEnvironment.context.getSystemService(Context.NOTIFICATION_SERVICE) ?: return)
            .let { it as? NotificationManager }
            ?.cancelAll()
    }

    /**
     * Example: the app-wide switch is on and the PERSONAL channel has importance 0; on API 26+
     * this returns false, while below API 26 it returns true.
     */
    fun isAppSystemNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled().let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it && isChannelEnabled(context)
            } else it
        }
    }

    /**
     * first becomes the preference key, and second is passed as NotificationPreference's first
     * constructor argument.
     */
    fun Pair<String, Boolean>.toPushNotificationPreference(): NotificationPreference =
        NotificationPreference(second).apply { key = first }

    /**
     * second is passed by name to set only the email flag.
     */
    fun Pair<String, Boolean>.toMailNotificationPreference(): NotificationPreference =
        NotificationPreference(email = second).apply { key = first }

    /**
     * Colors are resolved from the theme attributes of the given context, while the texts come
     * from string() without it.
     */
    fun createSystemNotificationSettingsDialog(context: Context): Dialogue =
        Dialogue.Builder(0)
            .setTitle(string(R.string.auc_notification_system_settings_dialog_title))
            .setSubtitle(string(R.string.auc_notification_system_settings_dialog_subtitle))
            .setPositiveButtonText(string(R.string.auc_notification_system_settings_dialog_button_positive))
            .setPositiveButtonTextColorRes(
                context.getStyledAttrs().getColorRes(R.attr.aucLinkActive)
            )
            .setNegativeButtonText(string(R.string.auc_notification_system_settings_dialog_button_negative))
            .setNegativeButtonTextColorRes(
                context.getStyledAttrs().getColorRes(R.attr.aucTextPrimary)
            )
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                // The neutral and negative buttons only cancel the dialog.
                override fun onNeutralButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onPositiveButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                    // The dialog is cancelled first, so it is gone when the settings screen opens;
                    // the listener captures the context passed to this method.
                    PermissionRequest.launchNotificationSettings(context)
                }
            }).build()
}
