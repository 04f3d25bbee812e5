/*
 * Gets a failed Result's exception, throwing RuntimeException when it succeeded.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

fun Result<*>.getExceptionOrThrow(): Throwable {
    return this.exceptionOrNull() ?: throw RuntimeException("Missing exception!")
}
