package com.yahoo.mobile.client.android.ecstore.network

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.Addons
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupsData
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionsData
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.ProductCommentsData

// Suspending product lookups (addons, collections, comments and details). Each returns null on failure.
class GraphQLRepository {

    /**
     * Get a list of addons for a product in the form of an [Addons] object.
     * @param productId: Product ID of the product you want to get addons for
     * @param property: Your app's property
     * @return An [Addons] object containing the list of addons
     */
    suspend fun getProductAddons(
        productId: String,
        property: String,
    ): Addons? {
        return try {
            // The single product ID goes under the plural key productIds.
            val body =
                GraphQLBodyBuilder()
                    .add("productIds", productId)
                    .add("property", property)
                    .build()

            // The API result is returned as it is, with no unwrapping of a data field.
            graphQLApi.getProductAddons(body)
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get a list of product collections that a product is associated with.
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollections] object containing a list of [ProductCollection]
     */
    suspend fun getProductCollections(
        productId: String,
        storeId: String?,
        start: Int?,
        count: Int?,
    ): ProductCollections? {
        // Any Throwable becomes null, including one raised while building the body or by the cast
        // below. Callers cannot tell a failed request from a response that had no collections.
        return try {
            // isFavorite is always sent as 0. storeId, start and count may be null and are passed
            // to the builder as they are.
            val body =
                GraphQLBodyBuilder()
                    .add("storeId", storeId)
                    .add("isFavorite", 0)
                    .add("start", start)
                    .add("count", count)
                    .build()

            // This differs from getProductCollectionsLite only in the endpoint: this one calls
            // getAppProductCollections, the lite one calls getProductCollections. The request
            // bodies are identical.
            val model = gqlV2.getAppProductCollections(productId, body)
            (model?.data as ProductCollectionsData?)?.collections
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * List all the product collection groups
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollectionGroups] object containing a list of [ProductCollections]
     */
    suspend fun getProductCollectionsGroups(
        productId: String,
        @IntRange(from = 1) start: Int?,
        count: Int?,
    ): ProductCollectionGroups? {
        return try {
            val body =
                GraphQLBodyBuilder()
                    .add("start", start)
                    .add("count", count)
                    .build()

            // If the response is not a ProductCollectionGroupsData, the cast throws, and the catch
            // turns that into null.
            val result = graphQLApi.getProductCollectionGroups(productId, body)
            (result as ProductCollectionGroupsData?)?.collections
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get a list of product collections that a product is associated with.
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollections] object containing a list of [ProductCollection]
     */
    suspend fun getProductCollectionsLite(
        productId: String,
        storeId: String?,
        start: Int?,
        count: Int?,
    ): ProductCollections? {
        return try {
            val body =
                GraphQLBodyBuilder()
                    .add("storeId", storeId)
                    .add("isFavorite", 0)
                    .add("start", start)
                    .add("count", count)
                    .build()

            // The model's data field is cast to ProductCollectionsData. A different type makes the
            // cast throw, and the call then returns null.
            val model = gqlV2.getProductCollections(productId, body)
            (model?.data as ProductCollectionsData?)?.collections
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get the comments about a specific product in the form of a [ProductComments] object.
     * @param productId: Product ID of the product you want to get comments on
     * @return A [ProductComments] object containing the list of comments
     */
    suspend fun getProductComments(productId: String): ProductComments? {
        // The request is fixed at start 1 and count 100, sorted by createTime ascending, so at
        // most the first hundred comments come back, oldest first, and later ones are never
        // fetched.
        return try {
            // deactivated is sent as 0 and targetType as review. The product ID is sent as
            // targetId.
            val body =
                GraphQLBodyBuilder()
                    .add("targetType", "review")
                    .add("targetId", productId)
                    .add("sortBy", "createTime")
                    .add("sortOrder", "asc")
                    .add("start", 1)
                    .add("count", 100)
                    .add("deactivated", 0)
                    .build()

            // A result of another type makes the cast throw, and the catch turns that into null.
            val result = graphQLApi.getProductComments(body)
            (result as ProductCommentsData?)?.comments
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get details about a product in the form of an [ECProductDetails] object.
     * @param productId: Product ID of the product you want to get details for
     * @param property: Your app's property
     * @param showLongDescription: whether to include long product description in response payload
     * @param showRatingHistograms: whether to include product rating stats in response payload
     * @return An [ECProductDetails] object containing the product details
     */
    suspend fun getProductDetails(
        productId: String,
        property: String,
        showLongDescription: Int,
        showRatingHistograms: Int,
    ): ECProductDetails? {
        return try {
            // showLongDescription and showRatingHistograms are sent as the Int values given, not
            // as booleans.
            val body =
                GraphQLBodyBuilder()
                    .add("productId", productId)
                    .add("property", property)
                    .add("showLongDescription", showLongDescription)
                    .add("showRatingHistograms", showRatingHistograms)
                    .build()

            // This uses getProduct with the showRatingHistograms key.
            // getProductDetailsWithStoreInfo uses a different endpoint and sends showRating
            // instead.
            val result = graphQLApi.getProduct(body)
            result?.product
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get details with storeInfo about a product in the form of an [ECProductDetails] object.
     * @param productId: Product ID of the product you want to get details for
     * @param property: Your app's property
     * @param showLongDescription: whether to include long product description in response payload
     * @param showRating: whether to include product rating stats in response payload
     * @return An [ECProductDetails] object containing the product details
     */
    suspend fun getProductDetailsWithStoreInfo(
        productId: String,
        property: String,
        showLongDescription: Int,
        showRating: Int,
    ): ECProductDetails? {
        return try {
            val body =
                GraphQLBodyBuilder()
                    .add("productId", productId)
                    .add("property", property)
                    .add("showLongDescription", showLongDescription)
                    .add("showRating", showRating)
                    .build()

            // This endpoint differs from the one in getProductDetails, and the rating flag goes
            // under the key showRating rather than showRatingHistograms.
            val result = graphQLApi.getProductDetails(body)
            result?.product
        } catch (ignored: Throwable) {
            null
        }
    }
}
