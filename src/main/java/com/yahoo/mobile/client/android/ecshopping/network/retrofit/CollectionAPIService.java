/*
 * Declares Retrofit calls against the collection service for three groups: adding, listing and
 * removing followed stores and flagship stores, and adding, deleting and dumping collected
 * products. Every call takes the raw Cookie header from the caller, and Retrofit leaves that
 * header out when it is null. Add and remove calls return the raw Response, so a non-2xx status
 * arrives as a value to inspect. getStores and dumpProductIds parse a body instead, so an HTTP
 * error surfaces as an error of the Single.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores;
import com.yahoo.mobile.client.android.ecshopping.models.sas.WishLists;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit Service for making API calls to collectionService API.
 *
 * The caller passes the "Cookie" header that includes all the cookies
 * for passing the auth check.
 *
 * Covers Stores and WishLists Products API calls
 */
public interface CollectionAPIService {

    /*
     * ---------------------------
     * Collection Stores
     * ---------------------------
     */
    @POST("/api/collectionService/v1/stores/flagship/{id}")
    @NotNull
    Single<Response<ResponseBody>> addFlagship(
            @Header("Cookie") @Nullable String cookie,
            @Path("id") @Nullable String id);

    /**
     * Same shape as addFlagship but on the store path. A null id makes Retrofit throw when it
     * builds the request, because path values must not be null.
     */
    @POST("/api/collectionService/v1/stores/store/{id}")
    @NotNull
    Single<Response<ResponseBody>> addStore(
            @Header("Cookie") @Nullable String cookie,
            @Path("id") @Nullable String id);

    /**
     * limit and offset are optional query parameters, and a null value drops that parameter, so
     * getStores(cookie, 20, null) requests /stores?limit=20.
     */
    @GET("/api/collectionService/v1/stores")
    @NotNull
    Single<CollectionStores> getStores(
            @Header("Cookie") @Nullable String cookie,
            @Query("limit") @Nullable Integer limit,
            @Query("offset") @Nullable Integer offset);

    /**
     * DELETE counterpart of addFlagship on the same path. Check the Response status, since an HTTP
     * error does not fail the Single.
     */
    @DELETE("/api/collectionService/v1/stores/flagship/{id}")
    @NotNull
    Single<Response<ResponseBody>> removeFlagship(
            @Header("Cookie") @Nullable String cookie,
            @Path("id") @Nullable String id);

    /**
     * DELETE counterpart of addStore, with the same null-id and status rules.
     */
    @DELETE("/api/collectionService/v1/stores/store/{id}")
    @NotNull
    Single<Response<ResponseBody>> removeStore(
            @Header("Cookie") @Nullable String cookie,
            @Path("id") @Nullable String id);

    /*
     * ---------------------------
     * WishLists Products
     * ---------------------------
     */

    int LIMIT_MAX_VALUE = 100;
    /**
     * Interface fields are implicitly public static final. No method here checks these bounds, so
     * keeping a limit between 1 and 100 is up to the caller.
     */
    int LIMIT_MIN_VALUE = 1;

    /**
     * Dump all the collected product ids that belong to a SAS Profile id.
     */
    @GET("/api/collectionService/v1/products/dump")
    @NotNull
    Single<WishLists> dumpProductIds(
            @Header("Cookie") @Nullable String cookie);

    /**
     * Both values travel in the query string with no request body, and a null value omits that
     * parameter.
     */
    @POST("/api/collectionService/v1/products")
    @NotNull
    Single<Response<ResponseBody>> addProduct(
            @Header("Cookie") @Nullable String cookie,
            @Query("storeType") @Nullable String storeType,
            @Query("productId") @Nullable String productId);

    /**
     * Mirrors addProduct, using DELETE on the same path with the same parameters.
     */
    @DELETE("/api/collectionService/v1/products")
    @NotNull
    Single<Response<ResponseBody>> deleteProduct(
            @Header("Cookie") @Nullable String cookie,
            @Query("storeType") @Nullable String storeType,
            @Query("productId") @Nullable String productId);

    /**
     * Holds separate literal copies of the limit bounds, so any change to the interface values
     * must be repeated here to keep the two equal.
     */
    final class Companion {
        public static final int LIMIT_MAX_VALUE = 100;
        public static final int LIMIT_MIN_VALUE = 1;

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
     * Gives callers access to the Companion constants through a field of the interface, and points
     * at the single INSTANCE.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;
}
