/*
 * Builds the query for a product search from one StoSearchDataModel in two shapes. getFilters
 * returns a key-to-value map, and getPredicate returns a single string of key="value" clauses
 * joined by " and ". Both read the same model fields and apply the same rules for stores,
 * categories, keyword, adult filtering, paging, excluded sellers and ads. getPredicate hands the
 * sort, price, option and location part to generateFilterString, while getFilters builds those as
 * map entries itself. shouldIncludeAds serves both, and the only state kept between calls is the
 * isSearchProduct flag.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.StoFilterDataModel
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

/**
 * Apart from the constructor flag the class holds nothing, so one instance can serve any number of
 * models. The default true selects the single categoryId form in both builders.
 */
internal class StoSearchProductStrategy(
    // 用來區別 search_product api 與 search_list api
    // 目前兩個 api predicate 用法不一致
    private val isSearchProduct: Boolean = true
) : StoSearchStrategy {

    /**
     * Each rule adds its keys only when the model holds a usable value, so a model with nothing
     * set yields an empty map. Every key is written in one place only, so no later step overrides
     * an earlier one and the insertion order of steps does not change the result.
     */
    override fun getFilters(model: StoSearchDataModel): Map<String, String> {
        // Null lists are treated as empty, so each isNotEmpty check below covers both null and
        // empty input.
        val storeIdList = model.storeIdList ?: emptyList()
        val storeCategoryId = model.storeCategoryId
        val categoryIdList = model.categoryIdList ?: emptyList()
        val adultFilterType = model.isEnableAdultFilter
        val rawPredicate = model.searchKeyword
        val filterDataModel = model.filterDataModel
        val start = model.start
        val count = model.count
        // Read once per call; it only decides whether the excluded seller list is sent further
        // down.
        val buildType = ECSuperEnvironment.buildType
        val includeAds = model.includeAds

        val filters = mutableMapOf<String, String>()

        // filter by storeId
        if (storeIdList.isNotEmpty()) {
            // Ids are joined with bare commas, so store ids [a, b] become storeIds=a,b.
            filters.put("storeIds", storeIdList.joinToString(","))
        }

        // filter by storeCategoryId
        if (!storeCategoryId.isNullOrEmpty()) {
            filters.put("storeCategoryId", storeCategoryId)
        }

        // The search_product form keeps only the first category id, so [1, 2] gives categoryId=1,
        // while the other form keeps them all as categoryIds=1,2.
        if (isSearchProduct) {
            if (categoryIdList.isNotEmpty()) {
                filters.put("categoryId", categoryIdList.first())
            }
        } else {
            if (categoryIdList.isNotEmpty()) {
                filters.put("categoryIds", categoryIdList.joinToString(","))
            }
        }

        // filter adult
        when (adultFilterType) {
            StoSearchDataModel.AdultFilterType.IF_IN_ADULT_CATEGORY -> {
                val categoryId = categoryIdList.firstOrNull()
                val isUserAgeOver18 = PreferenceUtils.getIsOver18()

                if (!isUserAgeOver18 && categoryId == "152984184") {
                    filters.put("filterAdult", "1")
                }
            }
            StoSearchDataModel.AdultFilterType.ALL -> {
                filters.put("filterAdult", "1")
            }
            else -> {}
        }

        // filter by keyword
        if (!rawPredicate.isNullOrBlank()) {
            filters.put("keyword", rawPredicate)
        }

        // Everything in this block depends on the filter panel model. With no filterDataModel, no
        // sort, price, option or location keys are sent.
        filterDataModel?.let {
            // sort by
            if (filterDataModel.mode == StoFilterDataModel.Mode.IN_STORE ||
                filterDataModel.mode == StoFilterDataModel.Mode.IN_FAVSTORE) {
                // The two store modes read inStoreSortType and ignore sortType; every other mode
                // reads sortType instead. A sort type without a branch here, relevance included,
                // sends no sortBy or sortOrder.
                when (filterDataModel.inStoreSortType) {
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_SALERANK -> {
                        filters.put("sortBy", "sc_salerank")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_LATEST_ONSALE -> {
                        filters.put("sortBy", "starttime")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_HIGHEST -> {
                        filters.put("sortBy", "price")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_LOWEST -> {
                        filters.put("sortBy", "price")
                        filters.put("sortOrder", "asc")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_RATING -> {
                        filters.put("sortBy", "rating")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_RATING_COUNT -> {
                        filters.put("sortBy", "ratingCount")
                        filters.put("sortOrder", "desc")
                    }
                    else -> {}
                }
            } else {
                when (filterDataModel.sortType) {
                    StoFilterDataModel.SortType.SORT_TYPE_LATEST -> {
                        filters.put("sortBy", "updatetime")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_HIGHEST -> {
                        filters.put("sortBy", "price")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_LOWEST -> {
                        filters.put("sortBy", "price")
                        filters.put("sortOrder", "asc")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_SALERANK -> {
                        filters.put("sortBy", "sc_salerank")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_RATING -> {
                        filters.put("sortBy", "rating")
                        filters.put("sortOrder", "desc")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_RATING_COUNT -> {
                        filters.put("sortBy", "ratingCount")
                        filters.put("sortOrder", "desc")
                    }
                    else -> {}
                }
            }

            // filter by price range
            if (filterDataModel.minPrice != 0 ||
                filterDataModel.maxPrice != 100000) {
                filters.put("minPrice", filterDataModel.minPrice.toString())
                if (filterDataModel.maxPrice != 100000) {
                    filters.put("maxPrice", filterDataModel.maxPrice.toString())
                }
            }

            // filter by options
            val selectedFilters = filterDataModel.filters ?: emptySet()
            if (selectedFilters.isNotEmpty()) {
                // Tokens are added in this fixed order, not in set iteration order, so {HASSTOCK,
                // CVSPICK} gives filters=cvspick,hasstock. Filter types without a branch here add
                // no token.
                val builder = mutableListOf<String>()
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CVSPICK)) {
                    builder.add("cvspick")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CVSPAY)) {
                    builder.add("cvspay")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR)) {
                    builder.add("issuperior")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASSTOCK)) {
                    builder.add("hasstock")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CC)) {
                    builder.add("cc")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CCINSTALL)) {
                    builder.add("ccinstall")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CCZEROINT)) {
                    builder.add("cczeroint")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASVIDEO)) {
                    builder.add("hasvideo")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASIMAGE)) {
                    builder.add("hasimage")
                }

                if (selectedFilters.isNotEmpty()) {
                    filters.put("filters", builder.joinToString(","))
                }
            }

            // filter by location
            val areaZipCode = filterDataModel.zipCodeList ?: emptyList()
            val areaCityId = filterDataModel.cityId
            // Zip codes take precedence over the city. The city id is sent only when no zip codes
            // are given and it is positive and not Int.MAX_VALUE, so 0, negatives and
            // Int.MAX_VALUE send no location.
            if (areaZipCode.isNotEmpty()) {
                filters.put("zipCodes", areaZipCode.joinToString(","))
            } else if (areaCityId > 0 && areaCityId != Int.MAX_VALUE) {
                filters.put("cityCodes", areaCityId.toString())
            }
        }

        // set start and count
        if (start > 0) {
            filters.put("start", start.toString())
        }
        if (count > 0) {
            filters.put("count", count.toString())
        }

        // exclude listed sellers
        if (buildType.isReleaseOrDogfood()) {
            val excludeSellers = stringArray(R.array.sto_seller_exclude_store_list)
            if (excludeSellers.isNotEmpty()) {
                filters.put("excludeStoreIds", excludeSellers.joinToString(","))
            }
        }

        // don't include ads for in-store mode as well as non-default sort mode
        if (shouldIncludeAds(model) &&
            !includeAds.isNullOrEmpty()
        ) {
            filters.put("includeAds", includeAds)
        }

        return filters
    }

    /**
     * Follows getFilters clause for clause, but as text with each value in double quotes, except
     * the bare filterAdult=1. For example, store ids [a], keyword shoe and count 20 give
     * storeIds="a" and keyword="shoe" and count="20".
     */
    override fun getPredicate(model: StoSearchDataModel): String = buildString {
        val storeIdList = model.storeIdList ?: emptyList()
        // A null store category becomes an empty string, so one isNotEmpty check covers both
        // cases.
        val storeCategoryId = model.storeCategoryId ?: ""
        val categoryIdList = model.categoryIdList ?: emptyList()
        val rawPredicate = model.searchKeyword
        val filterPredicate = generateFilterString(model)
        val adultFilterType = model.isEnableAdultFilter
        val start = model.start
        val count = model.count
        val buildType = ECSuperEnvironment.buildType
        val includeAds = model.includeAds

        // The clauses are assembled in this local builder and appended to the buildString receiver
        // in one step at the end.
        val builder = StringBuilder()

        // filter by storeId
        if (storeIdList.isNotEmpty()) {
            builder.append("storeIds=\"" + storeIdList.joinToString(",") + "\"")
        }

        // filter by storeCategoryId
        if (storeCategoryId.isNotEmpty()) {
            // Each of the first four clauses puts " and " before itself only when the builder
            // already holds a clause.
            if (builder.isNotEmpty()) {
                builder.append(" and ")
            }
            builder.append("storeCategoryId=\"" + storeCategoryId + "\"")
        }

        if (isSearchProduct) {
            if (categoryIdList.isNotEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append(" and ")
                }
                // Same single-versus-list category choice as in getFilters, here quoted, for
                // example categoryId="1" or categoryIds="1,2".
                builder.append("categoryId=\"" + categoryIdList.first() + "\"")
            }
        } else {
            if (categoryIdList.isNotEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append(" and ")
                }
                builder.append("categoryIds=\"" + categoryIdList.joinToString(",") + "\"")
            }
        }

        // filter by keyword
        if (!rawPredicate.isNullOrBlank()) {
            if (builder.isNotEmpty()) {
                builder.append(" and ")
            }
            builder.append("keyword=\"" + rawPredicate + "\"")
        }

        // sort by
        if (filterPredicate.isNotEmpty()) {
            // generateFilterString starts every clause it writes with " and ", so it is appended
            // directly. It carries the price, option and location clauses too, not only sort.
            builder.append(filterPredicate)
        }

        // filter adult
        when (adultFilterType) {
            StoSearchDataModel.AdultFilterType.IF_IN_ADULT_CATEGORY -> {
                val categoryId = categoryIdList.firstOrNull()
                val isUserAgeOver18 = PreferenceUtils.getIsOver18()

                if (!isUserAgeOver18 && categoryId == "152984184") {
                    builder.append(" and filterAdult=1")
                }
            }
            StoSearchDataModel.AdultFilterType.ALL -> {
                builder.append(" and filterAdult=1")
            }
            else -> {}
        }

        // set start and count
        if (start > 0) {
            // Numbers are quoted like other values, so start 40 gives start="40".
            builder.append(" and start=\"" + start + "\"")
        }
        if (count > 0) {
            builder.append(" and count=\"" + count + "\"")
        }

        // exclude listed sellers
        if (buildType.isReleaseOrDogfood()) {
            // Same build-type gate and resource as in getFilters, joined with commas inside one
            // quoted value.
            val excludeSellers = stringArray(R.array.sto_seller_exclude_store_list)
            if (excludeSellers.isNotEmpty()) {
                builder.append(" and excludeStoreIds=\"" + excludeSellers.joinToString(",") + "\"")
            }
        }

        // don't include ads for in-store mode as well as non-default sort mode
        if (shouldIncludeAds(model) &&
            !includeAds.isNullOrEmpty()
        ) {
            builder.append(" and includeAds=\"" + includeAds + "\"")
        }

        append(builder)
    }

    /**
     * Returns the sort, price, option and location clauses for the filter panel, each led by " and
     * ". It returns an empty string when filterDataModel is null or every field is at the values
     * that add nothing.
     */
    private fun generateFilterString(model: StoSearchDataModel): String = buildString {
        val filterDataModel = model.filterDataModel

        val builder = StringBuilder()

        if (filterDataModel != null) {

            // sort by
            if (filterDataModel.mode == StoFilterDataModel.Mode.IN_STORE ||
                filterDataModel.mode == StoFilterDataModel.Mode.IN_FAVSTORE) {
                when (filterDataModel.inStoreSortType) {
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_SALERANK -> {
                        builder.append(" and sortBy=\"sc_salerank\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_LATEST_ONSALE -> {
                        builder.append(" and sortBy=\"starttime\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_HIGHEST -> {
                        builder.append(" and sortBy=\"price\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_LOWEST -> {
                        builder.append(" and sortBy=\"price\" and sortOrder=\"asc\"")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_RATING -> {
                        builder.append(" and sortBy=\"rating\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.InStoreSortType.SORT_TYPE_RATING_COUNT -> {
                        builder.append(" and sortBy=\"ratingCount\" and sortOrder=\"desc\"")
                    }
                    else -> {}
                }
            } else {
                when (filterDataModel.sortType) {
                    StoFilterDataModel.SortType.SORT_TYPE_LATEST -> {
                        builder.append(" and sortBy=\"updatetime\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_HIGHEST -> {
                        builder.append(" and sortBy=\"price\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_LOWEST -> {
                        builder.append(" and sortBy=\"price\" and sortOrder=\"asc\"")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_SALERANK -> {
                        builder.append(" and sortBy=\"sc_salerank\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_RATING -> {
                        builder.append(" and sortBy=\"rating\" and sortOrder=\"desc\"")
                    }
                    StoFilterDataModel.SortType.SORT_TYPE_RATING_COUNT -> {
                        builder.append(" and sortBy=\"ratingCount\" and sortOrder=\"desc\"")
                    }
                    else -> {}
                }
            }

            // filter by price range
            if (filterDataModel.minPrice != 0 ||
                filterDataModel.maxPrice != 100000) {
                builder.append(" and minPrice=\"" + filterDataModel.minPrice + "\"")
                if (filterDataModel.maxPrice != 100000) {
                    builder.append(" and maxPrice=\"" + filterDataModel.maxPrice + "\"")
                }
            }

            // filter by options
            val selectedFilters = filterDataModel.filters ?: emptySet()
            // Tokens follow the same fixed order as getFilters, each followed by a comma inside
            // the quotes, so {CC, CVSPAY} gives filters="cvspay,cc,".
            if (selectedFilters.isNotEmpty()) {
                builder.append(" and filters=\"")
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CVSPICK)) {
                    builder.append("cvspick,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CVSPAY)) {
                    builder.append("cvspay,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR)) {
                    builder.append("issuperior,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASSTOCK)) {
                    builder.append("hasstock,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CC)) {
                    builder.append("cc,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CCINSTALL)) {
                    builder.append("ccinstall,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_CCZEROINT)) {
                    builder.append("cczeroint,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASVIDEO)) {
                    builder.append("hasvideo,")
                }
                if (selectedFilters.contains(StoFilterDataModel.FilterType.FILTER_TYPE_HASIMAGE)) {
                    builder.append("hasimage,")
                }
                builder.append("\"")
            }

            // filter by location
            val areaZipCode = filterDataModel.zipCodeList ?: emptyList()
            val areaCityId = filterDataModel.cityId
            // Zip codes win over the city id, with the same range check on cityId as in
            // getFilters.
            if (areaZipCode.isNotEmpty()) {
                builder.append(" and zipCodes=\"")
                builder.append(areaZipCode.joinToString(","))
                builder.append("\"")
            } else if (areaCityId > 0 && areaCityId != Int.MAX_VALUE) {
                builder.append(" and cityCodes=\"")
                builder.append(areaCityId)
                builder.append("\"")
            }
        }

        append(builder)
    }

    /**
     * Ads stay on when there is no filter panel model. In the two store modes they are off
     * whatever the sort. Otherwise they are on only for relevance sort, so choosing price or any
     * other sort turns them off.
     */
    private fun shouldIncludeAds(model: StoSearchDataModel): Boolean {
        val filterDataModel = model.filterDataModel ?: return true
        return if (filterDataModel.mode == StoFilterDataModel.Mode.IN_STORE ||
            filterDataModel.mode == StoFilterDataModel.Mode.IN_FAVSTORE) {
            false
        } else {
            filterDataModel.sortType == StoFilterDataModel.SortType.SORT_TYPE_RELATIVENESS
        }
    }
}
