package com.yahoo.mobile.client.android.ecstore.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Intents of the store app's drawer and rating invitation: rate the app in the Play Store, share
 * its Play Store link.
 */
object StoIntentUtils {

    private const val TAG = "StoIntentUtils"

    private fun playStoreWebUri(packageName: String): Uri =
        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")

    /**
     * Opens this app's page in the Play Store app, or in the browser when there is no Play Store.
     */
    @JvmStatic
    fun rateThisApp(context: Context) {
        val packageName = context.packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, playStoreWebUri(packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "rateThisApp: no activity to open the Play Store page", e)
            }
        }
    }

    /**
     * Shares this app's Play Store link through the share sheet.
     */
    @JvmStatic
    fun shareThisApp(context: Context) {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, appName)
            putExtra(Intent.EXTRA_TEXT, "$appName\n${playStoreWebUri(context.packageName)}")
        }
        // The chooser can still find no activity to handle the send, so the failure is caught and
        // logged.
        try {
            context.startActivity(Intent.createChooser(intent, appName))
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "shareThisApp: no activity to share with", e)
        }
    }
}
