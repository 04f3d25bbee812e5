/*
 * Decides when to remind the user about push notifications and builds the dialogs that ask them to
 * turn notifications on. Notifications count as enabled only when the system allows them for the
 * app and no known topic sits on the stored disabled list. The launch reminder also needs a
 * notification-checker config whose update time is newer than a stored timestamp. The checker
 * dialog's subtitle is a spannable list of check-icon lines, taken from the config or from three
 * default strings. Its positive button subscribes to push and then either shows a toast or opens
 * the app's system settings page.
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
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotificationChecker
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.notification.ShpPushManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.temporal.ChronoUnit

object ShpNotificationCheckerUtils {

    /**
     * Stored by recordCurrentVersionHasReset and compared against the stored reset version in
     * isNeedToResetPushNotificationSetting.
     */
    private const val FORCE_RESET_PUSH_NOTIFICATION_VERSION = "4.0.1"

    /**
     * Only the first of these three spaces is covered by the check icon in appendIconAndSubtitle;
     * the other two leave a gap before the text.
     */
    private const val ICON_TEXT_SPACES = "   "

    /**
     * Exposed for callers to tag the shown dialog; nothing in this object reads it.
     */
    const val NOTIFICATION_CHECKER_DIALOG_TAG = "notificationCheckerDialog"

    /**
     * Only titleRes differs between the types; createNotificationCheckerDialog reads nothing else
     * from the type.
     */
    enum class NotificationCheckerType(@StringRes val titleRes: Int) {
        Normal(R.string.shp_notification_checker_dialog_title),
        FlashSale(R.string.shp_notification_checker_dialog_flash_title)
    }

    /**
     * The && short-circuits, so hasNewCheckEvent, which writes a timestamp as a side effect, runs
     * only when notifications are not fully enabled.
     */
    fun shouldShowLaunchReminder(): Boolean {
        return !areNotificationsEnable() &&
                hasNewCheckEvent()
    }

    fun areNotificationsEnable(): Boolean {
        // Uses the global ECSuperEnvironment context, so it needs no caller context.
        return areAppSystemNotificationsEnabled(ECSuperEnvironment.context) &&
                areAppInternalNotificationsEnabled()
    }

    fun areAppSystemNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context)
            .areNotificationsEnabled()
    }

    fun areAppInternalNotificationsEnabled(): Boolean {
        // True when no stored disabled id matches a known topic. Ids that match no
        // ShpNotificationTopic are ignored, and an empty list gives true.
        return ShpPreferenceUtils.getDisabledNotificationTopics().none { topicId ->
            ShpNotificationTopic.values().any { topic -> topic.topicId == topicId }
        }
    }

    /**
     * The subtitle and the positive label are fixed when the dialog is built. The click handler
     * re-checks the system setting at click time, because the user may change it while the dialog
     * is open.
     */
    @Suppress("ArrayPrimitive")
    fun createNotificationCheckerDialog(context: Context, type: NotificationCheckerType = NotificationCheckerType.Normal): Dialogue {

        val titleTextColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
        val notificationChecker = ShpConfigManager.getNotificationChecker()

        return Dialogue.Builder(0).setDrawableRes(
            R.drawable.shp_backdrop_dialog_notification_checker_daynight
        ).setCardBackgroundColorRes(
            context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4)
        ).setTitle(
            string(type.titleRes)
        ).setTitleTextColorRes(
            titleTextColor
        ).setSubtitle(
            getSubtitle(context, notificationChecker = notificationChecker)
        ).setSubtitleTextColorRes(
            titleTextColor
        ).setPositiveButtonText(
            getDialogActionText(context)
        ).setPositiveButtonTextColorRes(
            context.getStyledAttrs().getColorRes(R.attr.shpLinkActive)
        ).setNegativeButtonText(
            context.getString(R.string.shp_notification_checker_dialog_next_time)
        ).setNegativeButtonTextColorRes(
            titleTextColor
        ).setGroupActionButtonClickListener(
            object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    dialog.cancel()

                    // Subscribes before the system check, so the in-app side is on even if the
                    // user then leaves the system setting off.
                    enableAppInternalNotifications()
                    if (areAppSystemNotificationsEnabled(context)) {
                        ShpViewUtils.showFujiToast(R.string.shp_notification_checker_enable, 2)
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
            }
        ).build()
    }

    fun recordMyAccountNotificationMessageClosed() {
        ShpPreferenceUtils.setMyAccountNotificationMessageLastCloseTime(System.currentTimeMillis())
    }

    /**
     * Compares the last close time against a three-month span through
     * ShpTimeUtils.isNowExceedExpectedTime.
     */
    fun isMyAccountNotificationMessageEnabled(): Boolean {
        return ShpTimeUtils.isNowExceedExpectedTime(
            ShpPreferenceUtils.getMyAccountNotificationMessageLastCloseTime(),
            ChronoUnit.MONTHS,
            3
        )
    }

    fun isNeedToResetPushNotificationSetting(): Boolean {
        return FORCE_RESET_PUSH_NOTIFICATION_VERSION.equals("6.16.0", ignoreCase = true) &&
                !FORCE_RESET_PUSH_NOTIFICATION_VERSION.equals(ShpPreferenceUtils.pushNotificationResetVersion, ignoreCase = true)
    }

    /**
     * Once this version is stored, the second clause of isNeedToResetPushNotificationSetting is
     * false.
     */
    fun recordCurrentVersionHasReset() {
        ShpPreferenceUtils.setPushNotificationResetVersion(FORCE_RESET_PUSH_NOTIFICATION_VERSION)
    }

    /**
     * A one-button dialog with fixed strings and no negative text. Its positive button only closes
     * it and does not itself subscribe or open settings.
     */
    @Suppress("ArrayPrimitive")
    fun createForceEnableNotificationCheckerDialog(context: Context): Dialogue {

        val titleTextColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)

        return Dialogue.Builder(0).setDrawableRes(
            R.drawable.shp_backdrop_dialog_notification_checker_daynight
        ).setCardBackgroundColorRes(
            context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel4)
        ).setTitle(
            context.getString(R.string.shp_notification_checker_force_enable_title)
        ).setTitleTextColorRes(
            titleTextColor
        ).setSubtitle(
            context.getString(R.string.shp_notification_checker_force_enable_subtitle)
        ).setSubtitleTextColorRes(
            titleTextColor
        ).setPositiveButtonText(
            context.getString(R.string.shp_notification_checker_force_enable_action)
        ).setPositiveButtonTextColorRes(
            context.getStyledAttrs().getColorRes(R.attr.shpLinkActive)
        ).setGroupActionButtonClickListener(
            object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    // Uses dismiss instead of cancel, so a cancel listener attached to the dialog
                    // does not fire for this button, unlike the other two.
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }
            }
        ).build()
    }

    fun enableAppInternalNotifications() {
        ShpPushManager.subscribeBroadcast(true)
        ShpPushManager.subscribeUser(true)
    }

    fun launchAppSystemSettingsPage(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Builds a "package:<packageName>" URI so settings opens this app's details page.
        val uri = Uri.fromParts("package", context.packageName, null)

        intent.data = uri

        // Skips the launch when no activity can handle the intent, instead of letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    fun createSystemNotificationSettingsDialog(context: Context): Dialogue {
        val titleTextColor = context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)

        return Dialogue.Builder(0).setTitle(
            string(R.string.shp_notification_system_settings_dialog_title)
        ).setSubtitle(
            string(R.string.shp_notification_system_settings_dialog_subtitle)
        ).setPositiveButtonText(
            string(R.string.shp_notification_checker_dialog_enable_app_system_settings)
        ).setPositiveButtonTextColorRes(
            context.getStyledAttrs().getColorRes(R.attr.shpLinkActive)
        ).setNegativeButtonText(
            string(R.string.shp_notification_checker_dialog_next_time)
        ).setNegativeButtonTextColorRes(
            titleTextColor
        ).setGroupActionButtonClickListener(
            object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    dialog.cancel()

                    // Opening the settings is handed entirely to
                    // PermissionRequest.launchNotificationSettings.
                    PermissionRequest.launchNotificationSettings(context)
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {
                    dialog.cancel()
                }
            }
        ).build()
    }

    private fun getDialogActionText(context: Context): String {
        // When the system setting is off, the label points to system settings, matching the click
        // handler's branch at build time.
        return if (!areAppSystemNotificationsEnabled(context)) {
            string(R.string.shp_notification_checker_dialog_enable_app_system_settings)
        } else {
            string(R.string.shp_notification_checker_dialog_enable_app_internal_settings)
        }
    }

    private fun hasNewCheckEvent(): Boolean {
        val notificationChecker = ShpConfigManager.getNotificationChecker() ?: return false
        // A missing update time counts as 0, so the check below cannot pass on it unless the
        // stored timestamp is negative.
        val updateTimestamp = notificationChecker.updateTime?.time ?: 0L

        return if (updateTimestamp > ShpPreferenceUtils.getNotificationCheckerLastTimestamp()) {
            // Update last timestamp.
            ShpPreferenceUtils.settNotificationCheckerLastTimestamp(System.currentTimeMillis())

            true
        } else {
            false
        }
    }

    private fun getSubtitle(context: Context, notificationChecker: ShpNotificationChecker?): CharSequence {
        // mutate() keeps the tint from changing other users of the same drawable resource.
        val checkDrawable = drawable(R.drawable.shp_ic_check).mutate()
        DrawableCompat.setTint(checkDrawable, context.getStyledAttrs().getColor(R.attr.shpIconLiked))
        // ImageSpan draws using the drawable's bounds; without setBounds they would be empty and
        // no icon would show.
        checkDrawable.setBounds(0, 0, checkDrawable.intrinsicWidth, checkDrawable.intrinsicHeight)

        return SpannableStringBuilder().apply {
            // A null checker or a null or empty subTitles list falls back to the three default
            // lines.
            if (notificationChecker?.subTitles.isNullOrEmpty()) {

                appendIconAndSubtitle(
                    this,
                    checkDrawable,
                    string(R.string.shp_notification_checker_dialog_subtitle_first_line)
                )
                appendIconAndSubtitle(
                    this,
                    checkDrawable,
                    string(R.string.shp_notification_checker_dialog_subtitle_second_line)
                )
                appendIconAndSubtitle(
                    this,
                    checkDrawable,
                    string(R.string.shp_notification_checker_dialog_subtitle_third_line)
                )
            } else {
                notificationChecker?.subTitles?.forEach {
                    appendIconAndSubtitle(this, checkDrawable, it)
                }
            }
        }
    }

    private fun appendIconAndSubtitle(ssb: SpannableStringBuilder, checkDrawable: Drawable, subTitle: String) {
        // For example, if the builder holds 10 chars, the spaces take 10..12, the span covers
        // 10..11, and the subtitle starts at 13. Every line, including the last, ends with '\n'.
        val lengthBefore = ssb.length
        ssb.append(ICON_TEXT_SPACES)
            .append(subTitle)
            .append('\n')
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the icon span.
        ssb.setSpan(
            ImageSpan(checkDrawable, DynamicDrawableSpan.ALIGN_BASELINE),
            lengthBefore,
            lengthBefore + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
