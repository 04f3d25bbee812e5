/*
 * Counts how often each category id is viewed and returns the most-viewed ids. The counts live in
 * memory and are loaded from two colon-joined preference strings once, when the object is first
 * used. They are written back only when saveDataToPreference is called, so increments made without
 * a later save are lost.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

object MostViewedCategoryManager {
    private const val MAX_MOST_VIEWED_CATEGORY_COUNT = 3

    /** Key is category Id and value is view count */
    private val categoryViewCountMap = mutableMapOf<String, Long>()

    init {
        restoreDataFromPreference()
    }

    private fun restoreDataFromPreference() {
        // Ids and counts are stored separately and matched by position. For example, keys "a:b"
        // with values "3:1" restore a=3 and b=1.
        val keys = PreferenceUtils.getMostViewedCategories("pref_most_viewed_categories_key")
        val values = PreferenceUtils.getMostViewedCategories("pref_most_viewed_categories_value")

        if (keys.isNullOrEmpty() || values.isNullOrEmpty()) return

        val categoryIds = keys.split(":")
        val counts = values.split(":")

        // A length mismatch means the pairs can't be matched, so both the map and the stored
        // strings are wiped.
        if (categoryIds.size != counts.size) {
            clearData()
        } else {
            categoryViewCountMap.clear()
            categoryIds.forEachIndexed { index, id -> categoryViewCountMap[id] = counts[index].toLong() }
        }
    }

    fun clearData() {
        categoryViewCountMap.clear()
        PreferenceUtils.setMostViewedCategories("pref_most_viewed_categories_key", "")
        PreferenceUtils.setMostViewedCategories("pref_most_viewed_categories_value", "")
    }

    fun getTopViewedCategories(count: Int = MAX_MOST_VIEWED_CATEGORY_COUNT): List<String> {
        if (categoryViewCountMap.isEmpty()) return listOf()
        // ties are broken by category id so that categories with equal counts are all kept
        val sorted = categoryViewCountMap.toSortedMap(
            compareByDescending<String> { categoryViewCountMap[it] }.thenBy { it }
        )
        // With five categories and the default count of 3, the loop stops after the third key.
        // With a count of zero or less, taken never equals limit after the increment, so all keys
        // are returned.
        val limit = sorted.size.coerceAtMost(count)
        val result = ArrayList<String>()
        var taken = 0
        for (key in sorted.keys) {
            result.add(key)
            if (++taken == limit) break
        }
        return result
    }

    fun increaseViewCount(categoryId: String) {
        val count = categoryViewCountMap.getOrPut(categoryId) { 0 }
        categoryViewCountMap[categoryId] = count + 1
    }

    fun saveDataToPreference() {
        // An empty map writes nothing, so previously stored strings stay as they were.
        if (categoryViewCountMap.isEmpty()) return

        // Keys and values of the same insertion-ordered map are walked in matching order, which
        // keeps position i of both strings paired.
        val categoryIds = categoryViewCountMap.keys.joinToString(":")
        val counts = categoryViewCountMap.values.joinToString(":")

        PreferenceUtils.setMostViewedCategories("pref_most_viewed_categories_key", categoryIds)
        PreferenceUtils.setMostViewedCategories("pref_most_viewed_categories_value", counts)
    }
}
