/*
 * Carries an optional string code and a response of caller-chosen type T, both null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

class GqlExtensions<T>(
    val code: String? = null,
    val response: T? = null
)
