/*
 * Exception type for a crumb that fails validation, an IllegalStateException.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.exception

class InvalidCrumbException(message: String? = null) : IllegalStateException(message)
