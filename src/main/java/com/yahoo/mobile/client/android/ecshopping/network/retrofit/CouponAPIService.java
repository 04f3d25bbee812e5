/*
 * Declares Retrofit calls for coupons: listing the coupons offered for a product bundle, listing
 * the signed-in user's coupons, and acquiring a coupon by campaign. The string constants hold
 * coupon type, status, sort and expand-field values. The StringDef annotations group these
 * constants so lint can flag other literals wherever the annotations are applied. Each constant is
 * defined twice, once on the interface and once in Companion, as independent literals. All three
 * calls parse a response body, so an HTTP error reaches the subscriber as an error of the Single.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import androidx.annotation.StringDef;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit Service for making Coupon API calls for getting coupon lists.
 *
 * Covers Coupons available in product bundle page and user's coupon List
 */
public interface CouponAPIService {

    /**
     * Four coupon type values, grouped by CouponType. None of the calls here takes a type
     * parameter.
     */
    @NotNull String COUPON_TYPE_REWARD_ACQUIRABLE = "REWARD_ACQUIRABLE";
    @NotNull String COUPON_TYPE_RESTRICTED = "RESTRICTED";
    @NotNull String COUPON_TYPE_ACQUIRABLE = "ACQUIRABLE";
    @NotNull String COUPON_TYPE_HIDDEN_ACQUIRABLE = "HIDDEN_ACQUIRABLE";

    /**
     * Shares the string ACQUIRABLE with COUPON_TYPE_ACQUIRABLE, so the bare value cannot tell a
     * type from a status. Only the annotation in use separates them.
     */
    @NotNull String COUPON_STATUS_ACQUIRABLE = "ACQUIRABLE";
    @NotNull String COUPON_STATUS_REDEEMABLE = "REDEEMABLE";

    /**
     * A single sort string naming two keys, viewOrder and then redeemEndTs, each with a sign
     * prefix. Retrofit sends it as one query value, and a null sort drops the parameter.
     */
    @NotNull String SORT_BY_REDEEM_END_TIMESTAMP = "-viewOrder,+redeemEndTs";

    /**
     * A value for expandFields in getMyCoupons. A null expandFields omits the parameter, and so
     * does a null status, offset or limit.
     */
    @NotNull String COUPON_EXPAND_FIELD_ACQUIRE_STATUS = "acquireStatus";

    /**
     * Type annotation for coupons
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef({COUPON_TYPE_ACQUIRABLE, COUPON_TYPE_HIDDEN_ACQUIRABLE, COUPON_TYPE_REWARD_ACQUIRABLE, COUPON_TYPE_RESTRICTED})
    @interface CouponType {}

    /**
     * Get coupon list by productBundleId
     */
    @GET("/api/productService/v2/productBundles/coupons")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECProductCouponList> getCouponsByProduct(
            @Header("Cookie") @Nullable String cookie,
            @Query("productBundleId") @NotNull String productBundleId,
            @Query("sort") @Nullable String sort,
            @Query("filterProfile") @NotNull String filterProfile,
            @Query("deviceTags") @NotNull String deviceTags);

    /**
     * Get user's acquired coupons
     */
    @GET("/api/accountService/v1/coupons")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<ECCouponList> getMyCoupons(
            @Header("Cookie") @NotNull String cookie,
            @Query("status") @Nullable String status,
            @Query("offset") @Nullable Integer offset,
            @Query("limit") @Nullable Integer limit,
            @Query("expandFields") @Nullable String expandFields);

    /**
     * Sends campaignId and viewCode as query parameters with no body. A null cookie drops the
     * Cookie header rather than sending an empty one.
     */
    @POST("/api/accountService/v1/coupons")
    @NotNull
    Single<ECAcquireCouponStatus> acquireCoupon(@Header("Cookie") @Nullable String cookie,
                                                                @Query("campaignId") @Nullable String campaignId,
                                                                @Query("viewCode") @Nullable String viewCode);

    /**
     * Separate literal copies of the interface constants, reachable through COMPANION. Edit both
     * places together, or the two sets drift apart.
     */
    final class Companion {
        @NotNull public static final String COUPON_TYPE_REWARD_ACQUIRABLE = "REWARD_ACQUIRABLE";
        @NotNull public static final String COUPON_TYPE_RESTRICTED = "RESTRICTED";
        @NotNull public static final String COUPON_TYPE_ACQUIRABLE = "ACQUIRABLE";
        @NotNull public static final String COUPON_TYPE_HIDDEN_ACQUIRABLE = "HIDDEN_ACQUIRABLE";

        @NotNull public static final String COUPON_STATUS_ACQUIRABLE = "ACQUIRABLE";
        @NotNull public static final String COUPON_STATUS_REDEEMABLE = "REDEEMABLE";

        @NotNull public static final String SORT_BY_REDEEM_END_TIMESTAMP = "-viewOrder,+redeemEndTs";

        @NotNull public static final String COUPON_EXPAND_FIELD_ACQUIRE_STATUS = "acquireStatus";

        /**
         * The only instance, created once when Companion is initialized.
         */
        static final Companion INSTANCE = new Companion();

        /**
         * Private, so INSTANCE stays the only object of this class.
         */
        private Companion() {
            // Singleton
        }
    }

    /**
     * Exposes the single Companion instance as an interface field.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Limits annotated strings to the two status values. With SOURCE retention the check exists
     * only for lint and leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef({COUPON_STATUS_ACQUIRABLE, COUPON_STATUS_REDEEMABLE})
    @interface CouponStatus {
    }

    /**
     * A one-value group for expandFields. Adding a field means adding its constant here, on the
     * interface and in Companion.
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef({COUPON_EXPAND_FIELD_ACQUIRE_STATUS})
    @interface CouponExpandField {
    }
}
