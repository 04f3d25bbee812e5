package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishListProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.WishListProduct
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.WishListUiModel

/**
 * Callbacks receive the bound item; the find-similar option receives only its product. The holder
 * calls the overloads of its own item type: [ShpWishListItemViewHolder] the Shp ones,
 * [WishListItemViewHolder] the others; a listener overrides the ones of the holder it serves.
 */
interface WishProductEventListener {
    fun onClick(uiModel: ShpWishListUiModel.Item) {}
    fun onLongClick(uiModel: ShpWishListUiModel.Item) {}
    fun onClickFindSimilarItemsOption(uiModel: ShpWishListProduct) {}
    fun onClick(uiModel: WishListUiModel.Item) {}
    fun onLongClick(uiModel: WishListUiModel.Item) {}
    fun onClickFindSimilarItemsOption(uiModel: WishListProduct) {}
}
