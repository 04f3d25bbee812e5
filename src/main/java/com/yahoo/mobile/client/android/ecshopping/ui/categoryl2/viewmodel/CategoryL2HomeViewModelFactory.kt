/*
 * Supplies the view model for a second-level category home screen, bound to one Application and
 * one category id, wiring it to fresh repositories and a wish-list use case built on the shared
 * shopping client.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository.CategoryL2HomeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.AcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase

class CategoryL2HomeViewModelFactory(
    private val application: Application,
    private val l2CategoryId: String
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns a CategoryL2HomeViewModel cast to T, so it fits only
     * that type; each call builds new repository instances.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CategoryL2HomeViewModel(
            application = application,
            l2CategoryId = l2CategoryId,
            categoryL2repository = CategoryL2HomeRepository(),
            acquireCouponRepository = AcquireCouponRepository(),
            productWishListUseCase = ProductWishListUseCase(ECShoppingClient.instance)
        ) as T
}
