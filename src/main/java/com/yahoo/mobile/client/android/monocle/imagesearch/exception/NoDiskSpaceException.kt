package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The model file does not fit into the free space of the internal storage.
 */
internal class NoDiskSpaceException(message: String? = null) : IllegalStateException(message)
