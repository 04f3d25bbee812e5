/*
 * Records analytics for a deep-link launch, sending one Flurry event and one Splunk event built
 * from the same DeepLinkArgs. The actions call log, which runs logFlurry and then logSplunk. Each
 * of those reads the source type, link URL and intent presence on its own and maps them to its own
 * event names. Neither method keeps state between calls.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils.DeepLinkType
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class DeepLinkTracker {
    /**
     * isMatch defaults to true and goes only to Splunk, and Flurry never receives action or
     * isMatch.
     */
    fun log(args: DeepLinkArgs, screenName: ECSuperScreenName, action: String, isMatch: Boolean = true) {
        logFlurry(args, screenName)
        logSplunk(args, action, isMatch)
    }

    fun logFlurry(args: DeepLinkArgs, screenName: ECSuperScreenName) {
        // A launch without a source intent gets no Flurry event, while logSplunk still reports it.
        if (!args.hasSourceIntent()) {
            return
        }

        val sourceType = args.getSourceType()
        // Both values are read before branching, so every Flurry branch below uses the same
        // server-name tag.
        val coServerName = args.requireCoServerName().getStr()
        val linkUrl = args.requireLinkUrl()

        if (sourceType === DeepLinkType.FACEBOOK_APPLINKS) {
            FlurryTracker.logFlurryEvent("applaunch_facebook", ECFlurryParams().apply {
                setLandingScreen(screenName.name)
                setUriTag(coServerName)
                setAppName("Facebook")
            })
        } else if (sourceType === DeepLinkType.GOOGLE_APPINDEX) {
            FlurryTracker.logFlurryEvent("applaunch_index", ECFlurryParams().apply {
                setLandingScreen(screenName.name)
                setUriTag(coServerName)
            })
        } else {
            // Other source types fall back to the link URL's scheme. An app-scheme link logs
            // applaunch_uri, and an https link logs applaunch_deeplink with the server name also
            // sent as the referral. An empty URL or any other scheme logs nothing.
            if (linkUrl.isNotEmpty()) {
                val linkUri = Uri.parse(linkUrl)

                if (linkUri.isAppScheme()) {
                    FlurryTracker.logFlurryEvent("applaunch_uri", ECFlurryParams().apply {
                        setLandingScreen(screenName.name)
                        setUriTag(coServerName)
                    })
                } else if (linkUri.isHttpsScheme()) {
                    FlurryTracker.logFlurryEvent("applaunch_deeplink", ECFlurryParams().apply {
                        setLandingScreen(screenName.name)
                        setUriTag(coServerName)
                        setReferral(coServerName)
                    })
                }
            }
        }
    }

    fun logSplunk(args: DeepLinkArgs, action: String, isMatch: Boolean) {
        val linkUrl = args.requireLinkUrl()
        val sourceType = args.getSourceType()
        val isFromOutSource = args.isFromExternalLink()

        // With no source intent, "intent null" replaces the action, and source type, platform,
        // object and launch name are all sent as null.
        if (!args.hasSourceIntent()) {
            SplunkTracker.logWebDeepLink(linkUrl, "intent null", isMatch, isFromOutSource, null, null, null, null)
            return
        }

        // These defaults are sent when the source type is null or is none of the three handled
        // below.
        var actionObject = "unknown"
        var appLaunch = "applaunch_deeplink"
        var platformName: String? = "unknown"

        if (sourceType != null) {
            when (sourceType) {
                DeepLinkType.FACEBOOK_APPLINKS -> {
                    appLaunch = "applaunch_applink"
                    platformName = "Facebook"
                    actionObject = platformName
                }
                DeepLinkType.GOOGLE_APPINDEX -> {
                    appLaunch = "applaunch_appindex"
                    platformName = "Google search widget"
                    actionObject = platformName
                }
                DeepLinkType.OTHERS_APPLINKS -> {
                    // A missing app-link app name becomes "", and Splunk receives that as the
                    // platform name. For example, with no app name and a referrer present, the
                    // event gets platformName "", actionObject set to the referrer string, and
                    // appLaunch applaunch_deeplink. With no referrer, actionObject stays
                    // "unknown".
                    platformName = args.getAppLinkAppName() ?: ""
                    val referrerUri = args.getReferrerUri()

                    if (platformName.isNotEmpty()) {
                        actionObject = platformName
                        appLaunch = "applaunch_applink"
                    } else {
                        if (referrerUri != null) {
                            actionObject = referrerUri.toString()
                        }
                        appLaunch = "applaunch_deeplink"
                    }
                }
                else -> {}
            }
        }
        SplunkTracker.logWebDeepLink(linkUrl, action, isMatch, isFromOutSource, sourceType, platformName, actionObject, appLaunch)
    }
}
