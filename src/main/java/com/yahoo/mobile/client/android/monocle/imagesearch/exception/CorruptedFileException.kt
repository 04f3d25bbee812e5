package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The downloaded model file is shorter or longer than announced.
 */
internal class CorruptedFileException(message: String? = null) : IllegalStateException(message)
