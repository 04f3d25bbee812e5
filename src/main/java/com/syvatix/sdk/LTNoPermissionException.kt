package com.syvatix.sdk

/**
 * Thrown when the current user may not use the requested manager.
 */
class LTNoPermissionException(message: String? = null) : Exception(message)
