/*
 * Publishes the app's launcher shortcuts on API 25 and above and records when they are used. A
 * lazily created ShortcutManager gates every call: on older releases it stays null, so
 * createAuctionShortcut returns early and reportShortcutUsed does nothing. createAuctionShortcut
 * builds each entry through buildShortcutInfo, which points an explicit VIEW intent at
 * ECAuctionActivity with a URL from AucEndpointManager. Each intent carries its shortcut id under
 * EXTRA_SHORTCUT_ID.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object ShortcutHelper {

    /**
     * Public key for the shortcut id in each shortcut intent; the value is one of the private ids
     * below, the same strings registered as shortcut ids.
     */
    const val EXTRA_SHORTCUT_ID = "extra_shortcut_id"
    private const val SHORTCUT_ID_SEARCH = "search"
    private const val SHORTCUT_ID_POST = "post"
    private const val SHORTCUT_ID_MY_ACCOUNT = "my_account"
    private const val SHORTCUT_ID_IM = "im"

    /**
     * Evaluated once on first access and then cached, so ContextRegistry must already hold an
     * application context by then. It is null below N_MR1 (API 25), which has no ShortcutManager.
     */
    private val shortcutManager: ShortcutManager? by lazy {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            null
        } else {
            ContextCompat.getSystemService(ContextRegistry.getApplicationContext(), ShortcutManager::class.java)
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun createAuctionShortcut() {
        // Exiting early keeps the devtool lookup and drawable loading below from running on
        // releases without shortcut support.
        if (null == shortcutManager) {
            return
        }

        val context: Context = ContextRegistry.getApplicationContext()

        shortcutManager?.run {
            val engineerModeShortcut = DevtoolProvider.createEngineerModeShortcutOrNull(context)
            val searchShortcut = buildShortcutInfo(SHORTCUT_ID_SEARCH,
                    com.yahoo.mobile.client.android.ecauction.core.R.string.auc_shortcut_search,
                    com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_vt_tab_category,
                    Uri.parse(AucEndpointManager.getSearchShortcutUrl()))
            val postShortcut = buildShortcutInfo(SHORTCUT_ID_POST,
                    com.yahoo.mobile.client.android.ecauction.core.R.string.auc_shortcut_post,
                    com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_vt_ic_toolbar_post,
                    Uri.parse(AucEndpointManager.getPostShortcutUrl()))
            val imShortcut = buildShortcutInfo(SHORTCUT_ID_IM,
                    com.yahoo.mobile.client.android.ecauction.core.R.string.auc_shortcut_im,
                    com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_vt_tab_chat,
                    Uri.parse(AucEndpointManager.getImShortcutUrl()))
            // listOfNotNull drops the engineer-mode entry when the devtool provider returns null,
            // so the list holds four or five shortcuts.
            val dynamicShortcuts = listOfNotNull(
                    engineerModeShortcut,
                    buildShortcutInfo(SHORTCUT_ID_MY_ACCOUNT,
                            com.yahoo.mobile.client.android.ecauction.core.R.string.auc_shortcut_my_account,
                            com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_vt_tab_profile,
                            Uri.parse(AucEndpointManager.getMyAccountShortcutUrl())),
                    imShortcut,
                    postShortcut,
                    searchShortcut
            )
            // Replaces the whole set of dynamic shortcuts with this list, so any dynamic shortcut
            // left out of it is removed.
            ShortcutManagerCompat.setDynamicShortcuts(context, dynamicShortcuts)
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun reportShortcutUsed(shortcutId: String) {
        // The ?. call skips reporting when the manager is null, which is every release below
        // N_MR1.
        shortcutManager?.reportShortcutUsed(shortcutId)
    }

    /**
     * The short and long labels use the same string. The icon is the drawable tinted with
     * palette_greeny_blue and rendered to a bitmap, so the tint is baked into the image. The
     * intent names ECAuctionActivity explicitly and adds the id under EXTRA_SHORTCUT_ID.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun buildShortcutInfo(shortcutId: String, @StringRes titleResId: Int, @DrawableRes iconResId: Int, uri: Uri): ShortcutInfoCompat {
        val context = ContextRegistry.getApplicationContext()

        return ShortcutInfoCompat.Builder(context, shortcutId)
                .setShortLabel(string(titleResId))
                .setLongLabel(string(titleResId))
                .setIcon(IconCompat.createWithBitmap(drawable(iconResId).apply { setTint(color(R.color.palette_greeny_blue)) }.toBitmap()))
                .setIntent(Intent(Intent.ACTION_VIEW, uri, context, ECAuctionActivity::class.java).putExtra(EXTRA_SHORTCUT_ID, shortcutId))
                .build()
    }

}
