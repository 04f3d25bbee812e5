package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The permission to read the photo album is not granted.
 */
internal class MissingStoragePermissionException(message: String? = null) : SecurityException(message)
