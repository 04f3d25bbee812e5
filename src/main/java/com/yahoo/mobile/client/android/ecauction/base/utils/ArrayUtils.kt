/*
 * Null-tolerant size and emptiness helpers for arrays, collections, maps, JSONArray and Cursor,
 * where null counts as size 0. Each isEmpty calls the matching getLengthSafe overload, and
 * sortMapByValue returns a new map ordered by value.
 */
package com.yahoo.mobile.client.android.ecauction.base.utils

import android.database.Cursor
import java.util.LinkedList
import java.util.LinkedHashMap
import org.json.JSONArray
import org.jetbrains.annotations.Contract
import kotlin.jvm.JvmStatic

object ArrayUtils {

    @JvmStatic
    fun getLengthSafe(array: Array<*>?): Int {
        return array?.size ?: 0
    }

    @Contract("null -> true")
    @JvmStatic
    fun isEmpty(array: Array<*>?) = getLengthSafe(array) <= 0

    @JvmStatic
    fun <K, V : Comparable<V>> sortMapByValue(map: Map<K, V>, ascend: Boolean): Map<K, V> {
        // Map entries have no order to sort, so they are copied into a list first.
        val list = LinkedList(map.entries)
        // Descending order swaps the operands. Example: {a=3, b=1} gives b, a ascending and a, b
        // descending.
        list.sortWith(Comparator { o1, o2 ->
            return@Comparator if (ascend) {
                (o1.value).compareTo(o2.value)
            } else {
                (o2.value).compareTo(o1.value)
            }
        })
        // LinkedHashMap keeps the sorted insertion order; a plain HashMap would lose it.
        val result = LinkedHashMap<K, V>()
        for (entry in list) {
            result[entry.key] = entry.value
        }
        return result
    }

    @JvmStatic
    fun getLengthSafe(jsonArray: JSONArray?): Int {
        return jsonArray?.length() ?: 0
    }

    @Contract("null -> true")
    @JvmStatic
    fun isEmpty(collection: Collection<*>?) = getLengthSafe(collection) <= 0

    @JvmStatic
    fun getLengthSafe(collection: Collection<*>?): Int {
        return collection?.size ?: 0
    }

    @Contract("null -> true")
    @JvmStatic
    fun isEmpty(hashMap: Map<*, *>?) = getLengthSafe(hashMap) <= 0

    @JvmStatic
    fun getLengthSafe(cursor: Cursor?): Int {
        return cursor?.count ?: 0
    }

    @JvmStatic
    fun getLengthSafe(hashMap: Map<*, *>?): Int {
        return hashMap?.size ?: 0
    }

}
