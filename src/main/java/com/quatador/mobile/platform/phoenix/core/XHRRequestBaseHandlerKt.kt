/*
 * Query helpers for android.net.Uri: replace-or-append one parameter, append a map while skipping
 * null or empty values, and drop one parameter.
 */
@file:JvmName("XHRRequestBaseHandlerKt")

package com.quatador.mobile.platform.phoenix.core

import android.net.Uri

/**
 * Rebuilds the query in its key order. For ?specId=1&x=2 with specId=5 it gives ?specId=5&x=2, and
 * a missing key is added last. Repeated keys keep only their first value.
 */
internal fun Uri.appendOrReplaceQueryParameter(key: String, newValue: String): Uri {
    val paramKeys = queryParameterNames
    val builder: Uri.Builder = buildUpon()
            .clearQuery()
    for (incomingKey in paramKeys) {
        val value = if (incomingKey == key) {
            newValue
        } else {
            this.getQueryParameter(incomingKey)
        }

        builder.appendQueryParameter(incomingKey, value)
    }

    if (!paramKeys.contains(key)) {
        builder.appendQueryParameter(key, newValue)
    }

    return builder.build()
}

internal fun Uri.Builder.appendQueryParameters(params: Map<String, String?>) {
    for ((key, value) in params) {
        if (!value.isNullOrEmpty()) {
            this.appendQueryParameter(key, value)
        }
    }
}

internal fun Uri.removeUriParameter(key: String): Uri {
    val newUri: Uri.Builder = buildUpon().clearQuery()
    for (paramName in queryParameterNames) {
        if (paramName != key) {
            newUri.appendQueryParameter(paramName, getQueryParameter(paramName))
        }
    }
    return newUri.build()
}
