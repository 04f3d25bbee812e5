package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishListProduct
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel

/**
 * Callbacks receive the bound item; the find-similar option receives only its product.
 */
interface WishProductEventListener {
    fun onClick(uiModel: ShpWishListUiModel.Item)
    fun onLongClick(uiModel: ShpWishListUiModel.Item)
    fun onClickFindSimilarItemsOption(uiModel: ShpWishListProduct)
}
