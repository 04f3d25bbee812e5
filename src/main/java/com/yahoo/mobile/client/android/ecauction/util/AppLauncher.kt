package com.yahoo.mobile.client.android.ecauction.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.share.apps.BinaryConfig

object AppLauncher {
    /**
     * Opens the store page of [packageName], falling back to the "appstore_prefix" URL
     * when no activity can handle the "APP_STORE_BASE_URL" one.
     */
    fun launchAppStore(activity: Activity?, packageName: String) {
        // A null or finishing activity launches nothing.
        if (activity != null && !activity.isFinishing) {
            val goToStoreIntent = Intent(Intent.ACTION_VIEW)
            val binaryConfig = BinaryConfig.getInstance(activity.applicationContext)
            goToStoreIntent.data = Uri.parse(binaryConfig.getProperty("APP_STORE_BASE_URL") + packageName)
            // Any activity matching the base URL keeps it. Only when none match is the prefix URL
            // used.
            if (activity.packageManager.queryIntentActivities(goToStoreIntent, 0).isEmpty()) {
                goToStoreIntent.data = Uri.parse(binaryConfig.getProperty("appstore_prefix") + packageName)
            }
            activity.startActivity(goToStoreIntent)
        }
    }
}
