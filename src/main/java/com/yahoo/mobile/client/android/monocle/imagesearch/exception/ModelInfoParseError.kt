package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The model info from the server lacks a field the update needs.
 */
internal class ModelInfoParseError(message: String? = null) : IllegalStateException(message)
