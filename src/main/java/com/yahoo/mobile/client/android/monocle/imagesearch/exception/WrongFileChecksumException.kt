package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The checksum of the downloaded model file differs from the model info.
 */
internal class WrongFileChecksumException(message: String? = null) : IllegalStateException(message)
