/*
 * Declares the Retrofit endpoints of the shopping API: a service token, a promotion trial,
 * promotion detail, long description, products and their descriptions, promotion categories,
 * promotions for a category, coupons and a status page. Every method except getToken returns an
 * RxJava Single that performs the request when subscribed and emits the parsed model or an error.
 * getToken takes a Continuation and returns Object, which is the shape Kotlin gives a suspend
 * function, so Retrofit runs it as a coroutine call instead. The promotion endpoints share a
 * promotionId path segment and a promotionType limited by PromotionType to CP or PP. Several of
 * them also take a QueryMap whose entries are appended as extra query parameters.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import androidx.annotation.IntRange;
import androidx.annotation.StringDef;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECToken;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.LongDescription;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionCategories;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProductsDescriptions;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionTrialRequest;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionTrialResponse;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import kotlin.annotation.AnnotationRetention;
import kotlin.coroutines.Continuation;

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
 * This is for calling Shopping API.
 *
 */
public interface ShoppingMAPIService {

    /**
     * The CP and PP values exist twice, here and in Companion. PromotionType's StringDef names
     * these interface fields, so both copies must hold the same text for the Companion constants
     * to match what PromotionType allows.
     */
    @NotNull
    String PROMOTION_TYPE_CP = "CP";
    /**
     * This is the second allowed promotionType value. For example, getPromotionDetail(id,
     * PROMOTION_TYPE_PP, emptyMap) sends only promotionType=PP as its query.
     */
    @NotNull
    String PROMOTION_TYPE_PP = "PP";

    /**
     * @see com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShoppingMAPIService.Companion
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * To fetch Token
     *
     * @param cookie cookie
     * @param continuation coroutine continuation receiving the token
     * @return the token, or a suspension marker
     */
    @GET("/v1/auth/service/token")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @Nullable
    Object getToken(@Nullable @Header("Cookie") String cookie, @NotNull Continuation<? super ECToken> continuation);

    /**
     * POST Trial API
     *
     * @param body body
     * @return Single object RxJava2 object
     */
    @POST("/api/promotionService/v1/promotions/trial")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<PromotionTrialResponse> getPromotionTrial(@NotNull @Body PromotionTrialRequest body);

    /**
     * GET Promotion Detail API
     *
     * @return Single object RxJava2 object
     */
    @GET("/api/promotionService/v1/promotions/{promotionId}")
    @NotNull
    Single<PromotionDetail> getPromotionDetail(@NotNull @Path("promotionId") String promotionId,
                                               @PromotionType @NotNull @Query("promotionType") String promotionType,
                                               @Nullable @QueryMap Map<String, String> queryString);

    /**
     * GET Promotion Long Description
     *
     * @return Single object RxJava2 object
     */
    @GET("/api/promotionService/v1/promotions/{promotionId}/longDescription")
    @NotNull
    Single<LongDescription> getPromotionLongDescription(@NotNull @Path("promotionId") String promotionId,
                                                        @PromotionType @NotNull @Query("promotionType") String promotionType,
                                                        @Nullable @Query("viewCode") String viewCode);
    /**
     * GET Promotion Products List
     *
     * @return Single object RxJava2 object
     */
    @GET("/api/promotionService/v2/promotions/{promotionId}/products")
    @NotNull
    Single<PromotionProducts> getPromotionProductsV2(@NotNull @Path("promotionId") String promotionId,
                                                @PromotionType @NotNull @Query("promotionType") String promotionType,
                                                @Nullable @QueryMap Map<String, String> queryString);

    /**
     * GET Promotion Products Descriptions
     *
     * @return Single object RxJava2 object
     */
    @GET("/api/promotionService/v2/promotions/{promotionId}/products/detailDescription")
    @NotNull
    Single<PromotionProductsDescriptions> getPromotionProductsDescriptionV2(@NotNull @Path("promotionId") String promotionId,
                                                                       @PromotionType @NotNull @Query("promotionType") String promotionType,
                                                                       @Nullable @QueryMap Map<String, String> queryString);

    /**
     * GET Promotion Categories
     *
     * @return Single object RxJava2 object
     */
    @GET("/v1/promotion/{id}/category")
    @NotNull
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<PromotionCategories> getPromotionCategories(@Nullable @Path(value = "id") String promotionId, @Query(value = "list") boolean queryList, @Query(value = "list_expired_cat") boolean queryListExpiredCategories);


    /**
     * GET Promotions by Category
     *
     * @return Single object RxJava2 object
     */
    @GET("/v1/catalog/promotions")
    @NotNull
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<CategoryPromotions> getPromotionsByCategory(@Query(value = "cat_id") int categoryId, @Query(value = "cat_lv") int categoryLevel);


    /**
     * GET request to retrieve all available coupons with all 2.0 support
     *
     * @return Single object RxJava2 object
     */
    @GET("/api/promotionService/v2/coupons")
    @NotNull
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<ECCouponList> getCouponsV2(@Nullable @Query("ids") String ids,
                                      @Nullable @Query("userTags") String userTags,
                                      @Nullable @Query("deviceTags") String deviceTags,
                                      @Nullable @Query("status") String status,
                                      @Nullable @IntRange(from = 0L) @Query("offset") Integer offset,
                                      @Nullable @Query("limit") Integer limit,
                                      @Nullable @Query("sort") String sort,
                                      @Nullable @Query("group") String group,
                                      @Nullable @Query("viewCode") String viewcode,
                                      @Nullable @Query("type") String type);

    /**
     * GET request to check if the MAPI is up
     *
     * @return status.html
     */
    @GET("/status.html")
    @NotNull
    @Headers("Content-Type:application/json;charset=UTF-8")
    Single<String> getServiceStatus();


    /**
     * @see com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShoppingMAPIService.Companion
     */
    final class Companion {
        /**
         * This is the single instance exposed through the interface's COMPANION field. The class
         * holds only static constants, so the instance carries no state of its own.
         */
        static final Companion INSTANCE = new Companion();

        /**
         * The private constructor stops other code from creating instances, which keeps INSTANCE
         * the only one.
         */
        private Companion() {
        }

        /**
         * Promotion Types
         */
        @NotNull
        public static final String PROMOTION_TYPE_CP = "CP";
        /**
         * This must equal the interface's PROMOTION_TYPE_PP, because PromotionType accepts the
         * value of that field and not of this one.
         */
        @NotNull
        public static final String PROMOTION_TYPE_PP = "PP";
    }


    /**
     * SOURCE retention on both the Java and the Kotlin annotation means the CP/PP restriction
     * exists only for source checks. At runtime Retrofit sends whatever string the caller passes,
     * so "XX" would reach the server unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef({PROMOTION_TYPE_CP, PROMOTION_TYPE_PP})
    @interface PromotionType {
    }

}
