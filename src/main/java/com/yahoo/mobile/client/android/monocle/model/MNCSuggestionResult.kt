package com.yahoo.mobile.client.android.monocle.model

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.monocle.model.assist.MNCRecommendCategory

/**
 * Containers of all suggestion data types
 */
@StabilityInferred(parameters = 0)
data class MNCSuggestionResult(
    val keywords: List<MNCSuggestionData> = listOf(),
    val categories: List<MNCCategory> = listOf(),
    val clusters: List<MNCSuggestionData> = listOf(),
    val merchants: List<MNCSeller> = listOf(),
    val recommendCategories: List<MNCRecommendCategory> = listOf(),
    val promotions: List<MNCPromotion> = listOf()
) {

    /**
     * Builder class for [MNCSuggestionResult].
     *
     * There are two ways to build it:
     * 1. Create an instance through a builder.
     *    ```
     *    val result = MNCSuggestionResult.Builder().setCategories(listOf(category1, category2)).build()
     *    ```
     * 2. Create an instance through the static call with dsl.
     *    ```
     *    val result = MNCSuggestionResult.buildSuggestionResult {
     *      setCategories(listOf(category1, category2))
     *    }
     *    ```
     */
    @StabilityInferred(parameters = 0)
    class Builder {
        /**
         * Each list starts empty, so any setter never called yields an empty list in the result,
         * never null.
         */
        private val keywords: MutableList<MNCSuggestionData> = mutableListOf()
        private val categories: MutableList<MNCCategory> = mutableListOf()
        private val clusters: MutableList<MNCSuggestionData> = mutableListOf()
        private val merchants: MutableList<MNCSeller> = mutableListOf()
        private val recommendCategories: MutableList<MNCRecommendCategory> = mutableListOf()
        private val promotions: MutableList<MNCPromotion> = mutableListOf()

        /**
         * Create a suggestion result object.
         */
        fun build(): MNCSuggestionResult {
            // The builder's own lists are passed, not copies, so calling a setter after build also
            // changes the lists of every result already built by this builder.
            return MNCSuggestionResult(
                keywords,
                categories,
                clusters,
                merchants,
                recommendCategories,
                promotions
            )
        }

        /**
         * Set the category list. The value will override previous settings.
         * @param categories category list
         */
        fun setCategories(categories: List<MNCCategory>): Builder = apply {
            // Clearing first makes each setter replace rather than append: setCategories(a) then
            // setCategories(b) leaves only b, and an empty argument empties the list.
            this.categories.clear()
            this.categories.addAll(categories)
        }

        /**
         * Set the cluster list. The value will override previous settings.
         * @param clusters cluster list
         */
        fun setClusters(clusters: List<MNCSuggestionData>): Builder = apply {
            // Same replace rule as the other setters; the order of the given list is kept as is.
            this.clusters.clear()
            this.clusters.addAll(clusters)
        }

        /**
         * Set the keyword list. The value will override previous settings.
         * @param keywords keyword list
         */
        fun setKeywords(keywords: List<MNCSuggestionData>): Builder = apply {
            this.keywords.clear()
            this.keywords.addAll(keywords)
        }

        /**
         * Set the merchant list. The value will override previous settings.
         * @param merchants merchant list
         */
        fun setMerchants(merchants: List<MNCSeller>): Builder = apply {
            this.merchants.clear()
            this.merchants.addAll(merchants)
        }

        /**
         * Set the promotion list. The value will override previous settings.
         * @param promotions promotion list
         */
        fun setPromotions(promotions: List<MNCPromotion>): Builder = apply {
            this.promotions.clear()
            this.promotions.addAll(promotions)
        }

        /**
         * Set the recommendation category list. The value will override previous settings.
         * @param recommendCategories recommendation category list
         */
        fun setRecommendCategories(recommendCategories: List<MNCRecommendCategory>): Builder = apply {
            this.recommendCategories.clear()
            this.recommendCategories.addAll(recommendCategories)
        }
    }

    companion object {
        /**
         * DSL builder to build the suggestion result
         */
        @Suppress("FunctionName")
        fun buildSuggestionResult(init: (Builder.() -> Unit)): MNCSuggestionResult {
            // The init block runs on a fresh builder before build, so only the setters it calls
            // change the defaults; with an empty block every list is empty.
            return Builder().apply(init).build()
        }
    }
}
