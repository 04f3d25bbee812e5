/*
 * Holds one parsed search response as a parcelable value: products, category data, filters,
 * sellers, promotions and keyword lists, plus two nested results of the same type for featured
 * products and ads. A result is made either from the constructor's defaults or through the
 * Builder. Each Builder setter copies the given elements into a list the builder owns, and build
 * passes those same lists straight into the constructor. getCustomCategories later works out which
 * custom categories sit below a chosen category, and it marks each one it returns as
 * seller-defined.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel writing and reading for every constructor property, so the nested
 * featuredProductResult and adResult are written recursively along with their own lists.
 */
@Parcelize
data class MNCSearchResult(val total: Int = 0,
                           val products: List<MNCProduct> = emptyList(),
                           val categories: List<MNCCategory> = emptyList(),
                           val categorySuggestions: List<MNCCategory> = emptyList(),
                           val customCategories: List<MNCCategory> = emptyList(),
                           val sndFilters: List<MNCSndFilter> = emptyList(),
                           val catTree: HashMap<Int, MNCCategory> = HashMap(),
                           val categoryInfo: List<MNCCategory> = emptyList(),
                           val backFill: List<MNCBackfill> = emptyList(),
                           val sellers: List<MNCSeller> = emptyList(),
                           val relatedKeywords: List<String> = emptyList(),
                           val refinedKeywords: List<String> = emptyList(),
                           val defaultShipments: List<MNCDefaultShipment> = emptyList(),
                           val productTags: List<MNCProductTag> = emptyList(),
                           val promotions: List<MNCPromotion> = emptyList(),
                           val shipmentPromotions: List<MNCShipmentPromotion> = emptyList(),
                           val shipmentPromotionFilters: List<MNCShipmentPromotionFilter> = emptyList(),
                           val storeDds: List<MNCSeller> = emptyList(),
                           val storeDdTotal: Int? = null,
                           val campaigns: List<MNCCampaign> = emptyList(),
                           val crossStorePromotionWeightZero: String? = null,
                           val events: List<MNCEvent> = emptyList(),
                           val predictedCategoryIds: List<String> = emptyList(),
                           val featuredProductResult: MNCSearchResult? = null,
                           val adResult: MNCSearchResult? = null, val recommendedProducts: List<MNCProduct> = emptyList(),
                           val isAllFuzzy: Boolean = false) : Parcelable {

    companion object {
        /**
         * Runs init with a fresh Builder as receiver, then builds it, so buildSearchResult {
         * setTotal(3); setProducts(list) } gives a result with total 3 and those products, and
         * every field init did not touch keeps its default.
         */
        fun buildSearchResult(init: Builder.() -> Unit): MNCSearchResult = Builder().apply(init).build()
    }

    // Returns the custom categories deeper than targetCategory, in their stored order. It returns
    // null only when this result has no custom categories at all, and an empty list when there are
    // some but none is deep enough.
    fun getCustomCategories(targetCategory: MNCCategory?): List<MNCCategory>? {
        var parentCategory: MNCCategory? = targetCategory
        if (customCategories.isNotEmpty()) {
            // With no target the threshold is -1, so every category with a level of zero or more
            // passes.
            val categoryLevel: Int = (parentCategory?.level) ?: -1
            val customCategories = ArrayList<MNCCategory>()
            for (c in this.customCategories) {
                // A null level counts as 0, and the comparison is strict. For a target at level 2,
                // a level-3 category is kept, while level 2 and a null level are dropped.
                if ((c.level) ?: 0 > categoryLevel) {
                    // This sets the flag on the shared category object itself, so the entry inside
                    // this.customCategories is marked too, not only the copy in the returned list.
                    c.isSellerDefined = true
                    customCategories.add(c)
                }
            }
            return customCategories
        }
        return null
    }

    // Collects fields through chained setters and turns them into an immutable-looking
    // MNCSearchResult.
    class Builder {

        /**
         * The builder's own mutable lists and map go into the result without being copied. A
         * setter called after build clears and refills the lists that the earlier result already
         * holds.
         */
        fun build(): MNCSearchResult {
            return MNCSearchResult(total, products, categories, categorySuggestions, customCategories, sndFilters, catTree, categoryInfo,
                    backFill, sellers, relatedKeywords, refinedKeywords, defaultShipments, productTags, promotions, shipmentPromotions,
                    shipmentPromotionFilters, storeDds, storeDdTotal, campaigns, crossStorePromotionWeightZero, events, predictedCategoryIds,
                    featuredProductResult, adResult, recommendedProducts, isAllFuzzy)
        }

        /**
         * Defaults match the constructor's: zero, empty collections, null for the optional values
         * and false for the flag.
         */
        private var total: Int = 0
        private var products = mutableListOf<MNCProduct>()
        private var categories = mutableListOf<MNCCategory>()
        private var categorySuggestions = mutableListOf<MNCCategory>()
        private var customCategories = mutableListOf<MNCCategory>()
        private var sndFilters = mutableListOf<MNCSndFilter>()
        private var catTree = HashMap<Int, MNCCategory>()
        private var categoryInfo = mutableListOf<MNCCategory>()
        private var backFill = mutableListOf<MNCBackfill>()
        private var sellers = mutableListOf<MNCSeller>()
        private var relatedKeywords = mutableListOf<String>()
        private var refinedKeywords = mutableListOf<String>()
        private var defaultShipments = mutableListOf<MNCDefaultShipment>()
        private var productTags = mutableListOf<MNCProductTag>()
        private var promotions = mutableListOf<MNCPromotion>()
        private var shipmentPromotions = mutableListOf<MNCShipmentPromotion>()
        private var shipmentPromotionFilters = mutableListOf<MNCShipmentPromotionFilter>()
        private var storeDds = mutableListOf<MNCSeller>()
        private var campaigns = mutableListOf<MNCCampaign>()
        private var events = mutableListOf<MNCEvent>()
        private var predictedCategoryIds = mutableListOf<String>()
        private var recommendedProducts = mutableListOf<MNCProduct>()
        private var storeDdTotal: Int? = null
        private var crossStorePromotionWeightZero: String? = null
        private var featuredProductResult: MNCSearchResult? = null
        private var adResult: MNCSearchResult? = null
        private var isAllFuzzy: Boolean = false

        /**
         * Each setter returns the builder through apply, so calls can be chained or made bare
         * inside buildSearchResult's lambda.
         */
        fun setTotal(total: Int) = apply { this@Builder.total = total }
        /**
         * Clears first, so a second call replaces the products rather than appending. A null
         * argument leaves the list empty. The same pattern holds for every list setter that takes
         * a nullable list.
         */
        fun setProducts(products: List<MNCProduct>?) = apply {
            this@Builder.products.clear()
            this@Builder.products.addAll(products ?: emptyList())
        }
        fun setCategories(categories: List<MNCCategory>?) = apply {
            this@Builder.categories.clear()
            this@Builder.categories.addAll(categories ?: emptyList())
        }
        fun setCategorySuggestions(categorySuggestions: List<MNCCategory>?) = apply {
            this@Builder.categorySuggestions.clear()
            this@Builder.categorySuggestions.addAll(categorySuggestions ?: emptyList())
        }
        fun setCustomCategories(customCategories: List<MNCCategory>?) = apply {
            this@Builder.customCategories.clear()
            this@Builder.customCategories.addAll(customCategories ?: emptyList())
        }
        fun setSndFilters(sndFilters: List<MNCSndFilter>?) = apply {
            this@Builder.sndFilters.clear()
            this@Builder.sndFilters.addAll(sndFilters ?: emptyList())
        }
        /**
         * Replaces the whole category map; entries from an earlier call do not survive, and null
         * leaves it empty.
         */
        fun setCatTree(catTree: HashMap<Int, MNCCategory>?) = apply {
            this@Builder.catTree.clear()
            this@Builder.catTree.putAll(catTree ?: emptyMap())
        }
        fun setCategoryInfo(categoryInfo: List<MNCCategory>?) = apply {
            this@Builder.categoryInfo.clear()
            this@Builder.categoryInfo.addAll(categoryInfo ?: emptyList())
        }
        fun setBackFill(backFill: List<MNCBackfill>?) = apply {
            this@Builder.backFill.clear()
            this@Builder.backFill.addAll(backFill ?: emptyList())
        }
        fun setSellers(sellers: List<MNCSeller>?) = apply {
            this@Builder.sellers.clear()
            this@Builder.sellers.addAll(sellers ?: emptyList())
        }
        fun setRelatedKeywords(relatedKeywords: List<String>?) = apply {
            this@Builder.relatedKeywords.clear()
            this@Builder.relatedKeywords.addAll(relatedKeywords ?: emptyList())
        }
        fun setRefinedKeywords(refinedKeywords: List<String>?) = apply {
            this@Builder.refinedKeywords.clear()
            this@Builder.refinedKeywords.addAll(refinedKeywords ?: emptyList())
        }
        fun setDefaultShipments(defaultShipments: List<MNCDefaultShipment>?) = apply {
            this@Builder.defaultShipments.clear()
            this@Builder.defaultShipments.addAll(defaultShipments ?: emptyList())
        }
        fun setProductTags(productTags: List<MNCProductTag>?) = apply {
            this@Builder.productTags.clear()
            this@Builder.productTags.addAll(productTags ?: emptyList())
        }
        fun setPromotions(promotions: List<MNCPromotion>?) = apply {
            this@Builder.promotions.clear()
            this@Builder.promotions.addAll(promotions ?: emptyList())
        }
        fun setShipmentPromotions(shipmentPromotions: List<MNCShipmentPromotion>?) = apply {
            this@Builder.shipmentPromotions.clear()
            this@Builder.shipmentPromotions.addAll(shipmentPromotions ?: emptyList())
        }

        fun setShipmentPromotionFilters(shipmentPromotionFilters: List<MNCShipmentPromotionFilter>?) = apply {
            this@Builder.shipmentPromotionFilters.clear()
            this@Builder.shipmentPromotionFilters.addAll(shipmentPromotionFilters ?: emptyList())
        }
        fun setStoreDds(storeDds: List<MNCSeller>?) = apply {
            this@Builder.storeDds.clear()
            this@Builder.storeDds.addAll(storeDds ?: emptyList())
        }
        /**
         * Takes a non-null Int, so storeDdTotal stays null in the result only when this setter is
         * never called.
         */
        fun setStoreDdTotal(storeDdTotal: Int) = apply { this@Builder.storeDdTotal = storeDdTotal }
        fun setCampaigns(campaigns: List<MNCCampaign>?) = apply {
            this@Builder.campaigns.clear()
            this@Builder.campaigns.addAll(campaigns ?: emptyList())
        }
        /**
         * Stores the value as given, including null.
         */
        fun setCrossStorePromotionWeighZero(crossStorePromotionWeighZero: String?) = apply { this@Builder.crossStorePromotionWeightZero = crossStorePromotionWeighZero }
        fun setEvents(events: List<MNCEvent>?) = apply {
            this@Builder.events.clear()
            this@Builder.events.addAll(events ?: emptyList())
        }
        /**
         * Unlike most list setters, this one accepts no null, so there is no empty-list fallback.
         */
        fun setPredictedCategoryIds(ids: List<String>) = apply {
            this@Builder.predictedCategoryIds.clear()
            this@Builder.predictedCategoryIds.addAll(ids)
        }

        /**
         * Keeps the nested result by reference; a result built separately with buildSearchResult
         * can be attached here.
         */
        fun setFeaturedProductResult(featuredProductResult: MNCSearchResult?) = apply { this@Builder.featuredProductResult = featuredProductResult }

        fun setAdResult(adResult: MNCSearchResult?) = apply { this@Builder.adResult = adResult }

        /**
         * This setter fills recommendedProducts, again replacing any earlier contents.
         */
        fun setProductCompareDds(products: List<MNCProduct>) = apply {
            this@Builder.recommendedProducts.clear()
            this@Builder.recommendedProducts.addAll(products)
        }

        /**
         * Stores the flag as given; without this call the result keeps false.
         */
        fun setIsAllFuzzy(isAllFuzzy: Boolean) = apply { this@Builder.isAllFuzzy = isAllFuzzy }
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }
}
