/*
 * Loads the order items of one transaction through the order repository and flattens them into one
 * list of rating-screen rows, published as LiveData together with loading, failure and store-name
 * state. Loading starts when the model is created and can be repeated with refresh. The other
 * public methods edit the published list directly instead of reloading: they drop products, insert
 * rated ones ahead of the store row, or swap in dirty copies after a review changes. The Factory
 * reads a repository config and the transaction id from a Bundle, creating repositories by class
 * name through reflection or using the default ones. Trophy evaluation is fetched on demand as a
 * cold Flow.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultOrderRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultTrophyRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoOrderRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoTrophyRepository
import com.yahoo.mobile.client.android.ecstore.tasks.GetTrophyEvaluationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The rating list of one order: the order, its ratable and rated products and the ratable store.
 */
class StoOrderRatingListViewModel internal constructor(
    private val transactionId: String,
    private val orderRepository: StoOrderRepository,
    private val trophyRepository: StoTrophyRepository,
    val ratingRepoClassName: String?
) : ViewModel() {

    /**
     * Null until the first successful load; readers below treat that as an empty list or return
     * early.
     */
    private val _items = MutableLiveData<List<StoOrderRatingListItem>>()
    val items: LiveData<List<StoOrderRatingListItem>> = _items

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Reset to false at the start of every refresh, so a failure shows only for the latest
     * attempt.
     */
    private val _isLoadFailed = MutableLiveData<Boolean>()
    val isLoadFailed: LiveData<Boolean> = _isLoadFailed

    /**
     * Set from each order item that has a store, so with several items the last such store's name
     * is the one kept.
     */
    private val _storeName = MutableLiveData<String>()
    val storeName: LiveData<String> = _storeName

    /**
     * The store of the order while it can still be rated, offered after the last product.
     */
    val nextRatableStore: MyReview?
        get() = _items.value?.filterIsInstance<StoOrderRatingListItem.RatableStore>()?.firstOrNull()?.review

    init {
        // Starting here means observers see isLoading true before any rows exist.
        refresh()
    }

    fun refresh() {
        // Both flags are set synchronously before the coroutine starts, and isLoading is cleared
        // on both the success and the failure branch.
        _isLoading.value = true
        _isLoadFailed.value = false
        viewModelScope.launch {
            // An exception from the repository becomes null here and is handled like a missing
            // result; on failure the previous rows stay published.
            val orderItems = runCatching { orderRepository.getCartOrderItemsByTransactionId(transactionId) }.getOrNull()
            if (orderItems == null) {
                _isLoadFailed.value = true
            } else {
                _items.value = createItems(orderItems)
            }
            _isLoading.value = false
        }
    }

    /**
     * Each order item yields OrderInfo, ProductCount, RewardPointActivity, its unrated products,
     * its rated products, and then a store row when a store id is known. Example: products A (no
     * review), B (reviewed) and C (no review) with a store id give OrderInfo, ProductCount(3),
     * RewardPointActivity, Ratable A, Ratable C, Rated B, RatableStore.
     */
    private fun createItems(orderItems: List<CartOrderItem>): List<StoOrderRatingListItem> {
        val list = mutableListOf<StoOrderRatingListItem>()
        orderItems.forEach { orderItem ->
            orderItem.store?.let { _storeName.value = it.storeName }
            list.add(StoOrderRatingListItem.OrderInfo(orderItem))
            // Each product is stamped with its order's transaction id and store, changing the
            // repository's objects, so later steps can get both from the product alone.
            val products = orderItem.items.orEmpty().onEach {
                it.transactionId = orderItem.transactionId
                it.store = orderItem.store
            }
            list.add(StoOrderRatingListItem.ProductCount(products.size))
            list.add(StoOrderRatingListItem.RewardPointActivity)
            products.filter { it.review == null }.forEach { list.add(StoOrderRatingListItem.RatableProduct(it)) }
            products.filter { it.review != null }.forEach { list.add(StoOrderRatingListItem.RatedProduct(it)) }
            // Falls back to the store object's id; when neither id is present, the order gets no
            // store row.
            val storeId = orderItem.storeId ?: orderItem.store?.storeId
            if (storeId != null) {
                list.add(
                    StoOrderRatingListItem.RatableStore(
                        MyReview(transactionId = orderItem.transactionId, storeId = storeId, modifyTimes = 0)
                    )
                )
            }
        }
        return list
    }

    /**
     * The ratable products other than [except], in list order.
     */
    fun getNextRatableProducts(except: OrderProduct?): List<OrderProduct> {
        // A null except keeps every ratable product. Otherwise the match is by productId, so a
        // different instance with the same id is still excluded.
        return _items.value.orEmpty()
            .filterIsInstance<StoOrderRatingListItem.RatableProduct>()
            .map { it.product }
            .filter { except == null || it.productId != except.productId }
    }

    fun removeByProductId(productId: String) {
        // Rows of both kinds with the id are dropped; info, count and store rows stay.
        val list = _items.value ?: return
        _items.value = list.filterNot {
            (it is StoOrderRatingListItem.RatableProduct && it.product.productId == productId) ||
                (it is StoOrderRatingListItem.RatedProduct && it.product.productId == productId)
        }
    }

    fun addRatedProductItem(product: OrderProduct) {
        val list = _items.value.orEmpty().toMutableList()
        // The rated row goes just before the first store row so the store stays last; with no
        // store row it is appended. Example: [Ratable C, Rated B, RatableStore] plus D becomes
        // [Ratable C, Rated B, Rated D, RatableStore]. No ratable row for the product is removed
        // here.
        val storeIndex = list.indexOfFirst { it is StoOrderRatingListItem.RatableStore }
        val item = StoOrderRatingListItem.RatedProduct(product)
        if (storeIndex >= 0) list.add(storeIndex, item) else list.add(item)
        _items.value = list
    }

    fun updateRatedProduct(product: OrderProduct, review: MyReview) {
        val list = _items.value ?: return
        _items.value = list.map {
            if (it is StoOrderRatingListItem.RatedProduct && it.product.productId == product.productId) {
                // The review is set on the existing product object, and a new row instance is
                // built so the list sees a change; only rated rows match, ratable rows with the
                // same id are left as they are.
                it.product.review = review
                StoOrderRatingListItem.RatedProduct(it.product).apply { isDirty = true }
            } else {
                it
            }
        }
    }

    fun updateStoreReview(storeReview: MyReview) {
        val list = _items.value ?: return
        _items.value = list.map {
            if (it is StoOrderRatingListItem.RatableStore && it.review.storeId == storeReview.storeId) {
                // The matching store row is replaced by a dirty row holding the submitted review,
                // which nextRatableStore then returns.
                StoOrderRatingListItem.RatableStore(storeReview).apply { isDirty = true }
            } else {
                it
            }
        }
    }

    fun loadTrophyEvaluation(
        products: List<OrderProduct>,
        reviews: List<MyReview>,
        myStoreReview: MyReview?,
        submittedStoreReview: MyReview?
    ): Flow<TrophyEvaluation?> {
        // Cold flow: the request runs only when collected, once for each collection, and emits one
        // value, which may be null.
        return flow {
            emit(GetTrophyEvaluationRequest.ByReview(products, reviews, myStoreReview, submittedStoreReview).load(trophyRepository))
        }
    }

    /**
     * Class names of the repositories to use instead of the default ones.
     */
    @Parcelize
    data class RepositoryConfig(
        val orderRepositoryClassName: String? = null,
        val trophyRepositoryClassName: String? = null,
        val ratingRepositoryClassName: String? = null
    ) : Parcelable

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts this view model's class or any of its supertypes; any other class throws.
            if (!modelClass.isAssignableFrom(StoOrderRatingListViewModel::class.java)) {
                error("Can't cast ${modelClass.canonicalName} to StoOrderRatingListViewModel")
            }
            // With no config under this key, both repositories fall back to their defaults.
            val config = BundleCompat.getParcelable(args, "order_rating_list_repository_config", RepositoryConfig::class.java)
            // The named class needs a public no-argument constructor and must implement the
            // interface; otherwise the reflection call or the cast throws out of create.
            val orderRepository = config?.orderRepositoryClassName?.let { Class.forName(it).newInstance() as StoOrderRepository }
                ?: StoDefaultOrderRepository()
            val trophyRepository = config?.trophyRepositoryClassName?.let { Class.forName(it).newInstance() as StoTrophyRepository }
                ?: StoDefaultTrophyRepository()
            // A missing transactionId becomes an empty string. The rating repository name is only
            // passed along as text.
            @Suppress("UNCHECKED_CAST")
            return StoOrderRatingListViewModel(
                args.getString("transactionId").orEmpty(),
                orderRepository,
                trophyRepository,
                config?.ratingRepositoryClassName
            ) as T
        }
    }
}
