/*
 * Turns a key function of index and item into a lookup by index alone, fetching the item from
 * items at that position.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class ItemsIndexedKey(
    private val key: Function2<Int, NevecCategoryUiModel, Any>,
    private val items: List<NevecCategoryUiModel>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any =
        key(index, items[index])
}
