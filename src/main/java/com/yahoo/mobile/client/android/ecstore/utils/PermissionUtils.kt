/*
 * Checks camera or storage permission and, when it is missing on API 23 or later, fires the
 * runtime request as a side effect and returns false. The caller therefore gets false first and
 * must check again after the result arrives, matched by the request code from PermissionRequest.
 * The activity overloads route the result to the activity, and the fragment overload routes it to
 * the fragment. A null host, or a fragment with no activity, gives false without any request.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {
    const val PERMISSION_REQUEST_USER_ALBUM = 4
    const val PERMISSION_REQUEST_CAMERA = 5

    fun hasCameraPermission(activity: Activity?): Boolean {
        return hasPermission(activity, PermissionRequest.Camera)
    }

    fun hasExternalStoragePermission(activity: Activity?): Boolean {
        return activity?.let { hasPermission(it, PermissionRequest.Storage) } ?: false
    }

    fun hasCameraPermission(fragment: Fragment?): Boolean {
        return hasPermission(fragment, PermissionRequest.Camera)
    }

    private fun checkSelfPermission(activity: Activity, permissionRequest: PermissionRequest): Boolean {
        // Every listed permission must be granted for this to return true.
        return permissionRequest.permissions.all {
            isPermissionGranted(activity, it)
        }
    }

    private fun hasPermission(activity: Activity?, permissionRequest: PermissionRequest): Boolean {
        activity ?: return false
        // Below API 23 runtime permissions do not exist, so a non-null activity passes without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !checkSelfPermission(activity, permissionRequest)
        ) {
            ActivityCompat.requestPermissions(
                activity,
                permissionRequest.permissions.toTypedArray(),
                permissionRequest.requestCode
            )
            return false
        }
        return true
    }

    private fun hasPermission(fragment: Fragment?, permissionRequest: PermissionRequest): Boolean {
        // The check uses the host activity, but the request goes through the fragment so that the
        // fragment's onRequestPermissionsResult receives the answer.
        val activity = fragment?.activity ?: return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !checkSelfPermission(activity, permissionRequest)
        ) {
            fragment.requestPermissions(
                permissionRequest.permissions.toTypedArray(),
                permissionRequest.requestCode
            )
            return false
        }
        return true
    }

    private fun isPermissionGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }
}
