/*
 * Maps app ids to their icon drawable and their launch package. An icon is found by resolving a
 * theme attribute, chosen per app id, against the given context. A resolved icon is cached per app
 * id, and a bundled drawable replaces it when resolution throws. getIconUri turns the resulting
 * resource id into an android.resource URI. Unknown app ids fall back to a generic icon and to no
 * launch package.
 */
package com.yahoo.mobile.client.android.mbox.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.platform.mobile.messaging.mbox.R

internal object AppIdUtils {

    /** Map for <appId, appIcon> */
    private val appIconMap = mutableMapOf<String, Int>()

    fun getIconUri(context: Context, appId: String): Uri {
        val iconResId = getIconResId(context, appId)

        val resources = ContextRegistry.getApplicationContext().resources

        return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(iconResId))
                .appendPath(resources.getResourceTypeName(iconResId))
                .appendPath(resources.getResourceEntryName(iconResId))
                .build()
    }

    @DrawableRes
    fun getIconResId(context: Context, appId: String): Int {
        // A cached id is returned without theme resolution. Only theme-resolved ids are cached, so
        // an app id that fell back to a bundled drawable is resolved again on its next call.
        val iconResId = appIconMap[appId]

        if (iconResId != null) return iconResId

        // APP_ID_STORE, APP_ID_STORE_U and APP_ID_TW_EC share the store attribute; any unmatched
        // id uses the default attribute.
        val attrIconResId = when (appId) {
            APP_ID_NEWS_TW -> R.attr.mboxNewsIcon
            APP_ID_STORE, APP_ID_STORE_U, APP_ID_TW_EC -> R.attr.mboxStoreIcon
            APP_ID_NEWS_HK -> R.attr.mboxHkNewsIcon
            APP_ID_NEWS_AU -> R.attr.mboxAuNewsIcon
            APP_ID_SHOPPING -> R.attr.mboxShoppingIcon
            APP_ID_STOCK -> R.attr.mboxStockIcon
            APP_ID_AUCTION -> R.attr.mboxAuctionIcon
            else -> R.attr.mboxYahooIcon
        }

        return try {
            val drawableRes = context.resolveStyledDrawableRes(attrIconResId)

            appIconMap[appId] = drawableRes

            drawableRes
        } catch (e: Throwable) {
            // The themed attribute could not be resolved; use the bundled icon instead.
            getDefaultIconResId(appId)
        }
    }

    /**
     * Bundled icon used when the themed icon attribute can't be resolved.
     */
    @DrawableRes
    private fun getDefaultIconResId(appId: String): Int {
        return when (appId) {
            APP_ID_NEWS_TW -> R.drawable.mbox_icon_news
            APP_ID_STORE, APP_ID_STORE_U, APP_ID_TW_EC -> R.drawable.mbox_icon_store
            APP_ID_NEWS_HK -> R.drawable.mbox_icon_hk_news
            APP_ID_NEWS_AU -> R.drawable.mbox_icon_au_news
            APP_ID_SHOPPING -> R.drawable.mbox_icon_shopping
            APP_ID_STOCK -> R.drawable.mbox_icon_stock
            APP_ID_AUCTION -> R.drawable.mbox_icon_auction
            else -> R.drawable.mbox_icon_yahoo_logo
        }
    }

    /**
     * Returns the package to launch for an app id, or null when the id is none of the known
     * constants.
     */
    fun getLaunchPackageName(appId: String): String? {
        return when (appId) {
            APP_ID_NEWS_TW -> {
                "com.yahoo.mobile.client.android.newstw"
            }
            APP_ID_TW_EC, APP_ID_STORE, APP_ID_STORE_U -> {
                "com.yahoo.mobile.client.android.ecstore"
            }
            APP_ID_NEWS_HK -> "com.yahoo.infohub"
            APP_ID_SHOPPING -> "com.yahoo.mobile.client.android.ecshopping"
            APP_ID_STOCK -> "com.yahoo.mobile.client.android.TWStock"
            APP_ID_NEWS_AU -> "com.seven.news"
            APP_ID_AUCTION -> "com.yahoo.mobile.client.android.ecauction"
            else -> null
        }
    }

    /**
     * These values are matched exactly by getIconResId, getDefaultIconResId and
     * getLaunchPackageName.
     */
    private const val APP_ID_AUCTION = "publishhistory.twauctions"
    private const val APP_ID_NEWS_AU = "publishhistory.plus7"
    private const val APP_ID_NEWS_HK = "publishhistory.hknews"
    private const val APP_ID_NEWS_TW = "publishhistory.twnews"
    private const val APP_ID_SHOPPING = "publishhistory.twshopping"
    private const val APP_ID_STOCK = "publishhistory.twstock"
    private const val APP_ID_STORE = "publishhistory.ecstore"
    private const val APP_ID_STORE_U = "publishhistory.ecstore-u"
    private const val APP_ID_TW_EC = "publishhistory.twec"
}
