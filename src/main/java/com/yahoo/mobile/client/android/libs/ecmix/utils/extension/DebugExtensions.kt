package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

/**
 * System.identityHashCode() is the original implementation of Any.hashCode() for
 * classes that do not override it.
 */
fun Any?.addressId(): Int {
    // Null maps to -1, so every null receiver gets the same id.
    if (this == null) return -1
    return System.identityHashCode(this)
}
