/*
 * Manages launcher shortcuts: a fixed set of dynamic shortcuts for search, cart, order list and
 * account, plus pinned shortcuts for single flagships and stores. Each pinned shortcut id is a
 * type prefix plus the entity's id. The same ids are used to check whether a shortcut is already
 * pinned, and getStoreId strips the prefix again for the launch intent. Creating a pinned shortcut
 * first loads the icon as a bitmap, and only when it arrives builds the ShortcutInfoCompat and
 * asks the launcher to pin it. The context always comes from ECSuperEnvironment, and operations
 * return early or do nothing on API levels or launchers without the needed support.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag

/**
 * Encapsulates functions related to shortcut facilities.
 * Pinned shortcuts require [Build.VERSION_CODES.O].
 */
object ShpShortcutCompat {
    /**
     * Fixed ids of the four dynamic shortcuts set by createShoppingShortCuts; any other shortcut
     * built with one of these ids would address the same shortcut.
     */
    @VisibleForTesting
    internal const val SHORTCUT_ID_SEARCH = "search"
    @VisibleForTesting
    internal const val SHORTCUT_ID_SHOPPING_CART = "shoppingCart"
    @VisibleForTesting
    internal const val SHORTCUT_ID_ORDER_LIST = "orderList"
    @VisibleForTesting
    internal const val SHORTCUT_ID_MY_ACCOUNT = "myAccount"

    /**
     * These prefixes keep flagship and store pinned ids apart, and getStoreId removes them again
     * to recover the raw id.
     */
    private const val SHORTCUT_ID_PREFIX_FLAGSHIP = "flagship_"
    private const val SHORTCUT_ID_PREFIX_STORE = "store_"

    @TargetApi(Build.VERSION_CODES.O)
    fun ShpFlagship.isShortCutPinned(): Boolean {
        return isShortCutPinned(getShortcutId())
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun ShpStore.isShortCutPinned(): Boolean {
        return isShortCutPinned(getShortcutId())
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun ShpFlagship.createFlagshipPinnedShortCut() {
        // The support check runs here before any id or URL is built, and runs again inside
        // createPinnedShortCut.
        if (!isRequestPinShortcutSupportedStrictly(ECSuperEnvironment.context)) {
            return
        }

        val shortcutId = this.getShortcutId()
        // A null brand name, logo or category id is passed on as an empty string, so the request
        // goes ahead instead of stopping.
        val shortcutName = this.brandName ?: ""
        val shortcutIconUrl = this.logo ?: ""
        val shortcutUrl = ShpEndpointManager.getFlagshipUrl(this.meta?.catId ?: "")

        createPinnedShortCut(shortcutId, shortcutName, shortcutIconUrl, shortcutUrl)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun ShpStore.createStorePinnedShortCut() {
        if (!isRequestPinShortcutSupportedStrictly(ECSuperEnvironment.context)) {
            return
        }

        val shortcutId = this.getShortcutId()
        val shortcutName = this.getStoreName()
        val shortcutIconUrl = this.iconUrl ?: ""
        // The store shortcut opens the store's PC main URL, built from storeId, or from an empty
        // id when storeId is null.
        val shortcutUrl = ShpEndpointManager.getStoreMainPcUrl(this.storeId ?: "")

        createPinnedShortCut(shortcutId, shortcutName, shortcutIconUrl, shortcutUrl)
    }

    private fun createPinnedShortCut(shortcutId: String, shortcutName: String, shortcutIconUrl: String, shortcutUrl: String) {
        val context = ECSuperEnvironment.context
        // The check is repeated so this helper stays guarded whatever its caller has already
        // checked.
        if (!isRequestPinShortcutSupportedStrictly(context)) {
            return
        }

        // Pinning is requested only from onResourceReady, after the icon bitmap has loaded;
        // onLoadCleared does nothing, so no shortcut comes from that path.
        ShpEnvironment.config.imageLoader.loadImageAsBitmap(context, shortcutIconUrl, object : CustomTargetListener<Bitmap> {
            override fun onLoadCleared() {
                // Do nothing in current scheme
            }

            override fun onResourceReady(resource: Bitmap) {
                // The launch intent targets ECShoppingActivity with the entity URL as its data. It
                // carries the raw id from getStoreId, so "store_123" gives "123". It also carries
                // the store-shortcut label as the link name, for flagships and stores alike.
                val shortcutInfo = ShortcutInfoCompat.Builder(context, shortcutId)
                    .setShortLabel(shortcutName)
                    .setLongLabel(shortcutName)
                    .setIcon(IconCompat.createWithBitmap(resource))
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(shortcutUrl), context, ECShoppingActivity::class.java)
                            .putExtra("shortcut_content_id", getStoreId(shortcutId))
                            .putExtra("shortcut_link_name", context.getString(R.string.shp_store_shortcut))
                    )
                    .build()

                // The result intent is wrapped in a broadcast PendingIntent with request code 0.
                // Its IntentSender becomes the callback that the system sends once the launcher
                // has pinned the shortcut.
                val resultIntent = ShortcutManagerCompat.createShortcutResultIntent(context, shortcutInfo)
                val intentSender = PendingIntent.getBroadcast(context, 0, resultIntent, 0.appendMutabilityFlag()).intentSender
                ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, intentSender)
            }
        })
    }

    @VisibleForTesting
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun getShortcutManager(): ShortcutManager? {
        // ShortcutManager exists only from API 25, so older versions get null, and callers treat
        // null as having no shortcut support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }

        return ContextCompat.getSystemService(ECSuperEnvironment.context, ShortcutManager::class.java)
    }

    @VisibleForTesting
    @TargetApi(Build.VERSION_CODES.O)
    internal fun isShortCutPinned(shortcutId: String): Boolean {
        val context = ECSuperEnvironment.context
        if (!isRequestPinShortcutSupportedStrictly(context)) {
            return false
        }

        // Scans the pinned shortcuts for an exact id match, and return@let leaves the inner let at
        // the first match. A null manager or a null pinned list leaves the result false.
        var shortcutPinned = false
        getShortcutManager()?.let { shortcutManager ->
            shortcutManager.pinnedShortcuts?.let {
                for (shortcutInfo in it) {
                    if (shortcutId == shortcutInfo.id) {
                        shortcutPinned = true
                        return@let
                    }
                }
            }
        }

        return shortcutPinned
    }

    fun isRequestPinShortcutSupportedStrictly(context: Context): Boolean {
        // Both conditions must hold: API 26 or higher, and a launcher that accepts pin requests.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ShortcutManagerCompat.isRequestPinShortcutSupported(context)
    }

    /**
     * @param shortcutId need to use the same id with [createFlagshipPinnedShortCut]
     */
    @VisibleForTesting
    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun reportShortcutUsed(shortcutId: String) {
        // Below API 25 the manager is null and the report is skipped.
        getShortcutManager()?.reportShortcutUsed(shortcutId)
    }

    @VisibleForTesting
    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun createShoppingShortCuts() {
        // Returns without touching the dynamic shortcuts below API 25, or when no ShortcutManager
        // is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || getShortcutManager() == null) {
            return
        }

        ECSuperEnvironment.context.apply {
            // This may be null; listOfNotNull below drops it, so the other four shortcuts are
            // still set.
            val engineerModeShortcut = DevtoolProvider.createEngineerModeShortcutOrNull(this)

            val searchShortcut =
                ShortcutInfoCompat.Builder(this, SHORTCUT_ID_SEARCH)
                    .setShortLabel(getString(R.string.shp_search_products))
                    .setLongLabel(getString(R.string.shp_search_products))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.shp_ic_shortcut_search))
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(ShpEndpointManager.mainCategoryUrl), this, ECShoppingActivity::class.java)
                            .putExtra(
                            "shortcut_link_name",
                            getString(R.string.shp_search_products)
                        )
                    )
                    .build()

            val cartShortcut =
                ShortcutInfoCompat.Builder(this, SHORTCUT_ID_SHOPPING_CART)
                    .setShortLabel(getString(R.string.shp_title_cart))
                    .setLongLabel(getString(R.string.shp_title_cart))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.shp_ic_shortcut_cart))
                    .addCapabilityBinding("actions.intent.GET_CART")
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(ShpEndpointManager.cartListUrl), this, ECShoppingActivity::class.java)
                            .putExtra(
                            "shortcut_link_name",
                            getString(R.string.shp_title_cart)
                        )
                    )
                    .build()

            val orderListShortcut =
                ShortcutInfoCompat.Builder(this, SHORTCUT_ID_ORDER_LIST)
                    .setShortLabel(getString(R.string.shp_order_list))
                    .setLongLabel(getString(R.string.shp_order_list))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.shp_ic_shortcut_order))
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(ShpEndpointManager.orderListUrl), this, ECShoppingActivity::class.java)
                            .putExtra(
                            "shortcut_link_name",
                            getString(R.string.shp_order_list)
                        )
                    )
                    .build()

            val myAccountShortcut =
                ShortcutInfoCompat.Builder(this, SHORTCUT_ID_MY_ACCOUNT)
                    .setShortLabel(getString(R.string.shp_title_passport))
                    .setLongLabel(getString(R.string.shp_title_passport))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.shp_ic_shortcut_account))
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(ShpEndpointManager.accountUrl), this, ECShoppingActivity::class.java)
                            .putExtra(
                            "shortcut_link_name",
                            getString(R.string.shp_title_passport)
                        )
                    )
                    .build()

            // setDynamicShortcuts replaces the whole dynamic set, so calling this again rebuilds
            // the list instead of adding duplicates. The list order is engineer mode first, when
            // present, then search, cart, order list and account.
            ShortcutManagerCompat.setDynamicShortcuts(this, listOfNotNull(engineerModeShortcut, searchShortcut, cartShortcut, orderListShortcut, myAccountShortcut))
        }
    }

    /**
     * String concatenation turns a null catId into "null", so a flagship without meta gets the id
     * "flagship_null".
     */
    private fun ShpFlagship.getShortcutId(): String {
        return SHORTCUT_ID_PREFIX_FLAGSHIP + this.meta?.catId
    }

    /**
     * A null storeId likewise gives "store_null".
     */
    private fun ShpStore.getShortcutId(): String {
        return SHORTCUT_ID_PREFIX_STORE + this.storeId
    }

    /**
     * The flagship prefix is tested first. replace removes every occurrence of the prefix, so
     * "flagship_42" yields "42". Ids with neither prefix, such as the dynamic ones, come back
     * unchanged.
     */
    private fun getStoreId(shortcutId: String): String {
        return when {
            shortcutId.startsWith(SHORTCUT_ID_PREFIX_FLAGSHIP) -> shortcutId.replace(SHORTCUT_ID_PREFIX_FLAGSHIP, "")
            shortcutId.startsWith(SHORTCUT_ID_PREFIX_STORE) -> shortcutId.replace(SHORTCUT_ID_PREFIX_STORE, "")
            else -> shortcutId
        }
    }
}
