package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The camera permission is not granted, so no preview can start.
 */
internal class MissingCameraPermissionException(message: String? = null) : SecurityException(message)
