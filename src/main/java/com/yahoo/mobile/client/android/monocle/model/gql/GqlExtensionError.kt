/*
 * Carries an optional error message, typed by a covariant parameter T.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

class GqlExtensionError<out T>(
    val message: String? = null
)
