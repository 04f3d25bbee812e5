/*
 * Resolves the URL an activity was launched with and, as a side effect, records where the launch
 * came from in ShpReferralCodeUtils.orderSourceTypeExternal. A target URL in the app-link bundle
 * takes priority; otherwise the intent's data string is returned, and the referrer's scheme
 * decides the source type.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.net.Uri
import android.os.BaseBundle

object ShpAppLinkUtils {
    private const val KEY_NAME_APPLINK_DATA = "al_applink_data"
    private const val KEY_NAME_TARGET = "target_url"

    /**
     * Reads target_url from the al_applink_data bundle extra; a missing or empty value gives null,
     * so a non-null result always holds a non-empty string.
     */
    private fun getTargetUrlFromAppLink(activity: Activity): Uri? {
        return activity.intent?.getBundleExtra(KEY_NAME_APPLINK_DATA)?.getString(KEY_NAME_TARGET).let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                Uri.parse(it)
            }
        }
    }

    fun getTargetUrl(activity: Activity): String? {
        activity.intent ?: return null
        // An app-link target sets the source type and returns early, so the referrer check below
        // never runs for it.
        getTargetUrlFromAppLink(activity)?.apply {
            ShpReferralCodeUtils.orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.DEEPLINK_FACEBOOK
            return this.toString()
        }
        val shppingUrl = activity.intent.dataString
        // With no referrer, or any scheme other than the three listed, the source type keeps
        // whatever value it held before.
        activity.referrer?.let {
            when (it.scheme) {
                "http", "https" -> {
                    ShpReferralCodeUtils.orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.DIRECT
                }
                "yecshopping" -> {
                    ShpReferralCodeUtils.orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.DEEPLINK_OTHER
                }
                else -> {
                }
            }
        }
        return shppingUrl
    }
}
