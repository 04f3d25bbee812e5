/*
 * Builds the item page for a normal shopping product and supplies the flows that load it and its
 * extras. loadProduct takes the product from the argument or fetches it by id, stores it in the
 * shared product StateFlow, turns it into a ShpItemPageProduct with price and tag fields, and
 * publishes it and its parts to the inherited LiveData holders. The secondary and user-related
 * flow arrays pull promotions, coupons, recommendations and messages for that page product.
 * loadInProductCommunication and onNotifyMeWhenStartClick read the stored product, so they return
 * empty flows until a product has been stored. Cart and checkout clicks both call
 * repository.addToCart and differ only in how the result is converted.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageShoppingNormalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageShoppingNormalTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The tracker default is built from the same LiveData and StateFlow instances passed to the
 * superclass, so the tracker reads the same product state this use case writes.
 */
@StabilityInferred(parameters = 1)
class ShpItemPageShoppingNormalUseCase(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    product: MutableStateFlow<ShpProduct?> = MutableStateFlow(null),
    tracker: ShpItemPageShoppingNormalTracker = ShpItemPageShoppingNormalTracker(
        itemPageProductMutableLiveData,
        product
    )
) : ShpItemPageShoppingUseCase<ShpItemPageShoppingNormalRepository>(
    itemPageArgs,
    itemPageProductMutableLiveData,
    product,
    tracker
) {

    companion object {
        private const val TAG = "ShpItemPageShoppingNormalViewModel"
    }

    init {
        // Assigned in init, which runs after the superclass constructor has finished, so the
        // repository is not yet set while the superclass is being constructed.
        repository = ShpItemPageShoppingNormalRepository()
    }

    /**
     * Copies only the first lowest-price marketing content; a null anywhere in the chain or an
     * empty list leaves the page product unchanged.
     */
    private fun handlePriceTag(
        itemPageProduct: ShpItemPageProduct,
        product: ShpProduct
    ) {
        val lowestPriceMarketingContent =
            product
                .marketingContents
                ?.groupingContents
                ?.lowestPrice
                ?.firstOrNull()
        lowestPriceMarketingContent?.let {
            itemPageProduct.setLowestPriceMarketingContentItem(it)
        }
    }

    private fun loadInProductCommunication(): Flow<ShpProductMsgData> {
        // The product is read when this method is called, not when the flow is collected; with no
        // product yet, the flow emits nothing.
        return product.value?.let { product ->
            repository.getInAppCommunication(product)
                .onEach { productMsgData ->
                    ECNotificationManager.sendLocalPush(
                        activityContextProvider.get() as Context,
                        ShpNotification.createByInProductMsg(product, productMsgData)
                    )
                }
                .catch { exception ->
                    exception.message
                }
        } ?: emptyFlow()
    }

    /**
     * Writes through value rather than postValue, so the flow must be collected on the main
     * thread; an error is printed and the flow completes without emitting.
     */
    private fun loadRedeemPointCampaign(productId: String): Flow<ShpRedeemPointCampaignsResult> {
        return repository
            .getRedeemPointCampaigns(productId)
            .onEach { result ->
                redeemPointCampaignMutableLiveData.value =
                    ShpItemPageRedeemPointCampaign.fromDataModel(result)
            }
            .catch { exception ->
                exception.printStackTrace()
            }
    }

    override fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>> {
        // Only a shopping argument yields the product flow; any other argument type gives an empty
        // array.
        return if (argument is ShpItemPageShoppingArgument) {
            arrayOf(
                loadProduct(argument)
            )
        } else {
            emptyArray()
        }
    }

    override fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        // A null page product id is passed on as an empty string to the recommendation,
        // redeem-point and campaign loaders.
        return arrayOf(
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadCoupon(itemPageProduct),
            loadCreditCardPromotion(itemPageProduct),
            loadCategoryPathAndAffiliateDiscount(itemPageProduct),
            loadRelevantPromotion(itemPageProduct),
            loadComboPackPromotion(itemPageProduct),
            loadSimilarProduct(itemPageProduct),
            loadCreditCardAds(),
            loadRecommendProduct(itemPageProduct.id ?: ""),
            loadInProductCommunication(),
            loadRedeemPointCampaign(itemPageProduct.id ?: ""),
            loadCampaignEvent(itemPageProduct.id ?: "")
        )
    }

    override fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        // Coupons tied to the signed-in user are the only user-related data for a normal item.
        return arrayOf(
            loadUserCoupon(itemPageProduct)
        )
    }

    /**
     * Picks the displayed price in three cases: with a promotion price, currentPrice is the
     * promotion price and onlinePrice the formatted currentPrice; else if the market price can act
     * as a promotion, currentPrice stays and onlinePrice is the formatted market price; otherwise
     * onlinePrice is null.
     */
    fun handlePriceInfo(
        itemPageProduct: ShpItemPageProduct,
        product: ShpProduct
    ) {
        handlePriceTag(itemPageProduct, product)
        itemPageProduct.hasPromotionPrice = product.hasPromotionPrice()
        if (product.hasPromotionPrice()) {
            itemPageProduct.currentPrice = product.promotionPrice
            itemPageProduct.onlinePrice = ShpStringUtils.getPrice(product.currentPrice)
        } else if (product.isMarketPriceCanUsedAsPromotion()) {
            itemPageProduct.currentPrice = product.currentPrice
            itemPageProduct.onlinePrice = ShpStringUtils.getPrice(product.marketPrice)
        } else {
            itemPageProduct.currentPrice = product.currentPrice
            itemPageProduct.onlinePrice = null
        }
    }

    fun handleSpecialTag(
        itemPageProduct: ShpItemPageProduct,
        product: ShpProduct
    ) {
        // A product that has not started shows its start time, formatted with a pattern from a
        // string resource in the Taiwan locale; a started product shows its promotion text.
        if (product.isNotYetStart()) {
            itemPageProduct.specialTag = SimpleDateFormat(
                (activityContextProvider.get() as Context).getString(R.string.shp_product_item_start_time_tag),
                Locale.TAIWAN
            ).format(product.startTs)
        } else {
            itemPageProduct.specialTag = product.promotionText
        }
    }

    override fun loadProduct(argument: ShpItemPageShoppingArgument): Flow<ShpItemPageProduct> {
        // A product already in the argument is used as is; otherwise it is fetched by id.
        val dataFlow = (argument.product?.let {
            flowOf(it)
        } ?: flow {
            // A missing product fails the flow, so the catch below shows the no-product hint.
            emit(checkNotNull(repository.getProduct(argument.productId)) { "no product ${argument.productId}" })
        }).onEach { product ->
            this.product.value = product
        }.onEach { product ->
            product.productTags?.let { productTags ->
                productTagsMutableLiveData.postValue(
                    ShpItemPageProductTagGroup.from(productTags)
                )
            }
        }
        // Building the page product, setting its tags and prices, and the reminder lookup run on
        // the IO dispatcher because of the flowOn(Dispatchers.IO) that follows them.
        return dataFlow.map { product ->
            generateItemPageProduct(product).apply {
                handleSpecialTag(this, product)
                handlePriceInfo(this, product)
            }
        }.map { product ->
            product.apply {
                // Reads the stored start-sell reminder on the IO dispatcher, so a reopened page
                // shows the reminder state that was saved earlier.
                isInNotifyMeWhenStartReminder =
                    ShpStartSellRemindManager.getInstance().hasReminder(0, product.id)
            }
        }.flowOn(Dispatchers.IO)
            .onEach { product ->
                itemPageProductMutableLiveData.value = product
                // The page product itself is set synchronously on the main thread; its parts are
                // posted and delivered afterwards.
                productImagesMutableLiveData.postValue(product.productImages)
                longDescriptionMutableLiveData.postValue(product.longDescription)
                comboPackPromotionMutableLiveData.postValue(product.comboPackPromotions)
                addOnMutableLiveData.postValue(product.addon)
                giftsMutableLiveData.postValue(product.getAvailableGifts())
                relatedCategoriesMutableLiveData.postValue(product.relatedCategories)
                limitedTimeSaleMutableLiveData.postValue(product.limitedTimeSale)
            }.flowOn(Dispatchers.Main)
            .catch { exception ->
                emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(exception)
            }
    }

    /**
     * The request is converted to a normal-item cart request and sent with its shipping id; the
     * base helper turns the response into the page result.
     */
    override suspend fun onAddToCartClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult {
        return generateItemPageAddToCartResult(
            repository.addToCart(
                request.getShippingId(),
                ShpAddToCartRequest.fromNormalItem(request)
            )
        )
    }

    override suspend fun onCheckoutDirectlyClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult {
        // Uses the same add-to-cart call as onAddToCartClick, but the result goes through the
        // checkout-directly helper together with the shipping id.
        return generateItemPageAddToCheckoutDirectlyResult(
            repository.addToCart(
                request.getShippingId(),
                ShpAddToCartRequest.fromNormalItem(request)
            ), request.getShippingId()
        )
    }

    /**
     * Normal items have no flash sale timing to react to.
     */
    override fun onFlashSaleStartOrEnd() {
        // do nothing
    }

    override fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean> {
        // Without a stored product there is nothing to remind about, so the flow emits nothing.
        val product = this.product.value ?: return emptyFlow()
        return flow {
            // Toggles the reminder: the check uses the page product id, while adding and removing
            // use the stored product.
            if (ShpStartSellRemindManager.getInstance().hasReminder(0, itemPageProduct.id)) {
                ShpStartSellRemindManager.getInstance().removeReminder(product)
                itemPageProduct.apply { isInNotifyMeWhenStartReminder = false }.let {
                    // postValue is used because this block runs on the IO dispatcher; the page
                    // product is changed in place before it is posted.
                    itemPageProductMutableLiveData.postValue(it)
                }
                emit(false)
            } else {
                ShpStartSellRemindManager.getInstance().addReminder(product)
                itemPageProduct.apply { isInNotifyMeWhenStartReminder = true }.let {
                    itemPageProductMutableLiveData.postValue(it)
                }
                // Logged only when a reminder is turned on, not when it is removed.
                tracker.logNotifyMeWhenStartEnableEvent(itemPageProduct)
                emit(true)
            }
        }.flowOn(Dispatchers.IO)
    }
}
