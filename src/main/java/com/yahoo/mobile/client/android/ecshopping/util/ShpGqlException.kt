package com.yahoo.mobile.client.android.ecshopping.util

/**
 * An exception class that represents a GQL error.
 */
open class ShpGqlException(message: String?) : Exception(message)
