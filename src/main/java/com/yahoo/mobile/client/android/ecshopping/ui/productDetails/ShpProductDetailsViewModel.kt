/*
 * Supplies the HTML for a product details screen, starting from HTML passed in the screen
 * arguments and, when that is null or empty, fetching product data and rendering it into a static
 * template. The companion factory reads the arguments Bundle and builds the view model, and init
 * starts the load. The load picks the shopping, store or combo-pack source by the kind of product
 * id. It publishes the result through the htmlContent LiveData. Each network call is wrapped in
 * runCatching and falls back to a default object, so fetch errors are not thrown out of the load.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.productDetails

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The tracker defaults to one built from the same four values unless a caller passes its own.
 */
internal class ShpProductDetailsViewModel(
    val productName: String?,
    val productId: String?,
    val property: String?,
    val seller: String?,
    defaultHtmlContent: String?,
    val tracker: ShpProductDetailsTracker = ShpProductDetailsTracker(
        productName = productName,
        productId = productId,
        property = property,
        seller = seller
    )
): ViewModel() {
    /**
     * Seeded with the HTML from the arguments, which may be null.
     */
    private val _htmlContent = MutableLiveData<String>(defaultHtmlContent)
    val htmlContent: LiveData<String> = _htmlContent
    init {
        // Loading runs only when no HTML was supplied and an id exists, so a null id leaves the
        // initial value untouched.
        if (_htmlContent.value.isNullOrEmpty() && productId != null) {
            loadHtmlContent(productId)
        }
    }

    /**
     * Runs in viewModelScope, which is cancelled when the view model is cleared and dispatches on
     * the main thread, so setting value directly is allowed. The when checks id kinds in order and
     * the first match wins. An id matching none leaves the content unchanged.
     */
    private fun loadHtmlContent(productId: String) {
        viewModelScope.launch {
            with(ShpItemPageUtils) {
                when {
                    isShoppingProductId(productId) -> {
                        getShoppingProductDetails(productId).run {
                            // Only publishes when the description is available, so otherwise the
                            // existing value stays.
                            if (detailDescription?.isAvailable() == true) {
                                _htmlContent.value =
                                    StaticTemplateGenerator.getShoppingDetailPageTemplate(
                                        this
                                    )
                            }
                        }
                    }

                    isStoreProductId(productId) -> {
                        getStoreProductDetails(productId).run {
                            if (hasDetails()) {
                                _htmlContent.value =
                                    StaticTemplateGenerator.getStoreDetailPageTemplate(this)
                            }
                        }
                    }

                    isComboPackProductId(productId) -> {
                        // Combo pack ids carry a one-character prefix
                        getComboProductDetails(productId.substring(1)).run {
                            // Unlike the other branches, the combo result is published
                            // unconditionally, even when both fetches fell back to defaults.
                            _htmlContent.value = this
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * An exception or a null result from the client yields a default-constructed detail instead.
     */
    private suspend fun getStoreProductDetails(productId: String): ShpStoreProductDetail {
        return runCatching {
            ShpStoreClient.getProductDetails(productId)
        }.getOrNull() ?: ShpStoreProductDetail()
    }

    /**
     * Starts both combo-pack fetches concurrently, and coroutineScope returns only after both
     * finish. Each flow contributes only its first emission. A failure in either falls back to its
     * own default without cancelling the other.
     */
    private suspend fun getComboProductDetails(productId: String): String {
        return coroutineScope {
            val promotionDetailDeferred = async {
                runCatching {
                    ShpShoppingClient.instance.getComboPackDetail(productId, true, null)
                        .first()
                }.getOrNull() ?: ShpPromotionDetail()
            }
            val promotionProductsDeferred = async {
                runCatching {
                    ShpShoppingClient.instance.getComboPackProducts(productId, true, null)
                        .first()
                }.getOrNull() ?: ShpPromotionProducts.NOT_FOUND
            }
            val promotionDetail = promotionDetailDeferred.await()
            val promotionProducts = promotionProductsDeferred.await()
            // Template building is moved to the IO dispatcher so it does not run on the main
            // thread that launched the load.
            withContext(Dispatchers.IO) {
                StaticTemplateGenerator.getComboPackDetailPageTemplate(
                    promotionDetail,
                    promotionProducts
                )
            }
        }
    }

    private suspend fun getShoppingProductDetails(productId: String): ShpProduct {
        return runCatching {
            ShpShoppingClient.instance.getProductRawHtml(productId)
        }.getOrNull() ?: ShpProduct()
    }

    companion object {
        /**
         * With a null Bundle every value is null, so the view model starts with no content and
         * loads nothing.
         */
        fun produceFactory(args: Bundle?) = viewModelFactory {
            initializer {
                ShpProductDetailsViewModel(
                    productName = args?.getString("product_name"),
                    productId = args?.getString("product_id"),
                    property = args?.getString("property"),
                    seller = args?.getString("seller"),
                    defaultHtmlContent = args?.getString("plain_html_raw_data")
                )
            }
        }
    }
}
