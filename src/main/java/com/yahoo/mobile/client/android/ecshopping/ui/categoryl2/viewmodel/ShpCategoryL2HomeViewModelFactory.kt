/*
 * Builds the category L2 home view model from a Bundle, pairing two IDs and a title with newly
 * created repository and wish-list use case instances. The requested modelClass is never checked,
 * so the unchecked cast holds only when ShpCategoryL2HomeViewModel is what the caller asks for.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository.ShpCategoryL2HomeRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase

class ShpCategoryL2HomeViewModelFactory(private val args: Bundle) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val categoryL1Id = args.getString("category_l1_id", "")
        val categoryL2Id = args.getString("category_l2_id", "")
        // Missing IDs fall back to empty strings, but the title has no fallback: a Bundle without
        // category_title makes the non-null assertion throw.
        val categoryTitle = args.getString("category_title", null)!!
        return ShpCategoryL2HomeViewModel(
            categoryL1Id,
            categoryL2Id,
            categoryTitle,
            ShpCategoryL2HomeRepositoryImpl(),
            ShpAcquireCouponRepositoryImpl(),
            ShpProductWishListUseCase()
        ) as T
    }
}
