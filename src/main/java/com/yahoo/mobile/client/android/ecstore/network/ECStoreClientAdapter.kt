/*
 * Lets callers without coroutines reach ECStoreClient's suspend API synchronously. Every method
 * wraps exactly one ECStoreClient call inside runBlockingCatching and returns what that helper
 * yields, always typed as nullable, so callers must handle a null result. The class holds no
 * fields or shared state, so instances are interchangeable and the calls need no order among
 * themselves. A few wrappers reshape arguments before the delegated call: they convert search or
 * trophy request models, reduce product lists to ids, rename arguments or fill fixed nulls.
 */
package com.yahoo.mobile.client.android.ecstore.network

import android.graphics.Bitmap
import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import com.google.gson.JsonArray
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.models.ECStores
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.models.StoreQna
import com.yahoo.mobile.client.android.ecstore.models.SystemNotification
import com.yahoo.mobile.client.android.ecstore.models.Topics
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaResult
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.models.YouMightLikeProducts
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout
import com.yahoo.mobile.client.android.ecstore.util.runBlockingCatching
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlin.time.ExperimentalTime

/**
 * Blocking wrappers around ECStoreClient so calling classes don't need to handle coroutines manually
 */
@Deprecated(message = "Please migrate to suspend function and call ECStoreClient directly")
class ECStoreClientAdapter {
	@WorkerThread
	fun getImageSearchGroups(
		imageId: String,
		categoryIds: String?,
		categoryLevel: Int
	): List<Category>? {
		return runBlockingCatching {
			ECStoreClient.getImageSearchGroups(imageId, categoryIds, categoryLevel)
		}
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun searchByImage(
		imageId: String,
		storeId: String?,
		categoryIds: String?,
		start: Int,
		count: Int
	): ImageSearchProducts? {
		return runBlockingCatching {
			ECStoreClient.searchByImage(imageId, storeId, categoryIds, start, count)
		}
	}

	/**
	 * A null bitmap is not rejected here; it reaches ECStoreClient.uploadImageSearchPhoto
	 * unchanged, and any null handling happens there.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun uploadImageSearchPhoto(bitmap: Bitmap?): UploadImageSearchPhotoResult? {
		return runBlockingCatching { ECStoreClient.uploadImageSearchPhoto(bitmap) }
	}

	/**
	 * The three strings are passed positionally in the same order
	 * ECStoreClient.updateImageSearchCropArea takes them. Because they share one type, swapping
	 * two would still compile.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun updateImageSearchCropArea(
		imageUrl: String,
		roi: String,
		model: String
	): UpdateImageSearchCropAreaResult? {
		return runBlockingCatching {
			ECStoreClient.updateImageSearchCropArea(imageUrl, roi, model)
		}
	}

	/**
	 * categoryId, sortBy and sortOrder may be null and are forwarded as given. All seven arguments
	 * are positional, and five are Strings, so their order must match ECStoreClient's parameter
	 * order exactly.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPromotionProductsWithSpecs(
		storeId: String,
		promotionId: String,
		categoryId: String?,
		sortBy: String?,
		sortOrder: String?,
		start: Int,
		count: Int
	): PromotionProducts? {
		return runBlockingCatching {
			ECStoreClient.getPromotionProductsWithSpecs(storeId, promotionId, categoryId, sortBy, sortOrder, start, count)
		}
	}

	/**
	 * hasImage and rating are Strings, not Boolean or Int, and are passed through without
	 * conversion. Paging values come before the filter strings in both this signature and the
	 * delegated call.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getProductReviews(
		productId: String,
		start: Int,
		count: Int,
		rating: String?,
		sortBy: String?,
		sortOrder: String?,
		hasImage: String?
	): MyReviews? {
		return runBlockingCatching {
			ECStoreClient.getProductReviews(productId, start, count, rating, sortBy, sortOrder, hasImage)
		}
	}

	/**
	 * Both ids are required non-null Strings here, unlike getPublicReviews, whose ecid may be
	 * null.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getStoreReviews(
		transactionId: String,
		storeId: String
	): MyReviews? {
		return runBlockingCatching { ECStoreClient.getStoreReviews(transactionId, storeId) }
	}

	/**
	 * All five values go straight to ECStoreClient.getPublicReviews in the same order. A null
	 * ecid, categoryId or fields reaches it unchanged.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPublicReviews(
		ecid: String?,
		start: Int,
		count: Int,
		categoryId: String?,
		fields: String?
	): MyReviews? {
		return runBlockingCatching { ECStoreClient.getPublicReviews(
			ecid, start, count, categoryId, fields
		) }
	}

	/**
	 * isForCheckout is the only input; it selects which collection
	 * ECStoreClient.getCityDistrictCollection returns.
	 */
	@WorkerThread
	fun getCityDistrictCollection(isForCheckout: Boolean): ECCityDistrictCollection? {
		return runBlockingCatching { ECStoreClient.getCityDistrictCollection(isForCheckout) }
	}

	/**
	 * oldImages and newImage may both be null, and both are forwarded untouched. The seven
	 * positional arguments must stay aligned with ECStoreClient.insertProductReview's
	 * seven-parameter form.
	 */
	@WorkerThread
	fun insertProductReview(
		productId: String?,
		transactionId: String?,
		rating: Int,
		content: String?,
		isAnonymous: Boolean,
		oldImages: List<MyReview.ECReviewImage>?,
		newImage: ECAttachReviewPhotoLayout.AttachPhoto?
	): MyReview? {
		return runBlockingCatching {
			ECStoreClient.insertProductReview(
				productId, transactionId, rating, content, isAnonymous, oldImages, newImage
			)
		}
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun insertProductComment(reviewId: String, content: String): ProductComment? {
		return runBlockingCatching { ECStoreClient.insertProductComment(reviewId, content) }
	}

	/**
	 * A null reviewId is allowed by this signature and forwarded as is.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getProductComments(reviewId: String?): ProductComments? {
		return runBlockingCatching { ECStoreClient.getProductComments(reviewId) }
	}

	/**
	 * Always passes null for both of ECStoreClient.getProductCollectionsLite's parameters, so
	 * callers cannot narrow this request. Use getProductCollections when a store id or paging
	 * window is needed.
	 */
	@WorkerThread
	fun getProductCollectionsLite(): ProductCollections? {
		return runBlockingCatching { ECStoreClient.getProductCollectionsLite(null, null) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getTopicList(moduleId: String?): Topics? {
		return runBlockingCatching { ECStoreClient.getTopicList(moduleId) }
	}

	/**
	 * Insert returns the full StoreApiResponse wrapper, while the matching delete below returns
	 * only a Boolean. Callers read success differently for each.
	 */
	@WorkerThread
	fun insertProductIntoCollection(productId: String): StoreApiResponse<InsertCollectionResult>? {
		return runBlockingCatching { ECStoreClient.insertProductIntoCollection(productId) }
	}

	/**
	 * productIds is a single String handed over as one value; any joining of several ids must
	 * happen before this call.
	 */
	@WorkerThread
	fun deleteProductFromCollection(productIds: String): Boolean? {
		return runBlockingCatching { ECStoreClient.deleteProductFromCollection(productIds) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getProductCollectionGroups(@IntRange(from = 1) start: Int, count: Int): ProductCollectionGroups? {
		return runBlockingCatching { ECStoreClient.getProductCollectionGroups(start, count) }
	}

	/**
	 * Store counterpart of insertProductIntoCollection, with the same StoreApiResponse result
	 * shape.
	 */
	@WorkerThread
	fun insertStoreIntoCollection(storeId: String): StoreApiResponse<InsertCollectionResult>? {
		return runBlockingCatching { ECStoreClient.insertStoreIntoCollection(storeId) }
	}

	@WorkerThread
	fun deleteStoreFromCollection(storeId: String): Boolean? {
		return runBlockingCatching { ECStoreClient.deleteStoreFromCollection(storeId) }
	}

	@WorkerThread
	fun getCarts(): Carts? {
		return runBlockingCatching { ECStoreClient.getCarts() }
	}

	@WorkerThread
	fun getCoverImage(includeDraft: String?): CoverImage? {
		return runBlockingCatching { ECStoreClient.getCoverImage() }
	}

	/**
	 * Both ids are forwarded to fetch one review, yet the result type is the list model MyReviews,
	 * as for the paged review calls.
	 */
	@WorkerThread
	fun getProductSingleReview(
		productId: String,
		reviewId: String
	): MyReviews? {
		return runBlockingCatching { ECStoreClient.getProductSingleReview(productId, reviewId) }
	}

	/**
	 * Delegates to ECStoreClient.getReckonResult, so the adapter name and the client name differ.
	 * productIds, specIds and quantities are each one String forwarded in this order.
	 */
	@WorkerThread
	fun getReckonByPromotions(
		storeId: String,
		promotionId: String,
		productIds: String,
		specIds: String,
		quantities: String
	): ECReckonResult? {
		return runBlockingCatching {
			ECStoreClient.getReckonResult(
				storeId, promotionId, productIds, specIds, quantities
			)
		}
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getInterestedCategories(): List<Category>? {
		return runBlockingCatching { ECStoreClient.getInterestedCategories() }
	}

	/**
	 * deliverScore and serviceScore are Ints passed without range checks; any bounds apply only
	 * downstream.
	 */
	@WorkerThread
	fun insertStoreReview(
		transactionId: String?,
		storeId: String?,
		deliverScore: Int,
		serviceScore: Int,
		comment: String?
	): MyReview? {
		return runBlockingCatching {
			ECStoreClient.insertStoreReview(
				transactionId, storeId, deliverScore, serviceScore, comment
			)
		}
	}

	/**
	 * The result is a star-projected StoreApiResponse, so callers can inspect status but not a
	 * typed payload.
	 */
	@WorkerThread
	fun insertStoreQuestion(
		storeId: String,
		topic: String,
		description: String
	): StoreApiResponse<*>? {
		return runBlockingCatching {
			ECStoreClient.insertStoreQuestion(
				storeId, topic, description
			)
		}
	}

	/**
	 * Looks items up by cart id; the next method does the same by transaction id. Both return
	 * nullable lists.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getCartOrderItemsByCartId(cartId: String): List<CartOrderItem>? {
		return runBlockingCatching{ ECStoreClient.getCartOrderItemsByCartId(cartId) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getCartOrderItemsByTransactionId(transactionId: String): List<CartOrderItem>? {
		return runBlockingCatching{ ECStoreClient.getCartOrderItemsByTransactionId(transactionId) }
	}

	@WorkerThread
	fun getReviewableCartOrderItems(): List<CartOrderItem>? {
		return runBlockingCatching { ECStoreClient.getReviewableCartOrderItems() }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getAllCartOrderItems(buyTime: String, shippingTime: String): List<CartOrderItem>? {
		return runBlockingCatching { ECStoreClient.getAllCartOrderItems() }
	}

	/**
	 * A null productIds list is accepted and forwarded unchanged.
	 */
	@WorkerThread
	fun searchProductsByIds(productIds: List<String>?): ECProducts? {
		return runBlockingCatching { ECStoreClient.searchProductsByIds(productIds) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getSnapup(): ECSnapup? {
		return runBlockingCatching { ECStoreClient.getSnapup() }
	}

	/**
	 * Products with a null productId are dropped by mapNotNull before the call. For example, three
	 * products with ids "a", null and "b" send ["a", "b"]. An empty input list sends an empty list
	 * rather than skipping the request.
	 */
	@WorkerThread
	fun batchDeleteProductFromCollection(products: List<ECProduct>): Boolean? {
		return runBlockingCatching { ECStoreClient.batchDeleteProductFromCollection(products.mapNotNull { it.productId }) }
	}

	@WorkerThread
	fun getRecentBrowsedProducts(
		forceUpdate: Boolean
	): ECBrowsedProducts? {
		return runBlockingCatching { ECStoreClient.getRecentBrowsedProducts(forceUpdate) }
	}

	/**
	 * batchProducts is a Gson JsonArray the caller must already have built; this method neither
	 * copies nor validates it.
	 */
	@WorkerThread
	fun batchInsertCartItems(batchProducts: JsonArray): Boolean? {
		return runBlockingCatching { ECStoreClient.batchInsertCartItems(batchProducts) }
	}

	/**
	 * ExperimentalTime is an opt-in marker, so annotating this method passes the opt-in
	 * requirement on to every Kotlin caller.
	 */
	@WorkerThread
	@ExperimentalTime
	@Throws(java.lang.InterruptedException::class)
	fun getDsCategories(): DsCategories? {
		return runBlockingCatching { ECStoreClient.getDsCategories() }
	}

	@WorkerThread
	fun getProductDetails(productId: String): ECProductDetails? {
		return runBlockingCatching { ECStoreClient.getProductDetails(productId) }
	}

	/**
	 * Same product id input as getProductDetails; the choice between the two is made by which
	 * ECStoreClient method runs.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getProductDetailsWithStoreInfo(productId: String): ECProductDetails? {
		return runBlockingCatching { ECStoreClient.getProductDetailsWithStoreInfo(productId) }
	}

	/**
	 * The UI search model is converted with toStoSearchDataModel inside the blocking block, once
	 * per call, before ECStoreClient.searchForProductListing runs.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun searchForProductListing(model: ECSearchDataModel): ECProducts? {
		return runBlockingCatching { ECStoreClient.searchForProductListing(model.toStoSearchDataModel()) }
	}

	/**
	 * Uses the same ECSearchDataModel conversion as searchForProductListing, so changes to
	 * toStoSearchDataModel affect both calls.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getMyVouchers(model: ECSearchDataModel): ECVouchers? {
		return runBlockingCatching { ECStoreClient.getMyVouchers(model.toStoSearchDataModel()) }
	}

	@WorkerThread
	fun getUserCoupons(
		start: Int,
		count: Int
	): Coupons? {
		return runBlockingCatching { ECStoreClient.getUserCoupons(start, count) }
	}

	/**
	 * start and count are nullable Ints, and null values are forwarded rather than replaced with
	 * defaults.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getStoreCollections(
		start: Int?,
		count: Int?,
		showPromotionCount: Boolean
	): StoreCollections? {
		return runBlockingCatching {
			ECStoreClient.getStoreCollections(start, count, showPromotionCount)
		}
	}

	/**
	 * secretKey is forwarded as given; the Boolean result is null when runBlockingCatching yields
	 * no value.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun receiveCoupon(secretKey: String): Boolean? {
		return runBlockingCatching { ECStoreClient.receiveCoupon(secretKey) }
	}

	/**
	 * The store id plus the start and count window go positionally to
	 * ECStoreClient.getStoreCoupons.
	 */
	@WorkerThread
	fun getStoreCoupons(
		storeId: String,
		start: Int,
		count: Int
	): StoreCoupons? {
		return runBlockingCatching { ECStoreClient.getStoreCoupons(storeId, start, count) }
	}

	/**
	 * Delegates to the same ECStoreClient.getStoreCollectionsLite call as getStoreCollectionsLite
	 * below, so both return the same data for the same server state.
	 */
	@WorkerThread
	fun getStoreCollectionsForShortcut(): StoreCollections? {
		return runBlockingCatching { ECStoreClient.getStoreCollectionsLite() }
	}

	@WorkerThread
	fun getStoreCollectionsLite(): StoreCollections?{
		return runBlockingCatching { ECStoreClient.getStoreCollectionsLite() }
	}

	@WorkerThread
	fun getStoreIntro():  StoreIntro?{
		return  runBlockingCatching { ECStoreClient.getStoreIntro() }
	}

	/**
	 * forceUpdate is forwarded unchanged; any caching it controls lives inside ECStoreClient, not
	 * in this adapter.
	 */
	@WorkerThread
	fun getPromoteStoreBanners(
		forceUpdate: Boolean
	): PromoteStoreBanners? {
		return runBlockingCatching { ECStoreClient.getPromoteStoreBanners(forceUpdate) }
	}

	@WorkerThread
	fun getStoreQna(storeId: String, messageId: String): StoreQna? {
		return runBlockingCatching { ECStoreClient.getStoreQna(storeId, messageId) }
	}

	/**
	 * Overloads getTrophyProfile(forceUpdate: Boolean) below. Kotlin picks between them by
	 * argument type, String versus Boolean.
	 */
	@WorkerThread
	fun getTrophyProfile(ecid: String): ECTrophyProfile? {
		return runBlockingCatching { ECStoreClient.getTrophyProfile(ecid) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getTaskChallenges(): ECTrophyChallenges? {
		return runBlockingCatching { ECStoreClient.getTaskChallenges() }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getTrophyLevels(): ECTrophyLevels? {
		return runBlockingCatching{ ECStoreClient.getTrophyLevels() }
	}

	@WorkerThread
	fun getProfileInfo(): ProfileInfo? {
		return runBlockingCatching { ECStoreClient.getProfileInfo() }
	}

	@WorkerThread
	fun getTrophyProfile(
		forceUpdate: Boolean
	): ECTrophyProfile? {
		return runBlockingCatching { ECStoreClient.getTrophyProfile(forceUpdate) }
	}

	/**
	 * Takes no input, so whatever snapshot id gets stored is decided entirely inside
	 * ECStoreClient.updateTrophyProfileSnapshotId.
	 */
	@WorkerThread
	fun updateTrophyProfileSnapshotId(): Boolean? {
		return runBlockingCatching { ECStoreClient.updateTrophyProfileSnapshotId() }
	}

	@WorkerThread
	fun getStore(storeId: String): ECStore? {
		return runBlockingCatching { ECStoreClient.getStore(storeId) }
	}

	/**
	 * The whole storeIds list is sent in one call rather than one request per id.
	 */
	@WorkerThread
	fun getStores(storeIds: List<String>): ECStores? {
		return runBlockingCatching { ECStoreClient.getStores(storeIds) }
	}

	@WorkerThread
	fun getStoreCategory(storeId: String, categoryId: String): ECStoreCategory? {
		return runBlockingCatching { ECStoreClient.getStoreCategory(storeId, categoryId) }
	}

	/**
	 * A null request stays null through the safe call, so ECStoreClient.getTrophyEvaluation
	 * receives null instead of a converted request.
	 */
	@WorkerThread
	fun getTrophyEvaluation(
		request: ECTrophyEvaluationRequest?
	): TrophyEvaluation? {
		return runBlockingCatching { ECStoreClient.getTrophyEvaluation(request?.toStoTrophyEvaluationRequest()) }
	}

	/**
	 * Only addonProductIds may be null. The other four ids are required Strings forwarded in this
	 * positional order.
	 */
	@WorkerThread
	fun insertItemIntoCart(storeId: String,
						   cartNumber: String,
						   productId: String,
						   specId: String,
						   addonProductIds: String?): Boolean? {
		return runBlockingCatching {
			ECStoreClient.insertItemIntoCart(
				storeId, cartNumber, productId, specId, addonProductIds
			)
		}
	}

	/**
	 * Resolves to the two-argument overload of ECStoreClient.insertProductReview, not the
	 * seven-argument one that insertProductReview above uses, and returns its String result.
	 */
	@WorkerThread
	fun insertProductReviewLike(reviewId: String, reaction: String): String? {
		return runBlockingCatching { ECStoreClient.insertProductReview(reviewId, reaction) }
	}

	/**
	 * moduleId and dataKey are forwarded in this order to
	 * ECStoreClient.getMarketingActivityDetails.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getMarketingActivityDetails(
		moduleId: String,
		dataKey: String
	): MarketingActivityDetail? {
		return runBlockingCatching { ECStoreClient.getMarketingActivityDetails(moduleId, dataKey) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getSlingstoneProductsStream(
		@IntRange(from = 0, to = 199) start: Int,
		@IntRange(from = 1, to = 200) count: Int
	): YouMightLikeProducts? {
		return runBlockingCatching { ECStoreClient.getSlingstoneProductsStream(start, count) }
	}

	@WorkerThread
	fun getDsCampaign(includeDraft: Boolean?): DsCampaign? {
		return runBlockingCatching { ECStoreClient.getDsCampaign() }
	}

	/**
	 * forceUpdate passes straight through, as in the other forceUpdate wrappers.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getDiscoveryStreamEntries(
		forceUpdate: Boolean
	): DiscoveryStreamEntries? {
		return runBlockingCatching { ECStoreClient.getDiscoveryStreamEntries(forceUpdate) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPopularKeywords(
		forceUpdate: Boolean
	): StorePopularKeywords? {
		return runBlockingCatching { ECStoreClient.getPopularKeywords(forceUpdate) }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getBrandsPromo(): PromoBrands? {
		return runBlockingCatching { ECStoreClient.getBrandsPromo() }
	}

	/**
	 * limit and l1Limit may be null and are forwarded as null rather than given defaults.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPopularItems(
		limit: Int?,
		l1Limit: Int?
	): PopularItems? {
		return runBlockingCatching {
			ECStoreClient.getPopularItems(limit, l1Limit)
		}
	}

	/**
	 * Named arguments keep the mapping right even though names differ: filterId becomes filter and
	 * onlyShopActivity becomes showOnlyShopActivities. storeIds is always null, so this wrapper
	 * never narrows feeds by store.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPromotionDiggerFeeds(
		offset: String?,
		categoryId: String?,
		filterId: String?,
		onlyShopActivity: Boolean
	): DiggerFeeds? {
		return runBlockingCatching {
			ECStoreClient.getPromotionDiggerFeeds(
				offset = offset, storeIds = null, categoryId = categoryId, filter = filterId,
				showOnlyShopActivities = onlyShopActivity
			)
		}
	}

	/**
	 * Takes no arguments; the Boolean reports the outcome of ECStoreClient.insertYDHTLog.
	 */
	@WorkerThread
	fun insertYDHTLog(): Boolean? {
		return runBlockingCatching { ECStoreClient.insertYDHTLog() }
	}

	@WorkerThread
	fun getSystemNotification(): SystemNotification? {
		return runBlockingCatching { ECStoreClient.getSystemNotification() }
	}

	@WorkerThread
	@Throws(InterruptedException::class)
	fun getPolicyAnnouncement(): PolicyAnnouncement? {
		return runBlockingCatching { ECStoreClient.getPolicyAnnouncement() }
	}

	/**
	 * count is passed unchanged, with no bound applied here.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getRecommendedPromoteBanners(
		count: Int
	): RecommendedPromoteBanners? {
		return runBlockingCatching { ECStoreClient.getRecommendedPromoteBanners(count) }
	}

	/**
	 * The result type comes from the monocle model package rather than ecstore models.
	 */
	@WorkerThread
	fun getViewAlsoView(productId: String, count: Int): MNCPrismResult? {
		return runBlockingCatching { ECStoreClient.getViewAlsoView(productId, count) }
	}

	/**
	 * enableCache is forwarded, so whether the subcategory list may come from a cache is decided
	 * per call by the caller.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getSubCategories(
		categoryId: String,
		enableCache: Boolean
	): List<Category>? {
		return runBlockingCatching {
			ECStoreClient.getSubCategories(categoryId, enableCache)
		}
	}

	/**
	 * Unlike getProductCollectionsLite, this form passes the caller's storeId, which may be null,
	 * and its start and count window through to ECStoreClient.getProductCollections.
	 */
	@WorkerThread
	@Throws(InterruptedException::class)
	fun getProductCollections(
		storeId: String?,
		start: Int,
		count: Int
	): ProductCollections? {
		return runBlockingCatching { ECStoreClient.getProductCollections(storeId, start, count) }
	}
}
