/*
 * Builds the item page for a normal combo pack by giving its base class flow arrays for the
 * primary, secondary and user-related loads. The primary product comes from pairing a combo-pack
 * detail with its product list. Each result is pushed into the shared LiveData fields, and then
 * the screen-ready signal is sent. Flash-sale and notify-me hooks do nothing here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageComboPackRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageComboPackNormalTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip

/**
 * The default tracker receives the same MutableLiveData that is passed to the base class, so it
 * sees each product that loadProduct writes.
 */
class ShpItemPageComboPackNormalUseCase(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    tracker: ShpItemPageComboPackNormalTracker = ShpItemPageComboPackNormalTracker(
        itemPageProductLiveData = itemPageProductMutableLiveData
    )
) : ShpItemPageComboPackUseCase<ShpItemPageComboPackRepository>(
    itemPageArgs = itemPageArgs,
    itemPageProductMutableLiveData = itemPageProductMutableLiveData,
    tracker = tracker
) {

    init {
        // The repository is set here, after the base constructor has finished running.
        repository = ShpItemPageComboPackRepository()
    }

    override fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>> {
        // Any other argument type gives an empty array, so no product load starts.
        if (argument !is ShpItemPageComboPackArgument) {
            return emptyArray()
        }
        return arrayOf(loadProduct(argument))
    }

    override fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        return arrayOf(
            loadCreditCardPromotion(itemPageProduct),
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadCreditCardAds(),
            loadRecommendProduct("c${itemPageProduct.id}"),
            loadCampaignEvent("c${itemPageProduct.id}")
        )
    }

    /**
     * This variant has no user-related loads.
     */
    override fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        return emptyArray()
    }

    override fun loadProduct(argument: ShpItemPageComboPackArgument): Flow<ShpItemPageProduct> {
        // zip pairs the first detail with the first product list, the second with the second, and
        // so on, and it stops when either flow ends.
        return loadComboPackDetail(argument = argument)
            .zip(loadComboPackProducts(argument)) { detail, flashSale ->
                generateItemPageProduct(promotionDetail = detail, promotionProducts = flashSale)
            }
            .flowOn(Dispatchers.Default)
            .onEach {
                // The product is set synchronously with value, which needs the main thread. The
                // other fields are posted.
                itemPageProductMutableLiveData.value = it
                specialOfferMutableLiveData.postValue(it.specialOffer)
                productImagesMutableLiveData.postValue(it.productImages)
                longDescriptionMutableLiveData.postValue(it.longDescription)
                giftsMutableLiveData.postValue(it.getAvailableGifts())
            }.onEach {
                // Readiness for screen logging is signalled only after the product and its parts
                // have been published.
                logScreenPreparedStateFlow.tryEmit(true)
            }.catch {
                // An upstream failure becomes empty-page info, and the flow then completes without
                // emitting a product.
                emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(it)
            }.flowOn(Dispatchers.Main)
    }

    /**
     * This variant has no action for a flash-sale start or end.
     */
    override fun onFlashSaleStartOrEnd() {

    }

    override fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean> {
        // The flow completes at once and emits no value.
        return emptyFlow<Boolean>()
    }
}
