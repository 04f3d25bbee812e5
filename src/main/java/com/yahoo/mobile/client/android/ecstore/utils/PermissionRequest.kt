/*
 * Pairs each permission list with the request code it is sent under, so a permission result can be
 * matched back by that code.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

sealed class PermissionRequest(
    val permissions: List<String>,
    val requestCode: Int
) {
    object Storage : PermissionRequest(listOf(WRITE_EXTERNAL_STORAGE), PermissionUtils.PERMISSION_REQUEST_USER_ALBUM)
    object Camera : PermissionRequest(listOf(CAMERA), PermissionUtils.PERMISSION_REQUEST_CAMERA)
}
