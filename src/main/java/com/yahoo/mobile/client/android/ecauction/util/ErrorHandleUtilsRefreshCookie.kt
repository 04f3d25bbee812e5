/*
 * Suspends while the shared account manager refreshes the active account's information.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

internal suspend fun refreshCookie() {
    AucAccountManager.getInstance().refreshActiveAccountInfo()
}
