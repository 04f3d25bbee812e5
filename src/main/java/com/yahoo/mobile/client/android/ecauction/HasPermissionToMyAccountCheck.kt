/*
 * Wraps the activity's account-permission check as a function object that takes a deep-link
 * runnable and returns the activity's Boolean verdict.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable

internal class HasPermissionToMyAccountCheck(private val activity: ECAuctionActivity) :
    (ECSuperDeepLinkRunnable) -> Boolean {
    override fun invoke(r: ECSuperDeepLinkRunnable): Boolean = activity.hasPermissionToMyAccount(r)
}
