/*
 * Drives the membership challenge home-screen widgets, which come as a white and a purple
 * provider. The notify methods and accomplishMembershipChallenge send one explicit broadcast to
 * each provider class, carrying an ActionType action string and, for some actions, a kimochi text
 * and a BreakingInfo.Item as extras. updateWidget reads those same action strings and extras back
 * and picks a UI path. Each UI path formats a title and description and passes them to
 * updateWidgetUI, which builds RemoteViews and a click PendingIntent from a SessionTriggerType.
 * WorkManager jobs tagged with ShpScheduleReminderType values are cancelled or scheduled along the
 * way, and the BREAKING_INFO enum entry's link is mutable state shared between calls.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.ShpScheduleReminderType
import com.yahoo.mobile.client.android.ecshopping.models.sas.BreakingInfo
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.widget.Provider.MembershipChallengePurpleWidgetProvider
import com.yahoo.mobile.client.android.ecshopping.widget.Provider.MembershipChallengeWhiteWidgetProvider
import com.yahoo.mobile.client.android.ecshopping.widget.worker.FetchBreakingInfoWorker
import com.yahoo.mobile.client.android.ecshopping.widget.worker.MembershipChallengeWorker
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object MembershipChallengeWidgetUtils {

    /**
     * Extra keys written by the notify methods and read by updateWidget; both sides must use these
     * same constants, or the values are lost and the defaults apply.
     */
    private const val EXTRA_KIMOCHI = "extra_kimochi"
    private const val EXTRA_BREAKING_INFO_ITEM = "extra_breaking_info_item"
    /**
     * Placeholder shown when no kimochi extra arrives, and always used by the promote-join and
     * guest screens.
     */
    const val KIMOCHI_DEFAULT_VALUE = "--"

    /**
     * Action strings set on the broadcast intents; updateWidget compares intent.action against
     * each one to choose a branch, so changing a value on one side only silently drops that
     * update.
     */
    enum class ActionType(val action: String) {
        UPDATE_USER_STATUS("action_update_user_status"),
        CHALLENGE_EXIST("action_challenge_exist"),
        NO_CHALLENGE("action_no_challenge"),
        UPDATE_PROMOTE_JOIN("action_update_promote_join"),
        ACCOMPLISH_CHALLENGE("action_accomplish_challenge"),
        UPDATE_BREAKING_INFO("action_update_breaking_info")
    }

    // BREAKING_INFO's link is replaced at runtime with the current breaking info item's link
    enum class SessionTriggerType(val sessionName: String, var link: String) {
        MY_ACCOUNT("myaccount", WebConstants.URL_ACCOUNT),
        DAILY_DEALS("dailydeals", "https://${WebConstants.HOST_SHOPPING_BASE}"),
        FLASH_SALE("flashsale", WebConstants.URL_FLASH_SALE_LIST),
        BREAKING_INFO("marquees", "")
    }

    /**
     * Cancels both tagged worker groups when the user status changed or when neither provider has
     * any placed widget left; otherwise leaves them running.
     */
    fun cancelAllWorker(context: Context, cancelAllBecauseUserStatusChanged: Boolean) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val whiteWidgetComponentName =
            ComponentName(context, MembershipChallengeWhiteWidgetProvider::class.java)
        val purpleWidgetComponentName =
            ComponentName(context, MembershipChallengePurpleWidgetProvider::class.java)
        val whiteWidgetIds = widgetManager.getAppWidgetIds(whiteWidgetComponentName)
        var allWidgetRemoved = whiteWidgetIds.isEmpty()
        // Purple IDs are looked up only when there are no white widgets: with one white widget,
        // allWidgetRemoved stays false and the purple check is skipped.
        if (whiteWidgetIds.isEmpty()) {
            val purpleWidgetIds = widgetManager.getAppWidgetIds(purpleWidgetComponentName)
            allWidgetRemoved = purpleWidgetIds.isEmpty()
        }
        if (cancelAllBecauseUserStatusChanged || allWidgetRemoved) {
            cancelMembershipChallengeWorker()
            cancelFetchBreakingInfoWorker()
        }
    }

    /**
     * Dispatches on the intent action; a null intent or an unknown action matches no branch and
     * leaves the widget untouched.
     */
    fun updateWidget(
        context: Context,
        intent: Intent?,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        if (intent?.action == ActionType.UPDATE_USER_STATUS.action) {
            updateUserStatusUI(context, appWidgetManager, appWidgetId)
        } else if (intent?.action == ActionType.CHALLENGE_EXIST.action) {
            // Breaking-info polling is stopped before redrawing with a known challenge state.
            cancelFetchBreakingInfoWorker()
            val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
            updateChallengeUI(context, appWidgetManager, appWidgetId, kimochi)
        } else if (intent?.action == ActionType.NO_CHALLENGE.action) {
            cancelFetchBreakingInfoWorker()
            val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
            updateNoChallengeUI(context, appWidgetManager, appWidgetId, kimochi)
        } else if (intent?.action == ActionType.UPDATE_PROMOTE_JOIN.action) {
            updatePromoteJoinUI(context, appWidgetManager, appWidgetId)
        } else if (intent?.action == ActionType.ACCOMPLISH_CHALLENGE.action) {
            // This branch only schedules the breaking-info worker and changes no views.
            FetchBreakingInfoWorker.scheduleReminder(context, true)
        } else if (intent?.action == ActionType.UPDATE_BREAKING_INFO.action) {
            // Missing extras give a null item and the default kimochi; updateBreakingInfo supplies
            // fallbacks for the null item.
            val breakingInfoItem = intent.getParcelableExtra<BreakingInfo.Item>(EXTRA_BREAKING_INFO_ITEM)
            val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
            updateBreakingInfo(context, appWidgetManager, appWidgetId, kimochi, breakingInfoItem)
        }
    }

    private fun cancelMembershipChallengeWorker() {
        val workManager = WorkManager.getInstance(ContextRegistry.getApplicationContext())
        workManager.cancelAllWorkByTag(ShpScheduleReminderType.MEMBERSHIP_CHALLENGE.value)
    }

    private fun cancelFetchBreakingInfoWorker() {
        val workManager = WorkManager.getInstance(ContextRegistry.getApplicationContext())
        workManager.cancelAllWorkByTag(ShpScheduleReminderType.FETCH_BREAKING_INFO.value)
    }

    /**
     * Shows one of five foreground views at random, hides the other four, and returns the shown ID
     * so the caller attaches the click handler to the only visible foreground.
     */
    private fun getForeground(remoteViews: RemoteViews): Int {
        val foregrounds =
            listOf(R.id.foreground1, R.id.foreground2, R.id.foreground3, R.id.foreground4, R.id.foreground5)
        val randomForeground = foregrounds.random()
        foregrounds.forEach { idForeground ->
            remoteViews.setViewVisibility(idForeground, if (idForeground == randomForeground) View.VISIBLE else View.GONE)
        }
        return randomForeground
    }

    /**
     * Resets the widget after a status change: all workers are cancelled first. A signed-in user
     * then gets a new membership challenge worker scheduled, with no redraw here, while a guest
     * gets the guest screen at once.
     */
    fun updateUserStatusUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        cancelAllWorker(context, true)
        if (ShpAccountManager.getInstance().isLogin) {
            val applicationContext = ContextRegistry.getApplicationContext()
            MembershipChallengeWorker.scheduleReminder(applicationContext, ShpScheduleReminderType.MEMBERSHIP_CHALLENGE)
        } else {
            updateGuestUI(context, appWidgetManager, appWidgetId)
        }
    }
    
    /**
     * Shared renderer: the kimochi argument is already the formatted title text, and the
     * SessionTriggerType gives both the link a tap opens and the session name attached to the
     * intent.
     */
    private fun updateWidgetUI(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        kimochi: String,
        description: String,
        sessionTriggerType: SessionTriggerType
    ) {
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        // Any provider other than the white one gets the purple layout.
        val isWhiteWidget = appWidgetInfo.provider == ComponentName(context, MembershipChallengeWhiteWidgetProvider::class.java)
        val views = RemoteViews(context.packageName, if(isWhiteWidget) R.layout.shp_widget_membership_challenge_white_layout else R.layout.shp_widget_membership_challenge_purple_layout)
        val idForeground = getForeground(views)
        // Request code 0 with FLAG_UPDATE_CURRENT means that when an existing PendingIntent
        // matches by Intent.filterEquals (same action, data and component), its extras are
        // replaced rather than a new one being created.
        val openAppPendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(Intent.ACTION_VIEW, Uri.parse(sessionTriggerType.link), context, ECShoppingActivity::class.java)
                .appendWidgetSessionTrigger(sessionTriggerType.sessionName),
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )

        views.setTextViewText(R.id.title_kimochi, kimochi)
        views.setTextViewText(R.id.description, description)
        views.setOnClickPendingIntent(idForeground, openAppPendingIntent)
        // Replaces the whole widget view with these RemoteViews, so every field set above must be
        // set again on each update.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Active challenge: a kimochi title plus promotion text, and a tap opens the flash sale list.
     */
    private fun updateChallengeUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, kimochi: String) {
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_kimochi, kimochi)
        val description = string(R.string.shp_membership_challenge_widget_promote_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, SessionTriggerType.FLASH_SALE)
    }

    /**
     * The breaking info item may be null when the broadcast carried none.
     */
    private fun updateBreakingInfo(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, kimochi: String, breakingInfoItem: BreakingInfo.Item?) {
        val sessionTriggerType = SessionTriggerType.BREAKING_INFO
        // Writes into the shared enum entry before updateWidgetUI reads it. The value persists, so
        // every later BREAKING_INFO use must set it first. A null item or null link falls back to
        // the shopping home page.
        sessionTriggerType.link = breakingInfoItem?.link ?: "https://${WebConstants.HOST_SHOPPING_BASE}"
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_complish_title, kimochi)
        // Uses the item title when present, otherwise the generic find-deals text.
        val description = breakingInfoItem?.title ?: string(R.string.shp_membership_challenge_widget_find_deals)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, sessionTriggerType)
    }

    /**
     * No current challenge: a tap opens the shopping home page through DAILY_DEALS.
     */
    private fun updateNoChallengeUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, kimochi: String) {
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_no_challenge, kimochi)
        val description = string(R.string.shp_membership_challenge_widget_no_challenge_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, SessionTriggerType.DAILY_DEALS)
    }

    /**
     * The promote-join and guest screens both show the placeholder kimochi and open the account
     * page; only the description differs.
     */
    private fun updatePromoteJoinUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val kimochi = string(R.string.shp_membership_challenge_widget_kimochi, KIMOCHI_DEFAULT_VALUE)
        val description = string(R.string.shp_membership_challenge_widget_join_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochi, description, SessionTriggerType.MY_ACCOUNT)
    }

    private fun updateGuestUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val kimochi = string(R.string.shp_membership_challenge_widget_kimochi, KIMOCHI_DEFAULT_VALUE)
        val description = string(R.string.shp_membership_challenge_widget_guest_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochi, description, SessionTriggerType.MY_ACCOUNT)
    }

    /**
     * Sends UPDATE_USER_STATUS with no extras to the white and then the purple provider;
     * updateWidget maps it to updateUserStatusUI.
     */
    fun notifyUserStatusChanged() {
        val context = ContextRegistry.getApplicationContext()
        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.UPDATE_USER_STATUS.action
        context.sendBroadcast(whiteWidgetIntent)
        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.UPDATE_USER_STATUS.action
        context.sendBroadcast(purpleWidgetIntent)
    }

    /**
     * Sends CHALLENGE_EXIST with the raw kimochi value to both providers; formatting into the
     * title happens later, in updateChallengeUI.
     */
    fun notifyChallengeExist(kimochiValue: String) {
        val context = ContextRegistry.getApplicationContext()

        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.CHALLENGE_EXIST.action
        whiteWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(whiteWidgetIntent)

        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.CHALLENGE_EXIST.action
        purpleWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(purpleWidgetIntent)
    }

    /**
     * Defaulting the item to null lets callers announce breaking info without an item; the widget
     * then shows the fallback link and text.
     */
    fun notifyBreakingInfoUI(kimochiValue: String, breakingInfoItem: BreakingInfo.Item? = null) {
        val context = ContextRegistry.getApplicationContext()
        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.UPDATE_BREAKING_INFO.action
        // The extra is omitted for a null item, so getParcelableExtra returns null on the
        // receiving side.
        if (breakingInfoItem != null) {
            whiteWidgetIntent.putExtra(EXTRA_BREAKING_INFO_ITEM, breakingInfoItem)
        }
        whiteWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(whiteWidgetIntent)

        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.UPDATE_BREAKING_INFO.action
        if (breakingInfoItem != null) {
            purpleWidgetIntent.putExtra(EXTRA_BREAKING_INFO_ITEM, breakingInfoItem)
        }
        purpleWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(purpleWidgetIntent)
    }

    /**
     * Follows the same pattern as notifyChallengeExist but with NO_CHALLENGE, which leads to
     * updateNoChallengeUI.
     */
    fun notifyNoChallenge(kimochiValue: String) {
        val context = ContextRegistry.getApplicationContext()
        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.NO_CHALLENGE.action
        whiteWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(whiteWidgetIntent)

        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.NO_CHALLENGE.action
        purpleWidgetIntent.putExtra(EXTRA_KIMOCHI, kimochiValue)
        context.sendBroadcast(purpleWidgetIntent)
    }

    /**
     * No kimochi is sent; the promote-join screen always uses the placeholder.
     */
    fun notifyPromoteJoinUI() {
        val context = ContextRegistry.getApplicationContext()
        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.UPDATE_PROMOTE_JOIN.action
        context.sendBroadcast(whiteWidgetIntent)

        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.UPDATE_PROMOTE_JOIN.action
        context.sendBroadcast(purpleWidgetIntent)
    }

    /**
     * Broadcasts ACCOMPLISH_CHALLENGE to both providers; updateWidget handles it only by
     * scheduling the breaking-info worker.
     */
    fun accomplishMembershipChallenge() {
        val context = ContextRegistry.getApplicationContext()
        val whiteWidgetIntent = Intent(context, MembershipChallengeWhiteWidgetProvider::class.java)
        whiteWidgetIntent.action = ActionType.ACCOMPLISH_CHALLENGE.action
        context.sendBroadcast(whiteWidgetIntent)

        val purpleWidgetIntent = Intent(context, MembershipChallengePurpleWidgetProvider::class.java)
        purpleWidgetIntent.action = ActionType.ACCOMPLISH_CHALLENGE.action
        context.sendBroadcast(purpleWidgetIntent)
    }

}
