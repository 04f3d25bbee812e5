/*
 * Null-branching helpers: the first runs one of two side-effect lambdas, and the second returns
 * that lambda's result.
 */
package com.yahoo.mobile.client.android.ecstore.util

fun <T> T?.ifNullOrElse(ifNull: () -> Unit, notNull: (T) -> Unit) {
    when (this) {
        null -> ifNull()
        else -> notNull(this)
    }
}

fun <T, R> T?.ifNullOrElse_2(ifNull: () -> R, notNull: (T) -> R): R {
    return when (this) {
        null -> ifNull()
        else -> notNull(this)
    }
}
