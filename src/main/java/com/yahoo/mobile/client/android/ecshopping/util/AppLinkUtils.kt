/*
 * Works out the deep-link URL an Activity was opened with and records on ECShoppingApplication
 * where the visit came from. getTargetUrl first looks for an app-link bundle in the intent extras;
 * if it holds a target URL, that URL is returned and the source is set to Facebook deep link.
 * Otherwise the intent's data string is returned, and the referrer from getReferrerUri decides the
 * recorded source. Web schemes count as direct, an android-app referrer is classified by its
 * package, and a yecshopping scheme counts as another deep link. With no referrer, no source is
 * recorded.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.Intent
import android.net.ParseException
import android.net.Uri
import android.os.Build

import androidx.core.content.IntentCompat

import com.google.firebase.appindexing.AndroidAppUri
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants

/**
 * Provide utils for getting deep link target url.
 */
object AppLinkUtils {

    private const val APP_CRAWLER = "com.google.appcrawler"
    private const val KEY_NAME_APPLINK_DATA = "al_applink_data"
    private const val KEY_NAME_TARGET = "target_url"

    private const val QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox"
    private const val KEY_NAME_REFERRER = "android.intent.extra.REFERRER_NAME"

    /**
     * From API 22 the platform's Activity.referrer is used. Before that, EXTRA_REFERRER is read as
     * a Uri, then the referrer-name string extra is read; the result is null when neither is
     * present or the string is empty.
     */
    private fun getReferrerUri(activity: Activity): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return activity.referrer
        }
        val intent = activity.intent
        if (intent == null) {
            return null
        }
        var referrer: Uri? = null
        IntentCompat.getParcelableExtra(intent, Intent.EXTRA_REFERRER, Uri::class.java)?.let {
            return it
        }

        val value: String = intent.getStringExtra(KEY_NAME_REFERRER) ?: ""
        if (value.isNotEmpty()) {
            try {
                referrer = Uri.parse(value)
            } catch (e: ParseException) {
            }
        }
        return referrer
    }

    private fun getTargetUrlFromAppLink(activity: Activity): Uri? {
        val intent = activity.intent ?: return null
        // Returns null when the bundle extra is absent or target_url is null or empty, which lets
        // getTargetUrl fall through to the data string.
        val appLinkData = intent.getBundleExtra(KEY_NAME_APPLINK_DATA) ?: return null
        val targetUrl = appLinkData.getString(KEY_NAME_TARGET)
        if (targetUrl.isNullOrEmpty()) {
            return null
        }
        return Uri.parse(targetUrl)
    }

    /**
     * The Target URL of a Facebook App Link is stored in the Intent as "al_applink_data.target_url".
     * Also reports the OrderSourceExternalType derived from the referrer.
     * @return url
     */
    fun getTargetUrl(activity: Activity): String? {
        // A null intent means there is neither an app-link bundle nor a data string to return.
        if (activity.intent == null) {
            return null
        }
        // This part is for Facebook App Links
        getTargetUrlFromAppLink(activity)?.let {
            ECShoppingApplication.setOrderSourceTypeExternal(
                    ECReferralCodeUtils.OrderSourceExternalType.DEEPLINK_FACEBOOK)
            return it.toString()
        }

        // For Google AppIndex
        val dataString = activity.intent.dataString
        val referrerUri = getReferrerUri(activity)
        if (referrerUri == null) {
            return dataString
        }
        if (referrerUri.scheme == WebConstants.SCHEME_HTTP ||
            referrerUri.scheme == WebConstants.SCHEME_HTTPS) {
            ECShoppingApplication.setOrderSourceTypeExternal(
                    ECReferralCodeUtils.OrderSourceExternalType.DIRECT)
        } else if (referrerUri.scheme == "android-app") {
            // The android-app referrer is wrapped in AndroidAppUri so that its package name can be
            // compared against the constants.
            val referrer = AndroidAppUri.newAndroidAppUri(referrerUri)
            val refPackageName = referrer.packageName
            // The app crawler and any unknown package both map to DEEPLINK_OTHER; only the Google
            // quick search box yields DEEPLINK_GOOGLE.
            val orderSource =
                if (refPackageName == QUICK_SEARCH_BOX) {
                    ECReferralCodeUtils.OrderSourceExternalType.DEEPLINK_GOOGLE
                } else if (refPackageName == APP_CRAWLER) {
                    ECReferralCodeUtils.OrderSourceExternalType.DEEPLINK_OTHER
                } else {
                    ECReferralCodeUtils.OrderSourceExternalType.DEEPLINK_OTHER
                }
            ECShoppingApplication.setOrderSourceTypeExternal(orderSource)
        } else if (referrerUri.getScheme() == "yecshopping") {
            ECShoppingApplication.setOrderSourceTypeExternal(
                    ECReferralCodeUtils.OrderSourceExternalType.DEEPLINK_OTHER)
        }
        // The data string is returned whichever source was recorded, and it may be null.
        return dataString
    }

}
