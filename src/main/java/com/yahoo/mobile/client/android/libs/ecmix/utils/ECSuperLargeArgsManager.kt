/*
 * Passes arbitrary objects through a Bundle by storing them in an in-memory map under a random
 * UUID key and putting only that key in the bundle. putLargeArgs stores the object, and
 * getAndRemoveLargeArgs reads it once and removes it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Bundle
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object ECSuperLargeArgsManager {

    /**
     * Entries live only in this process's memory and stay until they are removed.
     */
    private val keyArgsMap = ConcurrentHashMap<String, Any>()

    fun putArgs(args: Any): String {
        val key = UUID.randomUUID().toString()
        keyArgsMap[key] = args
        return key
    }

    fun removeArgs(id: String): Any? {
        return keyArgsMap.remove(id)
    }
}

/**
 * One-shot read: the entry is removed, so a second call on the same bundle throws
 * IllegalStateException. A mismatched T throws ClassCastException, since T is reified.
 */
inline fun <reified T : Any> Bundle.getAndRemoveLargeArgs(): T {
    val id = getString("large_args_id")
    checkNotNull(id) { "Can't get `large_args_id` from bundle" }

    val args = ECSuperLargeArgsManager.removeArgs(id)
    checkNotNull(args) { "Can't get args by `$id`" }
    return args as T
}

fun Bundle.putLargeArgs(args: Any): Bundle {
    putString("large_args_id", ECSuperLargeArgsManager.putArgs(args))

    return this
}
