/*
 * A wish-list row is either a product with mutable selection and edit-mode flags, or the single
 * loading footer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.WishListProduct

sealed interface WishListUiModel {

    data class Item(
        val product: WishListProduct,
        var selectStatus: SelectStatus,
        var editMode: Boolean,
    ) : WishListUiModel {
        enum class SelectStatus {
            DISABLE,
            SELECTED,
            NORMAL
        }
    }

    object Loading : WishListUiModel
}
