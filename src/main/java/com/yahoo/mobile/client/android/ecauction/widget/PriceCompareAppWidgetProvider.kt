/*
 * Drives a home-screen widget that flips through price-compare items supplied by
 * PriceCompareWidgetService. onUpdate builds each widget's RemoteViews so that the logo, the two
 * labels and the flipper items open ECAuctionActivity. It then starts a per-widget Timer that
 * advances the flipper every five minutes. The timers live in a companion map keyed by widget id
 * and are cancelled when a widget is deleted or the last one is disabled. Incoming update
 * broadcasts also make every widget's flipper reload its data.
 */
package com.yahoo.mobile.client.android.ecauction.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.service.PriceCompareWidgetService
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class PriceCompareAppWidgetProvider : AppWidgetProvider() {

    /**
     * The timer is removed from the map before it is stopped, so the map never keeps a cancelled
     * timer. An id with no timer gives null, which stop ignores.
     */
    private fun clearShowNextTimer(appWidgetId: Int) {
        stop(showNextTimerMap.remove(appWidgetId))
    }

    private fun setupShowNextTimer(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Clearing first keeps a repeated onUpdate from leaving an older timer that also flips the
        // same widget.
        clearShowNextTimer(appWidgetId)
        startShowNextTimer(context, appWidgetManager, appWidgetId)
    }

    private fun startShowNextTimer(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The task runs on the Timer's own thread. It sends a RemoteViews holding only showNext as
        // a partial update, so the views set by updateAppWidget stay as they are.
        showNextTimerMap[appWidgetId] = Timer().apply {
            // The first flip comes one period after the timer starts, and later flips repeat every
            // period.
            schedule(object : TimerTask() {
                override fun run() {
                    RemoteViews(context.packageName, R.layout.auc_widget_price_compare).apply {
                        showNext(R.id.flipper_item)
                    }.let {
                        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, it)
                    }
                }
            }, NEXT_PERIOD, NEXT_PERIOD)
        }
    }

    private fun stop(timer: Timer?) {
        timer?.cancel()
        // purge drops the cancelled tasks from the timer's queue.
        timer?.purge()
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        Intent(context, PriceCompareWidgetService::class.java).apply {
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }.let { service ->
            RemoteViews(context.packageName, R.layout.auc_widget_price_compare).apply {
                setRemoteAdapter(R.id.flipper_item, service)
            }
        }.apply {
            // Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT. The two label
            // intents below compare equal, so they resolve to one shared PendingIntent.
            setOnClickPendingIntent(
                R.id.iv_logo,
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, ECAuctionActivity::class.java)
                        .appendWidgetSessionTrigger(SESSION_NAME_LOGO_CLICK),
                    PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
                )
            )

            val priceCompareHome = Uri.parse(AucEndpointManager.getPriceCompareHomeUrl())

            listOf(
                R.id.tv_search,
                R.id.tv_price_compare
            ).forEach { id ->
                setOnClickPendingIntent(
                    id,
                    PendingIntent.getActivity(
                        context,
                        0,
                        Intent(Intent.ACTION_VIEW, priceCompareHome, context, ECAuctionActivity::class.java)
                            .appendWidgetSessionTrigger(SESSION_NAME_SEARCH_BAR),
                        PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
                    )
                )
            }

            // This template for the flipper's items is the only intent that passes true to
            // appendMutabilityFlag. The fill-in intents of the adapter's items complete it.
            setPendingIntentTemplate(
                R.id.flipper_item,
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(Intent.ACTION_VIEW, priceCompareHome, context, ECAuctionActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag(true)
                )
            )
        }.let {
            // A full update replaces the widget's whole layout, including the adapter and click
            // targets.
            appWidgetManager.updateAppWidget(appWidgetId, it)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Only the removed widgets' timers stop; the other widgets keep flipping.
        appWidgetIds.forEach { appWidgetId ->
            clearShowNextTimer(appWidgetId)
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        // This runs once the last widget is gone. It stops any timers left over and empties the
        // map.
        showNextTimerMap.forEach { (_, timer) ->
            stop(timer)
        }
        showNextTimerMap.clear()
        super.onDisabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks first. An update broadcast therefore rebuilds the views and timers before the
        // notify below runs.
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, PriceCompareAppWidgetProvider::class.java)
        )
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // Every widget of this provider is notified, not just the ids named in the
                // broadcast. Each widget's remote adapter then fetches fresh items from the
                // service.
                appWidgetIds.forEach {
                    appWidgetManager.notifyAppWidgetViewDataChanged(it, R.id.flipper_item)
                }
            }
            else -> {
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
            setupShowNextTimer(context, appWidgetManager, appWidgetId)
        }
    }

    companion object {
        /**
         * Five minutes, or 300000 ms, serves as both the first delay and the repeat period.
         */
        private val NEXT_PERIOD by lazy { TimeUnit.MINUTES.toMillis(5) }
        /**
         * The map sits in the companion because a new provider instance may handle each broadcast.
         * The timer tasks never read or change it.
         */
        private val showNextTimerMap = mutableMapOf<Int, Timer>()

        /**
         * These session trigger names go on the launch intents so that logo taps can be told apart
         * from search-bar taps.
         */
        private const val SESSION_NAME_LOGO_CLICK = "auclogoClick"
        private const val SESSION_NAME_SEARCH_BAR = "searchBar"
    }
}
