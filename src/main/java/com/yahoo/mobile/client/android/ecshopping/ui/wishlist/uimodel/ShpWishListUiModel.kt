/*
 * Models wish-list rows as either a loading placeholder or a product item whose select state and
 * edit flag are mutable and read when binding.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishListProduct

sealed interface ShpWishListUiModel {
    object Loading : ShpWishListUiModel

    data class Item(
        val product: ShpWishListProduct,
        var selectStatus: SelectStatus,
        var editMode: Boolean
    ) : ShpWishListUiModel {
        enum class SelectStatus {
            DISABLE,
            SELECTED,
            NORMAL
        }
    }
}
