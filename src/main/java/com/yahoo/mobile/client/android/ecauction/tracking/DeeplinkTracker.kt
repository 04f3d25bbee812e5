/*
 * Classifies how the app was launched from an Intent and reports it once through
 * SplunkTracker.logDeepLinkReferral. logDeeplinkEvent maps the intent data to a landing screen
 * name. It then picks a launch source in a fixed order: Facebook app link data, then a referrer
 * containing the Google package prefix, then an https link, then the app's own scheme. Each source
 * sets the link name, the referral JSON and the sub-referral fields. An unrecognized launch sets
 * an empty link name, and nothing is logged.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

object DeeplinkTracker {

    private const val GOOGLE_LINK = "com.google.android"
    private const val KEY_NAME_APPLINK_DATA = "al_applink_data"
    private const val KEY_NAME_TARGET = "target_url"

    private const val UNKNOWN = "unknown"
    private const val FB = "facebook"
    private const val GOOGLE = "google"

    private const val SCHEME_AUCTIONS = "yecauction"
    private const val SCHEME_HTTPS = "https"

    /**
     * Maps the DeepLinkUtils URI type to a screen name, either a FlurryTracker screen name or a
     * fixed string. Null data or an unmapped type returns unknown. Buyer and seller orders both
     * map to order_details.
     */
    private fun getLandingScreen(intentData: Uri?): String {
        var result = UNKNOWN

        if (intentData != null) {
            when (DeepLinkUtils.getType(intentData)) {
                DeepLinkUtils.UriType.INDEX -> result = FlurryTracker.SCREEN_NAME_DISCOVER.name
                DeepLinkUtils.UriType.ITEM -> result = "item_main"
                DeepLinkUtils.UriType.CATEGORY -> result =
                    FlurryTracker.SCREEN_NAME_CATEGORY_HOME.name

                DeepLinkUtils.UriType.LEAF_CATEGORY -> result =
                    FlurryTracker.SCREEN_NAME_CATEGORY_SUB.name

                DeepLinkUtils.UriType.LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN -> result =
                    FlurryTracker.SCREEN_NAME_CATEGORY_LISTING.name

                DeepLinkUtils.UriType.BOOTH -> result = "booth_listing"
                DeepLinkUtils.UriType.SEARCH -> result = "search_listing"
                DeepLinkUtils.UriType.ORDER_BUYER -> result = "order_details"
                DeepLinkUtils.UriType.ORDER_SELLER -> result = "order_details"
                DeepLinkUtils.UriType.POST -> result = "post_info"
                DeepLinkUtils.UriType.RATING_BUYER -> result =
                    FlurryTracker.SCREEN_NAME_RATING_BUYER.name

                DeepLinkUtils.UriType.RATING_SELLER -> result =
                    FlurryTracker.SCREEN_NAME_RATING_SELLER.name

                DeepLinkUtils.UriType.RATING_LIST -> result = "linkRatingList"
                DeepLinkUtils.UriType.RATING_REPLY -> result = "linkRatingReply"
                DeepLinkUtils.UriType.CAMPAIGN -> result =
                    FlurryTracker.SCREEN_NAME_CAMPAIGN_WEB.name

                else -> {
                }
            }
        }

        return result
    }

    /**
     * Reads target_url from the al_applink_data bundle extra. A missing bundle or key yields null,
     * which makes logDeeplinkEvent skip the Facebook branch.
     */
    private fun getIntentTargetUrl(intent: Intent): Uri? {
        val applinkData = intent.getBundleExtra(KEY_NAME_APPLINK_DATA) ?: return null
        val strTargetUrl = applinkData.getString(KEY_NAME_TARGET) ?: return null
        return Uri.parse(strTargetUrl)
    }

    fun logDeeplinkEvent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val intentData = intent.data
        if (intentData == null) {
            // we only care about non-empty data
            return
        }
        val appLinkUri = getIntentTargetUrl(intent)
        // The referrer is only checked by its toString text against the Google package prefix.
        val referringApp = IntentCompat.getParcelableExtra(
            intent,
            Intent.EXTRA_REFERRER,
            Parcelable::class.java
        )
        // Computed before branching, so every logged source reports the same landing screen for
        // the same data.
        val landingScreen = getLandingScreen(intentData)
        val scheme = intent.scheme

        val linkName: String
        val referral: String
        val subRefSrc: String
        val subRefId: String?
        val subref: String?
        val targetUrl: String?

        if (appLinkUri != null) {
            // App link data takes precedence over every other signal. Its referral and target come
            // from the app link URI instead of the intent data.
            linkName = "applaunch_facebook"
            referral = getReferral(appLinkUri)
            targetUrl = appLinkUri.toString()
            subRefSrc = FB
            subRefId = FB
            subref = FB
        } else if (referringApp != null && referringApp.toString().contains(GOOGLE_LINK)) {
            // referring from a Google app
            linkName = "applaunch_index"
            referral = getReferral(intentData)
            targetUrl = intentData.toString()
            subRefSrc = GOOGLE
            subRefId = GOOGLE
            subref = GOOGLE
        } else if (SCHEME_HTTPS == scheme) {
            // referring from deep link
            linkName = "applaunch_deeplink"
            referral = getReferral(intentData)
            targetUrl = intentData.toString()
            subRefSrc = intentData.toString()
            // subRefSrc keeps the full link while subRefId keeps only its host, which may be null.
            subRefId = intentData.host
            subref = UNKNOWN
        } else if (SCHEME_AUCTIONS == scheme) {
            // referring via the app's own URI scheme
            linkName = "applaunch_uri"
            referral = getReferral(intentData)
            targetUrl = intentData.toString()
            subRefSrc = UNKNOWN
            subRefId = UNKNOWN
            subref = UNKNOWN
        } else {
            // unknown referral event
            linkName = ""
            referral = ""
            targetUrl = UNKNOWN
            subRefSrc = UNKNOWN
            subRefId = UNKNOWN
            subref = UNKNOWN
        }

        // Only the fallback branch sets an empty link name, so an unrecognized scheme is never
        // sent.
        if (!TextUtils.isEmpty(linkName)) {
            SplunkTracker.logDeepLinkReferral(
                linkName,
                landingScreen,
                referral,
                subRefSrc,
                subRefId,
                targetUrl,
                subref
            )
        }
    }

    /**
     * Builds JSON from the act, co and co2 query parameters. An absent or blank parameter keeps
     * its default empty string, so a URI with only act=x yields x for act and empty strings for co
     * and co2.
     */
    private fun getReferral(appLinkUri: Uri?): String {
        val utsParams = ReferralParams()

        if (appLinkUri != null) {
            val act = appLinkUri.getQueryParameter("act")
            val co = appLinkUri.getQueryParameter("co")
            val co2 = appLinkUri.getQueryParameter("co2")

            if (act != null && !act.isBlank()) {
                utsParams.act = act
            }
            if (co != null && !co.isBlank()) {
                utsParams.co = co
            }
            if (co2 != null && !co2.isBlank()) {
                utsParams.co2 = co2
            }
        }

        return utsParams.toJson()
    }

    private class ReferralParams {
        var act: String? = ""
        var co: String? = ""
        var co2: String? = ""
    }
}
