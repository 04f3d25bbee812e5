/*
 * Holds one composable lambda that draws AucSearchItemView with a fixed AucSearchItem built from
 * literal values, so the view can be previewed without loading real listing data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSearchItem

/**
 * Because lambda1 is a var, any code in this module can swap the content it draws.
 */
internal object ComposableSingletonsAucSearchItemView {
    // Sample item shown by the search item preview
    internal var lambda1: @Composable () -> Unit = {
        AucSearchItemView(
            AucSearchItem(
                productId = "",
                imageUrl = "https://lettuceinfo.org/wp-content/uploads/2020/09/Spinach.jpg",
                storeName = "我的店",
                rating = 0,
                productName = "我的商品",
                price = 200,
                productType = AucListingType.BASIC,
                quantitySold = 100,
                keyword = "男裝"
            )
        )
    }
}
