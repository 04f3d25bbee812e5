/*
 * Contract for loading a custom category order for search conditions, reported through a listener.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

abstract class MNCCustomCategoryOrderLoader {
    abstract fun loadCustomCategoryOrder(conditionData: MNCSearchConditionData, listener: IMNCCustomCategoryOrderLoadedListener): MNCCancellableRequest
}
