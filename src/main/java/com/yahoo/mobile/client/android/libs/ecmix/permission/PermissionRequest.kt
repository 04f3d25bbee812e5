package com.yahoo.mobile.client.android.libs.ecmix.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * A set of runtime permissions that are asked for together; [hasPermission] holds only when every
 * one of them is granted.
 */
class PermissionRequest(
    @get:JvmName("getPermissionArray")
    val permissions: Array<String>
) {

    constructor(permission: String) : this(arrayOf(permission))

    fun getPermissions(): Array<String> = permissions

    fun hasPermission(context: Context): Boolean = permissions.all { permission ->
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    companion object {

        /**
         * Notifications are allowed when the app's notifications are enabled and, from API 33,
         * the POST_NOTIFICATIONS permission is granted.
         */
        @JvmStatic
        fun hasPushNotificationPermission(context: Context): Boolean {
            val isPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            return isPermissionGranted && NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        /**
         * Opens the system notification settings of this app (the app details before API 26).
         */
        @JvmStatic
        fun launchNotificationSettings(context: Context) {
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                appDetailsIntent(context)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the system settings page of this app, where denied permissions can be granted.
         */
        @JvmStatic
        fun launchSystemPermissionSettings(activity: Activity) {
            activity.startActivity(appDetailsIntent(activity))
        }

        private fun appDetailsIntent(context: Context): Intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    }
}
