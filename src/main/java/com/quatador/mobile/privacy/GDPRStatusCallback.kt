package com.quatador.mobile.privacy

/**
 * Result of a GDPR jurisdiction check that needed a consent record fetch.
 */
abstract class GDPRStatusCallback {
    abstract fun success(isGDPR: Boolean)

    abstract fun failure(exception: Exception)
}
