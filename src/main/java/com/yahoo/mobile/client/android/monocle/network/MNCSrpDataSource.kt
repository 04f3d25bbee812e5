/*
 * Contract that the best-selling and default search-results data sources implement.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

abstract class MNCSrpDataSource {
    abstract fun load(conditionData: MNCSearchConditionData, listener: IMNCSrpDataLoadedListener): MNCCancellableRequest
}
