/*
 * Models a parcelable product category whose cidPath is a comma-separated list of level_id tokens.
 * buildCategoryPath rebuilds that list by feeding each map value to addCategoryPath, and
 * setOriginalCategoryPath copies another category's path cut before this category's level.
 * Instances come from Builder, usually through buildCategory.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCCategory(
        val id: String,
        var title: String,
        val level: Int?,
        val productCount: Int,
        val isFake: Boolean,
        var isSellerDefined: Boolean,
        var cidPath: String,
        var isAdult: Boolean
) : Parcelable {
    /**
     * Does nothing when this category's own level is null; otherwise adds the other category's
     * token, so "1_10" plus level 2 id 20 gives "1_10,2_20", skipping a token whose text already
     * occurs in the path.
     */
    fun addCategoryPath(category: MNCCategory) {
        if (level == null) return

        val categoryPathInfo = "${category.level}_${category.id}"

        if (cidPath.isEmpty()) {
            cidPath = categoryPathInfo
            return
        }

        if (!cidPath.contains(categoryPathInfo))
            cidPath = "$cidPath,$categoryPathInfo"
    }

    fun buildCategoryPath(catTree: Map<Int, MNCCategory>?) {
        if (catTree == null) return

        // Clearing first makes the result depend only on the map's values, in its iteration order.
        cidPath = ""
        for (value in catTree.values) {
            addCategoryPath(value)
        }
    }

    fun isValidCategory() = id.isNotEmpty() && (level == null || level > 0)

    fun setOriginalCategoryPath(originalCategory: MNCCategory?) {
        if (originalCategory == null) return

        val categoryPath = originalCategory.cidPath
        // Example: original path "1_10,2_20,3_30" and level 2 give p = 5, so cidPath becomes
        // "1_10", the comma before the match dropped; a match at 0 or no match copies the whole
        // path.
        val p = categoryPath.indexOf("${level}_".toString())
        cidPath = if (p > 0) (categoryPath.substring(0, p - 1)) else categoryPath
    }

    class Builder {
        var id: String? = null
        var title: String? = null
        var level: Int? = null
        var productCount: Int = 0
        private var isFake: Boolean = false
        private var isSellerDefined: Boolean = false
        private var cidPath: String? = null
        private var isAdult: Boolean = false

        fun setId(id: String) = apply {
            this.id = id
        }

        fun setIsAdult(isAdult: Boolean) = apply {
            this.isAdult = isAdult
        }

        fun setLevel(level: Int) = apply {
            this.level = level
        }

        fun setProductCount(count: Int) = apply {
            this.productCount = count
        }

        fun setTitle(title: String?) = apply {
            this.title = title
        }

        fun setIsFake(isFake: Boolean) = apply {
            this.isFake = isFake
        }

        fun setIsSellerDefined(isSellerDefined: Boolean) = apply {
            this.isSellerDefined = isSellerDefined
        }

        fun setCidPath(cidPath: String?) = apply {
            this.cidPath = cidPath
        }

        /**
         * A missing id throws IllegalStateException, while a missing title or cidPath becomes an
         * empty string.
         */
        fun build(): MNCCategory = MNCCategory(
                id ?: throw IllegalStateException("id is missing"),
                title ?: "", level, productCount, isFake, isSellerDefined, cidPath
                ?: "", isAdult

        )
    }

    companion object {
        internal val None = buildCategory {
            setId("#none")
        }

        fun buildCategory(init: Builder.() -> Unit) = Builder().apply(init).build()

        fun buildCategory(id: String, init: Builder.() -> Unit = {}) = Builder().setId(id).apply(init).build()
    }
}
