/*
 * Loads similar products for one product by running two recommendation requests at the same time,
 * one image-based and one view-also-view, and merges them into a single result for a listener.
 * Each callback-based API call is wrapped in a cancellable suspend function. It resumes with the
 * products or with a NetworkException, and it cancels the underlying request by its uuid if the
 * coroutine is cancelled. Before a result is returned, every product is stamped with tracking
 * fields. load launches the work on the main dispatcher in the injected scope and returns a handle
 * that can cancel it.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkRequestType
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.viewmodel.MNCSimilarProductsResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultSimilarProductsDataSource(
    private val property: MNCAppProperty,
    private val coroutineScope: CoroutineScope
) : MNCSimilarProductsDataSource() {

    /**
     * The property is picked by indexing MNCProperty.values() with searchPropertyIndex, so an
     * index outside the enum's range throws before any request is sent. On success it resumes with
     * the result after prepareDataForI13n tags every product as Image.
     */
    private suspend fun loadFromSimilarImage(
        productId: String
    ): MNCPrismResult = suspendCancellableCoroutine { cont ->
        val uuid = MonocleApiClient.getRecommendedItemsFromImage(
            property = MNCProperty.values()[property.searchPropertyIndex],
            imageId = productId,
            listener = object : ResponseListener<MNCPrismResult> {
                override fun onFailure(statusCode: Int, msg: String?) {
                    cont.resumeWithException(
                        NetworkException(
                            NetworkRequestType.GetSimilarProductsFromImageSearch,
                            statusCode,
                            msg
                        )
                    )
                }

                override fun onSuccess(result: MNCPrismResult) {
                    cont.resume(prepareDataForI13n(MNCTrackTargetType.Image, productId, result))
                }

            }
        )
        // The uuid returned by the request is used here, so cancelling the coroutine, for example
        // through load's handle, also cancels the network call that is still in flight.
        cont.invokeOnCancellation {
            MonocleApiClient.cancelRequest(uuid)
        }
    }

    /**
     * Follows the same pattern as loadFromSimilarImage, but queries view-also-view with productId
     * as the container id and tags products as ViewAlsoView.
     */
    private suspend fun loadFromViewAlsoView(
        productId: String
    ): MNCPrismResult = suspendCancellableCoroutine { cont ->
        val uuid = MonocleApiClient.getRecommendedItemsFromViewAlsoView(
            property = MNCProperty.values()[property.searchPropertyIndex],
            containerId = productId,
            listener = object : ResponseListener<MNCPrismResult> {
                override fun onFailure(statusCode: Int, msg: String?) {
                    cont.resumeWithException(
                        NetworkException(
                            NetworkRequestType.GetSimilarProductsFromViewAlsoView,
                            statusCode,
                            msg
                        )
                    )
                }

                override fun onSuccess(result: MNCPrismResult) {
                    cont.resume(
                        prepareDataForI13n(
                            MNCTrackTargetType.ViewAlsoView,
                            productId,
                            result
                        )
                    )
                }
            }
        )
        cont.invokeOnCancellation {
            MonocleApiClient.cancelRequest(uuid)
        }
    }

    /**
     * coroutineScope makes both async children structured. If either request fails, the scope
     * fails, its other child is cancelled, and the exception reaches the caller. conditionData is
     * accepted but not read here.
     */
    private suspend fun loadSimilarProducts(
        productId: String,
        conditionData: MNCSimilarProductsConditionData,
    ) = coroutineScope {
        val imageProducts = arrayListOf<MNCProduct>()
        val viewAlsoViewProducts = arrayListOf<MNCProduct>()

        // Load ViewAlsoView products asynchronously
        val viewAlsoViewDeferred = async {
            loadFromViewAlsoView(productId)
        }

        // Load Image Search products asynchronously
        val imageSearchDeferred = async {
            loadFromSimilarImage(productId)
        }

        // Both requests are already running, so awaiting them one after the other adds no waiting
        // time. Only the product lists are kept from each result.
        viewAlsoViewProducts.addAll(viewAlsoViewDeferred.await().products)
        imageProducts.addAll(imageSearchDeferred.await().products)

        MNCSimilarProductsResult(
            imageSearchProducts = imageProducts,
            viewAlsoViewProducts = viewAlsoViewProducts,
        )
    }

    /**
     * Mutates the products in place and returns the same result object. Each product gets the
     * target type's i13nValue, the requesting product id and the result-level ccode. An empty
     * product list leaves the result unchanged.
     */
    private fun prepareDataForI13n(
        targetType: MNCTrackTargetType,
        primaryProductId: String,
        result: MNCPrismResult
    ): MNCPrismResult {
        val products = result.products
        val ccode = result.ccode
        products.forEach {
            it.apply {
                this.targetType = targetType.i13nValue
                this.primaryProductId = primaryProductId
                this.ccode = ccode
            }
        }
        return result
    }

    override fun load(
        conditionData: MNCSimilarProductsConditionData,
        listener: IMNCSimilarProductsLoadedListener
    ): MNCCancellableRequest {
        return MNCCoroutineCancellableRequest(
            coroutineScope.launch(Dispatchers.Main) {
                // A missing product id throws outside the try below, so it is not turned into an
                // error result and the listener is not called.
                val productId = conditionData.product?.id
                    ?: throw IllegalStateException("productId is null")

                val result = try {
                    loadSimilarProducts(productId, conditionData)
                } catch (e: Throwable) {
                    MNCSimilarProductsResult(error = e)
                }
                // Because the coroutine was launched on Dispatchers.Main, the listener is called
                // on the main thread.
                listener.onCompleted(result)
            }
        )
    }
}
