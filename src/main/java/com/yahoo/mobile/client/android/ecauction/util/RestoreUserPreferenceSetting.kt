/*
 * Reads the comma-separated string stored under "pref_of_ecid:" plus the current ecid and applies
 * each position to PreferenceUtils. It then restores that account's CMS banner value and favorites
 * tab index. runCatching catches and logs any exception, such as a non-numeric field or fewer than
 * three fields. Settings applied before the failure stay in place.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

internal fun restoreUserPreferenceSetting() {
    runCatching {
        val userId = AucAccountManager.getInstance().ecid
        val prefKey = "pref_of_ecid:$userId"
        val userPrefString = PreferenceUtils.getValue(
            prefKey,
            PreferenceUtils.DEFAULT_USER_PREFERENCE_SETTING
        )!!
        // Positions 0 to 2 are required; the rest are optional. With "1,0,2", search history is
        // on, low quality is off and the notification value is 2. The account tab and favorites
        // tab are both 0, and both later flags are true.
        val prefArray = userPrefString.split(",")
        PreferenceUtils.isSearchHistoryEnabled = prefArray[0].toInt() == 1
        PreferenceUtils.specifyLowQualityBroadcast = prefArray[1].toInt() == 1
        PreferenceUtils.setPrefNotificationEnabled(prefArray[2].toInt())
        // Only the value 1 selects tab 1, so a saved tab index of 2 or more restores as 0.
        val selectedTabIndex = if (prefArray.size > 3 && prefArray[3].toInt() == 1) {
            1
        } else {
            0
        }
        PreferenceUtils.setTheLastSelectedTabOfMyAccountFragment(selectedTabIndex)
        val shouldShowTurnOffLiveInAppNotificationDialog =
            if (prefArray.size < 5 || prefArray[4].toInt() == 1) {
                true
            } else {
                false
            }
        PreferenceUtils.setTurnOffLiveInAppNotificationDialog(
            shouldShowTurnOffLiveInAppNotificationDialog
        )
        val isEnableLiveInAppPromo =
            if (prefArray.size < 6 || prefArray[5].toInt() == 1) {
                true
            } else {
                false
            }
        PreferenceUtils.isEnableLiveInAppPromo = isEnableLiveInAppPromo
        val myAuctionBannerClosedPrefKey = "pref_of_my_auc_cms:$userId"
        PreferenceUtils.setMyAuctionCmsBannerShowedAndClose(
            PreferenceUtils.getValue(myAuctionBannerClosedPrefKey, "")
        )
        PreferenceUtils.lastSelectedTabIndexOfMainFavoritesFragment =
            if (prefArray.size >= 7 && prefArray[6].toIntOrNull() != null) {
                prefArray[6].toInt()
            } else {
                0
            }
    }.onFailure { e -> e.log("restoreUserPreferenceSetting failed: $e") }
}
