/*
 * Keeps a membership challenge home-screen widget current by handing each placed instance to
 * ShpMembershipChallengeWidgetUtils. Every received broadcast refreshes all instances, and
 * periodic updates redraw the user status. Removing the last instance cancels the workers.
 */
package com.yahoo.mobile.client.android.ecshopping.widget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.util.ShpMembershipChallengeWidgetUtils

@StabilityInferred(parameters = 1)
class ShpMembershipChallengeWhiteWidgetProvider : AppWidgetProvider() {
    /**
     * Runs when the last instance is removed. A null context skips both the cancel and the super
     * call.
     */
    override fun onDisabled(context: Context?) {
        context ?: return
        ShpMembershipChallengeWidgetUtils.cancelAllWorker(context, false)
        super.onDisabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        context ?: return
        val appWidgetManager = AppWidgetManager.getInstance(context)

        // Queries all instances of this provider rather than only the ids in the intent, so each
        // one receives the broadcast.
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(context, ShpMembershipChallengeWhiteWidgetProvider::class.java),
        )

        ids.forEach { appWidgetId ->
            ShpMembershipChallengeWidgetUtils.updateWidget(context, intent, appWidgetManager, appWidgetId)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            ShpMembershipChallengeWidgetUtils.updateUserStatusUI(context, appWidgetManager, it)
        }
    }
}
