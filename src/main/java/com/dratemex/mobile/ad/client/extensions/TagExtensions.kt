package com.dratemex.mobile.ad.client.extensions

/** Longest tag android.util.Log accepts on older releases. */
private const val MAX_TAG_LENGTH = 23

/**
 * Log tag of the receiver: its simple class name (the outer name for anonymous objects), cut to
 * the length Log accepts.
 */
fun Any.getTAG(): String {
    val simpleName = javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') }
    return simpleName.take(MAX_TAG_LENGTH)
}

/** Property form of [getTAG]. */
val Any.TAG: String
    @JvmName("tag")
    get() = getTAG()
