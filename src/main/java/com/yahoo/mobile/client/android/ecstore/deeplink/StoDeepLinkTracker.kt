/*
 * Reports a deep-link launch to two analytics back ends. log first sends a Flurry event chosen by
 * where the link came from, then writes a Splunk web-deep-link record. Both paths read the source
 * type, link URL and source-intent state from the same DeepLinkArgs, so they classify one launch
 * the same way. logFlurry sends nothing when there is no source intent or the link matches no
 * known source, while logSplunk always writes one record. The class holds no state, so the two
 * methods can also be called on their own, in any order.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class StoDeepLinkTracker {
    /**
     * Flurry is logged before Splunk. startTheApp defaults to true and only reaches Splunk, as its
     * result flag.
     */
    fun log(
        args: DeepLinkArgs,
        screenName: ECSuperScreenName,
        action: String,
        startTheApp: Boolean = true,
    ) {
        logFlurry(args, screenName)
        logSplunk(args, action, startTheApp)
    }

    fun logFlurry(
        args: DeepLinkArgs,
        screenName: ECSuperScreenName,
    ) {
        // Without a source intent no Flurry event is sent, while logSplunk still records the
        // launch.
        if (!args.hasSourceIntent()) {
            return
        }

        val srcType = args.getSourceType()
        // The same string is sent as uriTag in every event and also as referral for https links.
        val ivyId = args.requireCoServerName().getStr()
        val originalLink = args.requireLinkUrl()

        // The source type is checked before the URL, so a Facebook or Google link gets its own
        // event whatever its scheme.
        if (srcType == AppIndexUtils.DeepLinkType.FACEBOOK_APPLINKS) {
            FlurryTracker.logFlurryEvent(
                "applaunch_facebook",
                ECFlurryParams().apply {
                    this.landingScreen = screenName.name
                    this.uriTag = ivyId
                    this.appName = "Facebook"
                },
            )
        } else if (srcType == AppIndexUtils.DeepLinkType.GOOGLE_APPINDEX) {
            FlurryTracker.logFlurryEvent(
                "applaunch_index",
                ECFlurryParams().apply {
                    this.landingScreen = screenName.name
                    this.uriTag = ivyId
                },
            )
        } else if (originalLink.isNotEmpty()) {
            val uri = Uri.parse(originalLink)
            when {
                // Example: an app-scheme link logs applaunch_uri, an https link logs
                // applaunch_deeplink with the same value as uriTag and referral, and any other
                // scheme logs nothing.
                uri.isAppScheme() ->
                    FlurryTracker.logFlurryEvent(
                        "applaunch_uri",
                        ECFlurryParams().apply {
                            this.landingScreen = screenName.name
                            this.uriTag = ivyId
                        },
                    )
                uri.isHttpsScheme() ->
                    FlurryTracker.logFlurryEvent(
                        "applaunch_deeplink",
                        ECFlurryParams().apply {
                            this.landingScreen = screenName.name
                            this.uriTag = ivyId
                            this.referral = ivyId
                        },
                    )
                else -> {}
            }
        }
    }

    fun logSplunk(
        args: DeepLinkArgs,
        action: String,
        startTheApp: Boolean,
    ) {
        // These values are read before the intent check, so they also feed the no-intent record
        // below.
        val url = args.requireLinkUrl()
        val sourceType = args.getSourceType()
        val isFromExternalLink = args.isFromExternalLink()

        if (!args.hasSourceIntent()) {
            // The fixed action "intent null" replaces the caller's action, and the type, app name
            // and both referral fields are sent as null.
            SplunkTracker.logWebDeepLink(
                webUrl = url,
                action = "intent null",
                result = startTheApp,
                isDeepLink = isFromExternalLink,
                type = null,
                appName = null,
                referralDomain = null,
                referralType = null,
            )
            return
        }

        // These are declared without values, so every branch of the when must assign all three
        // exactly once, which the compiler enforces.
        val appLinkAppName: String
        val referral: String
        val cn: String

        when (sourceType) {
            AppIndexUtils.DeepLinkType.FACEBOOK_APPLINKS -> {
                referral = "Facebook"
                appLinkAppName = "Facebook"
                cn = "applaunch_applink"
            }
            AppIndexUtils.DeepLinkType.GOOGLE_APPINDEX -> {
                referral = "Google search widget"
                appLinkAppName = "Google search widget"
                cn = "applaunch_appindex"
            }
            // For other app links the app name comes first, then the referrer URI, then "unknown".
            // Example: an empty app name with a referrer set gives referral = the referrer string,
            // cn = applaunch_deeplink and appName = the empty string.
            AppIndexUtils.DeepLinkType.OTHERS_APPLINKS -> {
                appLinkAppName = args.getAppLinkAppName() ?: ""

                val referrerUri = args.getReferrerUri()
                if (appLinkAppName.isNotEmpty()) {
                    referral = appLinkAppName
                    cn = "applaunch_applink"
                } else if (referrerUri != null) {
                    referral = referrerUri.toString()
                    cn = "applaunch_deeplink"
                } else {
                    referral = "unknown"
                    cn = "applaunch_deeplink"
                }
            }
            else -> {
                // Any other source type reports "unknown" as both the app name and the referral.
                referral = "unknown"
                appLinkAppName = referral
                cn = "applaunch_deeplink"
            }
        }

        SplunkTracker.logWebDeepLink(
            webUrl = url,
            action = action,
            result = startTheApp,
            isDeepLink = isFromExternalLink,
            type = sourceType,
            appName = appLinkAppName,
            referralDomain = referral,
            referralType = cn,
        )
    }
}
