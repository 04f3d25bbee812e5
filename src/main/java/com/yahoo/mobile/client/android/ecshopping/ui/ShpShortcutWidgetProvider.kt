/*
 * Fills each home screen shortcut widget with click targets that open ECShoppingActivity through
 * deep link URIs. onUpdate builds one RemoteViews per widget id. It binds the search box, the
 * voice icon and five daily deal tiles, each to a PendingIntent made by getShortcutIntent. Search
 * targets are tagged with the search session name and deal tiles with the deals session name
 * through appendWidgetSessionTrigger.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger

class ShpShortcutWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val SESSION_NAME_SEARCH = "shortcut_search"
        private const val SESSION_NAME_DEALS = "shortcut_deals"
    }

    /**
     * Every intent uses request code 0, but Android keeps the PendingIntents apart because their
     * data URIs differ. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
     * PendingIntent rather than creating a second one.
     */
    private fun getShortcutIntent(context: Context, path: String, sessionName: String): PendingIntent {
        return PendingIntent.getActivity(context,
                0,
                Intent(Intent.ACTION_VIEW, Uri.parse(path), context, ECShoppingActivity::class.java).appendWidgetSessionTrigger(sessionName),
                PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )
    }
    private val voiceSearchUri = "yecshopping://appact/maincategory#voiceSearch"
    /**
     * Each deal tile URI is this prefix with a category name appended after the fragment marker,
     * one name per tile.
     */
    private val dailyDealsSubCategoryUri = "yecshopping://appact/bestbuy#"

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Every widget instance gets the same bindings, and each id is pushed to the manager on
        // its own.
        for (i in appWidgetIds) {
            val rv = RemoteViews(context.packageName, R.layout.shp_widget_shortcut_layout)
            rv.setOnClickPendingIntent(R.id.search_box, getShortcutIntent(context, ShpEndpointManager.mainCategoryUrl, SESSION_NAME_SEARCH))
            rv.setOnClickPendingIntent(R.id.iv_voice_search, getShortcutIntent(context, voiceSearchUri, SESSION_NAME_SEARCH))
            rv.setOnClickPendingIntent(R.id.dailydeals_default, getShortcutIntent(context, dailyDealsSubCategoryUri + ShpConstants.DailyDealItemCategory.CATEGORY_DEFAULT.categoryName, SESSION_NAME_DEALS))
            rv.setOnClickPendingIntent(R.id.dailydeals_24h, getShortcutIntent(context, dailyDealsSubCategoryUri + ShpConstants.DailyDealItemCategory.CATEGORY_8H.categoryName, SESSION_NAME_DEALS))
            rv.setOnClickPendingIntent(R.id.dailydeals_fashion, getShortcutIntent(context, dailyDealsSubCategoryUri + ShpConstants.DailyDealItemCategory.CATEGORY_FASHION.categoryName, SESSION_NAME_DEALS))
            rv.setOnClickPendingIntent(R.id.dailydeals_3c, getShortcutIntent(context, dailyDealsSubCategoryUri + ShpConstants.DailyDealItemCategory.CATEGORY_3C.categoryName, SESSION_NAME_DEALS))
            rv.setOnClickPendingIntent(R.id.dailydeals_life, getShortcutIntent(context, dailyDealsSubCategoryUri + ShpConstants.DailyDealItemCategory.CATEGORY_LIFE.categoryName, SESSION_NAME_DEALS))
            appWidgetManager.updateAppWidget(i, rv)
        }
    }

}
