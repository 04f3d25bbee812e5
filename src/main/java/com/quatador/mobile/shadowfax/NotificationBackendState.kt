package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri

/**
 * Registration state of one backend endpoint; the registration id is read from the cache.
 */
class NotificationBackendState(
    private val context: Context,
    val endpoint: Uri,
    val lastHashedRegisteredIdentifiers: String
) {
    val registrationId: String?
        get() = ShadowfaxCache.getCachedRegistrationId(context, endpoint)
}
