/*
 * Declares Retrofit suspend calls that add an item to a cart and fetch product bundles, both
 * sending the cookie header. addToCart returns the raw Response so the caller reads status and
 * body itself, while getProductBundles parses into ShpProduct.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * addToCart binds shippingId into the {type} path segment, so shippingId 2 posts to
 * /api/paymentService/v1/carts/2. getProductBundles drops fields when it is null and appends each
 * otherQueries entry as an extra query parameter.
 */
interface ShpShoppingTokenMapiService {

    /**
     * Add to cart with the selected shipping option
     */
    @POST("/api/paymentService/v1/carts/{type}")
    suspend fun addToCart(
        @Header("Cookie") cookie: String?,
        @Path("type") shippingId: Int,
        @Body body: ShpAddToCartRequest
    ): Response<ResponseBody>?

    /**
     * Get grouped products/items by productId
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/v4/productBundles/{productId}")
    suspend fun getProductBundles(
        @Header("Cookie") cookie: String,
        @Path("productId") productId: String,
        @Query("fields") fields: String?,
        @QueryMap otherQueries: Map<String, String>
    ): ShpProduct?
}
