/*
 * Launches Android intents for sharing text and images, opening URIs, composing mail and
 * restarting the app. Share requests go from the per-app wrappers through shareText, which checks
 * that the target package is installed and shows a toast if it is not. They then reach
 * startShareAction, which narrows the ACTION_SEND intent to one package with
 * addPackageNameToIntent before opening a chooser. URI strings are routed by scheme in
 * startIntentFromUri, and parsed intents are limited to browsable activities first. Package
 * queries in addPackageNameToIntent use the application context from ECSuperEnvironment, not the
 * caller's activity.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import androidx.annotation.StringRes
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.io.File
import java.net.URISyntaxException
import java.util.Locale
import kotlin.system.exitProcess

class IntentUtils {
    companion object {
        const val TAG = "IntentUtils"

        /**
         * Returns true once a chooser has been started. With a package name that matches no
         * installed ACTION_SEND handler, nothing is launched and it returns false. Without a
         * package name, the chooser lists every handler and only EXTRA_TEXT is set.
         */
        fun startShareAction(act: Activity, url: String, packageName: String? = null): Boolean {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            var res = false

            if (!TextUtils.isEmpty(packageName)) {
                // TextUtils.isEmpty treats null as empty, so packageName is non-null here and the
                // assertion holds.
                res = addPackageNameToIntent(packageName!!, intent)
                if (res) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, url)
                    intent.putExtra(Intent.EXTRA_TEXT, url)
                    act.startActivity(Intent.createChooser(intent, null))
                }
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, url)
                act.startActivity(Intent.createChooser(intent, null))
                res = true
            }
            return res
        }

        /**
         * Finds the first activity, in PackageManager's result order, that can handle the intent
         * and whose lowercased package name or class name contains packageName as a substring. It
         * then pins the intent to that package. For example, "com.tumblr" matches a handler in
         * package com.tumblr, or any handler whose class name contains that text. The intent's
         * action and type must be set beforehand, since they drive the query.
         */
        fun addPackageNameToIntent(packageName: String, intent: Intent): Boolean {
            val pm = ECSuperEnvironment.context.packageManager
            var matchingActivityInfo: ActivityInfo? = null
            val list = pm.queryIntentActivities(intent, 0)

            if (list.isEmpty()) {
                return false
            }
            for (resolveInfo in list) {
                if (resolveInfo
                        .activityInfo
                        .packageName
                        .lowercase(Locale.ENGLISH).contains(packageName) ||
                    resolveInfo
                        .activityInfo
                        .name
                        .lowercase(Locale.ENGLISH)
                        .contains(packageName)
                ) {
                    matchingActivityInfo = resolveInfo.activityInfo
                    break
                }
            }

            if (matchingActivityInfo != null) {
                // setPackage limits resolution to that one package, so the chooser offers only its
                // activities.
                intent.setPackage(matchingActivityInfo.packageName)
                return true
            }

            return false
        }

        // Handles "intent://" and "android-app://" URIs as well as plain URIs opened with ACTION_VIEW.
        @JvmStatic
        fun startIntentFromUri(activity: Activity, uri: String) {
            // The two parsed branches catch only URISyntaxException, so an exception from
            // startActivity there reaches the caller. The plain ACTION_VIEW branch catches any
            // Throwable.
            if (uri.startsWith("intent://")) {
                try {
                    val routingIntent = Intent.parseUri(
                        uri,
                        Intent.URI_INTENT_SCHEME
                    )
                    // Runs after parsing and before launch, so any component or selector written
                    // into the URI is dropped.
                    restrictToBrowsable(routingIntent)
                    activity.startActivity(routingIntent)
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            } else if (uri.startsWith("android-app://")) {
                try {
                    val routingIntent = Intent.parseUri(
                        uri,
                        Intent.URI_ANDROID_APP_SCHEME
                    )
                    restrictToBrowsable(routingIntent)
                    activity.startActivity(routingIntent)
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }
        }

        /**
         * Adding CATEGORY_BROWSABLE and clearing the explicit component and selector means the
         * intent resolves only by action, data and categories. It can then reach only activities
         * that declare themselves browsable.
         */
        private fun restrictToBrowsable(intent: Intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
        }

        // Marks an intent carrying data or the notification action as a deep-link session for analytics.
        fun Intent.appendInstrumentationForDeeplink(logTag: String, referrer: Uri?) {
            // Because this extension is declared inside the companion object, callers need the
            // companion in scope to use it. An intent with neither data nor the notification
            // action is left unchanged.
            if (!this.dataString.isNullOrEmpty() ||
                this.action == "com.yahoo.mobile.client.android.ecauction.core.notification.action") {

                this.putExtra("com.quatador.mobile.analytics.session_type",
                              SessionTrigger.Type.DEEP_LINK.toString())
                // session_name is stored as null when referrer is null.
                this.putExtra("com.quatador.mobile.analytics.session_name",
                              referrer?.toString())
            }
        }

        @JvmStatic
        fun shareTextToFb(activity: Activity, content: String): Boolean {
            return shareText(
                activity, "com.facebook.katana",
                content, R.string.auc_booth_share_not_install_fb
            )
        }

        /**
         * Empty content does nothing and returns false. If the package is not installed, it shows
         * the toastRes text as an attention toast and returns true. Otherwise it starts the share
         * and returns false, whatever startShareAction reports.
         */
        private fun shareText(
            activity: Activity,
            packageName: String,
            content: String,
            @StringRes toastRes: Int
        ): Boolean {
            var result = false
            if (!TextUtils.isEmpty(content)) {
                if (!isAppInstalled(activity, packageName)) {
                    result = true

                    string(toastRes).showToast(
                        style = ToastStyle.Attention,
                        bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG),
                        isDarkMode = false,
                        isEnableWorkaround = true
                    )
                } else {
                    startShareAction(
                        act = activity,
                        url = content,
                        packageName = packageName
                    )
                }
            }

            return result
        }

        /** Shares the text through the app with the given package, as [startShareAction] does. */
        @JvmStatic
        fun shareTextToApp(activity: Activity, packageName: String?, content: String): Boolean =
            startShareAction(activity, content, packageName)

        @JvmStatic
        fun shareToApp(activity: Activity, packageName: String?, content: String): Boolean =
            startShareAction(activity, content, packageName)

        fun shareTextToTumblr(activity: Activity, content: String): Boolean {
            return shareText(
                activity, "com.tumblr",
                content, R.string.auc_booth_share_not_install_tumblr
            )
        }

        @JvmStatic
        fun shareTextToLine(activity: Activity, content: String): Boolean {
            return shareText(
                activity, "jp.naver.line.android",
                content, R.string.auc_booth_share_not_install_line
            )
        }

        /**
         * The result of addPackageNameToIntent is not checked, so if no handler matches
         * packageName the chooser lists every app accepting image/jpeg.
         * FLAG_GRANT_READ_URI_PERMISSION passes read access on the stream URI to the receiving
         * app.
         */
        fun shareImage(activity: Activity, packageName: String, imagePath: File) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            val imageURI = Uri.fromFile(imagePath)
            intent.putExtra(Intent.EXTRA_STREAM, imageURI)
            intent.type = "image/jpeg"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (!TextUtils.isEmpty(packageName)) {
                addPackageNameToIntent(packageName, intent)
            }
            activity.startActivity(Intent.createChooser(intent, null))
        }

        /**
         * getPackageInfo throws NameNotFoundException for a package that is not installed, and
         * that exception is the only signal used. The returned package info is discarded.
         */
        fun isAppInstalled(ctx: Context, pkgName: String): Boolean {
            var isInstalled = false
            try {
                ctx.packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                isInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                isInstalled = false
            }

            return isInstalled
        }

        @JvmStatic
        fun createMailIntent(mail: String, subject: String, content: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            // The message/rfc822 type steers choosers toward mail apps. EXTRA_EMAIL takes an array
            // of recipients, here a single address.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            return intent
        }

        /**
         * A null context returns without doing anything. Otherwise the call never returns: it
         * launches ECAuctionActivity as the root of a fresh task and then ends the current
         * process.
         */
        fun restartAuctionApp(context: Context?, triggerType: SessionTrigger.Type, triggerName: String) {
            if (context == null) return

            val intent = Intent(context, ECAuctionActivity::class.java)
            // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK removes any
            // activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // The two analytics extras that follow use the same keys as
            // appendInstrumentationForDeeplink, filled with the caller's trigger type and name.
            intent.putExtra("from_uncaught_exception", true)
            intent.putExtra("com.quatador.mobile.analytics.session_type", triggerType.toString())
            intent.putExtra("com.quatador.mobile.analytics.session_name", triggerName)
            context.startActivity(intent)

            // Kill the current process so the relaunched activity starts in a fresh one.
            Process.killProcess(Process.myPid())
            // Reached only if killProcess returns; ends the VM with status 0.
            exitProcess(0)
        }
    }
}
