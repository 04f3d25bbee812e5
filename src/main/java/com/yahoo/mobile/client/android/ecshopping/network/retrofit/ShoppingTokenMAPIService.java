package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product;

import io.reactivex.Single;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Shopping MAPI calls for cart and product bundles
 *
 */
public interface ShoppingTokenMAPIService {

    /**
     * Add product to cart
     *
     * @param yauth - Yahoo Auth
     * @param type  - cart type
     * @return single result
     */
    @POST("/api/paymentService/v1/carts/{type}")
    @NotNull
    Single<AddToCartResult> addToCart(@Nullable @Header("Cookie") String yauth, @Path("type") int type, @NotNull @Body AddToCartRequest addToCartRequest);

    /**
     * Retrieve bundle products list
     *
     * @param yauth - Yahoo Auth
     * @param id    - product ID
     * @return single result
     */
    @GET("/v4/productBundles/{productId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<Product> getProductBundles(@Header("Cookie") @NotNull String yauth,
                                      @NotNull @Path("productId") String id,
                                      @Nullable @Query("fields") String fields,
                                      @NotNull
                                      @QueryMap Map<String, String> otherParams
                                      );
}
