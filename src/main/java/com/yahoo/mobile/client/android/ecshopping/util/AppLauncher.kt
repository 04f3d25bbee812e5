/*
 * Starts external activities: the app store page for a package, the phone dialer, and web links.
 * Web links prefer a Chrome Custom Tab for http/https URLs when one is available, and otherwise
 * use a plain ACTION_VIEW intent. When a ysuper link has no handler, it is turned into an app
 * store visit for the super app package. The functions keep no state; each builds its intent and
 * starts it from the given Activity or Fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.share.apps.BinaryConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.util.Util

object AppLauncher {

    fun hasActivityHandleDialer(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_DIAL)
        // True when some installed activity resolves a bare ACTION_DIAL intent.
        return intent.resolveActivity(context.packageManager) != null
    }

    fun launchAppStore(activity: Activity, packageName: String) {
        // Nothing is started from an Activity that is already finishing.
        if (activity.isFinishing) return
        val intent = Intent(Intent.ACTION_VIEW)
        val properties = BinaryConfig.getInstance(activity.applicationContext)
        // The package name is appended directly to the configured base string, so the base must
        // end where the package id belongs.
        var data = Uri.parse(properties.getProperty("APP_STORE_BASE_URL") + packageName)
        intent.data = data
        val matches = activity.packageManager.queryIntentActivities(intent, 0)
        // When no activity can open the base URL, the appstore_prefix form is used instead. The
        // intent is started in either case.
        if (Util.isEmpty(matches)) {
            data = Uri.parse(properties.getProperty("appstore_prefix") + packageName)
            intent.data = data
        }
        activity.startActivity(intent)
    }

    // Launch dialer with given target phone url
    fun launchDialerWithPhoneUrl(fragment: Fragment, phoneUrl: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phoneUrl)
        fragment.startActivity(intent)
    }

    // @return false if there is no application to handle external links.
    fun launchExternalWebClient(fragment: Fragment, url: String): Boolean {
        // Returns false when the fragment is not attached to an activity.
        return fragment.activity?.let { launchExternalWebClient(it, url) } ?: false
    }

    // @return false if there is no application to handle external links.
    fun launchExternalWebClient(activity: Activity, url: String): Boolean {
        var uri: Uri? = null
        // Only http/https URLs go to a custom tab; any other scheme falls through to the generic
        // view intent below.
        if (ChromeCustomTabsUtils.isCustomTabsExisted(activity) &&
                (url.startsWith(WebConstants.SCHEME_HTTP) ||
                        url.startsWith(WebConstants.SCHEME_HTTPS))) {
            ChromeCustomTabsUtils.openChromeCustomTab(activity, url)
            return true
        }
        try {
            // uri is assigned inside the try so that the ActivityNotFoundException handler can
            // inspect its scheme.
            uri = Uri.parse(url)
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            return true
        } catch (e: ActivityNotFoundException) {
            // A ysuper link with no handler opens the store listing for the super app instead and
            // still reports success.
            if (uri != null && uri.scheme == "ysuper") {
                launchAppStore(activity, "com.yahoo.mobile.client.android.superapp")
                return true
            } else {
                YCrashManager.logHandledException(e)
            }
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        } catch (e: NullPointerException) {
            YCrashManager.logHandledException(e)
        }
        // Reached after any of the caught exceptions has been logged.
        return false
    }

    // Launch dialer with given target phone number
    fun launchDialerWithPhoneNumber(fragment: Fragment, phoneNumber: String) {
        // Prefixes the number with tel:, so 0212345678 becomes tel:0212345678.
        launchDialerWithPhoneUrl(fragment, "tel:$phoneNumber")
    }
}
