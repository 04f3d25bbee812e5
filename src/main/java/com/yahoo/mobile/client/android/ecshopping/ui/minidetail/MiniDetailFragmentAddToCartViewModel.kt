/*
 * Builds the add-to-cart view model factory from a cart repository and a replenish-notify use
 * case, whose repository chain ends at the shared client instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.AddToCartRepository
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.AddToCartViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ReplenishNotifyUseCase

/**
 * A lambda, so each call builds a new factory and a new repository chain, and nothing is created
 * until it is invoked.
 */
private val addToCartViewModelFactory: () -> ViewModelProvider.Factory =
    { AddToCartViewModel.provideFactory(AddToCartRepository(), ReplenishNotifyUseCase(ProductReplenishRepository(ProductReplenishRemoteRepository(ECShoppingClient.getInstance())))) }
