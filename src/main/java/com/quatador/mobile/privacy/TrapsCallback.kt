package com.quatador.mobile.privacy

import android.net.Uri

/**
 * Result of a trap fetch: the trap URI to open, or null when no trap is pending.
 */
abstract class TrapsCallback {
    abstract fun success(uri: Uri?)

    abstract fun failure(exception: Exception)
}
