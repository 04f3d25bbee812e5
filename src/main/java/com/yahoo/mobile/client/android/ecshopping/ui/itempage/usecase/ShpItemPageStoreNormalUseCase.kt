/*
 * Loads an ordinary store product for the item page and sends its parts to the UI. loadProduct
 * takes the product from the argument or fetches it by id, keeps the raw result in productItem and
 * converts it. It then publishes the converted product and its parts to live data on the main
 * thread. Secondary and user-related flows are built from that converted product. By default the
 * tracker gets the same live data and state flow as the base class.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageStoreRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageStoreNormalTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpProductDeletedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * UseCase for loading data of general Store item
 */
class ShpItemPageStoreNormalUseCase(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    productItem: MutableStateFlow<ShpStoreItemPageProductResult?> = MutableStateFlow(null),
    tracker: ShpItemPageStoreNormalTracker = ShpItemPageStoreNormalTracker(
        itemPageProductMutableLiveData,
        productItem
    )
) : ShpItemPageStoreUseCase<ShpItemPageStoreRepository>(
    itemPageArgs,
    itemPageProductMutableLiveData,
    productItem,
    tracker
) {
    /**
     * This runs after the superclass constructor, so superclass initializers cannot use this
     * repository.
     */
    init {
        repository = ShpItemPageStoreRepository()
    }

    /**
     * Only a store argument yields a product flow; any other argument yields an empty array, so
     * nothing loads.
     */
    override fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>> {
        return when (argument) {
            is ShpItemPageStoreArgument -> {
                // 1st level
                arrayOf(
                    loadProduct(argument)
                )
            }
            else -> emptyArray()
        }
    }

    /**
     * Builds nine flows from the converted product; a null id gives recommendations an empty
     * string.
     */
    override fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        // 2nd level
        return arrayOf(
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadAddon(itemPageProduct),
            loadFreebies(itemPageProduct),
            loadCoupon(itemPageProduct, false),
            loadCreditCardPromotion(itemPageProduct),
            loadShippingCodes(),
            loadCreditCardAds(),
            loadRecommendProduct(itemPageProduct.id.orEmpty())
        )
    }

    /**
     * Loads coupons again with the flag true; the secondary list passes false.
     */
    override fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        return arrayOf(loadCoupon(itemPageProduct, true))
    }

    /**
     * The flow completes without emitting, so notify-me yields no result here.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean> {
        return emptyFlow()
    }

    /**
     * A product already in the argument skips the repository call. The first flowOn(IO) covers the
     * fetch, the deletion check and the conversion, while the later onEach steps and catch run on
     * Main, where setting LiveData.value is allowed.
     */
    override fun loadProduct(argument: ShpItemPageStoreArgument): Flow<ShpItemPageProduct?> {
        return (argument.product?.let { product ->
            flowOf(product)
        } ?: repository.getProduct(argument.productId))
            .onEach { product ->
                productItem.value = product
                // productItem is set before this check, so a deleted product is still stored; the
                // exception goes to catch, which shows empty info and ends the flow.
                if (product.isDeleted()) {
                    throw ShpProductDeletedException()
                }
            }.map { product ->
                generateItemPageProduct(product)
            }
            .flowOn(Dispatchers.IO)
            .onEach { product ->
                itemPageProductMutableLiveData.value = product
                // publish the product's parts to their own live data
                productImagesMutableLiveData.postValue(product?.productImages)
                // A null converted product posts null to every part.
                specialOfferMutableLiveData.postValue(product?.specialOffer)
                relatedCategoriesMutableLiveData.postValue(product?.relatedCategories)
                longDescriptionMutableLiveData.postValue(product?.longDescription)
                limitedTimeSaleMutableLiveData.postValue(product?.limitedTimeSale)
            }.onEach {
                // Runs only after publishing succeeds, because an exception skips straight to
                // catch.
                logScreenPreparedStateFlow.tryEmit(true)
            }.catch { ex ->
                emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(ex)
            }.flowOn(Dispatchers.Main)
    }

    /**
     * Flash sale timing changes need no action here.
     */
    override fun onFlashSaleStartOrEnd() {}
}
