package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import kotlin.jvm.functions.Function1

class ItemsIndexedContentType(
    private val items: List<NevecCategoryUiModel>
) : Function1<Int, Any?> {

    // The default content type is null for every item
    override fun invoke(index: Int): Any? {
        // This still indexes items, so an out-of-range index throws before null is returned.
        items[index]
        return null
    }
}
