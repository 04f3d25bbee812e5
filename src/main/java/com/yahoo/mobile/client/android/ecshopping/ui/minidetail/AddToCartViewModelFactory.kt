/*
 * Builds the view model factory used for adding to cart. It wires a cart repository and a
 * replenish-notify use case into ShpAddToCartViewModel.provideFactory. The use case is backed by a
 * remote repository that uses the client from ShpShoppingClient.getInstance().
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpReplenishNotifyUseCase

/**
 * As a function object, it can be passed wherever a () -> ViewModelProvider.Factory producer is
 * expected.
 */
internal object AddToCartViewModelFactory : () -> ViewModelProvider.Factory {
    /**
     * Each call builds new repository and use-case instances, and the object caches nothing.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return ShpAddToCartViewModel.provideFactory(
            ShpAddToCartRepositoryImpl(),
            ShpReplenishNotifyUseCase(
                ShpProductReplenishRepository(
                    ShpProductReplenishRemoteRepository(ShpShoppingClient.getInstance())
                )
            )
        )
    }
}
