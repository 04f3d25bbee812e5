/*
 * Holds mutable search parameters for a store search. Filters and the predicate are not built
 * here: they are delegated to the assigned StoSearchStrategy, which receives this model and reads
 * its fields. Without a strategy, both come back empty.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.StoFilterDataModel

class StoSearchDataModel {

    /**
     * 任意の条件を指定して検索する場合の戦略を定義するインターフェイス
     */
    var searchStrategy: StoSearchStrategy? = null

    /** 検索キーワード */
    var searchKeyword: String? = null

    /** カテゴリID */
    var categoryIdList: List<String>? = null
    /**
     * A view over categoryIdList. For example, setting "A" stores ["A"], and setting null stores
     * an empty list rather than null.
     */
    var categoryId: String?
        get() = categoryIdList?.firstOrNull()
        set(value) {
            categoryIdList = listOfNotNull(value)
        }

    /** 出品者ID */
    var storeIdList: List<String>? = null

    /**
     * Replaces the whole list with zero or one id, so any ids set before are dropped.
     */
    fun setStoreId(storeId: String?) {
        storeIdList = listOfNotNull(storeId)
    }

    /** ストアカテゴリID */
    var storeCategoryId: String? = null

    var filterDataModel: StoFilterDataModel? = null

    enum class SourceType {
        DEFAULT, TOPIC,
    }
    var sourceType = SourceType.DEFAULT
    enum class AdultFilterType {
        NONE, ALL, IF_IN_ADULT_CATEGORY,
    }
    /**
     * Despite the Boolean-style name, this holds an AdultFilterType, and NONE is the default.
     */
    var isEnableAdultFilter = AdultFilterType.NONE

    /** 表示件数 */
    var count = -1
    /** 取得開始位置 */
    var start = -1

    /** durationの開始 */
    var expiredTimeStart: Long = 0
    /** durationの終了 */
    var expiredTimeEnd: Long = 0
    var includeAds: String? = null

    enum class VoucherFilterType {
        NONE, AVAILABLE, USED, INVALID
    }
    /**
     * Defaults to NONE. How each value is applied is left to the strategy.
     */
    var voucherFilterType: VoucherFilterType = VoucherFilterType.NONE

    /**
     * 検索条件のフィルタリング方式 (key-value 形式) の要素の Map を取得する
     */
    fun getSearchFilters(): Map<String, String> {
        // Returns an empty map when no strategy is set.
        return searchStrategy?.getFilters(this) ?: emptyMap()
    }

    /**
     * 検索の述語 (predicate) を取得する
     */
    fun getSearchPredicate(): String {
        // Returns an empty predicate when no strategy is set.
        return searchStrategy?.getPredicate(this) ?: ""
    }
}
