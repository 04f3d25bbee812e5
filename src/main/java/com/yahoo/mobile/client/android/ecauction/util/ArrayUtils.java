/*
 * Answers emptiness and size questions for collections, maps and arrays, treating null the same as
 * empty. Each isEmpty overload is true for null, and each size variant returns 0 for null. The
 * size, getSize, lengthOf and getLengthSafe variants all delegate to sizeOf, so they give the same
 * result for the same argument.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness and size checks for lists, maps and arrays.
 */
public final class ArrayUtils {

    /**
     * Private, so the class is never instantiated and holds only static helpers.
     */
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A separate overload because an int[] is not an Object[]; no other primitive array type has
     * an overload here.
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int size(Collection<?> collection) {
        return sizeOf(collection);
    }

    public static int size(Object[] array) {
        return sizeOf(array);
    }

    public static int getSize(Collection<?> collection) {
        return sizeOf(collection);
    }

    public static int lengthOf(Object[] array) {
        return sizeOf(array);
    }

    public static int getLengthSafe(Collection<?> collection) {
        return sizeOf(collection);
    }
}
