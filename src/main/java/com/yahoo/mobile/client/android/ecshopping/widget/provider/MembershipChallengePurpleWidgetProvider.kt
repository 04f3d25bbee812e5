/*
 * Drives the purple membership-challenge home-screen widget by forwarding framework callbacks to
 * MembershipChallengeWidgetUtils. Every broadcast is passed, with its intent, to updateWidget once
 * for each purple instance, while onUpdate refreshes the given ids through updateUserStatusUI.
 * When the last instance is removed, onDisabled cancels the utility's workers.
 */
package com.yahoo.mobile.client.android.ecshopping.widget.Provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.android.ecshopping.util.MembershipChallengeWidgetUtils

class MembershipChallengePurpleWidgetProvider : AppWidgetProvider() {

    override fun onDisabled(context: Context?) {
        // With a null context the method returns without calling super.
        context ?: return
        MembershipChallengeWidgetUtils.cancelAllWorker(context, false)
        super.onDisabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super runs first, so the framework dispatches onUpdate or onDisabled before the
        // per-instance loop below.
        super.onReceive(context, intent)

        context ?: return
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The ids are looked up for this provider class rather than read from the intent, so every
        // purple instance is refreshed.
        val componentName = ComponentName(context, MembershipChallengePurpleWidgetProvider::class.java)
        val list = appWidgetManager.getAppWidgetIds(componentName)

        // This runs for every broadcast, so an update broadcast reaches both updateUserStatusUI
        // through onUpdate and updateWidget here.
        list.forEach { appWidgetId ->
            MembershipChallengeWidgetUtils.updateWidget(
                context = context,
                intent = intent,
                appWidgetManager = appWidgetManager,
                appWidgetId = appWidgetId
            )
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            MembershipChallengeWidgetUtils.updateUserStatusUI(context, appWidgetManager, appWidgetId)
        }
    }
}
