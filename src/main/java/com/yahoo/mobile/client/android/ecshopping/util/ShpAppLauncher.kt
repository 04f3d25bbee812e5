package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.share.apps.BinaryConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.util.Util

object ShpAppLauncher {

    /**
     * True only when some installed app resolves a plain ACTION_DIAL intent.
     */
    fun hasActivityHandleDialer(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_DIAL)

        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * Based on the BinaryConfig "APP_STORE_BASE_URL", this function will launch intent to the
     * appstore with the given package name appended. If no activity can handle that URL,
     * the BinaryConfig "appstore_prefix" is used instead.
     */
    fun launchAppStore(activity: Activity, packageName: String) {
        // Skip launching from an activity that is already going away.
        if (activity.isFinishing) {
            return
        }
        val binaryConfig = BinaryConfig.getInstance(activity.applicationContext)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The property value is joined directly to packageName, so it must already end with
            // whatever separator precedes the package.
            data = Uri.parse("${binaryConfig.getProperty("APP_STORE_BASE_URL")}$packageName")
        }

        // Check whether any activity can handle the store URL.
        val results = activity.packageManager.queryIntentActivities(intent, 0)
        // None found, fall back to the store prefix.
        if (Util.isEmpty(results)) {
            // The fallback URL is used without checking for a handler.
            intent.data = Uri.parse("${binaryConfig.getProperty("appstore_prefix")}$packageName")
        }

        activity.startActivity(intent)
    }

    fun launchDialerWithPhoneNumber(fragment: Fragment, phoneNumber: String) {
        launchDialerWithPhoneUrl(fragment, "tel:$phoneNumber")
    }

    fun launchDialerWithPhoneUrl(fragment: Fragment, phoneUrl: String) {
        val intent = Intent(Intent.ACTION_DIAL)

        intent.data = Uri.parse(phoneUrl)

        fragment.startActivity(intent)
    }

    fun launchExternalWebClient(fragment: Fragment, url: String): Boolean {
        // Returns false without launching when the fragment has no activity.
        val activity = fragment.activity ?: return false

        return launchExternalWebClient(activity, url)
    }

    /**
     * This function is to launch external web client.
     * Returns true if external web client is opened successfully. Otherwise, returns false.
     */
    fun launchExternalWebClient(activity: Activity, url: String): Boolean {
        // Stays false unless a launch call returns without throwing.
        var success = false

        // Custom tabs take only URLs starting with "http", which also covers "https". Every other
        // scheme goes through ACTION_VIEW.
        if (ShpChromeCustomTabsUtils.isCustomTabsExisted(activity) &&
            (url.startsWith("http") || url.startsWith("https"))) {
            ShpChromeCustomTabsUtils.openChromeCustomTab(activity, url)
            success = true
        } else {
            var uri: Uri? = null

            try {
                uri = Uri.parse(url)

                val externalWebClientIntent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(externalWebClientIntent)

                success = true
            } catch (e: ActivityNotFoundException) {
                // No handler for a "ysuper" link sends the user to that app's store listing, and
                // this counts as success.
                if (uri != null && uri.scheme == "ysuper") {
                    launchAppStore(activity, "com.yahoo.mobile.client.android.superapp")
                    success = true
                } else {
                    // Any other missing handler is logged and the method returns false.
                    YCrashManager.logHandledException(e)
                }
            } catch (e: IllegalStateException) {
                YCrashManager.logHandledException(e)
            } catch (e: NullPointerException) {
                YCrashManager.logHandledException(e)
            }
        }

        return success
    }
}
