/*
 * Declares Retrofit suspend calls to a membership API. They run a named action or its dry run with
 * a JSON body, and read terms of service, a named challenge, a crumb and points. Each call takes
 * the caller's cookie string as the Cookie header and returns a nullable parsed model. Retrofit
 * leaves out a query value or header that is null, but a null actionName or challengeName makes it
 * throw while building the request.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpCrumb
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * All six calls send the same JSON Content-Type header; getCrumb needs only the cookie, while
 * getATos, getChallenge and getKimochi also scope the request by appId.
 */
interface ShpMembershipService {

    /**
     * doAction and doActionDryRun take identical arguments and parse into the same
     * ShpActionResult; the dry run differs only by the trailing /dryrun path segment, so the same
     * actionName and body can go to either.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/membership/v2/actions/{actionName}")
    suspend fun doAction(
        @Header("Cookie") cookie: String?,
        @Path("actionName") actionName: String?,
        @Body body: JsonObject
    ): ShpActionResult?

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/membership/v2/actions/{actionName}/dryrun")
    suspend fun doActionDryRun(
        @Header("Cookie") cookie: String?,
        @Path("actionName") actionName: String?,
        @Body body: JsonObject
    ): ShpActionResult?

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/tos")
    suspend fun getATos(
        @Header("Cookie") cookie: String?,
        @Query("appId") appId: String?
    ): ShpATos?

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/challenges/{challengeName}")
    suspend fun getChallenge(
        @Header("Cookie") cookie: String?,
        @Path("challengeName") challengeName: String?,
        @Query("appId") appId: String?,
        @Query("includeProgress") includeProgress: String?
    ): ShpChallenge?

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/crumb")
    suspend fun getCrumb(@Header("Cookie") cookie: String?): ShpCrumb?

    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/membership/v2/point")
    suspend fun getKimochi(
        @Header("Cookie") cookie: String?,
        @Query("appId") appId: String?
    ): ShpKimochi?
}
