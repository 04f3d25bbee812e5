/*
 * Turns an ECSearchDataModel into search request parameters in two parallel forms: getFilters
 * builds a key-to-value map, and getPredicate builds one string of key="value" clauses joined by "
 * and ". Both read the same model fields: stores, store category, categories, keyword, sort,
 * price, features, location, adult flag, paging, excluded stores and ads. generateFilterString
 * supplies the predicate's sort, price, feature and location clauses, which getFilters repeats as
 * separate map entries. The constructor flag decides whether categories go out as a single
 * categoryId or a joined categoryIds list. shouldIncludeAds gates the includeAds parameter in both
 * outputs.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECSearchProductStrategy implements IECSearchStrategy {
    /**
     * Picks how categories are sent in both getFilters and getPredicate: true keeps only the first
     * category id, false sends them all comma-joined; the constructor always overwrites the
     * initial value.
     */
    private boolean mIsSearchProduct = true;

    /**
     *
     * @param isSearchProduct true:search product; false:search category
     */
    public ECSearchProductStrategy(boolean isSearchProduct) {
        mIsSearchProduct = isSearchProduct;
    }

    /**
     * Builds the sort, price, feature and location part of the predicate. Each clause begins with
     * " and " so the result can be appended straight after the earlier clauses, and a model
     * without a filter model yields an empty string.
     */
    private String generateFilterString(ECSearchDataModel dataModel) {
        StringBuffer stringBuffer = new StringBuffer();
        FilterDataModel filterDataModel = dataModel.getFilterDataModel();

        if(filterDataModel != null) {
            // Modes 1 and 2 take their sort from getInStoreSortType, any other mode from
            // getSortType. The two sort sets map to partly different fields, e.g. in-store
            // LATEST_ONSALE sorts by starttime while classic LATEST sorts by updatetime.
            if(filterDataModel.mode == 1 ||
                    filterDataModel.mode == 2) {
                // In store filter mode
                switch (filterDataModel.getInStoreSortType()) {
                    case SORT_TYPE_HIGHEST: {
                        stringBuffer.append(" and sortBy=\"price\" and sortOrder=\"desc\"");
                    }
                    break;


                    case SORT_TYPE_LOWEST: {
                        stringBuffer.append(" and sortBy=\"price\" and sortOrder=\"asc\"");
                    }
                    break;

                    case SORT_TYPE_SALERANK: {
                        stringBuffer.append(" and sortBy=\"sc_salerank\" and sortOrder=\"desc\"");
                    }
                    break;

                    case SORT_TYPE_LATEST_ONSALE: {
                        stringBuffer.append(" and sortBy=\"starttime\" and sortOrder=\"desc\"");
                    }
                    break;

                    case SORT_TYPE_RATING: {
                        stringBuffer.append(" and sortBy=\"rating\" and sortOrder=\"desc\"");
                    }
                    break;

                    case SORT_TYPE_RATING_COUNT: {
                        stringBuffer.append(" and sortBy=\"ratingCount\" and sortOrder=\"desc\"");
                    }
                    break;

                    // Any other in-store sort type adds no sortBy or sortOrder clause.
                    default: {

                    }
                    break;
                }

            } else { // Classic mode
                switch (filterDataModel.getSortType()) {
                    case SORT_TYPE_HIGHEST: {
                        stringBuffer.append(" and sortBy=\"price\" and sortOrder=\"desc\"");
                    }
                    break;


                    case SORT_TYPE_LOWEST: {
                        stringBuffer.append(" and sortBy=\"price\" and sortOrder=\"asc\"");
                    }
                    break;


                    case SORT_TYPE_LATEST: {
                        stringBuffer.append(" and sortBy=\"updatetime\" and sortOrder=\"desc\"");
                    }
                    break;

                    case SORT_TYPE_RATING: {
                        stringBuffer.append(" and sortBy=\"rating\" and sortOrder=\"desc\"");
                    }
                    break;

                    case SORT_TYPE_RATING_COUNT: {
                        stringBuffer.append(" and sortBy=\"ratingCount\" and sortOrder=\"desc\"");
                    }
                    break;

                    // Relevance sort sends no sort clause at all; shouldIncludeAds treats this as
                    // the only classic sort where ads may be included.
                    case SORT_TYPE_RELATIVENESS: {

                    }
                    break;

                    case SORT_TYPE_SALERANK: {
                        stringBuffer.append(" and sortBy=\"sc_salerank\" and sortOrder=\"desc\"");
                    }
                    break;

                    default:
                        break;
                }
            }

            // Price range
            if(filterDataModel.minPrice != 0 || filterDataModel.maxPrice != 100000) {
                // 0 and 100000 act as the untouched bounds: minPrice is written whenever either
                // bound moved, maxPrice only when the upper one did. E.g. 0..500 gives
                // minPrice="0" and maxPrice="500", while 200..100000 gives only minPrice="200".
                stringBuffer.append(" and minPrice=\"" + filterDataModel.minPrice + "\"");
                if(filterDataModel.maxPrice != 100000) {
                    stringBuffer.append(" and maxPrice=\"" + filterDataModel.maxPrice + "\"");
                }
            }

            // Filter mode : filter by feature
            if (!filterDataModel.filters.isEmpty()) {
                // Feature tokens follow this fixed order rather than the set's iteration order,
                // and each one carries a trailing comma, e.g. {HASSTOCK, CVSPICK} becomes
                // filters="cvspick,hasstock,". The clause is written for any non-empty set, so a
                // set holding only unlisted types yields filters="".
                stringBuffer.append(" and filters=\"");
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CVSPICK)) {
                    stringBuffer.append("cvspick,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CVSPAY)) {
                    stringBuffer.append("cvspay,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR)) {
                    stringBuffer.append("issuperior,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASSTOCK)) {
                    stringBuffer.append("hasstock,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CC)) {
                    stringBuffer.append("cc,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CCINSTALL)) {
                    stringBuffer.append("ccinstall,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CCZEROINT)) {
                    stringBuffer.append("cczeroint,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASVIDEO)) {
                    stringBuffer.append("hasvideo,");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASIMAGE)) {
                    stringBuffer.append("hasimage,");
                }
                stringBuffer.append("\"");
            }

            // zip code or city code
            if (filterDataModel.zipCodeList != null) {
                // A non-null zip list wins over cityId even when it is empty, in which case
                // zipCodes="" is sent; getFilters instead requires a non-empty list before it
                // skips the city. At most one location clause is emitted.
                stringBuffer.append(" and zipCodes=\"");
                stringBuffer.append(TextUtils.join(",", filterDataModel.zipCodeList));
                stringBuffer.append("\"");
            } else if(filterDataModel.cityId > 0 && filterDataModel.cityId != Integer.MAX_VALUE) {
                // cityId can be 0, Integer.MAX as invalid value
                stringBuffer.append(" and cityCodes=\"");
                stringBuffer.append(filterDataModel.cityId);
                stringBuffer.append("\"");
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Ads are allowed only when there is no filter model, or in classic mode with relevance sort;
     * in-store modes 1 and 2 return false whatever their sort.
     */
    private boolean shouldIncludeAds(ECSearchDataModel dataModel) {
        FilterDataModel filterDataModel;

        filterDataModel = dataModel.getFilterDataModel();
        if (filterDataModel != null) {
            if (filterDataModel.mode == 1 ||
                    filterDataModel.mode == 2) {
                return false;
            }
        }

        return (filterDataModel == null || filterDataModel.getSortType() == FilterDataModel.SortType.SORT_TYPE_RELATIVENESS);
    }

    /**
     * Returns a new map on each call, and an empty one for a null model. Values are plain strings
     * without quotes, and most keys are added only when their source is non-empty or positive, so
     * an absent key means the parameter is not set.
     */
    @Override
    @NonNull
    public Map<String, String> getFilters(@Nullable ECSearchDataModel dataModel) {
        Map<String,String> filter = new HashMap<>();

        if (dataModel == null) {
            return filter;
        }

        // storeIds
        String eStoreIds = "";
        List<String> storeIds = dataModel.getStoreIdList();
        if (ArrayUtils.isNotEmpty(storeIds)) {
            eStoreIds = TextUtils.join(",", storeIds);
        }
        // Store ids are comma-joined into one value, e.g. [12, 34] gives storeIds=12,34; an empty
        // join adds no key.
        if (!TextUtils.isEmpty(eStoreIds)) {
            filter.put("storeIds", eStoreIds);
        }

        // storeCategoryId
        String eStoreCategoryId = dataModel.getStoreCategoryId();
        if (!TextUtils.isEmpty(eStoreCategoryId)) {
            filter.put("storeCategoryId", eStoreCategoryId);
        }

        // categoryId, categoryIds
        List<String> categoryIds = dataModel.getCategoryIdList();
        // For a list [A, B], product search sends categoryId=A, while category search sends
        // categoryIds=A,B.
        if (mIsSearchProduct) {
            // search product sends only the first categoryId
            if (ArrayUtils.isNotEmpty(categoryIds)) {
                filter.put("categoryId", categoryIds.get(0));
            }
        } else {
            // search category sends all categoryIds
            if (ArrayUtils.isNotEmpty(categoryIds)) {
                filter.put("categoryIds", TextUtils.join(",", categoryIds));
            }
        }

        // filterAdult
        // Send filterAdult = 1 when
        //   1. IFINADULTCATEGORY: the only category is the adult category and the user is not over 18.
        //   2. ALL: always.
        if (dataModel.getIsEnableAdultFilter() == ECSearchDataModel.AdultFilterType.IFINADULTCATEGORY
            && ArrayUtils.getLengthSafe(categoryIds) == 1) {
            // With IFINADULTCATEGORY and exactly one category, the flag is set only when the
            // stored over-18 preference is false and that one id equals the hard-coded category
            // id. With any other number of ids the else branch runs, which only acts for ALL, so
            // nothing is sent.
            if (!PreferenceUtils.getIsOver18() &&
                    categoryIds.get(0) != null && categoryIds.get(0).equals("152984184")) {
                filter.put("filterAdult", "1");
            }
        } else {
            if (dataModel.getIsEnableAdultFilter() == ECSearchDataModel.AdultFilterType.ALL) {
                filter.put("filterAdult", "1");
            }
        }

        // keyword
        if (!TextUtils.isEmpty(dataModel.getSearchKeyword())) {
            filter.put("keyword", dataModel.getSearchKeyword());
        }

        // Sort, price, feature and location entries follow generateFilterString clause by clause,
        // but as separate map entries without quotes or a leading " and ".
        FilterDataModel filterDataModel = dataModel.getFilterDataModel();
        if (filterDataModel != null) {
            // sort
            // sortBy+sortOrder pair
            if(filterDataModel.mode == 1 ||
                    filterDataModel.mode == 2) {
                // In store filter mode
                switch (filterDataModel.getInStoreSortType()) {
                    case SORT_TYPE_HIGHEST: {
                        filter.put("sortBy", "price");
                        filter.put("sortOrder", "desc");
                    }
                    break;


                    case SORT_TYPE_LOWEST: {
                        filter.put("sortBy", "price");
                        filter.put("sortOrder", "asc");
                    }
                    break;

                    case SORT_TYPE_SALERANK: {
                        filter.put("sortBy", "sc_salerank");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_LATEST_ONSALE: {
                        filter.put("sortBy", "starttime");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_RATING: {
                        filter.put("sortBy", "rating");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_RATING_COUNT: {
                        filter.put("sortBy", "ratingCount");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    default: {

                    }
                    break;
                }

            } else { // Classic mode
                switch (filterDataModel.getSortType()) {
                    case SORT_TYPE_HIGHEST: {
                        filter.put("sortBy", "price");
                        filter.put("sortOrder", "desc");
                    }
                    break;


                    case SORT_TYPE_LOWEST: {
                        filter.put("sortBy", "price");
                        filter.put("sortOrder", "asc");
                    }
                    break;


                    case SORT_TYPE_LATEST: {
                        filter.put("sortBy", "updatetime");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_RATING: {
                        filter.put("sortBy", "rating");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_RATING_COUNT: {
                        filter.put("sortBy", "ratingCount");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    case SORT_TYPE_RELATIVENESS: {

                    }
                    break;

                    case SORT_TYPE_SALERANK: {
                        filter.put("sortBy", "sc_salerank");
                        filter.put("sortOrder", "desc");
                    }
                    break;

                    default:
                        break;
                }
            }

            // minPrice, maxPrice
            if(filterDataModel.minPrice != 0 || filterDataModel.maxPrice != 100000) {
                // Same default bounds as the predicate, so a 0..100000 range sends neither key.
                filter.put("minPrice", String.valueOf(filterDataModel.minPrice));
                if(filterDataModel.maxPrice != 100000) {
                    filter.put("maxPrice", String.valueOf(filterDataModel.maxPrice));
                }
            }

            // filters. filter by feature
            if (!filterDataModel.filters.isEmpty()) {
                // Tokens keep the same fixed order but are joined without a trailing comma, e.g.
                // cvspick,hasstock. The key is dropped when no listed type matched.
                List<String> filters = new ArrayList<>();
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CVSPICK)) {
                    filters.add("cvspick");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CVSPAY)) {
                    filters.add("cvspay");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR)) {
                    filters.add("issuperior");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASSTOCK)) {
                    filters.add("hasstock");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CC)) {
                    filters.add("cc");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CCINSTALL)) {
                    filters.add("ccinstall");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_CCZEROINT)) {
                    filters.add("cczeroint");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASVIDEO)) {
                    filters.add("hasvideo");
                }
                if (filterDataModel.filters.contains(FilterDataModel.FilterType.FILTER_TYPE_HASIMAGE)) {
                    filters.add("hasimage");
                }
                String filtersStr = TextUtils.join(",",filters);
                if (!TextUtils.isEmpty(filtersStr)) {
                    filter.put("filters", filtersStr);
                }
            }

            // zipCodes or cityCodes
            if (ArrayUtils.isNotEmpty(filterDataModel.zipCodeList)) {
                // Unlike the predicate, an empty zip list falls through to the cityId check.
                filter.put("zipCodes", TextUtils.join(",",filterDataModel.zipCodeList));
            } else {
                // cityId can be 0, Integer.MAX as invalid value
                if(filterDataModel.cityId > 0 && filterDataModel.cityId != Integer.MAX_VALUE) {
                    filter.put("cityCodes", String.valueOf(filterDataModel.cityId));
                }
            }
        }

        // start
        if (dataModel.getStart() > 0) {
            // A start or count of zero or less is left out entirely.
            filter.put("start",String.valueOf(dataModel.getStart()));
        }

        // count
        if (dataModel.getCount() > 0) {
            filter.put("count",String.valueOf(dataModel.getCount()));
        }

        // Exclude the stores listed in resources on release and dogfood builds
        if (ECStoreApplication.isRelease() || ECStoreApplication.isDogfood()) {
            // The resource array is read through the application context on every call. An empty
            // array adds nothing, and other build types never send excludeStoreIds.
            String[] excludeStoreList = ECStoreApplication.getContext().getResources().getStringArray(R.array.sto_seller_exclude_store_list);
            if (excludeStoreList.length > 0) {
                filter.put("excludeStoreIds", TextUtils.join(",",excludeStoreList));
            }
        }

        // includeAds
        if (shouldIncludeAds(dataModel) && !TextUtils.isEmpty(dataModel.getIncludeAds())) {
            // The model's includeAds value is copied unchanged, and only when shouldIncludeAds
            // agrees.
            filter.put("includeAds", dataModel.getIncludeAds());
        }

        return filter;
    }

    /**
     * Joins key="value" clauses with " and ". E.g. store ids [a, b], keyword tv and classic LOWEST
     * sort give storeIds="a,b" and keyword="tv" and sortBy="price" and sortOrder="asc". A null
     * model yields the empty string.
     */
    @Override
    @NonNull
    public String getPredicate(ECSearchDataModel dataModel) {

        StringBuffer strQuery = new StringBuffer();

        if (dataModel == null)
            return strQuery.toString();

        List<String> storeIds = dataModel.getStoreIdList();

        // Store ids are concatenated by hand with commas. As the first possible clause, this one
        // needs no separator.
        if (storeIds != null && storeIds.size() > 0) {
            String eStoreIds = "";
            for (String id : storeIds) {
                if (eStoreIds.length() != 0)
                    eStoreIds += ",";
                eStoreIds += id;
            }
            strQuery.append("storeIds=\"" + eStoreIds + "\"");
        }

        String storeCategoryId = dataModel.getStoreCategoryId();
        if (storeCategoryId != null && !storeCategoryId.isEmpty()) {
            // The store category, category and keyword clauses check the buffer length so that
            // none of them starts with " and " when it is the first clause written.
            if (strQuery.length() > 0)
                strQuery.append(" and ");
            strQuery.append("storeCategoryId=\"" + dataModel.getStoreCategoryId() + "\"");
        }

        List<String> categoryIds;

        // categoryIds is assigned in both branches because the adult check below reads it.
        if (mIsSearchProduct) {
            categoryIds = dataModel.getCategoryIdList();

            // search product sends only the first categoryId
            if (categoryIds != null && categoryIds.size() > 0) {
                if (strQuery.length() > 0)
                    strQuery.append(" and ");
                strQuery.append("categoryId=\"" + categoryIds.get(0) + "\"");
            }
        } else {
            // search category sends all categoryIds
            categoryIds = dataModel.getCategoryIdList();

            if (categoryIds != null && categoryIds.size() > 0) {
                String eCategoryIds = "";
                for (String id : categoryIds) {
                    if (eCategoryIds.length() != 0)
                        eCategoryIds += ",";
                    eCategoryIds += id;
                }
                if (strQuery.length() > 0)
                    strQuery.append(" and ");
                strQuery.append("categoryIds=\"" + eCategoryIds + "\"");
            }
        }

        if (dataModel.getSearchKeyword() != null && dataModel.getSearchKeyword().length() > 0) {
            if (strQuery.length() > 0)
                strQuery.append(" and ");
            // The keyword is inserted verbatim between the quotes.
            strQuery.append("keyword=\"" + dataModel.getSearchKeyword() + "\"");
        }

        // generateFilterString returns clauses already prefixed with " and ", so they are appended
        // without a length check.
        String filters = generateFilterString(dataModel);
        if(filters != null && !filters.isEmpty()) {
            strQuery.append(filters);
        }

        //  Check whether we should add filterAdult field here
        //    - IFINADULTCATEGORY
        //        filterAdult is only sent when
        //          - only 1 category ID is passed in
        //          - that category is the adult category
        //          - the user is not over 18
        //    - ALL
        //        filterAdult is always appended
        if (dataModel.getIsEnableAdultFilter() == ECSearchDataModel.AdultFilterType.IFINADULTCATEGORY
            && categoryIds != null && categoryIds.size() == 1) {
            // Same adult rule as getFilters, but the list size is checked directly and the value
            // is written unquoted as filterAdult=1.
            if (!PreferenceUtils.getIsOver18() &&
                    categoryIds.get(0) != null && categoryIds.get(0).equals("152984184")) {
                strQuery.append(" and filterAdult=1");
            }
        } else {
            if (dataModel.getIsEnableAdultFilter() == ECSearchDataModel.AdultFilterType.ALL) {
                strQuery.append(" and filterAdult=1");
            }
        }

        // start and count are quoted here, unlike filterAdult, and omitted when zero or less.
        if (dataModel.getStart() > 0) {
            strQuery.append(" and start=\"" + dataModel.getStart() + "\"");
        }

        if (dataModel.getCount() > 0) {
            strQuery.append(" and count=\"" + dataModel.getCount() + "\"");
        }

        // Exclude the stores listed in resources on release and dogfood builds
        if (ECStoreApplication.isRelease() || ECStoreApplication.isDogfood()) {
            // Same excluded-store list as getFilters, emitted as one quoted comma-joined clause.
            String[] excludeStoreList = ECStoreApplication.getContext().getResources().getStringArray(R.array.sto_seller_exclude_store_list);
            if (excludeStoreList.length > 0) {
                strQuery.append(" and excludeStoreIds=\"" + TextUtils.join(",",excludeStoreList) + "\"");
            }
        }

        // Include Ads
        if (shouldIncludeAds(dataModel) && !TextUtils.isEmpty(dataModel.getIncludeAds())) {
            // includeAds is quoted and, as in getFilters, added only when shouldIncludeAds allows
            // it.
            strQuery.append(" and includeAds=\"" + dataModel.getIncludeAds() + "\"");
        }

        return strQuery.toString();
    }
}
