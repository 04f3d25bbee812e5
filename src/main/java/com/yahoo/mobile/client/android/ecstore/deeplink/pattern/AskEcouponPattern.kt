/*
 * Matches links whose last path segment is "askEcoupon" and that carry a non-empty "s" query
 * parameter, arriving either over https on the e-coupon domain or through the app scheme. It
 * builds AskEcoupon args with a web URL, rewriting app links to the https e-coupon address by
 * replacing the scheme prefix.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isEcouponDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme

class AskEcouponPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val isWebUri = uri.isHttpsScheme() && uri.isEcouponDomain()
        // Only the last path segment is compared, so segments before it are ignored and the host
        // of an app link is not examined.
        val path = uri.lastPathSegment
        if (path == "askEcoupon") {
            val s = uri.getQueryParameter("s")
            // A missing or empty "s" rejects the URI whatever its scheme or domain.
            if (!s.isNullOrEmpty()) {
                return isWebUri || uri.isAppScheme()
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The app host becomes the first path segment of the rewritten https URL, and the query,
        // including "s", is kept.
        val actualOpenUrl = if (uri.isAppScheme()) {
            // get here from {yecstore://askEcoupon/}, should replace to
            // {https://tw.rcv.mall.yahoo.com/askEcoupon}
            uri.toString().replace("yecstore://", "https://tw.rcv.mall.yahoo.com/")
        } else {
            // get here from {https://tw.rcv.mall.yahoo.com/askEcoupon}
            uri.toString()
        }

        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.AskEcoupon)
                .setOpenUrl(actualOpenUrl)
    }
}
