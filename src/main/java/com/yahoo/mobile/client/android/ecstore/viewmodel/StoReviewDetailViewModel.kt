/*
 * Loads one product review page and exposes it as LiveData for a screen. The review comes from a
 * copy passed in or from the network, and it is fetched together with the comments, city and
 * district data and product details, all run in parallel. The results are then flattened into an
 * ordered list of page items. `refresh` runs once from `init`. After that, `insertComment` edits
 * the published list and the review's reply count in place. Trophy evaluation and comment
 * submission are returned as cold flows that do nothing until collected. `Factory` builds the
 * model from intent extras.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultTrophyRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoTrophyRepository
import com.yahoo.mobile.client.android.ecstore.tasks.GetTrophyEvaluationRequest
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StoReviewDetailViewModel(
    val productId: String,
    val reviewId: String,
    val landingCommentId: String?,
    private val cachedProductReview: MyReview?,
    private val trophyRepository: StoTrophyRepository = StoDefaultTrophyRepository()
) : ViewModel() {

    private val _productReview = MutableLiveData<MyReview>()
    val productReview: LiveData<MyReview> get() = _productReview

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection?>()
    val cityDistrictCollection: LiveData<ECCityDistrictCollection?> get() = _cityDistrictCollection

    private val _items: MutableLiveData<List<StoReviewDetailPageItem>> = MutableLiveData()
    val items: LiveData<List<StoReviewDetailPageItem>> get() = _items

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    /**
     * Holds the loaded parts of a page. Only the review is required, because product details and
     * comments are null when their requests fail.
     */
    class ReviewDetailPage(
        val productReview: MyReview,
        val productDetail: ECProductDetails?,
        val productComments: ProductComments?
    )

    init {
        refresh()
    }

    /**
     * Items follow this order: images (only when the review has any), the review, the comments in
     * response order, and the product last. For example, a review with images, three comments and
     * product details gives six items: images, review, c1, c2, c3, product.
     */
    private fun createPageItems(page: ReviewDetailPage): List<StoReviewDetailPageItem> {
        val pageItems = ArrayList<StoReviewDetailPageItem>()
        if (page.productReview.getReviewImages().isNotEmpty()) {
            pageItems.add(StoReviewDetailPageItem.ImagesItem(
                MyReview.ECReviewImages(page.productReview.getReviewImages())))
        }
        pageItems.add(StoReviewDetailPageItem.ReviewItem(page.productReview))
        val comments = page.productComments?.comment.orEmpty().map { comment ->
            StoReviewDetailPageItem.CommentItem(comment)
        }
        pageItems.addAll(comments)
        page.productDetail?.let {
            pageItems.add(StoReviewDetailPageItem.ProductItem(it))
        }
        return pageItems
    }

    private suspend fun loadPage(): ReviewDetailPage {
        // In a supervisorScope, a failing child does not cancel its siblings. The review load is
        // not wrapped in runCatching, so its exception comes out of `await` and is caught in
        // `refresh`.
        return supervisorScope {
            val productReviewDeferred = async {
                loadProductReview()
            }
            // runCatching keeps a backend error in these calls from failing the page, so the review is still shown
            val commentsDeffered = async {
                runCatching { ECStoreClient.getProductComments(reviewId) }.getOrNull()
            }

            val cityDistrictDeferred = async {
                runCatching {
                    ECStoreClient.getCityDistrictCollection(false)
                }.getOrNull()
            }

            val productDetailDefered = async {
                runCatching {
                    ECStoreClient.getProductDetailsWithStoreInfo(productId)
                }.getOrNull()
            }
            // A null review makes the whole page fail, so `refresh` publishes an empty list.
            val productReview = productReviewDeferred.await() ?: throw IllegalStateException(
                "Can't load product review")
            // The review and city data are published before the remaining awaits finish. The same
            // MyReview instance is later wrapped in the ReviewItem, so reply-count edits there
            // also change this object.
            _productReview.value = productReview
            _cityDistrictCollection.value = cityDistrictDeferred.await()

            val productDetail = productDetailDefered.await()
            val comments = commentsDeffered.await()
            ReviewDetailPage(productReview, productDetail, comments)
        }
    }

    // note we don't cache the result, you can make a cache system or switch to a repository
    private suspend fun loadProductReview(): MyReview? {
        // A review passed in through the intent skips the network call. Otherwise only the first
        // review of the response is used.
        if (cachedProductReview != null) return cachedProductReview
        return ECStoreClient.getProductSingleReview(productId, reviewId)?.review?.firstOrNull()
    }

    private fun refresh() {
        // Stops a second load from starting while one is still in progress.
        val loading = _isLoading.value == true
        if (loading) return
        _isLoading.value = true

        viewModelScope.launch {
            val page = try {
                loadPage()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            // Any failure publishes an empty list rather than keeping the earlier items.
            _items.value = page?.run {
                createPageItems(this)
            } ?: emptyList()
            _isLoading.value = false

        }
    }

    /**
     * Returns -1 when no comment has this id or no items have loaded yet. If ids repeat, the last
     * match wins.
     */
    fun indexOfLastComment(commentId: String): Int {
        val allItems = items.value.orEmpty()
        return allItems.indexOfLast {
            (it is StoReviewDetailPageItem.CommentItem && it.comment.id == commentId)
        }
    }

    fun insertComment(comment: ProductComment): Int {
        val currentList = (items.value ?: emptyList()).toMutableList()
        val item = StoReviewDetailPageItem.CommentItem(comment)

        val review = currentList.filterIsInstance<StoReviewDetailPageItem.ReviewItem>()
            .firstOrNull()

        // Increments the shared review object directly. This changes what `productReview` holds,
        // but posts no new value to it.
        review?.let {
            val reviewCount = it.review.replyCount
            if (reviewCount != null) {
                it.review.replyCount = reviewCount + 1
            } else {
                it.review.replyCount = 1
            }
        }
        // insert at the product item, or at the last comment when there is no product item
        val productPosition = currentList.indexOfLast { it is StoReviewDetailPageItem.ProductItem }
        // With [images, review, c1, c2, product], the product index 4 is used, so the new comment
        // lands just before the product. Without a product, [review, c1] gives index 1, so `add`
        // places the item ahead of c1.
        val position = if (productPosition != -1) {
            productPosition
        } else {
            currentList.indexOfLast { it is StoReviewDetailPageItem.CommentItem }
        }
        // When there is neither a product nor any comment, nothing is inserted and -1 is returned.
        // The reply count has still been incremented and the list is still republished.
        if (position != -1) {
            currentList.add(position, item)
        }
        _items.value = currentList
        return position
    }

    /**
     * Each collection runs the request again and emits exactly one value, which may be null.
     */
    fun loadTrophyEvaluation(comment: ProductComment): Flow<TrophyEvaluation?> {
        return flow {
            GetTrophyEvaluationRequest.ByComment(comment).load(trophyRepository).also {
                emit(it)
            }
        }
    }

    /**
     * Launched in viewModelScope, so the call is cancelled if the model is cleared. The caller
     * gets no result.
     */
    fun sendAbuse(reviewId: String, content: String) {
        viewModelScope.launch {
            ECStoreClient.insertProductReview(
                reviewId,
                "abuse",
                content
            )
        }
    }

    /**
     * The snapshot update is outside runCatching, so its exception reaches the collector. A failed
     * insert instead emits null.
     */
    suspend fun submitComment(reviewId: String, content: String): Flow<ProductComment?> {
        return flow {
            ECStoreClient.updateTrophyProfileSnapshotId()
            val productComment = runCatching {
                ECStoreClient.insertProductComment(reviewId, content)
            }.getOrNull()
            emit(productComment)
        }

    }

    class Factory(private val intent: Intent) : ViewModelProvider.Factory{
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoReviewDetailViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoReviewDetailViewModel")
            }
            // The review extra is optional JSON. When it is absent, the model fetches the review
            // itself.
            val reviewJson = intent.getStringExtra("productReview")
            val productReview = reviewJson?.run {
                val gson = ECSuperGsonRegistry.gson
                GsonUtils.fromJson(this, object : TypeToken<MyReview>() {}, gson)
            }
            // Missing ids become empty strings rather than null, while a missing landing comment
            // id stays null.
            val productId = intent.getStringExtra("productId").orEmpty()
            val reviewId = intent.getStringExtra("reviewId").orEmpty()
            val landingCommentId = intent.getStringExtra("landing_comment_id")
            // This unchecked cast is backed by the isAssignableFrom check above.
            return StoReviewDetailViewModel(productId, reviewId, landingCommentId, productReview) as T
        }
    }
}
