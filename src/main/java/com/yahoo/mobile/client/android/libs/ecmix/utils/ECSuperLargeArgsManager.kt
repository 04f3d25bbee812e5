package com.yahoo.mobile.client.android.libs.ecmix.utils

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps args in process memory under random UUID keys. Entries stay until removeArgs; an unknown
 * key returns null.
 */
object ECSuperLargeArgsManager {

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
