package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.R

/**
 * Builder to build search criteria object which can be formatted to search url.
 * You can use this to build different kind search criteria to perform different kind search flow.
 */
class FeebeeCriteriaBuilder {

    /**
     * Build search criteria for call search API.
     *
     * @param conditionData
     *        MNCPartnerSearchConditionData, include information
     *        like keyword for searching products
     */
    fun buildProductCriteria(conditionData: MNCPartnerSearchConditionData): FeebeeCriteria {
        // Each call builds a fresh builder and criteria, so returned criteria never share a params
        // map.
        return ProductCriteriaBuilder(conditionData).build()
    }

    /**
     * Build search criteria for search to find similar products.
     *
     * @param conditionData
     *        MNCPartnerSearchConditionData, include information
     *        like image and title for similar products
     */
    fun buildSimilarProductCriteria(conditionData: MNCPartnerSearchConditionData): FeebeeCriteria {
        return SimilarProductCriteriaBuilder(conditionData).build()
    }

    /**
     * Group criteria carry productGroupId, encodedTitle and pagination only, with no keyword or
     * filters.
     */
    fun buildGroupProductCriteria(conditionData: MNCPartnerSearchConditionData): FeebeeCriteria {
        return GroupProductCriteriaBuilder(conditionData).build()
    }

    /**
     * Builder to build search criteria to search products.
     */
    private class ProductCriteriaBuilder(
        private val conditionData: MNCPartnerSearchConditionData
    ) {

        /**
         * build() fills in and returns this same instance, so calling build() twice applies the
         * values again to one map.
         */
        private val criteria = FeebeeCriteria()

        fun build(): FeebeeCriteria {
            criteria.applyKeyword(conditionData)
            criteria.applyPagination(conditionData)
            criteria.applyFilterSet(conditionData)

            return criteria
        }
    }

    /**
     * Builder to build search criteria to find similar products.
     */
    private class SimilarProductCriteriaBuilder(
        private val conditionData: MNCPartnerSearchConditionData
    ) {

        private val criteria = FeebeeCriteria()

        fun build(): FeebeeCriteria {
            // Similar-product criteria carry no keyword or filter set. Only title, price, image
            // and pagination are applied.
            criteria.applyEncodedTitle(conditionData)
            criteria.applyPrice(conditionData)
            criteria.applyImage(conditionData)
            criteria.applyPagination(conditionData)

            return criteria
        }
    }

    /**
     * Builder to build search criteria to search group products.
     */
    private class GroupProductCriteriaBuilder(
        private val conditionData: MNCPartnerSearchConditionData
    ) {

        private val criteria = FeebeeCriteria()

        fun build(): FeebeeCriteria {
            criteria.applyProductGroupId(conditionData)
            criteria.applyEncodedTitle(conditionData)
            criteria.applyPagination(conditionData)

            return criteria
        }
    }
}


/**
 * Apply [MNCPartnerSearchConditionData.encodedTitle] into [FeebeeCriteria.encodedTitle].
 */
private fun FeebeeCriteria.applyEncodedTitle(conditionData: MNCPartnerSearchConditionData) {
    encodedTitle = conditionData.encodedTitle
}

/**
 * Each field is assigned only when the condition holds a usable value. Otherwise the criteria
 * keeps whatever it already had.
 */
private fun FeebeeCriteria.applyFilterSet(conditionData: MNCPartnerSearchConditionData) {
    with(conditionData.filterSet) {
        // Only the first selected sort is used. An unrecognised id leaves sort unchanged.
        getSorts().firstOrNull()?.apply {
            when (id) {
                R.id.ymnc_filter_sort_relevant -> FeebeeSort.Relevant
                R.id.ymnc_filter_sort_price_asc -> FeebeeSort.PriceAsc
                R.id.ymnc_filter_sort_price_desc -> FeebeeSort.PriceDesc
                else -> null
            }?.also {
                this@applyFilterSet.sort = it.value
            }
        }

        // A bound of zero or less means no bound and becomes null. For example, a range of 0 to
        // 500 gives minPrice null and maxPrice 500.
        getPriceRange()?.apply {
            this@applyFilterSet.minPrice = minPrice.takeIf { it > 0 }
            this@applyFilterSet.maxPrice = maxPrice.takeIf { it > 0 }
        }

        if (getProviders().isNotEmpty()) {
            // Provider values are joined with commas and no spaces. An empty list leaves providers
            // untouched.
            this@applyFilterSet.providers = getProviders().joinToString(",") { it.value }
        }

        getExcludeKeywords()?.value?.also {
            if (it.isNotEmpty()) {
                this@applyFilterSet.excludeKeywords = it
            }
        }
    }
}

/**
 * Apply [MNCPartnerSearchConditionData.image] into [FeebeeCriteria.image].
 */
private fun FeebeeCriteria.applyImage(conditionData: MNCPartnerSearchConditionData) {
    image = conditionData.image
}

/**
 * Apply [MNCPartnerSearchConditionData.searchableKeyword] into [FeebeeCriteria.keyword].
 */
private fun FeebeeCriteria.applyKeyword(conditionData: MNCPartnerSearchConditionData) {
    keyword = conditionData.getSearchableKeyword()
}

private fun FeebeeCriteria.applyPagination(conditionData: MNCPartnerSearchConditionData) {
    // Pages start at 1, so a page of 0 or a negative page is sent as 1. pageSize is passed through
    // unchecked.
    page = conditionData.page.coerceAtLeast(1)
    pageSize = conditionData.pageSize
}

/**
 * Apply [MNCPartnerSearchConditionData.price] into [FeebeeCriteria.price].
 */
private fun FeebeeCriteria.applyPrice(conditionData: MNCPartnerSearchConditionData) {
    price = conditionData.price
}

/**
 * Apply [MNCPartnerSearchConditionData.productGroupId] into [FeebeeCriteria.productGroupId].
 */
private fun FeebeeCriteria.applyProductGroupId(conditionData: MNCPartnerSearchConditionData) {
    productGroupId = conditionData.productGroupId
}
