/*
 * Holds a category picker's state: the selected category path and the UI models to display.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel

data class AucCategoryPickerScreen(
    val categoryPath: List<NevecCategory>,
    val uiModels: List<NevecCategoryUiModel>
) {
    /**
     * This is the depth of categoryPath, so an empty path gives zero.
     */
    val categoryNodeCount: Int
        get() = categoryPath.size
}
