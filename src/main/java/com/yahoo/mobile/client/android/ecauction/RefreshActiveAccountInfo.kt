/*
 * Suspending wrapper that asks the account manager singleton to refresh the active account's info.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

internal suspend fun refreshActiveAccountInfo() {
    AucAccountManager.getInstance().refreshActiveAccountInfo()
}
