/*
 * Builds the item page view model from a fragment Bundle. It reads the page type and an id for a
 * large argument object, then fetches that ShpItemPageArgument through ECSuperLargeArgsManager. It
 * picks the use case that matches the type and gives it a context provider, repositories and a
 * promotion detail use case built from shared client instances. The arguments and the use case
 * then go to ShpItemPageViewModel, and a missing bundle entry or stored argument stops creation
 * with an IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpAffiliateDiscountRepository
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpCampaignEventRepository
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpItemToItemRepository
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageComboPackFlashSaleUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageComboPackNormalUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageShoppingFlashSaleUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageShoppingNormalUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageShoppingUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageStoreFlashSaleUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageStoreNormalUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.promotion.ShpGetPromotionDetailUseCase
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager

/**
 * getContext is kept as a function, not a Context, so the context is looked up each time the use
 * case asks for it rather than once when the factory is built.
 */
class ShpItemPageViewModelFactory(private val args: Bundle, private val getContext: () -> Context) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // API 33 and up use the typed getSerializable, while older versions cast with as?, so a
        // stored value of another type becomes null there and reaches the error below.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("item_page_type", ShpItemPageType::class.java)
        } else {
            args.getSerializable("item_page_type")as? ShpItemPageType
        } ?: error("type is null")

        val superLargeArgsId =
            args.getString("large_args_id")
                ?: error("Can't get `large_args_id` from bundle")

        // The stored object is cast with a hard cast, so an object of another class throws
        // ClassCastException instead of reaching the null error.
        val itemPageArgs = (ECSuperLargeArgsManager
            .removeArgs(superLargeArgsId)
            ?: error("Can't get args by `$superLargeArgsId`")) as ShpItemPageArgument

        // This when is an expression with no else branch, so every ShpItemPageType value must have
        // its own branch here.
        val itemPageUseCase = when (type) {
            ShpItemPageType.Shopping -> ShpItemPageShoppingNormalUseCase(itemPageArgs)
            ShpItemPageType.ShoppingFlashSale -> ShpItemPageShoppingFlashSaleUseCase(itemPageArgs)
            ShpItemPageType.Store -> ShpItemPageStoreNormalUseCase(itemPageArgs)
            ShpItemPageType.StoreFlashSale -> ShpItemPageStoreFlashSaleUseCase(itemPageArgs)
            ShpItemPageType.ComboPack -> ShpItemPageComboPackNormalUseCase(itemPageArgs)
            ShpItemPageType.ComboPackFlashSale -> ShpItemPageComboPackFlashSaleUseCase(itemPageArgs)
        }.apply {
            setupActivityContextProvider { getContext() }

            // Only use cases that implement ShpItemPageShoppingUseCase get the affiliate discount
            // repository, while the three setup calls below apply to every type.
            if (this is ShpItemPageShoppingUseCase) {
                setAffiliateDiscountRepository(
                    ShpAffiliateDiscountRepository.getInstance(
                        ShpShoppingApiClient.getInstance().graphQLService
                    )
                )
            }
            setupGetPromotionDetailUseCase(
                ShpGetPromotionDetailUseCase(ShpShoppingClient.getInstance())
            )
            setupCampaignEventRepository(
                ShpCampaignEventRepository.getInstance(ShpShoppingApiClient.getInstance().mapiService)
            )
            setupItemToItemsRepository(ShpItemToItemRepository.getInstance(ShpShoppingApiClient.getInstance().graphQLService))
        }

        // modelClass is never inspected, so the result is always an ShpItemPageViewModel cast
        // unchecked to T.
        return ShpItemPageViewModel(itemPageArgs, itemPageUseCase) as T
    }
}
