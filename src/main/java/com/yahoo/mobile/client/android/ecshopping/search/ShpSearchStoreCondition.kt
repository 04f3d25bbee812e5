package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Performed search in specific store.
 */
class ShpSearchStoreCondition {
    /**
     * Starts null. showCustomPage routes this holder by its type to handleStoreSearch.
     */
    var conditionData: MNCSearchConditionData? = null
}
