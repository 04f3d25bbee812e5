/*
 * Provides null-tolerant size and emptiness checks over arrays, collections, Gson JSON arrays and
 * objects, and HashMaps, plus list helpers for chunking and for trimming to an even length. Every
 * isEmpty overload reduces to getLengthSafe, which maps null to 0, and isNotEmpty negates isEmpty,
 * so null counts as empty throughout. The @Contract annotations record these null outcomes for
 * static analysis.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.IntRange

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlin.jvm.JvmStatic

import org.jetbrains.annotations.Contract

object ArrayUtils {

    @JvmStatic
    fun getLengthSafe(array: Array<*>?): Int {
        return array?.size ?: 0
    }

    @JvmStatic
    fun getLengthSafe(collection: Collection<*>?): Int {
        return collection?.size ?: 0
    }

    @JvmStatic
    fun getLengthSafe(array: JsonArray?): Int {
        return array?.size() ?: 0
    }

    @JvmStatic
    fun getLengthSafe(collection: JsonObject?): Int {
        // For a JsonObject the length is its number of key-value members.
        return collection?.entrySet()?.size ?: 0
    }

    @JvmStatic
    fun getLengthSafe(collection: HashMap<*, *>?): Int {
        // HashMap gets its own overload because a map is not a Collection.
        return collection?.size ?: 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isEmpty")
    @Contract(value = "null -> true")
    fun isEmpty(array: Array<*>?): Boolean {
        // Sizes are never negative, so <= 0 holds only for a size of 0.
        return getLengthSafe(array) <= 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isEmpty")
    @Contract(value = "null -> true")
    fun isEmpty(collection: Collection<*>?): Boolean {
        return getLengthSafe(collection) <= 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isEmpty")
    @Contract(value = "null -> true")
    fun isEmpty(array: JsonArray?): Boolean {
        return getLengthSafe(array) <= 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isEmpty")
    @Contract(value = "null -> true")
    fun isEmpty(collection: JsonObject?): Boolean {
        return getLengthSafe(collection) <= 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isEmpty")
    @Contract(value = "null -> true")
    fun isEmpty(collection: HashMap<*, *>?): Boolean {
        return getLengthSafe(collection) <= 0
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isNotEmpty")
    @Contract(value = "null -> false")
    fun isNotEmpty(array: Array<*>?): Boolean {
        return !isEmpty(array)
    }

    @JvmStatic
    @kotlin.jvm.JvmName("isNotEmpty")
    @Contract(value = "null -> false")
    fun isNotEmpty(collection: Collection<*>?): Boolean {
        return !isEmpty(collection)
    }

    @JvmStatic
    @Contract(value = "null -> false")
    fun isNotEmpty(collection: JsonObject?): Boolean {
        return !isEmpty(collection)
    }

    @JvmStatic
    @Contract(value = "null, _ -> false")
    fun isIndexSafe(collection: Collection<*>?, index: Int): Boolean {
        // True only for 0 <= index < size; for a size of 3, indices 0 to 2 pass and -1 or 3 fail.
        // A null collection gives false.
        return collection != null && index >= 0 && index < collection.size
    }

    /**
     * Given that [chunkSize] is greater than or equal to 1,
     * return a list of sub-lists of this, each of size [chunkSize],
     * except last list might contain fewer elements.
     */
    @JvmStatic
    fun <T> List<T>?.partition(@IntRange(from = 1) chunkSize: Int): List<List<T>> {
        // A null or empty list, or a chunkSize below 1, gives an empty list instead of throwing.
        // The chunkSize guard also stops the loop below from never advancing.
        if (this == null || this.isEmpty() || chunkSize < 1) {
            return listOf()
        }

        val result = mutableListOf<List<T>>()
        var partitionStartIndex = 0
        val listSize = this.size

        while (partitionStartIndex < listSize) {
            val partitionEndIndex = partitionStartIndex + chunkSize
            // For size 5 and chunk 2 the slices are [0,2), [2,4) and [4,5). subList returns views
            // backed by this list, not copies.
            result.add(this.subList(partitionStartIndex, Math.min(partitionEndIndex, listSize)))
            partitionStartIndex = partitionEndIndex
        }
        return result

    }

    /**
     * Drops the last element when the list has an odd number of elements.
     */
    fun <T> List<T>.ensureEvenElements(): List<T> {
        // A size of 5 returns a new list of the first 4 elements; an even-sized list is returned
        // as is.
        return if (this.size % 2 != 0) this.take(this.size - 1) else this
    }
}
