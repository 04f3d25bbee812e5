/*
 * Decides whether to remind the user about notifications and builds the dialogs that do so.
 * Notifications count as on only when the OS allows them for the app and no known topic is in the
 * stored disabled-topic set. When either check fails, shouldShowLaunchReminder falls back to the
 * remote checker config, whose updateTime is compared with a stored timestamp so that each new
 * config fires once. createNotificationCheckerDialog fills its title and icon-prefixed subtitle
 * lines from that same config or from bundled strings. Its positive button turns on push
 * subscriptions before either showing a toast or routing to the system settings page.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotificationChecker
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.notification.PushManager
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * This class contains notification checker-related tools.
 */
object NotificationCheckerUtils {
    const val NOTIFICATION_CHECKER_DIALOG_TAG = "notificationCheckerDialog"
    /**
     * Each subtitle line starts with these three spaces. The icon span is drawn over the first
     * one, and the other two leave a gap before the text.
     */
    private const val ICON_TEXT_SPACES = "   "
    private const val FORCE_RESET_PUSH_NOTIFICATION_VERSION = "4.0.1"

    @JvmStatic
    fun enableAppInternalNotifications() {
        PushManager.subscribeBroadcast(true)
        PushManager.subscribeUser(true)
    }

    fun areAppSystemNotificationsEnabled(context: Context): Boolean {
        // Reflects only the OS per-app notification switch, not any topic-level choice made inside
        // the app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun launchAppSystemSettingsPage(context: Context) {
        // The intent targets this app's details page in system settings. NEW_TASK is set because
        // the given context may not be an activity.
        val settingsIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // The intent is wrapped in a local broadcast only when some activity can handle it.
        // Otherwise the call silently does nothing.
        if (settingsIntent.resolveActivity(context.packageManager) != null) {
            Intent("ECShoppingApplication.START_ACTIVITY").apply {
                putExtra("ECShoppingApplication.KEY_ACTIVITY_INTENT", settingsIntent)
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }
        }
    }

    fun areAppInternalNotificationsEnabled(): Boolean {
        // Only ids of known NotificationTopic values count. A stored id that matches no topic is
        // ignored, so a set holding only such ids still yields true, and an empty set skips the
        // loop.
        val disabledNotificationTopics = PreferenceUtils.getDisabledNotificationTopics()
        if (!disabledNotificationTopics.isEmpty()) {
            NotificationTopic.values().forEach { topic ->
                if (disabledNotificationTopics.contains(topic.topicId)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Uses the application context, so callers need no context of their own. The OS switch and the
     * topic check must both pass.
     */
    fun areNotificationsEnable() =
        areAppSystemNotificationsEnabled(ECShoppingApplication.getContext()) && areAppInternalNotificationsEnabled()

    /**
     * Because hasNewCheckEvent writes a timestamp, two calls in a row while notifications are off
     * can return true and then false.
     */
    fun shouldShowLaunchReminder(): Boolean {
        // If all notifications are enabled, no need to show.
        return if (areNotificationsEnable()) {
            false
        } else {
            // If not all notifications are enabled, need to check if there's new notification checker event
            hasNewCheckEvent()
        }
    }

    private fun getDialogActionText(context: Context): String {
        // The label is fixed when the dialog is built. If the OS switch is off, the text points to
        // system settings; otherwise it points to in-app settings.
        return if (!areAppSystemNotificationsEnabled(context)) {
            string(R.string.shp_notification_checker_dialog_enable_app_system_settings)
        } else {
            string(R.string.shp_notification_checker_dialog_enable_app_internal_settings)
        }
    }

    private fun hasNewCheckEvent(): Boolean {
        // Returns true at most once per config update: when updateTime is newer than the stored
        // timestamp, the stored value moves to the current time. For example, updateTime 1,000 and
        // stored 500 gives true and stores now; the next call compares 1,000 with that later time
        // and gives false. A missing config or updateTime gives false.
        ShpConfigManager.getNotificationChecker()?.updateTime?.let { updateTime ->
            if (updateTime.time > PreferenceUtils.getNotificationCheckerLastTimestamp()) {
                PreferenceUtils.settNotificationCheckerLastTimestamp(System.currentTimeMillis())
                return true
            }
        }

        return false
    }

    private fun getTitle(notificationChecker: ShpNotificationChecker?): CharSequence {
        // A null or empty remote title falls back to the bundled title string.
        return notificationChecker?.title?.takeUnless { it.isEmpty() } ?: string(R.string.shp_notification_checker_dialog_title)
    }

    private fun getSubtitle(context: Context, notificationChecker: ShpNotificationChecker?): CharSequence {
        // mutate() lets the tint apply to this drawable without changing other users of the same
        // resource. The bounds must be set for ImageSpan to size the icon. This single drawable is
        // shared by every subtitle line.
        val iconDrawable =
            R.drawable.shp_ic_check
                .drawable()
                .mutate()
                .apply {
                    DrawableCompat.setTint(this, context.getStyledAttrs().getColor(R.attr.shpIconLiked))
                    setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                }

        return SpannableStringBuilder().apply {
            // The remote subtitle lines are used when the list is non-empty; otherwise three
            // bundled lines are used. Each one becomes an icon-prefixed line ending in a newline.
            notificationChecker?.subTitles?.takeUnless { it.isEmpty() }?.run {
                this.forEach { append(it, iconDrawable) }
            } ?: run {
                append(string(R.string.shp_notification_checker_dialog_subtitle_first_line), iconDrawable)
                append(string(R.string.shp_notification_checker_dialog_subtitle_second_line), iconDrawable)
                append(string(R.string.shp_notification_checker_dialog_subtitle_third_line), iconDrawable)
            }
        }
    }

    private fun SpannableStringBuilder.append(text: String, icon: Drawable) {
        // The span covers only the first of the three spaces. For example, on an empty builder,
        // appending "Foo" adds "   Foo\n" (7 chars) and spans [0,1). The next line then starts at
        // 7, and its span is [7,8).
        val lastPosition = this.length
        append(ICON_TEXT_SPACES).append(text).append('\n')
        val endPosition = lastPosition + 1
        setSpan(
            ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
            lastPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun isNeedToResetPushNotificationSetting(): Boolean {
        val lastResetVersion = PreferenceUtils.getPushNotificationResetVersion()
        // True only when the constant equals the fixed version string and differs from the version
        // last stored by recordCurrentVersionHasReset.
        return FORCE_RESET_PUSH_NOTIFICATION_VERSION.equals("5.10.0", ignoreCase = true) &&
                !FORCE_RESET_PUSH_NOTIFICATION_VERSION.equals(lastResetVersion, ignoreCase = true)
    }

    fun isMyAccountNotificationMessageEnabled() : Boolean {
        val lastCloseTime = PreferenceUtils.getMyAccountNotificationMessageLastCloseTime()
        // Whether the message shows again depends on the close time stored by
        // recordMyAccountNotificationMessageClosed, as judged by TimeUtils.
        return TimeUtils.isNowExceedExpectedTime(lastCloseTime, 2, 3)
    }

    fun recordMyAccountNotificationMessageClosed() {
        PreferenceUtils.setMyAccountNotificationMessageLastCloseTime(System.currentTimeMillis())
    }

    fun recordCurrentVersionHasReset() {
        // Storing the constant makes the second clause of isNeedToResetPushNotificationSetting
        // false from then on.
        PreferenceUtils.setPushNotificationResetVersion(FORCE_RESET_PUSH_NOTIFICATION_VERSION)
    }

    fun createNotificationCheckerDialog(context: Context): Dialogue {
        val colorResTextPrimary = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        // The config is read once here, so the title and subtitle come from the same snapshot.
        val notificationChecker = ShpConfigManager.getNotificationChecker()
        return Dialogue.Builder(0)
            .setDrawableRes(R.drawable.shp_backdrop_dialog_notification_checker_daynight)
            .setCardBackgroundColorRes(context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4))
            .setTitle(getTitle(notificationChecker))
            .setTitleTextColorRes(colorResTextPrimary)
            .setSubtitle(getSubtitle(context, notificationChecker))
            .setSubtitleTextColorRes(colorResTextPrimary)
            .setPositiveButtonText(getDialogActionText(context))
            .setPositiveButtonTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpLinkActive))
            .setNegativeButtonText(context.getString(R.string.shp_notification_checker_dialog_next_time))
            .setNegativeButtonTextColorRes(colorResTextPrimary)
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    // Subscriptions are enabled first. Then, if the OS switch is already on, a
                    // toast confirms it; otherwise the user is sent to the system settings page.
                    dialog.cancel()
                    enableAppInternalNotifications()
                    // Need to check if app system settings is enabled.
                    if (areAppSystemNotificationsEnabled(context)) {
                        ViewUtils.showFujiToast(R.string.shp_notification_checker_enable, 2)
                    } else {
                        launchAppSystemSettingsPage(context)
                    }
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }
            })
            .build()
    }

    fun createForceEnableNotificationCheckerDialog(context: Context): Dialogue {
        val colorResTextPrimary = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        return Dialogue.Builder(0)
            .setDrawableRes(R.drawable.shp_backdrop_dialog_notification_checker_daynight)
            .setCardBackgroundColorRes(context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4))
            .setTitle(context.getString(R.string.shp_notification_checker_force_enable_title))
            .setTitleTextColorRes(colorResTextPrimary)
            .setSubtitle(context.getString(R.string.shp_notification_checker_force_enable_subtitle))
            .setSubtitleTextColorRes(colorResTextPrimary)
            .setPositiveButtonText(context.getString(R.string.shp_notification_checker_force_enable_action))
            .setPositiveButtonTextColorRes(context.getStyledAttrs().getColorRes(R.attr.shpLinkActive))
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    // This is the only action button here, and it just closes the dialog. No
                    // negative text is set, and the other handlers only cancel.
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }
            })
            .build()
    }
}
