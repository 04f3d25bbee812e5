/*
 * Null-tolerant size and emptiness checks for the container types the app handles, plus index
 * bounds checking and list chunking. Each type gets a getLengthSafe overload that maps null to 0,
 * and the matching isEmpty and isNotEmpty overloads are built on that count, so null and empty
 * give the same answer. partition reuses the Collection isEmpty overload to reject missing input
 * before slicing. All methods are static and keep no state.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayUtils {

    /**
     * Null yields 0 instead of throwing, which is what lets every isEmpty overload accept a null
     * argument.
     */
    public static int getLengthSafe(final SparseArray<?> array) {
        return array == null ? 0 : array.size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final SparseArray<?> array) {
        // Testing <= 0 rather than == 0 treats any non-positive count as empty.
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final SparseArray<?> array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final JsonArray array) {
        return array == null ? 0 : array.size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final JsonArray array) {
        return getLengthSafe(array) <= 0;
    }

    public static int getLengthSafe(final JsonObject array) {
        // The member count comes from the size of the entry set, so {"a":1,"b":2} gives 2 and {}
        // gives 0.
        return array == null ? 0 : array.entrySet().size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final JsonObject array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final JsonObject array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final Object[] array) {
        return array == null ? 0 : array.length;
    }

    @Contract("null -> true")
    public static boolean isEmpty(final Object[] array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final Object[] array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final Collection<?> array) {
        return array == null ? 0 : array.size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final Collection<?> array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final Collection<?> array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final JSONArray array) {
        return array == null ? 0 : array.length();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final JSONArray array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final JSONArray array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final JSONObject array) {
        return array == null ? 0 : array.length();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final JSONObject array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final JSONObject array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final Cursor cursor) {
        // A cursor's length is its row count from getCount, and a null cursor counts as having no
        // rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final Cursor cursor) {
        return getLengthSafe(cursor) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final Cursor cursor) {
        return !isEmpty(cursor);
    }

    public static int getLengthSafe(final Hashtable<?, ?> array) {
        return array == null ? 0 : array.size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final Hashtable<?, ?> array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final Hashtable<?, ?> array) {
        return !isEmpty(array);
    }

    public static int getLengthSafe(final HashMap<?, ?> array) {
        return array == null ? 0 : array.size();
    }

    @Contract("null -> true")
    public static boolean isEmpty(final HashMap<?, ?> array) {
        return getLengthSafe(array) <= 0;
    }

    @Contract("null -> false")
    public static boolean isNotEmpty(final HashMap<?, ?> array) {
        return !isEmpty(array);
    }

    @Contract("null, _ -> false")
    public static boolean isIndexSafe(final Collection<?> collection, final int index) {
        // True only when index lies in [0, size): a collection of 3 accepts 0, 1 and 2 and rejects
        // -1 and 3, and a null collection fails for every index.
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * Splits a list into consecutive chunks of partitionSize elements, keeping order, with only
     * the last chunk allowed to be shorter.
     */
    @NonNull
    public static <T> List<List<T>> partition(@Nullable final List<T> list, @IntRange(from = 1) final int partitionSize) {
        // Null, empty or a size below 1 returns the immutable empty list; checking partitionSize
        // here also stops the loop below from stepping by zero or a negative amount and never
        // ending.
        if (isEmpty(list) || partitionSize < 1) {
            return Collections.emptyList();
        }

        final List<List<T>> entries = new ArrayList<>();
        final int size = list.size();
        for (int startFrom = 0; startFrom < size; startFrom += partitionSize) {
            // Clamping to size lets the final chunk be short: 5 elements in chunks of 2 give the
            // ranges [0,2), [2,4) and [4,5).
            final int currentEndIndex = Math.min(startFrom + partitionSize, size);
            // subList gives views backed by the input rather than copies, so setting an element in
            // the source shows through the chunk, and structurally changing the source afterwards
            // leaves the chunks' behaviour undefined.
            entries.add(list.subList(startFrom, currentEndIndex));
        }

        return entries;
    }
}
