package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The image search model cannot run on this device.
 */
internal class UnsupportedDeviceException(message: String? = null) : IllegalStateException(message)
