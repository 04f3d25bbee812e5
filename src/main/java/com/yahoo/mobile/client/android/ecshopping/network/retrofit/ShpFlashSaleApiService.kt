/*
 * Retrofit calls for flash sales: listing activities, fetching a WSSID, obtaining a buy token and
 * loading a single flash-sale product. getFlashSaleBuyToken sends a WSSID in the
 * X-YahooWSSID-Authorization header together with the login cookie, so a WSSID has to be obtained
 * first.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleWssid
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShpFlashSaleApiService {
    /**
     * The fixed actGroupId and isShp2ItemIncluded parameters stay in the path string. Retrofit
     * appends limit, isComboItemIncluded and isDraft after them.
     */
    @GET("/api/rushbuy/v1/activities?actGroupId=shopping_hourly_sale&isShp2ItemIncluded=1")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getFlashSaleActivities(
        @Query("limit") limit: Int,
        @Query("isComboItemIncluded") isComboItemIncluded: Int,
        @Query("isDraft") isDraft: Int,
    ): ShpFlashSaleActivities

    @GET("/api/rushbuy/v1/wssids")
    @Headers("Content-Type:application/json;charset=UTF-8", "Accept: application/json")
    suspend fun getFlashSaleWssid(@Header("Cookie") cookie: String?): ShpFlashSaleWssid

    @POST("/api/rushbuy/v1/buyToken")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getFlashSaleBuyToken(
        @Header("Cookie") cookie: String?,
        @Header("X-YahooWSSID-Authorization") wssid: String?,
        @Body body: ShpFlashSaleBuyToken.RequestBody,
    ): ShpFlashSaleBuyToken

    /**
     * Retrofit URL-encodes searchProductId before putting it in the path, so the value cannot add
     * extra path segments.
     */
    @GET("/api/rushbuy/v1/products/{searchProductId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getFlashSaleProduct(
        @Path("searchProductId") searchProductId: String,
        @Query("isDraft") isDraft: Int,
    ): ShpFlashSaleActivities.Product
}
