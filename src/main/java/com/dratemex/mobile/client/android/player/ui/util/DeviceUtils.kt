/*
 * Reports whether this app may use picture-in-picture: on Android O and later both the device
 * feature and an allowed app-op are required; on earlier versions the result is always false.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build

import androidx.core.content.ContextCompat

object DeviceUtils {

    fun isPictureInPictureEnabled(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pictureInPictureSystemFeature: Boolean = context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            val appOpps = ContextCompat.getSystemService(context, AppOpsManager::class.java)
            // The app-op mode is read without throwing, and only MODE_ALLOWED counts, so any other
            // mode or a missing AppOpsManager gives false; outside an incoming binder call the
            // calling uid is the app's own.
            val pictureInPictureOp = appOpps != null &&
                    appOpps.checkOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        Binder.getCallingUid(),
                        context.packageName
                    ) == AppOpsManager.MODE_ALLOWED

            pictureInPictureSystemFeature && pictureInPictureOp
        } else false
    }
}
