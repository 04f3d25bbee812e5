/*
 * Copies per-user settings from PreferenceUtils into one comma-separated string stored under
 * "pref_of_ecid:" plus the current ecid. The order is the one restoreUserPreferenceSetting reads:
 * search history, low-quality broadcast, notification value, account tab, dialog flag, live promo
 * flag, favorites tab. Booleans are written as 1 or 0. The CMS banner value is also copied to a
 * per-ecid key, and any failure is caught and logged.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup

internal fun saveUserPreferenceSetting() {
    runCatching {
        val ecid = AucAccountManager.getInstance().ecid
        val prefKeyOfEcid = "pref_of_ecid:$ecid"
        val searchHistoryEnabled = if (PreferenceUtils.isSearchHistoryEnabled) 1 else 0
        val specifyLowQualityBroadcast = if (PreferenceUtils.specifyLowQualityBroadcast) 1 else 0
        val prefNotificationEnabled = PreferenceUtils.getValue(
            "pref_notification_enabled",
            NotificationGroup.ALL.value
        )
        val theLastSelectedTabOfMyAccountFragment =
            PreferenceUtils.theLastSelectedTabIndexOfMyAccountFragment
        val shouldShowTurnOffLiveInAppNotificationDialog =
            if (PreferenceUtils.shouldShowTurnOffLiveInAppNotificationDialog()) 1 else 0
        val isEnableLiveInAppPromo = if (PreferenceUtils.isEnableLiveInAppPromo) 1 else 0
        val lastSelectedTabOfMainFavoritesFragment =
            PreferenceUtils.lastSelectedTabIndexOfMainFavoritesFragment

        // All flags on, notification value 3, account tab 1 and favorites tab 2 give
        // "1,1,3,1,1,1,2". Reordering this array would assign values to the wrong settings on
        // restore.
        PreferenceUtils.setValue(
            prefKeyOfEcid,
            arrayOf(
                searchHistoryEnabled,
                specifyLowQualityBroadcast,
                prefNotificationEnabled,
                theLastSelectedTabOfMyAccountFragment,
                shouldShowTurnOffLiveInAppNotificationDialog,
                isEnableLiveInAppPromo,
                lastSelectedTabOfMainFavoritesFragment
            ).joinToString(",")
        )
        val cmsPrefContent = PreferenceUtils.getValue("ECAUCTION_PREF_MY_AUCTION_CMS_BANNER", "")
        // A null or empty banner value leaves any per-ecid copy from an earlier save unchanged; it
        // does not clear it.
        if (!cmsPrefContent.isNullOrEmpty()) {
            val perfKeyOfCms = "pref_of_my_auc_cms:$ecid"
            PreferenceUtils.setValue(perfKeyOfCms, cmsPrefContent)
        }
    }.onFailure { e -> e.log("saveUserPreferenceSetting failed: $e") }
}
