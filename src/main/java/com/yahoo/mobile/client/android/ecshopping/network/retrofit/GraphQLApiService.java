/*
 * Declares two Retrofit POSTs. One sends a caller-built JSON object and receives product bundle
 * data wrapped in GraphQLDataModel. The other fetches a StoreCrumb using only the cookie. The
 * productBundle path has no leading slash, so Retrofit resolves it under the base URL's path,
 * while /api/storeCrumb resolves from the host root. The FIELD constants name extra product fields
 * and are grouped by the ProductExtraField annotation.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import androidx.annotation.StringDef;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreCrumb;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductData;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit Service for making a GraphQL request of getting the product bundle content
 */
public interface GraphQLApiService {

    /**
     * ProductData Extra Field
     */
    @NotNull String FIELD_CREDIT_CARD_ADS = "creditCardADs";
    /**
     * Each value is a plain string with no runtime check. ProductExtraField lists exactly these
     * six for lint.
     */
    @NotNull String FIELD_AR_INFO = "arInfo";
    @NotNull String FIELD_TAXONOMIES = "taxonomies";
    @NotNull String FIELD_MARKETING_CONTENTS = "marketingContents";
    @NotNull String FIELD_PRODUCT_TAGS = "productTags";
    /**
     * Adding a field means adding its constant here, to the StringDef list and to Companion.
     */
    @NotNull String FIELD_PRICE_TAG = "priceTag";

    /**
     * Product extra field annotation
     */
    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @StringDef({FIELD_CREDIT_CARD_ADS, FIELD_AR_INFO, FIELD_TAXONOMIES, FIELD_MARKETING_CONTENTS, FIELD_PRODUCT_TAGS, FIELD_PRICE_TAG})
    @interface ProductExtraField {}

    /**
     * GraphQL request - Get ProductBundle
     *
     * @return the response graphql data model that contains all the required details about the product bundle
     */
    @POST("app/sas/v1/productBundle")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<GraphQLDataModel<ProductData>> getProductBundle(@Header("Cookie") @Nullable String cookie, @Body @NotNull JsonObject requestJson);

    /**
     * StoreCrumb API
     */
    @POST("/api/storeCrumb")
    @Headers({
            "Content-Type:application/json;charset=UTF-8"
    })
    @NotNull
    Single<StoreCrumb> getStoreCrumb(@Header("Cookie") @Nullable String cookie);

    final class Companion {
        /**
         * Use @ProductExtraField instead
         */
        @Deprecated @NotNull public static final String FIELD_CREDIT_CARD_ADS = GraphQLApiService.FIELD_CREDIT_CARD_ADS;

        /**
         * Use @ProductExtraField instead
         */
        @NotNull public static final String FIELD_AR_INFO = GraphQLApiService.FIELD_AR_INFO;

        /**
         * Use @ProductExtraField instead
         */
        @NotNull public static final String FIELD_TAXONOMIES = GraphQLApiService.FIELD_TAXONOMIES;

        /**
         * Use @ProductExtraField instead
         */
        @NotNull public static final String FIELD_MARKETING_CONTENTS = GraphQLApiService.FIELD_MARKETING_CONTENTS;

        /**
         * Use @ProductExtraField instead
         */
        @NotNull public static final String FIELD_PRODUCT_TAGS = GraphQLApiService.FIELD_PRODUCT_TAGS;

        /**
         * Use @ProductExtraField instead
         */
        @NotNull public static final String FIELD_PRICE_TAG = GraphQLApiService.FIELD_PRICE_TAG;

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
     * Exposes the single Companion instance as an interface field, so callers can read the
     * constants through COMPANION.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;
}
