/*
 * Pairs an optional message with extensions that carry a code and a typed response.
 */
package com.yahoo.mobile.client.android.ecstore.models

class GqlExtensionError<T>(
    val message: String? = null,
    val extensions: GqlExtensions<T>? = null
)
