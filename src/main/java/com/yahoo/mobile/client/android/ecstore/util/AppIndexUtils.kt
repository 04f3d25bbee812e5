/*
 * Sorts an incoming launch Intent into a Google app-index launch, a Facebook app link or another
 * app link, and builds the app and web URIs for item and amount-promotion pages. getTypeByIntent
 * is the entry point. It checks the referrer first, then the al_applink_data bundle extra. Only in
 * the other-app-link case does it record the referring app's name, in shared state that
 * getLastAppLinkName reads later. getActionPrefix maps the chosen type to a prefix string. All
 * state lives in this single object, so every caller sees the last recorded name until the next
 * other-app-link intent replaces it.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent
import android.net.ParseException
import android.net.Uri
import androidx.core.content.IntentCompat
import com.google.firebase.appindexing.AndroidAppUri
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

object AppIndexUtils {
    const val APP_NAME_FACEBOOK: String = "Facebook"
    const val APP_NAME_GOOGLE_SEARCH_WIDGET: String = "Google search widget"
    const val APP_NAME_UNKNOWN: String = "unknown"

    private const val PACKAGE_NAME_FACEBOOK: String = "com.facebook.katana"
    private const val KEY_NAME_APPLINK_DATA: String = "al_applink_data"
    private const val KEY_NAME_TARGET_URL: String = "target_url"
    private const val KEY_NAME_REFERER_APPLINK: String = "referer_app_link"
    private const val KEY_NAME_APP_NAME: String = "app_name"
    private const val KEY_NAME_PACKAGE: String = "package"

    private const val WEBURL_BASE = "https://m.tw.mall.yahoo.com/"

    const val REFERRAL_TYPE_APPINDEX = "applaunch_appindex"
    const val REFERRAL_TYPE_DEEPLINK = "applaunch_deeplink"
    const val REFERRAL_TYPE_APPLINK = "applaunch_applink"

    /**
     * Starts as APP_NAME_UNKNOWN and is overwritten only by getTypeByIntent for OTHERS_APPLINKS
     * intents. Every other result leaves the previous value in place.
     */
    private var appLinkName = APP_NAME_UNKNOWN

    private fun getAppURI(): String {
        // Uses this app's package name, then the https scheme and the same host as WEBURL_BASE, so
        // item and promo paths can be added to either base with the same suffix.
        return "android-app://${ECSuperEnvironment.context.packageName}/https/m.tw.mall.yahoo.com/"
    }

    private fun isAppIndex(intent: Intent?): Boolean {
        intent ?: return false

        // The returns inside let leave isAppIndex directly. The result is true only when the
        // referrer uses the android-app scheme and its package equals the fixed search-app
        // package. A missing referrer, another scheme or another package gives false.
        return getReferrerUri(intent)?.let { referrer ->
            if (referrer.scheme == "android-app") {
                val referrerAppUri = AndroidAppUri.newAndroidAppUri(referrer)
                val sourcePackageName = referrerAppUri.packageName

                if (sourcePackageName.isNotEmpty() && "com.google.android.googlequicksearchbox" == sourcePackageName) {
                    return true
                }
            }
            return false
        } ?: false
    }

    private fun isAppLink(intent: Intent?): Boolean {
        intent ?: return false

        val bundle = intent.getBundleExtra(KEY_NAME_APPLINK_DATA)
        // An app link needs both the al_applink_data bundle and a target_url string inside it. The
        // URL itself is not read here.
        return bundle != null && bundle.getString(KEY_NAME_TARGET_URL) != null
    }

    private fun isFacebookAppLink(intent: Intent?): Boolean {
        intent ?: return false
        // Requires referer_app_link inside al_applink_data, with the app name equal to
        // APP_NAME_FACEBOOK and the package equal to PACKAGE_NAME_FACEBOOK. Any missing level or
        // mismatch leaves ret false.
        var ret = false

        val bundle = intent.getBundleExtra(KEY_NAME_APPLINK_DATA)
        if (bundle != null) {
            val refererBundle = bundle.getBundle(KEY_NAME_REFERER_APPLINK)
            if (refererBundle != null) {

                val appName = refererBundle.getString(KEY_NAME_APP_NAME)
                if (APP_NAME_FACEBOOK == appName) {
                    val packageName = refererBundle.getString(KEY_NAME_PACKAGE)
                    if (PACKAGE_NAME_FACEBOOK == packageName) {
                        ret = true
                    }
                }
            }
        }

        return ret
    }

    fun getAppLinkAppName(intent: Intent?): String {
        // Intents without a target_url return APP_NAME_UNKNOWN even when a referer bundle is
        // present.
        if (!isAppLink(intent)) {
            return APP_NAME_UNKNOWN
        }

        // Remains APP_NAME_UNKNOWN when referer_app_link is absent.
        var appName: String = APP_NAME_UNKNOWN
        intent?.let { intent ->
            intent.getBundleExtra(KEY_NAME_APPLINK_DATA)?.let { applinkBundle ->
                applinkBundle.getBundle(KEY_NAME_REFERER_APPLINK)?.let { refererAppLink ->
                    // fall back to the package name when the referer has no app name
                    appName = refererAppLink.getString(KEY_NAME_APP_NAME)
                            ?: refererAppLink.getString(KEY_NAME_PACKAGE)
                            ?: APP_NAME_UNKNOWN
                }
            }
        }
        return appName
    }

    @JvmName("getReferrerUri")
    fun getReferrerUri(intent: Intent): Uri? {
        // Uses the Uri stored under the platform referrer extra when it is present. Otherwise it
        // parses the string form from EXTRA_REFERRER_NAME. A ParseException is logged and gives
        // null.
        return IntentCompat.getParcelableExtra(intent, "android.intent.extra.REFERRER", Uri::class.java)
                ?: intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)?.let {
                    return try {
                        Uri.parse(it)
                    } catch (e: ParseException) {
                        ECSuperFlurryTracker.logHandledException(e)
                        return null
                    }
                }
    }

    /**
     * Order matters. An app-index referrer wins even when the intent also carries app-link data,
     * and the Facebook test runs before the generic app-link case. For example, a target_url
     * intent whose referer name is APP_NAME_FACEBOOK but whose package differs becomes
     * OTHERS_APPLINKS and stores that name. Returns null when nothing matches.
     */
    fun getTypeByIntent(intent: Intent?): DeepLinkType? = when {
        isAppIndex(intent) -> DeepLinkType.GOOGLE_APPINDEX
        isAppLink(intent) -> when {
            // facebook applink
            isFacebookAppLink(intent) -> DeepLinkType.FACEBOOK_APPLINKS
            else -> DeepLinkType.OTHERS_APPLINKS.also {
                appLinkName = getAppLinkAppName(intent)
            }
        }
        else -> null
    }

    /**
     * A null type gives an empty prefix.
     */
    fun getActionPrefix(type: DeepLinkType?): String = when (type) {
        DeepLinkType.GOOGLE_APPINDEX -> "appindex-"
        DeepLinkType.OTHERS_APPLINKS -> "otherlinks-"
        DeepLinkType.FACEBOOK_APPLINKS -> "applinks-"
        else -> ""
    }

    /**
     * The app and web variants share the path after their base. For example, item id 123 yields
     * item/123 appended to each base.
     */
    fun getItemAppUri(itemId: String?) = "${getAppURI()}item/$itemId"

    fun getItemWebUri(itemId: String?) = "${WEBURL_BASE}item/$itemId"

    fun getAmountPromoAppUri(promotionId: String?, shopId: String?) = "${getAppURI()}store/$shopId/amountPromo?promotion_id=$promotionId"

    fun getAmountPromoWebUri(promotionId: String?, shopId: String?) = "${WEBURL_BASE}store/$shopId/amountPromo?promotion_id=$promotionId"

    fun getLastAppLinkName(): String {
        return appLinkName
    }

    enum class DeepLinkType {
        GOOGLE_APPINDEX,
        FACEBOOK_APPLINKS,
        OTHERS_APPLINKS
    }
}
