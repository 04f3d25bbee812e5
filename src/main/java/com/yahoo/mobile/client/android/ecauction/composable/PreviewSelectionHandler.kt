/*
 * A no-op selection callback that ignores both the flag and the item.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel

val PreviewSelectionHandler =
    { _: Boolean, _: NevecCategoryUiModel.CategoryItem -> }
