package com.yahoo.mobile.client.android.ecauction.composable.post.main

import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories

/**
 * A no-operation custom category list callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewCategoriesCallback7 : (List<AucCustomCategories.CustomCategory>) -> Unit {
    /**
     * The list is ignored whatever its size, so preview category changes never take effect.
     */
    override fun invoke(customCategoryList: List<AucCustomCategories.CustomCategory>) { /* No operation */ }
}
