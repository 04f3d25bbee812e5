package com.yahoo.mobile.client.android.libs.ecmix.preference

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Intents that open another property's settings screen from a property's own settings. The
 * screens are named by class, so this shared library does not depend on the property modules.
 */
object PreferenceSettingsPageProvider {

    private const val AUCTION_PREFERENCE_ACTIVITY =
        "com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity"

    private const val SHOPPING_PREFERENCE_ACTIVITY =
        "com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingPreferenceActivity"

    /**
     * The auction settings activity shows the screen named by this extra; 0 is its notification
     * settings.
     */
    private const val EXTRA_AUCTION_PREFERENCE_TYPE = "INTENT_PREFERENCE_TYPE"
    private const val AUCTION_PREFERENCE_TYPE_NOTIFICATION = 0

    /**
     * The auction notification settings.
     */
    @JvmStatic
    fun getAuctionPreferenceSettingIntent(context: Context): Intent {
        return Intent().apply {
            component = ComponentName(context.packageName, AUCTION_PREFERENCE_ACTIVITY)
            putExtra(EXTRA_AUCTION_PREFERENCE_TYPE, AUCTION_PREFERENCE_TYPE_NOTIFICATION)
        }
    }

    /**
     * The store notification settings. The store property has no settings activity of its own
     * here, so the intent resolves to no activity and starting it raises ActivityNotFoundException,
     * which the callers handle.
     */
    @JvmStatic
    fun getStorePreferenceSettingIntent(context: Context): Intent {
        return Intent().apply {
            setPackage(context.packageName)
        }
    }

    /**
     * The shopping settings screen.
     */
    @JvmStatic
    fun getShoppingPreferenceSettingIntent(context: Context): Intent {
        return Intent().apply {
            component = ComponentName(context.packageName, SHOPPING_PREFERENCE_ACTIVITY)
        }
    }
}
