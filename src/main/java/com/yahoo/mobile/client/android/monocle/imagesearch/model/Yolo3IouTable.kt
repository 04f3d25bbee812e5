/*
 * Resolves an IoU threshold for an ordered pair of category ids. The Builder flattens each
 * category's iouConfig into two maps, per-category defaults and pair overrides keyed by
 * encodeIdPair. Lookups then fall from the most specific match to one global threshold.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import androidx.annotation.VisibleForTesting

class Yolo3IouTable(
    @get:VisibleForTesting
    val iouThreshold: Float,

    @get:VisibleForTesting
    val defaultIouThresholds: Map<Int, Float>,

    @get:VisibleForTesting
    val customizedIouThresholds: Map<Long, Float>
) {
    /**
     * Override for (2,3) of 0.6 and category 2 default 0.4: (2,3) gives 0.6, (2,7) gives 0.4,
     * (3,2) skips both, since pairs are ordered.
     */
    fun getIouThreshold(cid1: Int, cid2: Int): Float {
        return customizedIouThresholds[encodeIdPair(cid1, cid2)]
            ?: defaultIouThresholds[cid1]
            ?: iouThreshold
    }

    class Builder {
        private var iouThreshold: Float? = null
        private var categories: List<ModelCategory>? = null

        fun setIouThreshold(threshold: Float) = apply { iouThreshold = threshold }
        fun setCategories(categories: List<ModelCategory>) = apply { this.categories = categories }

        fun build(): Yolo3IouTable {
            // Only the global threshold is required; build throws IllegalStateException without
            // it, while unset categories just yield empty maps.
            val iouThreshold = iouThreshold
                ?: throw IllegalStateException("iouThreshold isn't set")
            val categories = categories ?: emptyList()
            val defaultIouThresholds = mutableMapOf<Int, Float>()
            val customizedIouThresholds = mutableMapOf<Long, Float>()
            categories.forEach { category ->
                val cid1 = category.id ?: return@forEach
                val iouConfig = category.iouConfig ?: return@forEach
                iouConfig.default?.let { threshold ->
                    defaultIouThresholds[cid1] = threshold
                }
                // Key "3,5" maps both (cid1,3) and (cid1,5); pieces not parsing as Int, like " 5",
                // are skipped, and later entries overwrite earlier ones.
                iouConfig.crossCategories?.forEach { (cid2String, threshold) ->
                    cid2String.split(",").forEach { cid2String ->
                        cid2String.toIntOrNull()?.let { cid2 ->
                            customizedIouThresholds[encodeIdPair(cid1, cid2)] = threshold
                        }
                    }
                }
            }
            return Yolo3IouTable(
                iouThreshold,
                defaultIouThresholds,
                customizedIouThresholds
            )
        }
    }
}

/**
 * Packs an ordered pair of category ids into one key: cid1 in the high 32 bits, cid2 in the low.
 */
private fun encodeIdPair(cid1: Int, cid2: Int): Long =
    (cid1.toLong() shl 32) or (cid2.toLong() and 0xFFFFFFFFL)
