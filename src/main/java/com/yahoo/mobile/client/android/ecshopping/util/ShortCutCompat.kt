/*
 * Publishes launcher shortcuts that open ECShoppingActivity with an ACTION_VIEW web URL.
 * createShoppingShortCuts replaces the dynamic shortcuts with four fixed entries. The flagship and
 * store entry points derive a prefixed id, a label, an icon URL and a page URL, then pass them to
 * createPinnedShortCut, which loads the icon asynchronously and requests the pin only once the
 * bitmap arrives. Each entry point returns early, or false, when the API level or launcher lacks
 * support.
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
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import kotlin.jvm.JvmStatic

/**
 * Creates dynamic shortcuts and pinned shortcuts for stores.
 */
object ShortCutCompat {

    /**
     * Ids of the dynamic shortcuts
     */
    const val SHORTCUT_ID_ORDER_LIST = "orderList"
    const val SHORTCUT_ID_SHOPPING_CART = "shoppingCart"
    const val SHORTCUT_ID_MY_ACCOUNT = "myAccount"
    const val SHORTCUT_ID_SEARCH = "search"

    /**
     * The prefixes keep flagship and store pinned ids apart; getStoreId strips them again.
     */
    private const val SHORTCUT_ID_PREFIX_FLAGSHIP = "flagship_"

    private const val SHORTCUT_ID_PREFIX_STORE = "store_"

    /**
     * Carries the shortcut id without its prefix and is set only on pinned shortcut intents.
     */
    const val EXTRA_SHORTCUT_CONTENT_ID = "extra_shortcut_content_id"

    /**
     * Carries a display label and is set on every shortcut intent built here.
     */
    const val EXTRA_SHORTCUT_LINKNAME = "extra_shortcut_linkname"

    @TargetApi(Build.VERSION_CODES.N_MR1)
    @JvmStatic
    fun createShoppingShortCuts() {
        // Dynamic shortcuts need API 25; @TargetApi only silences lint, so this runtime check is
        // what prevents the calls below from running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        // The manager itself is unused here; a null result just ends the call before any shortcut
        // is built.
        getShortcutManager() ?: return

        val context = ECShoppingApplication.getContext()

        // Uses SHORTCUT_ID_SEARCH and opens URL_MAIN_CATEGORY; both labels share one string.
        val storeListShortCut = ShortcutInfoCompat
            .Builder(context, SHORTCUT_ID_SEARCH)
            .setShortLabel(context.getString(R.string.shp_search_products))
            .setLongLabel(context.getString(R.string.shp_search_products))
            .setIcon(IconCompat.createWithResource(context, R.drawable.shp_ic_shortcut_search))
            .setIntent(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(WebConstants.URL_MAIN_CATEGORY),
                    context,
                    ECShoppingActivity::class.java
                )
                    .putExtra(
                        EXTRA_SHORTCUT_LINKNAME,
                        context.getString(R.string.shp_search_products)
                    )
            )
            .build()

        val cartShortCut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID_SHOPPING_CART)
            .setShortLabel(context.getString(R.string.shp_title_cart))
            .setLongLabel(context.getString(R.string.shp_title_cart))
            .setIcon(IconCompat.createWithResource(context, R.drawable.shp_ic_shortcut_cart))
            .addCapabilityBinding("actions.intent.GET_CART")
            .setIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(WebConstants.URL_CART_LIST), context, ECShoppingActivity::class.java)
                    .putExtra(EXTRA_SHORTCUT_LINKNAME, context.getString(R.string.shp_title_cart))
            )
            .build()

        val orderListShortCut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID_ORDER_LIST)
            .setShortLabel(context.getString(R.string.shp_order_list))
            .setLongLabel(context.getString(R.string.shp_order_list))
            .setIcon(IconCompat.createWithResource(context, R.drawable.shp_ic_shortcut_order))
            .setIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(WebConstants.URL_ORDER_LIST), context, ECShoppingActivity::class.java)
                    .putExtra(EXTRA_SHORTCUT_LINKNAME, context.getString(R.string.shp_order_list))
            )
            .build()

        val accountShortCut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID_MY_ACCOUNT)
            .setShortLabel(context.getString(R.string.shp_title_passport))
            .setLongLabel(context.getString(R.string.shp_title_passport))
            .setIcon(IconCompat.createWithResource(context, R.drawable.shp_ic_shortcut_account))
            .setIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(WebConstants.URL_ACCOUNT), context, ECShoppingActivity::class.java)
                    .putExtra(EXTRA_SHORTCUT_LINKNAME, context.getString(R.string.shp_title_passport))
            )
            .build()

        // setDynamicShortcuts replaces the whole dynamic set, so calling this again with the same
        // ids refreshes the four entries instead of adding duplicates.
        ShortcutManagerCompat.setDynamicShortcuts(
            context,
            listOf(storeListShortCut, cartShortCut, orderListShortCut, accountShortCut)
        )
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    @JvmStatic
    fun reportShortcutUsed(shortcutId: String) {
        // Below API 25 the manager is null, so this is a no-op.
        getShortcutManager()?.reportShortcutUsed(shortcutId)
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun createFlagshipPinnedShortCut(flagshipStore: FlagshipStore) {
        if (!isRequestPinShortcutSupportedStrictly(ECShoppingApplication.getContext())) return

        val shortcutId = getShortcutId(flagshipStore)
        // A missing brand name or logo becomes an empty string, since createPinnedShortCut takes
        // non-null strings.
        val shortLabel = flagshipStore.brandName ?: ""
        val icon = flagshipStore.logo ?: ""
        val url = String.format(WebConstants.URL_FORMAT_FLAGSHIP_STORE, flagshipStore.meta?.catId)
        createPinnedShortCut(shortcutId, shortLabel, icon, url)
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun isShortCutPinned(flagshipStore: FlagshipStore) =
        isShortCutPinned(getShortcutId(flagshipStore))

    @TargetApi(Build.VERSION_CODES.O)
    private fun isShortCutPinned(shortcutId: String): Boolean {
        if (!isRequestPinShortcutSupportedStrictly(ECShoppingApplication.getContext())) return false

        val manager = getShortcutManager() ?: return false

        // Scans the launcher's current pinned set by exact id, so the id must be built the same
        // way as in getShortcutId.
        for (shortCutInfo in manager.pinnedShortcuts) {
            if (shortcutId == shortCutInfo.id) return true
        }

        return false
    }

    private fun getShortcutId(flagshipStore: FlagshipStore): String {
        // For example, catId "123" gives "flagship_123", which getStoreId turns back into "123".
        return SHORTCUT_ID_PREFIX_FLAGSHIP + flagshipStore.meta?.catId
    }

    @TargetApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun createStorePinnedShortCut(store: ESStore) {
        if (!isRequestPinShortcutSupportedStrictly(ECShoppingApplication.getContext())) return

        val shortcutId = getShortcutId(store)
        val shortLabel = store.getStoreName()
        // The store name fills both labels, and a null iconUrl is passed as an empty string.
        val icon = store.iconUrl ?: ""
        val url = String.format(WebConstants.URL_FORMAT_STORE_MAIN_PC, store.storeId)
        createPinnedShortCut(shortcutId, shortLabel, icon, url)
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun isShortCutPinned(store: ESStore) =
        isShortCutPinned(getShortcutId(store))

    private fun getShortcutId(store: ESStore): String {
        // For example, storeId "45" gives "store_45"; isShortCutPinned(store) looks up this same
        // id.
        return SHORTCUT_ID_PREFIX_STORE + store.storeId
    }

    private fun createPinnedShortCut(
        shortcutId: String,
        shortLabel: String,
        icon: String,
        url: String
    ) {
        val context = ECShoppingApplication.getContext()
        // Checked again because this is the shared path for both entry points and the pin request
        // needs API 26.
        if (!isRequestPinShortcutSupportedStrictly(context)) return

        // The shortcut is built inside the callback, so nothing is requested until the bitmap is
        // ready; onLoadCleared does nothing, so a cleared load produces no request.
        ShpEnvironment.config.imageLoader.loadImageAsBitmap(
            context, icon,
            object : CustomTargetListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap) {
                    val shortcut = ShortcutInfoCompat
                        .Builder(context, shortcutId)
                        .setShortLabel(shortLabel)
                        .setLongLabel(shortLabel)
                        .setIcon(IconCompat.createWithBitmap(resource))
                        .setIntent(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url), context, ECShoppingActivity::class.java)
                                .putExtra(EXTRA_SHORTCUT_CONTENT_ID, getStoreId(shortcutId))
                                .putExtra(EXTRA_SHORTCUT_LINKNAME, context.getString(R.string.shp_store_shortcut))
                        )
                        .build()
                    // The result intent is wrapped in a broadcast PendingIntent, and its
                    // IntentSender is passed to requestPinShortcut, so the system sends it back
                    // once the shortcut has been pinned.
                    val pinnedShortcutCallbackIntent = ShortcutManagerCompat
                        .createShortcutResultIntent(context, shortcut)
                    val successCallback = PendingIntent.getBroadcast(
                        context, 0, pinnedShortcutCallbackIntent,
                        0.appendMutabilityFlag()
                    )
                    // Shows the launcher's confirmation; the pin exists only after the user
                    // accepts.
                    ShortcutManagerCompat
                        .requestPinShortcut(context, shortcut, successCallback.intentSender)
                }

                override fun onLoadCleared() {
                }
            }
        )
    }

    @JvmStatic
    fun isRequestPinShortcutSupportedStrictly(context: Context) =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ShortcutManagerCompat
            .isRequestPinShortcutSupported(context)

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun getShortcutManager(): ShortcutManager? {
        // Returns null below API 25, where ShortcutManager doesn't exist, so callers null-check
        // instead of checking the version.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            null
        } else ContextCompat.getSystemService<ShortcutManager>(
            ECShoppingApplication.getContext(),
            ShortcutManager::class.java
        )
    }

    private fun getStoreId(shortcutId: String): String {
        // For example, "flagship_123" becomes "123" and "store_45" becomes "45"; ids with neither
        // prefix, such as the dynamic ones, come back unchanged.
        return when {
            shortcutId.startsWith(SHORTCUT_ID_PREFIX_FLAGSHIP) ->
                shortcutId.replace(SHORTCUT_ID_PREFIX_FLAGSHIP, "")
            shortcutId.startsWith(SHORTCUT_ID_PREFIX_STORE) ->
                shortcutId.replace(SHORTCUT_ID_PREFIX_STORE, "")
            else -> shortcutId
        }
    }
}
