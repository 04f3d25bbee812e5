package com.yahoo.mobile.client.android.libs.ecmix.permission

import android.Manifest
import android.os.Build

/**
 * The permissions each media feature needs on the running API level: the media permissions from
 * API 33, the external storage permission before.
 */
object PermissionCompat {

    /** Taking a photo; below API 29 the photo is written to shared storage too. */
    @JvmStatic
    val cameraPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }

    @JvmStatic
    fun getImagePickerPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    @JvmStatic
    fun getVideoPickerPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
