/*
 * Accepts links whose last path segment is askEcoupon or askEcouponMobile and that carry a
 * non-empty s query parameter. They may come from https ecoupon or campaign web domains or from
 * the app scheme. parseArgs turns them into AskEcoupon arguments, with s as the activity id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isDesktopEcouponDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme

/**
 * AskEcoupon
 */
internal class StoAskEcouponPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val lastPath = uri.lastPathSegment
        // Lazy, so the scheme and domain checks run only after the path and the s parameter have
        // passed.
        val isWeb by lazy { uri.isHttpsScheme() && (uri.isDesktopEcouponDomain() || uri.isCampaignDomain()) }

        if (lastPath == "askEcoupon" || lastPath == "askEcouponMobile") {
            uri.getQueryParameter("s")?.apply {
                if (isNotEmpty()) {
                    if (isWeb || uri.isAppScheme()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // When isMatched has returned true for this URI, s is present and non-empty here.
        val activityId = uri.getQueryParameter("s")
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.AskEcoupon)
            .setActivityId(activityId)
    }
}
