package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishLists
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call takes the login cookies in the Cookie header. The add and remove calls return a raw
 * Response, so callers must check the status code themselves.
 */
interface ShpCollectionApiService {
    @POST("/api/collectionService/v1/stores/store/{id}")
    suspend fun addStore(@Header("Cookie") cookie: String?, @Path("id") id: String?): Response<ResponseBody>

    @DELETE("/api/collectionService/v1/stores/store/{id}")
    suspend fun removeStore(@Header("Cookie") cookie: String?, @Path("id") id: String?): Response<ResponseBody>

    @POST("/api/collectionService/v1/stores/flagship/{id}")
    suspend fun addFlagship(@Header("Cookie") cookie: String?, @Path("id") id: String?): Response<ResponseBody>

    @DELETE("/api/collectionService/v1/stores/flagship/{id}")
    suspend fun removeFlagship(@Header("Cookie") cookie: String?, @Path("id") id: String?): Response<ResponseBody>

    /**
     * storeType and productId travel as query parameters rather than a body. Retrofit omits a
     * query parameter whose value is null.
     */
    @POST("/api/collectionService/v1/products")
    suspend fun addProduct(
        @Header("Cookie") cookie: String?,
        @Query("storeType") storeType: String?,
        @Query("productId") productId: String?,
    ): Response<ResponseBody>

    @DELETE("/api/collectionService/v1/products")
    suspend fun deleteProduct(
        @Header("Cookie") cookie: String?,
        @Query("storeType") storeType: String?,
        @Query("productId") productId: String?,
    ): Response<ResponseBody>

    @GET("/api/collectionService/v1/products/dump")
    suspend fun dumpProductIds(@Header("Cookie") cookie: String?): ShpWishLists

    /**
     * Retrieves a list of sellers that the user follows with pagination
     *
     * @param cookie
     *      login cookies of user
     * @param limit
     *      the number of sellers to return in each request, min = 1, max = 100.
     * @param offset
     *      the offset number of sellers to return in each request.
     *
     * @return the list of sellers
     */
    @GET("/api/collectionService/v1/stores")
    suspend fun getSellers(
        @Header("Cookie") cookie: String?,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
    ): ShpCollectionSellerList

    /**
     * Inclusive bounds for the limit of getSellers. Nothing here enforces them, so callers clamp
     * the value before calling.
     */
    companion object {
        const val LIMIT_MIN_VALUE = 1
        const val LIMIT_MAX_VALUE = 100
    }
}
