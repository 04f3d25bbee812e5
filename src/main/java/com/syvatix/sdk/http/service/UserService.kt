/*
 * Retrofit API for the user endpoints: access token, credentials from a license, the /wlogin call,
 * notification key update and contact status. Each method returns an unexecuted Call. The request
 * object is serialized by whatever converter the Retrofit instance was built with, and the
 * response JSON is mapped to the named type. Every path starts with "/", so Retrofit resolves it
 * from the host root and drops any path segment in the base URL.
 */
package com.syvatix.sdk.http.service

import com.syvatix.sdk.http.request.LTNotificationKeyRequest
import com.syvatix.sdk.http.request.LTRequest
import com.syvatix.sdk.http.request.LTUserStatusRequest
import com.syvatix.sdk.http.request.License
import com.syvatix.sdk.http.response.Credentials
import com.syvatix.sdk.http.response.LTAccessTokenResponse
import com.syvatix.sdk.http.response.LTResponse
import com.syvatix.sdk.http.response.UserStatusResponse
import com.syvatix.sdk.http.response.Wlogin
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserService {

    @POST("/oauth2/getUserTokenBasic")
    fun getAccessTokenBasic(@Body request: LTRequest): Call<LTAccessTokenResponse>

    @POST("/oauth2/getCredentialsByLic")
    fun getCredentials(@Body license: License): Call<Credentials>

    @POST("/wlogin")
    fun getUsers(@Body request: LTRequest): Call<Wlogin>

    @POST("/updateKey")
    fun updateNotificationKey(@Body request: LTNotificationKeyRequest): Call<LTResponse>

    @POST("/contacts/v2/getUserStatus")
    fun getUserStatus(@Body request: LTUserStatusRequest): Call<UserStatusResponse>
}
