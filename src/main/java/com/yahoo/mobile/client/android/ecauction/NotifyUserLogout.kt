/*
 * Suspending wrapper that passes the logout notification to the utility object.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils

internal suspend fun notifyUserLogout() {
    AucTripleDotsUtils.notifyUserLogout()
}
