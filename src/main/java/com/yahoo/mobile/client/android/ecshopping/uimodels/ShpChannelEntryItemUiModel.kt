/*
 * Wraps one grid cell of channel entry data as a list item. Its view type is the layout resource
 * the caller passes in, so the same class can render under different layouts.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.LayoutRes

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTwentyFu

class ShpChannelEntryItemUiModel(
    private val layoutResId: Int,
    val imageUrl: String,
    val title: String,
    val textColor: String?,
    val linkTypeId: String
) : ShpUiModel<Any> {
    companion object {
        fun fromDataModel(
            @LayoutRes layoutResId: Int,
            twentyFuGrid: ShpTwentyFu.TwentyFuGrid,
            textColor: String?
        ): ShpChannelEntryItemUiModel {
            // Null image, title and link fields become empty strings, while a null textColor stays
            // null.
            return ShpChannelEntryItemUiModel(
                layoutResId = layoutResId,
                imageUrl = twentyFuGrid.imgUrl.orEmpty(),
                title = twentyFuGrid.title.orEmpty(),
                textColor = textColor,
                linkTypeId = twentyFuGrid.url.orEmpty()
            )
        }
    }

    override val viewType: Int
        get() = layoutResId
}
