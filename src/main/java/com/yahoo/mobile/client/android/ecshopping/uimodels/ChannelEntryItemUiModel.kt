/*
 * Builds the UI model for one channel-entry tile from a TwentyFu grid cell. The caller picks the
 * layout resource, and that resource becomes the view type.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.LayoutRes
import com.yahoo.mobile.client.android.ecshopping.models.sas.TwentyFu

class ChannelEntryItemUiModel(
    @LayoutRes private val layoutResId: Int,
    @JvmField val imageUrl: String,
    @JvmField val title: String,
    @JvmField val textColor: String?,
    @JvmField val linkTypeId: String
) : UIModel<Any> {
    override val viewType = layoutResId

    companion object {
        @JvmStatic
        fun fromDataModel(
            @LayoutRes layoutResId: Int,
            twentyFuGrid: TwentyFu.TwentyFuGrid,
            textColor: String?
        ): ChannelEntryItemUiModel {
            // Null image, title and url become empty strings, so only textColor can be null.
            return ChannelEntryItemUiModel(
                layoutResId,
                twentyFuGrid.imgUrl.orEmpty(),
                twentyFuGrid.title.orEmpty(),
                textColor,
                twentyFuGrid.url.orEmpty()
            )
        }
    }
}
