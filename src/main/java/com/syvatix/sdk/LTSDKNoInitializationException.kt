package com.syvatix.sdk

/**
 * Thrown when the SDK is used before it was initialized.
 */
class LTSDKNoInitializationException(message: String? = null) : Exception(message)
