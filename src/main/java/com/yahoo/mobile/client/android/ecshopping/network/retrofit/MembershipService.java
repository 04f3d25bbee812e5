/*
 * Declares Retrofit endpoints of the membership API under /api/membership/v2: a crumb, a point
 * balance, actions and their dry runs, a challenge and terms of service. Each method returns an
 * RxJava Single that sends the request when subscribed, and each forwards the caller's cookie
 * string as the Cookie header.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos;
import com.yahoo.mobile.client.android.ecshopping.models.membership.ActionResult;
import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge;
import com.yahoo.mobile.client.android.ecshopping.models.membership.Crumb;
import com.yahoo.mobile.client.android.ecshopping.models.membership.Kimochi;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MembershipService {

    @GET("/api/membership/v2/crumb")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<Crumb> getCrumb(@Nullable @Header("Cookie") String cookie);

    /**
     * Retrofit drops a null appId from the query string and a null cookie from the headers rather
     * than sending empty values.
     */
    @GET("/api/membership/v2/point")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<Kimochi> getKimochi(@Nullable @Header("Cookie") String cookie, @Nullable @Query("appId") String appId);

    /**
     * actionName fills the path, so "x" posts to /api/membership/v2/actions/x with the JsonObject
     * as the request body.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/membership/v2/actions/{actionName}")
    @NotNull
    Single<ActionResult> doAction(@Nullable @Header("Cookie") String cookie, @Nullable @Path("actionName") String actionName, @NotNull @Body JsonObject body);

    /**
     * Takes the same inputs as doAction but targets the /dryrun path, and the reply parses into
     * the same ActionResult type.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/membership/v2/actions/{actionName}/dryrun")
    @NotNull
    Single<ActionResult> doActionDryRun(@Nullable @Header("Cookie") String cookie, @Nullable @Path("actionName") String actionName, @NotNull @Body JsonObject body);

    /**
     * includeProgress is a String, so its text is sent exactly as given rather than being
     * converted from a boolean.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/challenges/{challengeName}")
    @NotNull
    Single<Challenge> getChallenge(@Nullable @Header("Cookie") String cookie, @Nullable @Path("challengeName") String name, @Nullable @Query("appId") String appId, @Nullable @Query("includeProgress") String includeProgress);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/tos")
    @NotNull
    Single<ATos> getATos(@Nullable @Header("Cookie") String cookie,@Nullable @Query("appId") String appId);
}
