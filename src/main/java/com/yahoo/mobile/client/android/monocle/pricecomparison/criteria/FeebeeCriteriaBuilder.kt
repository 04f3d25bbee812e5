package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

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
            applyKeyword(criteria, conditionData)
            applyPagination(criteria, conditionData)
            applyFilterSet(criteria, conditionData)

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
            applyEncodedTitle(criteria, conditionData)
            applyPrice(criteria, conditionData)
            applyImage(criteria, conditionData)
            applyPagination(criteria, conditionData)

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
            applyProductGroupId(criteria, conditionData)
            applyEncodedTitle(criteria, conditionData)
            applyPagination(criteria, conditionData)

            return criteria
        }
    }
}
