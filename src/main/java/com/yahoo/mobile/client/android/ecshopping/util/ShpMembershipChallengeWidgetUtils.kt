/*
 * Turns membership challenge and breaking info events into the content of two home screen widget
 * kinds, and keeps their background workers in step. The notify methods send one explicit
 * broadcast per provider, carrying an ActionType string and optional kimochi and item extras.
 * updateWidget matches that string and hands off to a builder that picks the title, description
 * and click link. Every builder ends in updateWidgetUI, which chooses the white or purple layout
 * from the widget's provider, shows one random foreground and makes it open ECShoppingActivity.
 * The only shared state is WorkManager work cancelled by tag: a user status change clears both
 * workers, challenge states clear the breaking info worker, and an accomplished challenge
 * schedules it.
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
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.ShpScheduleReminderType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.widget.provider.ShpMembershipChallengePurpleWidgetProvider
import com.yahoo.mobile.client.android.ecshopping.widget.provider.ShpMembershipChallengeWhiteWidgetProvider
import com.yahoo.mobile.client.android.ecshopping.widget.worker.ShpFetchBreakingInfoWorker
import com.yahoo.mobile.client.android.ecshopping.widget.worker.ShpMembershipChallengeWorker
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Draws the membership challenge widgets (white and purple) and tells them about status changes.
 * Every notify method broadcasts to both providers, which pass the action back to [updateWidget].
 */
object ShpMembershipChallengeWidgetUtils {

    /**
     * Extras key for the kimochi value; every branch of updateWidget that reads it falls back to
     * KIMOCHI_DEFAULT_VALUE when it is absent.
     */
    private const val EXTRA_KIMOCHI = "extra_kimochi"
    private const val EXTRA_BREAKING_INFO_ITEM = "extra_breaking_info_item"
    /**
     * Shown where no kimochi value is known; for example, the promote join and guest titles format
     * "--" into the kimochi string.
     */
    const val KIMOCHI_DEFAULT_VALUE = "--"

    /**
     * Only the action string travels in the broadcast intent, and updateWidget compares against
     * these same strings, so each value needs its own string or two actions would draw the same
     * way.
     */
    enum class ActionType(val action: String) {
        UPDATE_USER_STATUS("action_update_user_status"),
        CHALLENGE_EXIST("action_challenge_exist"),
        NO_CHALLENGE("action_no_challenge"),
        UPDATE_PROMOTE_JOIN("action_update_promote_join"),
        ACCOMPLISH_CHALLENGE("action_accomplish_challenge"),
        UPDATE_BREAKING_INFO("action_update_breaking_info")
    }

    /**
     * The link a widget click opens. The links are read from [ShpEndpointManager] on each access,
     * so they follow the current API environment; BREAKING_INFO uses the item passed to
     * [updateBreakingInfo] instead.
     */
    enum class SessionTriggerType(val sessionName: String) {
        MY_ACCOUNT("myaccount"),
        DAILY_DEALS("dailydeals"),
        FLASH_SALE("flashsale"),
        BREAKING_INFO("marquees");

        val link: String
            get() = when (this) {
                MY_ACCOUNT -> ShpEndpointManager.accountUrl
                // DAILY_DEALS and BREAKING_INFO resolve to the same page, the mobile base host
                // over https; they differ only in the session name sent with the click.
                DAILY_DEALS -> "https://${ShpEndpointManager.mobileBaseHost}"
                FLASH_SALE -> ShpEndpointManager.flashSaleListUrl
                BREAKING_INFO -> "https://${ShpEndpointManager.mobileBaseHost}"
            }
    }

    /**
     * Looks up the placed widget ids of both providers to learn whether any widget of either kind
     * is still on a home screen.
     */
    fun cancelAllWorker(context: Context, cancelAllBecauseUserStatusChanged: Boolean) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val whiteWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(context, ShpMembershipChallengeWhiteWidgetProvider::class.java)
        )
        val purpleWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(context, ShpMembershipChallengePurpleWidgetProvider::class.java)
        )
        // The workers are kept while a widget of either kind is still placed, unless the user
        // status changed: that path schedules a fresh membership challenge worker afterwards.
        val allWidgetRemoved = whiteWidgetIds.isEmpty() && purpleWidgetIds.isEmpty()
        // Example: with the flag false and one purple widget placed, nothing is cancelled; with
        // the flag false and no widgets, or with the flag true in any case, both workers are
        // cancelled.
        if (cancelAllBecauseUserStatusChanged || allWidgetRemoved) {
            cancelMembershipChallengeWorker()
            cancelFetchBreakingInfoWorker()
        }
    }

    /**
     * Entry point for a received broadcast: it matches intent.action against the ActionType
     * strings and runs the matching branch for the widget with this id.
     */
    fun updateWidget(
        context: Context,
        intent: Intent?,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // A null intent or an unknown action leaves the widget untouched.
        when (intent?.action) {
            ActionType.UPDATE_USER_STATUS.action -> {
                updateUserStatusUI(context, appWidgetManager, appWidgetId)
            }
            ActionType.CHALLENGE_EXIST.action -> {
                // A challenge state is being drawn, so any pending breaking info fetch is
                // cancelled; otherwise that fetch could later send UPDATE_BREAKING_INFO and
                // replace this text.
                cancelFetchBreakingInfoWorker()
                val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
                updateChallengeUI(context, appWidgetManager, appWidgetId, kimochi)
            }
            ActionType.NO_CHALLENGE.action -> {
                cancelFetchBreakingInfoWorker()
                val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
                updateNoChallengeUI(context, appWidgetManager, appWidgetId, kimochi)
            }
            ActionType.UPDATE_PROMOTE_JOIN.action -> {
                updatePromoteJoinUI(context, appWidgetManager, appWidgetId)
            }
            ActionType.ACCOMPLISH_CHALLENGE.action -> {
                // Nothing is drawn here; the breaking info fetch sends UPDATE_BREAKING_INFO later.
                ShpFetchBreakingInfoWorker.scheduleReminder(context, true)
            }
            ActionType.UPDATE_BREAKING_INFO.action -> {
                // Null when notifyBreakingInfoUI was called without an item, a case that
                // updateBreakingInfo handles.
                val breakingInfoItem = intent.getParcelableExtra<ShpBreakingInfo.Item>(EXTRA_BREAKING_INFO_ITEM)
                val kimochi = intent.getStringExtra(EXTRA_KIMOCHI) ?: KIMOCHI_DEFAULT_VALUE
                updateBreakingInfo(context, appWidgetManager, appWidgetId, kimochi, breakingInfoItem)
            }
        }
    }

    /**
     * Runs on every user status change and cancels both workers first. A signed-in user gets a new
     * membership challenge worker, scheduled with the application context, and nothing is drawn
     * here. A guest gets the guest text at once.
     */
    fun updateUserStatusUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        cancelAllWorker(context, true)
        if (ShpAccountManager.getInstance().isLogin()) {
            ShpMembershipChallengeWorker.scheduleReminder(
                ContextRegistry.getApplicationContext(),
                ShpScheduleReminderType.MEMBERSHIP_CHALLENGE
            )
        } else {
            updateGuestUI(context, appWidgetManager, appWidgetId)
        }
    }

    private fun cancelMembershipChallengeWorker() {
        // Cancels queued and running work tagged with the membership challenge reminder value,
        // using the application context from ContextRegistry rather than a widget's context.
        WorkManager.getInstance(ContextRegistry.getApplicationContext())
            .cancelAllWorkByTag(ShpScheduleReminderType.MEMBERSHIP_CHALLENGE.value)
    }

    private fun cancelFetchBreakingInfoWorker() {
        WorkManager.getInstance(ContextRegistry.getApplicationContext())
            .cancelAllWorkByTag(ShpScheduleReminderType.FETCH_BREAKING_INFO.value)
    }

    /**
     * Shows one of the five foreground views, chosen at random, and hides the others; the returned
     * id is the view that gets the click intent.
     */
    private fun getForeground(remoteViews: RemoteViews): Int {
        // Every draw picks one of these anew, so the visible foreground can change with each
        // update even when the text stays the same.
        val foregrounds =
            listOf(R.id.foreground1, R.id.foreground2, R.id.foreground3, R.id.foreground4, R.id.foreground5)
        val randomForeground = foregrounds.random()
        // Each of the five gets an explicit visibility, so exactly one is visible whatever the
        // layout's default is.
        foregrounds.forEach { idForeground ->
            remoteViews.setViewVisibility(idForeground, if (idForeground == randomForeground) View.VISIBLE else View.GONE)
        }
        return randomForeground
    }

    /**
     * Shared renderer for every state; link defaults to the session type's link, and only
     * updateBreakingInfo passes its own.
     */
    private fun updateWidgetUI(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        kimochi: String,
        description: String,
        sessionTriggerType: SessionTriggerType,
        link: String = sessionTriggerType.link
    ) {
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        // getAppWidgetInfo returns null for an id that is not bound; that case and any provider
        // other than the white one draw the purple layout.
        val isWhiteWidget =
            appWidgetInfo?.provider == ComponentName(context, ShpMembershipChallengeWhiteWidgetProvider::class.java)
        val views = RemoteViews(
            context.packageName,
            if (isWhiteWidget) R.layout.shp_widget_membership_challenge_white_layout else R.layout.shp_widget_membership_challenge_purple_layout
        )
        val idForeground = getForeground(views)
        // Every widget uses request code 0. PendingIntents are matched by action, data and
        // component, not by extras, so widgets with the same link share one PendingIntent whose
        // extras FLAG_UPDATE_CURRENT refreshes, while a different link gives a separate one.
        val openAppPendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(Intent.ACTION_VIEW, Uri.parse(link), context, ECShoppingActivity::class.java)
                .appendWidgetSessionTrigger(sessionTriggerType.sessionName),
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )

        views.setTextViewText(R.id.title_kimochi, kimochi)
        views.setTextViewText(R.id.description, description)
        views.setOnClickPendingIntent(idForeground, openAppPendingIntent)
        // Replaces the whole widget view with these RemoteViews, so the texts, the visibility and
        // the click are all set again on each draw.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun updateChallengeUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, kimochi: String) {
        // The kimochi value is formatted into the title string, for example "--" when the
        // broadcast carried none.
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_kimochi, kimochi)
        val description = string(R.string.shp_membership_challenge_widget_promote_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, SessionTriggerType.FLASH_SALE)
    }

    private fun updateBreakingInfo(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        kimochi: String,
        breakingInfoItem: ShpBreakingInfo.Item?
    ) {
        val sessionTriggerType = SessionTriggerType.BREAKING_INFO
        // Without an item the widget falls back to the shopping home page and the deals text.
        val link = breakingInfoItem?.link ?: sessionTriggerType.link
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_complish_title, kimochi)
        val description = breakingInfoItem?.title ?: string(R.string.shp_membership_challenge_widget_find_deals)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, sessionTriggerType, link)
    }

    private fun updateNoChallengeUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, kimochi: String) {
        val kimochiTitle = string(R.string.shp_membership_challenge_widget_no_challenge, kimochi)
        val description = string(R.string.shp_membership_challenge_widget_no_challenge_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochiTitle, description, SessionTriggerType.DAILY_DEALS)
    }

    private fun updatePromoteJoinUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // No kimochi is known for this state or the guest state, so both titles use
        // KIMOCHI_DEFAULT_VALUE and both open the account page.
        val kimochi = string(R.string.shp_membership_challenge_widget_kimochi, KIMOCHI_DEFAULT_VALUE)
        val description = string(R.string.shp_membership_challenge_widget_join_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochi, description, SessionTriggerType.MY_ACCOUNT)
    }

    private fun updateGuestUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val kimochi = string(R.string.shp_membership_challenge_widget_kimochi, KIMOCHI_DEFAULT_VALUE)
        val description = string(R.string.shp_membership_challenge_widget_guest_description)
        updateWidgetUI(context, appWidgetManager, appWidgetId, kimochi, description, SessionTriggerType.MY_ACCOUNT)
    }

    fun notifyUserStatusChanged() {
        sendToWidgets(ActionType.UPDATE_USER_STATUS)
    }

    /**
     * The notify methods only send broadcasts and draw nothing themselves; the extras lambda sets
     * what updateWidget reads.
     */
    fun notifyChallengeExist(kimochiValue: String) {
        sendToWidgets(ActionType.CHALLENGE_EXIST) { putExtra(EXTRA_KIMOCHI, kimochiValue) }
    }

    fun notifyBreakingInfoUI(kimochiValue: String, breakingInfoItem: ShpBreakingInfo.Item? = null) {
        sendToWidgets(ActionType.UPDATE_BREAKING_INFO) {
            // Leaving the extra out makes updateWidget read a null item.
            if (breakingInfoItem != null) {
                putExtra(EXTRA_BREAKING_INFO_ITEM, breakingInfoItem)
            }
            putExtra(EXTRA_KIMOCHI, kimochiValue)
        }
    }

    fun notifyNoChallenge(kimochiValue: String) {
        sendToWidgets(ActionType.NO_CHALLENGE) { putExtra(EXTRA_KIMOCHI, kimochiValue) }
    }

    fun notifyPromoteJoinUI() {
        sendToWidgets(ActionType.UPDATE_PROMOTE_JOIN)
    }

    /**
     * Draws nothing; updateWidget answers this action by scheduling the breaking info fetch.
     */
    fun accomplishMembershipChallenge() {
        sendToWidgets(ActionType.ACCOMPLISH_CHALLENGE)
    }

    private fun sendToWidgets(actionType: ActionType, extras: Intent.() -> Unit = {}) {
        val context = ContextRegistry.getApplicationContext()
        listOf(
            ShpMembershipChallengeWhiteWidgetProvider::class.java,
            ShpMembershipChallengePurpleWidgetProvider::class.java
        ).forEach { provider ->
            val intent = Intent(context, provider)
            intent.action = actionType.action
            // The extras are applied after the action on each of the two intents, so both
            // providers see the same values.
            intent.extras()
            context.sendBroadcast(intent)
        }
    }
}
