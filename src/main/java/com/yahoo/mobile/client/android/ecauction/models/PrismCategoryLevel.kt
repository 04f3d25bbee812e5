/*
 * Maps category-level query keys to enum entries and back.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class PrismCategoryLevel(val value: String) {
    LEVEL_1("g_cat1"),
    LEVEL_2("g_cat2"),
    LEVEL_3("g_cat3"),
    LEVEL_4("g_cat4"),
    LEVEL_5("g_cat5");

    companion object {
        private val map = entries.filter { it -> it.value.isNotEmpty() }.associateBy { it.value }
        /**
         * Returns null for a null key or an unknown one. For example, "g_cat3" gives LEVEL_3, and
         * "g_cat9" gives null.
         */
        fun from(value: String?): PrismCategoryLevel? {
            return value?.let { map[it] }
        }
    }
}
