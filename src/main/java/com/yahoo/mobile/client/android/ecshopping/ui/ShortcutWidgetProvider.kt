/*
 * Builds the home-screen shortcut widget. On each update it creates one RemoteViews per widget id
 * and binds the search box, the voice-search icon and five daily-deal tabs to PendingIntents. Each
 * tap opens ECShoppingActivity with an ACTION_VIEW deep link, tagged through
 * appendWidgetSessionTrigger with either the search or the deals session name. No state is kept
 * between updates, and every link is rebuilt each time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag

/**
 * An implementation of App Widget functionality.
 */
class ShortcutWidgetProvider : AppWidgetProvider() {

    /**
     * Prefix for daily-deal links. onUpdate appends a category name after the trailing '#', so the
     * URI fragment names the deal tab to open.
     */
    private val dailyDealsSubCategoryUri = "yecshopping://appact/${WebConstants.PATH_BESTBUY}#"
    private val voiceSearchUri = "yecshopping://appact/${WebConstants.PATH_MAIN_CATEGORY}#voiceSearch"

    // Opens the given deep link in ECShoppingActivity, tagged with the widget session name.
    private fun getShortcutIntent(context: Context, uri: String, sessionName: String): PendingIntent {
        // Every shortcut uses request code 0, so PendingIntents are told apart by their intent's
        // action, data URI and component, not by extras. Links with distinct URIs stay separate.
        // With FLAG_UPDATE_CURRENT, a later call with an equal intent overwrites the extras
        // already stored.
        return PendingIntent.getActivity(
            context,
            0,
            Intent(Intent.ACTION_VIEW, Uri.parse(uri), context, ECShoppingActivity::class.java)
                .appendWidgetSessionTrigger(sessionName),
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Each widget instance gets its own RemoteViews, but all of them carry the same set of
        // links.
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.shp_widget_shortcut_layout).apply {
                setOnClickPendingIntent(R.id.search_box, getShortcutIntent(context, WebConstants.URL_MAIN_CATEGORY, SESSION_NAME_SEARCH))
                setOnClickPendingIntent(R.id.iv_voice_search, getShortcutIntent(context, voiceSearchUri, SESSION_NAME_SEARCH))
                setOnClickPendingIntent(
                    R.id.dailydeals_default,
                    getShortcutIntent(context, dailyDealsSubCategoryUri + ECConstants.DailyDealItemCategory.CATEGORY_DEFAULT.categoryName, SESSION_NAME_DEALS)
                )
                setOnClickPendingIntent(
                    R.id.dailydeals_24h,
                    getShortcutIntent(context, dailyDealsSubCategoryUri + ECConstants.DailyDealItemCategory.CATEGORY_8H.categoryName, SESSION_NAME_DEALS)
                )
                setOnClickPendingIntent(
                    R.id.dailydeals_fashion,
                    getShortcutIntent(context, dailyDealsSubCategoryUri + ECConstants.DailyDealItemCategory.CATEGORY_FASHION.categoryName, SESSION_NAME_DEALS)
                )
                setOnClickPendingIntent(
                    R.id.dailydeals_3c,
                    getShortcutIntent(context, dailyDealsSubCategoryUri + ECConstants.DailyDealItemCategory.CATEGORY_3C.categoryName, SESSION_NAME_DEALS)
                )
                setOnClickPendingIntent(
                    R.id.dailydeals_life,
                    getShortcutIntent(context, dailyDealsSubCategoryUri + ECConstants.DailyDealItemCategory.CATEGORY_LIFE.categoryName, SESSION_NAME_DEALS)
                )
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        /**
         * Session names passed to appendWidgetSessionTrigger. Search and voice search share the
         * first, and the five deal tabs share the second.
         */
        private const val SESSION_NAME_SEARCH = "shortcut_search"
        private const val SESSION_NAME_DEALS = "shortcut_deals"
    }
}
