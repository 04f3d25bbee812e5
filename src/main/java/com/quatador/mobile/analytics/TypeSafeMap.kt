/*
 * Keeps values in one hash map keyed by string, with Key<T> carrying each value's type so get and
 * put hand back T without casts at call sites.
 */
package com.quatador.mobile.analytics

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

open class TypeSafeMap {
    class Key<T> private constructor(
        @JvmField
        val value: String
    ) {
        companion object {
            @JvmStatic
            fun <T> with(value: String): Key<T> {
                return Key(value)
            }
        }
    }

    /**
     * Entries match on the key's string alone, so two Key objects with the same value, even of
     * different T, share one entry.
     */
    private val entries: MutableMap<String?, Any?> = HashMap()

    operator fun <T> get(key: Key<T>): T {
        @Suppress("UNCHECKED_CAST")
        return entries[key.value] as T
    }

    operator fun <T>  contains(key: Key<T>): Boolean {
        return entries.containsKey(key.value)
    }

    /**
     * Returns the value it replaced, or null if there was none; storing null still adds an entry,
     * so contains then reports true.
     */
    open fun <T> put(key: Key<T>, value: T?): T? {
        @Suppress("UNCHECKED_CAST")
        return entries.put(key.value, value) as T?
    }

    val isEmpty: Boolean
        get() = entries.isEmpty()

    fun clear() {
        entries.clear()
    }

    fun size(): Int {
        return entries.size
    }
}
