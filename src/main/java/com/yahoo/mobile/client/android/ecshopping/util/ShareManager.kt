/*
 * Launches Android share and email flows. Each share method builds an ACTION_SEND text/plain
 * intent, then either wraps it in a system chooser or targets one package directly, and starts it
 * from the caller's context. Before the targeted shares run, isAppExists checks the activities
 * that accept that same intent, and the call returns silently if the target is absent. An
 * ActivityNotFoundException from starting an activity is logged through YCrashManager and not
 * rethrown. The object keeps no state, so its methods can be called in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperEmailUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Locale
import kotlin.jvm.JvmStatic

object ShareManager {

    /**
     * These are package prefixes that isAppExists matches and that the targeted shares use as
     * explicit targets. They stay lowercase because isAppExists lowercases the installed names but
     * not these values.
     */
    const val PACKAGE_NAME_FACEBOOK = "com.facebook.katana"
    const val PACKAGE_NAME_LINE = "jp.naver.line.android"
    const val PACKAGE_NAME_SUPER_APP = "com.yahoo.mobile.client.android.superapp"

    /**
     * Share this app in Yahoo! Shopping!
     * @param context activity context
     */
    @JvmStatic
    fun shareThisApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shp_share_app_subject))
        intent.putExtra(
            Intent.EXTRA_TEXT,
            """${context.getString(R.string.shp_share_app_content)}
                    
                    https://play.google.com/store/apps/details?id=com.yahoo.mobile.client.android.ecshopping&hl=zh_TW
                """.trimMargin()
        )

        // The chooser lets the user pick any matching app; if starting it still fails, the
        // exception is logged and the call returns normally.
        try {
            context.startActivity(
                Intent.createChooser(intent, context.getString(R.string.shp_share_intent_label))
            )
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }
    }

    /**
     * Share an article to Facebook
     */
    @JvmStatic
    fun shareToFacebook(context: Context, url: String) {
        // Returns with no feedback when no activity of PACKAGE_NAME_FACEBOOK accepts text shares,
        // so callers can't tell a skipped share from a started one.
        if (!isFacebookExists(context)) {
            return
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // setPackage bypasses the chooser; the catch still covers the app becoming unavailable
        // between the check and the start.
        intent.setPackage(PACKAGE_NAME_FACEBOOK)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }
    }

    @JvmStatic
    fun shareToGeneric(context: Context, caption: String) {

        val sendIntent = Intent()
        sendIntent.type = "text/plain"
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, caption)

        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.shp_app_name)))
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }
    }

    /**
     * Share an article to LINE
     */
    @JvmStatic
    fun shareToLine(context: Context, url: String) {
        // Same flow as shareToFacebook, checked against PACKAGE_NAME_LINE.
        if (!isLineExists(context)) {
            return
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.setPackage(PACKAGE_NAME_LINE)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }
    }

    /**
     * Send Feedback email
     * @param context Activity context
     */
    fun sendFeedbackEmail(context: Context) {
        // Hands a recipient and three resolved strings to ECSuperEmailUtils.sent; the subject
        // string is formatted with a version label and YCrashManager's installation id.
        ECSuperEmailUtils.sent(
            context,
            "support@mail.example",
            string(R.string.shp_send_feedback_subject, "5.10.0", YCrashManager.getInstallationId()),
            string(R.string.shp_send_feedback_content),
            string(R.string.shp_send_feedback)
        )
    }

    private fun isAppExists(context: Context, appPackageName: String): Boolean {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val matches = context.packageManager.queryIntentActivities(shareIntent, 0)
        var found = false
        if (matches.isNotEmpty()) {
            for (info in matches) {
                // An activity matches if its lowercased package starts with the prefix or its
                // lowercased class name contains it. For example, any activity in package
                // PACKAGE_NAME_LINE matches by prefix whatever its class name, and the first match
                // ends the loop.
                if (info.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith(appPackageName) ||
                    info.activityInfo.name.lowercase(Locale.getDefault()).contains(appPackageName)
                ) {
                    found = true
                    break
                }
            }
        }
        return found
    }

    private fun isFacebookExists(context: Context): Boolean {
        return isAppExists(context, PACKAGE_NAME_FACEBOOK)
    }

    private fun isLineExists(context: Context): Boolean {
        return isAppExists(context, PACKAGE_NAME_LINE)
    }
}
