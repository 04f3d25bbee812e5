package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * The user cancelled the model update.
 */
internal class UserCancelException(message: String? = null) : IllegalStateException(message)
