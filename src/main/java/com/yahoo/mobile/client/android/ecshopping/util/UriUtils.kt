/*
 * Groups stateless URL helpers callable from Kotlin and Java: turning URLs into parsed strings,
 * checking hosts, reading query parameters, and handling the MDYSD cookie. needInjectMdysdCookie
 * picks the URLs that need the cookie, handleInjectMdysdCookieUrl wraps such a URL into the
 * injection URL, and hasMdysdCookie reads the WebView CookieManager through hasCookie.
 * createDeepLinkRunnable builds a Behavior from a URL and runs it only once the deep-link runnable
 * pushes fragments.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import android.webkit.CookieManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.behavior.Behavior
import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.share.logging.Log
import java.net.URI
import java.net.URISyntaxException
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch

object UriUtils {

    @JvmStatic
    @JvmOverloads
    fun checkUrl(url: String?, callSite: String = UriUtils::class.java.simpleName): String {
        // Null or empty input gives an empty string, which isValidImage treats as invalid.
        if (url.isNullOrEmpty()) {
            return ""
        }

        var checkedUrl = ""

        try {
            val encodedUrl = url.replace(" ", "%20")

            checkedUrl = URI(encodedUrl).toString()
        } catch (e: URISyntaxException) {
            Log.getStackTraceString(e)
            StringBuilder().append("Got malicious url = ").append(url)
        }

        // Still empty if parsing failed, so the result is either a parsed URL string or empty.
        return checkedUrl
    }

    /**
     * Whether the checked url starts with the http scheme.
     */
    @JvmStatic
    fun isValidImage(imageUrl: String?): Boolean {
        // An empty result from checkUrl fails the prefix test, so null, empty or unparsable input
        // gives false.
        return checkUrl(imageUrl).startsWith(WebConstants.SCHEME_HTTP)
    }

    @JvmStatic
    fun isYahooDomain(url: String?): Boolean {
        if (url == null) {
            return false
        }

        // Each suffix starts with a dot, so a host equal to yahoo.com matches none of them. A
        // missing host also gives false.
        val uri = Uri.parse(url) ?: return false

        // make sure only yahoo domain
        return uri.host?.endsWith(".yahoo.com") == true
                || uri.host?.endsWith(".yahoo.com.tw") == true
                || uri.host?.endsWith(".quatador.com") == true
    }

    @JvmStatic
    fun hasCookie(cookies: String, cookieName: String): Boolean {
        // Splitting "a=1; MDYSD=2" yields " MDYSD=2". Its name part " MDYSD" still matches,
        // because the test checks containment, not equality.
        val cookieArray = cookies.split(";".toRegex())

        for (singleCookieInfo in cookieArray) {
            val singleCookie = singleCookieInfo
                    .split("=".toRegex())

            if (singleCookie.isNotEmpty() && singleCookie[0].contains(cookieName)) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun getQueryParameterSafely(uri: Uri, key: String): String? {
        // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x?hpp=1", so those return null instead.
        return if (uri.isOpaque) {
            StringBuilder().append("The uri is opaque: ").append(uri)
            null
        } else {
            uri.getQueryParameter(key)
        }
    }

    @JvmStatic
    fun getHppSafely(url: String?): String? {
        return if (url.isNullOrEmpty()) {
            null
        } else {
            getQueryParameterSafely(Uri.parse(url), "hpp")
        }
    }

    @JvmStatic
    fun hasMdysdCookie(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        val cookieManager = CookieManager.getInstance()
        // CookieManager can return null when no cookie is stored for the URL. That case is handled
        // below.
        val cookieChunk = cookieManager.getCookie(url)

        return if (cookieChunk.isNullOrEmpty()) {
            false
        } else {
            // only check whether the MDYSD cookie exists, not its value
            hasCookie(cookieChunk, WebConstants.COOKIE_MDYSD)
        }
    }

    @JvmStatic
    fun needInjectMdysdCookie(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val uri = Uri.parse(url) ?: return false

        // These are plain string prefix checks, so the scheme and host must match the base
        // exactly. Other URLs qualify only when DeepLinkUtils accepts the parsed Uri.
        return (url.startsWith(WebConstants.URL_SHOPPING_BASE + "myaccount/")
                || url.startsWith(WebConstants.URL_SHOPPING_BASE_PC + "myaccount/")
                || DeepLinkUtils.isActivityRegister(uri))
    }

    @JvmStatic
    fun handleInjectMdysdCookieUrl(url: String) : String {

        // normalize buy.yahoo.com.tw to tw.buy.yahoo.com
        val correctUrl = if (url.contains("buy.yahoo.com.tw")) {
            url.replace("buy.yahoo.com.tw", "tw.buy.yahoo.com")
        } else {
            url
        }

        // Uri.encode escapes reserved characters such as : / ? &, so the whole URL enters the
        // format as one encoded value.
        return String.format(WebConstants.URL_FORMAT_INJECT_MDYSD, Uri.encode(correctUrl))
    }

    fun createDeepLinkRunnable(activity: FragmentActivity,
                               behaviorContract: BehaviorContract,
                               url: String?,
                               isDeepLinkMode: Boolean,
                               fromWebView: Boolean,
                               store: FlagshipStore?) =
            Behavior.Builder()
                    .setUrl(url)
                    .setIsDeepLinkMode(isDeepLinkMode)
                    .setFromWebView(fromWebView)
                    .setFlagshipStore(store)
                    .build()
                    .let { behavior ->
                        // Runs the behavior in the activity's lifecycle scope, as ShpCompatDeepLinkRunnable does.
                        object : ShpDeepLinkRunnable(activity) {
                            override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
                                // lifecycleScope is cancelled when the activity is destroyed,
                                // which stops a pending execute along with it.
                                activity.lifecycleScope.launch { behavior.execute(behaviorContract) }
                            }
                        }
                    }
}
