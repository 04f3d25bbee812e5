package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The message service's REST API; the user is identified by the cookie header.
 */
internal interface NoldorService {

    @GET("v1/messages")
    suspend fun getMessages(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Query("tags") tags: String?,
        @Query("count") count: Int,
        @Query("lastId") lastId: String?
    ): MboxApiResponse

    @GET("v1/messages/unseen/count")
    suspend fun getUnseenMessagesCount(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Query("tags") tags: String?
    ): MboxApiResponse

    /** 204 No Content when the status is set without a body. */
    @PUT("v1/messages/{messageId}/status")
    suspend fun updateMessageStatus(
        @Header("Cookie") cookie: String,
        @Path("messageId") messageId: String,
        @Body body: RequestBody
    ): Response<MboxApiResponse>

    /** 204 No Content when the timestamp is stored without a body. */
    @PUT("v1/messages/seen")
    suspend fun updateSeenTimestamp(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Body body: RequestBody
    ): Response<MboxApiResponse>
}
