package com.yahoo.mobile.client.android.monocle.model

/**
 * Each enum represents per product's backfill status.
 */
enum class MNCBackfillStatus {
    None,
    CategoryAll,
    ClusterAll,
    All;

    companion object {

        /**
         * Accepts both camel case and lowercase values.
         * @param value Backfill status value
         */
        fun fromValue(value: String?): MNCBackfillStatus {
            // Matching is case-sensitive and exact: only these spellings map, and null or any
            // other string yields None.
            return when (value) {
                "all" -> All
                "clusterAll" -> ClusterAll
                "clusterall" -> ClusterAll
                "categoryAll" -> CategoryAll
                "categoryall" -> CategoryAll
                else -> None
            }
        }
    }
}
