/*
 * Gives the item page UI its state by delegating nearly every property to an ShpItemPageUseCase,
 * which owns the LiveData, StateFlows, snapshot getters and tracker. Construction hands that use
 * case this view model's coroutine scope. It then observes product updates so the bottom-bar use
 * case can adjust visibility. The promotion code sheet use case shares the same bottom-bar use
 * case and scope. When the view model is cleared, it forwards that to the item page use case.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpItemPageUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase.ShpStorePromotionCodeSheetUseCase
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.usecase.itempage.ShpBottomBarActionUseCase

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * bottomBarActionUseCase defaults to a fresh instance but can be passed in. The same instance
 * drives both the product observer in init and the promotion code sheet.
 */
class ShpItemPageViewModel(
    val itemPageArgs: ShpItemPageArgument,
    val itemPageUseCase: ShpItemPageUseCase<*>,
    val bottomBarActionUseCase: ShpBottomBarActionUseCase = ShpBottomBarActionUseCase()
) : ViewModel() {
    /**
     * Built with viewModelScope, so coroutines it launches there are cancelled when this view
     * model is cleared. It also acts on the same bottom-bar use case as the init observer.
     */
    val promotionCodeBottomSheetUseCase = ShpStorePromotionCodeSheetUseCase(
        viewModelScope = viewModelScope,
        bottomBarActionUseCase = bottomBarActionUseCase
    )

    /**
     * Each of these getters reads the use case's property on every access and keeps no copy here,
     * so observers always subscribe to whatever stream the use case currently exposes.
     */
    val recommendProductsLiveData: LiveData<ShpItemPageRecommendProducts?>
        get() = itemPageUseCase.recommendProductsLiveData
    val itemToItemUiModelLiveData: LiveData<List<ShpItemToItemUiModel>>
        get() = itemPageUseCase.itemToItemUiModelLiveData
    val campaignEventsLiveData: LiveData<ShpItemPageCampaignEvent?>
        get() = itemPageUseCase.campaignEventsLiveData
    val productTagsLiveData: LiveData<ShpItemPageProductTagGroup>
        get() = itemPageUseCase.productTagsLiveData
    val promisesLiveData: LiveData<ShpItemPagePromises>
        get() = itemPageUseCase.promisesLiveData
    val limitedTimeSaleLiveData: LiveData<ShpItemPageLimitedTimeSale>
        get() = itemPageUseCase.limitedTimeSaleLiveData
    val flashSaleProductLiveData: LiveData<ShpFlashSaleProduct>
        get() = itemPageUseCase.flashSaleProductLiveData
    val emptyInfoLiveData: LiveData<ShpItemPageEmptyInfo>
        get() = itemPageUseCase.emptyInfoLiveData
    val isProductInWishListLiveData: LiveData<Boolean>
        get() = itemPageUseCase.isProductInWishListLiveData
    val relevantPromotionLiveData: LiveData<List<ShpItemPagePromotion>>
        get() = itemPageUseCase.relevantPromotionLiveData
    val specialOfferLiveData: LiveData<ShpItemPageSpecialOffer>
        get() = itemPageUseCase.specialOfferLiveData
    val shippingCodeOfferLiveData: LiveData<List<ShpItemPageSpecialOffer.ShippingCodeOffer>>
        get() = itemPageUseCase.shippingCodeOfferLiveData
    val comboPackPromotionLiveData: LiveData<ShpItemPageComboPackPromotions>
        get() = itemPageUseCase.comboPackPromotionLiveData
    val creditCardPromotionLiveData: LiveData<ShpItemPageCreditCardPromotion>
        get() = itemPageUseCase.creditCardPromotionLiveData
    val coBrandedCardPromotionLiveData: LiveData<ShpItemPageCoBrandedCardPromotion>
        get() = itemPageUseCase.coBrandedCardPromotionLiveData
    val redeemPointCampaignLiveData: LiveData<ShpItemPageRedeemPointCampaign>
        get() = itemPageUseCase.redeemPointCampaignLiveData
    val addOnLiveData: LiveData<ShpItemPageAddon>
        get() = itemPageUseCase.addOnLiveData
    /**
     * Unlike the LiveData properties, this is a one-off value from getRecommendProducts, fetched
     * again on every read and not observable.
     */
    val recommendProducts: ShpItemPageRecommendProducts?
        get() = itemPageUseCase.getRecommendProducts()
    val creditCardAdsLiveData: LiveData<ShpCreditCardAds?>
        get() = itemPageUseCase.creditCardAdsLiveData
    /**
     * Emits navigator objects; the UI runs each one with navigate(activity), which ignores
     * activities that are not ECShoppingActivity.
     */
    val fragmentNavigationLiveEvent: LiveData<ShpItemPageNavigator>
        get() = itemPageUseCase.fragmentNavigationLiveEvent
    val categoryPaths: ShpItemPageCategoryPaths?
        get() = itemPageUseCase.getCategoryPaths()
    val tracker: ShpItemPageTracker
        get() = itemPageUseCase.tracker
    /**
     * These MutableStateFlows are the use case's own instances. A value the UI writes here is the
     * same state the use case reads, and the reverse also holds.
     */
    val relevantPromotionPosition: MutableStateFlow<Int?>
        get() = itemPageUseCase.relevantPromotionPosition
    val scrollY: MutableStateFlow<Int?>
        get() = itemPageUseCase.scrollY
    /**
     * Snapshot getters such as this one and isProductInWishList return the current value only. UI
     * that must react to changes should use itemPageProductLiveData or
     * isProductInWishListLiveData.
     */
    val itemPageProduct: ShpItemPageProduct?
        get() = itemPageUseCase.getItemPageProduct()
    val isProductInWishList: Boolean
        get() = itemPageUseCase.isProductInWishList()
    val similarProductsLiveData: LiveData<ShpItemPageSimilarProducts>
        get() = itemPageUseCase.similarProductsLiveData
    val giftsLiveData: LiveData<ShpItemPageGifts>
        get() = itemPageUseCase.giftsLiveData
    val itemPageProductLiveData: LiveData<ShpItemPageProduct>
        get() = itemPageUseCase.itemPageProductLiveData

    val longDescriptionLiveData: LiveData<String>
        get() = itemPageUseCase.longDescriptionLiveData
    val productImagesLiveData: LiveData<ShpItemPageProductImages>
        get() = itemPageUseCase.productImagesLiveData
    val relatedCategoriesLiveData: LiveData<ShpItemPageRelatedCategories>
        get() = itemPageUseCase.relatedCategoriesLiveData

    /**
     * The scope is handed over before the observer is registered, so work the use case launches is
     * tied to this view model's lifetime.
     */
    init {
        itemPageUseCase.setupViewModelScope(viewModelScope)
        // observeForever needs no lifecycle owner, so the bottom bar follows every product
        // emission whether or not a UI is active. A null emission would throw NullPointerException
        // at the !! below.
        itemPageUseCase.itemPageProductLiveData.observeForever { product ->
            bottomBarActionUseCase.updateVisibility(product!!)
        }
    }

    /**
     * Forwards cleanup to the use case. The framework cancels viewModelScope, and with it the
     * promotion code sheet's coroutines, on its own.
     */
    override fun onCleared() {
        itemPageUseCase.onCleared()
    }
}
