/*
 * Parcelable description of where comparison products come from, which also fetches them
 * synchronously on a worker thread. The public loadProducts picks one source in a fixed order: a
 * keyword search, then an explicit id list, then the shared comparison manager, which either
 * supplies ids to fetch or returns its held products. Each network path issues one product-list
 * request, blocks on a latch until the listener answers, and keeps the request id so cancel can
 * abort it.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.os.Parcelable
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.UUID
import java.util.concurrent.CountDownLatch

@Parcelize
data class MNCProductCompareDataLoader(
  private val property: MNCAppProperty = MonocleEnvironment.appProperty,
  private val keyword: String? = null,
  private val productIds: List<String>? = null,
) : Parcelable {

  /**
   * Id of the most recent request; it is left out of the parcel, so a restored copy starts with
   * null and cancel on it does nothing.
   */
  @IgnoredOnParcel
  private var requestId: UUID? = null

  fun cancel() {
    requestId?.let { MonocleApiClient.cancelRequest(it) }
  }

  /**
   * Load the products to compare.
   * It loads data from backend service with the search params defined by [keyword] or [productIds] if provided.
   * Otherwise it uses [MNCProductsComparisonManager]: it fetches the manager's product ids when it should fetch data,
   * or returns the manager's products.
   *
   * *This method should be called from worker thread*
   */
  @WorkerThread
  fun loadProducts(): List<MNCProduct>? {
    val searchKeyword = keyword
    if (searchKeyword != null) {
      return loadProducts(searchKeyword)
    }

    val searchProductIds = productIds
    if (searchProductIds != null) {
      return loadProducts(searchProductIds)
    }

    // With neither keyword nor ids set, as in the default instance newInstance builds, the manager
    // decides: its ids are fetched from the network, otherwise its held products are returned
    // without any request.
    return if (MNCProductsComparisonManager.shouldFetchData()) {
      loadProducts(MNCProductsComparisonManager.getProductIds())
    } else {
      MNCProductsComparisonManager.getProducts()
    }
  }

  private fun loadProducts(keyword: String): List<MNCProduct>? {
    // A one-count latch turns the asynchronous callback into a blocking call: either listener
    // method counts it down once, which releases await below, and countDown happening before await
    // returns makes the searchResult write visible to this thread.
    val countDownLatch = CountDownLatch(1)
    var searchResult: MNCSearchResult? = null
    val searchCondition = MNCSearchConditionData(_keyword = keyword)
    requestId = MonocleApiClient.getProductList(
      property,
      searchCondition,
      object : ResponseListener<MNCSearchResult> {
        // Failure leaves searchResult null, so this overload returns null.
        override fun onFailure(statusCode: Int, msg: String?) {
          countDownLatch.countDown()
        }

        override fun onSuccess(result: MNCSearchResult) {
          searchResult = result
          countDownLatch.countDown()
        }
      }
    )

    // A failed or interrupted wait is only logged; the method then returns whatever searchResult
    // holds, which is null if no callback has run yet.
    try {
      countDownLatch.await()
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    // Keeps at most the first four products: seven results give four, two give two, and an empty
    // list stays empty.
    return searchResult?.products?.take(4)
  }

  /**
   * Same blocking flow as the keyword overload, except that the search condition carries the
   * product ids instead of a keyword.
   */
  private fun loadProducts(productIds: List<String>): List<MNCProduct>? {
    val countDownLatch = CountDownLatch(1)
    var searchResult: MNCSearchResult? = null
    val searchCondition = MNCSearchConditionData(productIds = productIds)
    requestId = MonocleApiClient.getProductList(
      property,
      searchCondition,
      object : ResponseListener<MNCSearchResult> {
        override fun onFailure(statusCode: Int, msg: String?) {
          countDownLatch.countDown()
        }

        override fun onSuccess(result: MNCSearchResult) {
          searchResult = result
          countDownLatch.countDown()
        }
      }
    )
    // An interrupted wait is logged and falls through to return the current searchResult.
    try {
      countDownLatch.await()
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }

    return searchResult?.products?.take(4)
  }
}
