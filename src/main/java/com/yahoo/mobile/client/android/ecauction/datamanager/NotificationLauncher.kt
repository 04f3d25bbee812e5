/*
 * Offers a one-time prompt asking the user to turn on the notification groups tied to an action,
 * and enables them when the user accepts. Callers pass an ActionType to showDialogIfNeeded, which
 * runs its checks and a stored schedule, then shows a dialog with this object as click and dismiss
 * listener and records the type in currentType. onClick reads that type to enable its groups and
 * post their preferences. onDismiss clears isDialogShown so a later prompt can appear.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Activity
import android.content.DialogInterface
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object NotificationLauncher : DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private const val TRACK_ACTION_VIEW = "view"
    private const val TRACK_ACTION_CLICK = "click"

    /**
     * Each subtype supplies the preference keys and groups its prompt would enable; a type whose
     * title or message is left empty is never shown by showDialogIfNeeded.
     */
    sealed class ActionType(val actionValue: String) {

        /**
         * Defaults to actionValue; Activity subtypes override it so they all share one grouped
         * value.
         */
        open val groupedActionValue: String
            get() = actionValue

        open val dialogTitle: String
            get() = ""

        open val dialogMessage: String
            get() = ""

        // Bitwise OR of all notification group values of this action.
        val notificationGroupValue: Int
            get() = notificationGroupMap.values
                    .map { it.value }
                    .reduce { acc, i -> acc or i }

        /**
         * Builds one enabled preference per non-empty key, so Undefined and UNREAD_RED_DOTS, whose
         * only key is empty, yield an empty list, while TrackAddFollowedItem yields two, for
         * favorDecrease and promotion.
         */
        val notificationPreferencesToEnable: List<NotificationPreference>
            get() = notificationGroupMap.keys
                    .filter { it.isNotEmpty() }
                    .map { NotificationPreference(true).apply { key = it } }

        /**
         * Every shown subtype returns at least one entry, which notificationGroupValue relies on,
         * since reduce throws on an empty collection.
         */
        abstract val notificationGroupMap: Map<String, NotificationGroup>

        /**
         * Default for currentType; its empty title keeps showDialogIfNeeded from showing anything
         * for it.
         */
        data object Undefined : ActionType(ACTION_VALUE_UNDEFINED) {
            override val notificationGroupMap: Map<String, NotificationGroup>
                get() = mapOf("" to NotificationGroup.NONE)
        }

        data object Rating : ActionType(ACTION_VALUE_RATING) {
            override val dialogTitle: String
                get() = string(R.string.auc_notification_launcher_message_title)
            override val dialogMessage: String
                get() = string(R.string.auc_notification_launcher_message_message)
            override val notificationGroupMap: Map<String, NotificationGroup>
                get() = mapOf("rating" to NotificationGroup.RATING)
        }

        data object Answer : ActionType(ACTION_VALUE_ANSWER) {
            override val dialogTitle: String
                get() = string(R.string.auc_notification_launcher_answer_title)
            override val dialogMessage: String
                get() = string(R.string.auc_notification_launcher_answer_message)
            override val notificationGroupMap: Map<String, NotificationGroup>
                get() = mapOf("listingQna" to NotificationGroup.LISTING_QA)
        }

        /**
         * The launcher of the My Auction page's unread dots. Its dialog texts and notification
         * groups are not part of this version, so, like Undefined, it never shows a dialog.
         */
        data object UNREAD_RED_DOTS : ActionType(ACTION_VALUE_UNREAD_RED_DOTS) {
            override val notificationGroupMap: Map<String, NotificationGroup>
                get() = mapOf("" to NotificationGroup.NONE)
        }

        /**
         * Puts the activity-related prompts under one groupedActionValue, while each keeps its own
         * actionValue for tracking.
         */
        sealed class Activity(actionValue: String) : ActionType(actionValue) {

            override val groupedActionValue: String
                get() = GROUPED_ACTION_VALUE_ACTIVITY

            data object TrackSeller : Activity(ACTION_VALUE_TRACK_SELLER) {
                override val dialogTitle: String
                    get() = string(R.string.auc_notification_launcher_activity_title)

                override val dialogMessage: String
                    get() = string(R.string.auc_notification_launcher_activity_message)

                override val notificationGroupMap: Map<String, NotificationGroup>
                    get() = mapOf("promotion" to NotificationGroup.PROMOTION)
            }

            /**
             * Enables two groups at once, so its notificationGroupValue is LIKED_LISTING OR
             * PROMOTION, and the prompt is skipped only when ECNotificationManager reports that
             * combined value as enabled.
             */
            data object TrackAddFollowedItem : Activity(ACTION_VALUE_TRACK_FOLLOWED_ITEM) {
                override val dialogTitle: String
                    get() = string(R.string.auc_notification_launcher_cut_price_title)

                override val dialogMessage: String
                    get() = string(R.string.auc_notification_launcher_cut_price_message)

                override val notificationGroupMap: Map<String, NotificationGroup>
                    get() = mapOf(
                            "favorDecrease" to NotificationGroup.LIKED_LISTING,
                            "promotion" to NotificationGroup.PROMOTION
                    )
            }

            data object Cms : Activity(ACTION_VALUE_CMS) {
                override val dialogTitle: String
                    get() = string(R.string.auc_notification_launcher_activity_title)

                override val dialogMessage: String
                    get() = string(R.string.auc_notification_launcher_activity_message)

                override val notificationGroupMap: Map<String, NotificationGroup>
                    get() = mapOf("cmsEventPush" to NotificationGroup.CMS_EVENT_PUSH)
            }
        }

        companion object {

            private const val ACTION_VALUE_UNDEFINED = "AUC_NOTIFICATION_LAUNCHER_ACTIVITY_NOT_DEFINED"
            private const val ACTION_VALUE_RATING = "AUC_NOTIFICATION_LAUNCHER_RATING"
            private const val ACTION_VALUE_ANSWER = "AUC_NOTIFICATION_LAUNCHER_ANSWER"
            private const val ACTION_VALUE_UNREAD_RED_DOTS = "AUC_NOTIFICATION_LAUNCHER_UNREAD_RED_DOTS"

            // Activity track actions.
            private const val GROUPED_ACTION_VALUE_ACTIVITY = "AUC_NOTIFICATION_LAUNCHER_ACTIVITY_GROUP"
            private const val ACTION_VALUE_TRACK_SELLER = "AUC_NOTIFICATION_LAUNCHER_TRACK_SELLER"
            private const val ACTION_VALUE_TRACK_FOLLOWED_ITEM = "AUC_NOTIFICATION_LAUNCHER_TRACK_ADD_FOLLOWED_ITEM"
            private const val ACTION_VALUE_CMS = "AUC_NOTIFICATION_LAUNCHER_CMS"
        }
    }

    /**
     * Type of the prompt currently on screen; it is set only after show() returns and is reset to
     * Undefined by any button click.
     */
    private var currentType: ActionType = ActionType.Undefined
    /**
     * One flag shared by all action types, so only one prompt can be open at a time.
     */
    private var isDialogShown = false

    /**
     * Only the positive button logs a click, enables the groups through ECNotificationManager and
     * posts their preferences as an event; any button resets the type.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {

        if (which == DialogInterface.BUTTON_POSITIVE) {

            SplunkTracker.logNotificationLauncher(currentType.actionValue, TRACK_ACTION_CLICK)

            ECNotificationManager.setNotificationEnabled(currentType.notificationGroupValue, true)
            AucEventManager.post(AucEvent.EnableNotificationPreferences(
                    currentType.notificationPreferencesToEnable
            ))
        }

        // Reset after every button press so that no later click acts on this prompt's type.
        currentType = ActionType.Undefined
    }

    @JvmStatic
    fun showDialogIfNeeded(activity: Activity?, actionType: ActionType): Boolean {

        // Returns early when there is no activity, another prompt is already open, or the combined
        // groups are already enabled.
        if (activity == null || isDialogShown || ECNotificationManager.isNotificationEnabled(actionType.notificationGroupValue)) {
            return false
        }

        // Types with no dialog text, such as Undefined and UNREAD_RED_DOTS, stop here.
        if (actionType.dialogTitle.isNullOrEmpty() || actionType.dialogMessage.isNullOrEmpty()) {
            return false
        }

        // The schedule is kept per action type in preferences; the timestamp written below feeds
        // this check the next time.
        if (PreferenceUtils.isTimeToShowNotificationLauncherOf(actionType)) {

            ECDialogBuilder(activity)
                    .setTitle(actionType.dialogTitle)
                    .setMessage(actionType.dialogMessage)
                    .setNegativeButton(R.string.auc_btn_cancel, this)
                    .setPositiveButton(R.string.auc_btn_turn_on, this)
                    .setOnDismissListener(this)
                    .show()
                    .apply {
                        // Set after show() returns; onDismiss clears the flag again.
                        isDialogShown = true
                        currentType = actionType
                    }

            // Logged only when the dialog actually appeared; the true result tells the caller that
            // a prompt is now up.
            SplunkTracker.logNotificationLauncher(actionType.actionValue, TRACK_ACTION_VIEW)

            PreferenceUtils.setNotificationLauncherShownTimestampBy(actionType)
            return true

        } else {
            return false
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        isDialogShown = false
    }
}
