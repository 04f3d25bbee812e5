package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.models.AucError
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GWService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.NevecCategoryEgsService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The mock fields are only assigned through the test setters below. Passing null to a setter
 * clears the field.
 */
@StabilityInferred(parameters = 0)
object ApiClient {
    private var mockCriteoService: CriteoService? = null

    private var mockCapybaraService: CapybaraService? = null

    private var mockCmsGson: Gson? = null

    private var mockGwService: GWService? = null

    private var mockGraphQLService: GraphQLService? = null

    private var mockMapiService: MAPIService? = null

    private var mockNevecCategoryEgsService: NevecCategoryEgsService? = null

    private var mockPrismService: PrismService? = null

    private var mockPublicAPIService: PublicAPIService? = null

    private var mockUtherService: UtherService? = null

    /**
     * Any Throwable from the send, cancellation included, is caught and dropped, so callers never
     * see a failure and the event is simply lost.
     */
    suspend fun sendCriteoEvent(mappingId : String, data: JsonObject) {
        runCatching {
            getCriteoService().sendEvent(mappingId, data)
        }
    }

    suspend fun shelveItem(listingId: String): AucShelveListingResult {
        // Wraps the batch call with a one-element list. first() throws NoSuchElementException if
        // the batch returns an empty list.
        return shelveItems(listOf(listingId)).first()
    }

    suspend fun showOrHideTradingInfoForOrder(orderId: String, isHidden: Boolean): Response<Unit> {
        return getCapybaraService().showOrHideTradingInfoForOrder(orderId, JsonObject().apply {
            addProperty("hidden", isHidden)
        })
    }

    suspend fun subscribeBooth(ecid: String) {
        getCapybaraService().subscribeBooth(ecid)
    }

    suspend fun unfollowBooth(ecid: String): HashMap<String, Any> {
        getCapybaraService().unfollowBooth(ecid)
        // This map is built locally, not read from the reply. It is returned only when the
        // unfollow call did not throw, and always reports is_like as false.
        return  hashMapOf(
            "result" to true,
            "seller_id" to ecid,
            "is_like" to false
        )
    }

    suspend fun unshelveItem(listingId: String): AucShelveListingResult {
        return unshelveItems(listOf(listingId)).first()
    }

    suspend fun unsubscribeBooth(ecid: String) {
        getCapybaraService().unsubscribeBooth(ecid)
    }

    @Throws(ApiRequestException::class)
    suspend fun updateEcLiveHost(liveHost: ECLiveHost, hostId: String): ECLiveHost {
        val response = getPublicAPIService().updateLiveHost(hostId, liveHost)
        // Throws when the response failed or when a successful response has a null body.
        return response.body().takeIf { response.isSuccessful } ?: throw ApiRequestException(response.getErrors())
    }

    suspend fun updateLiveRoom(liveRoom: ECLiveRoom): ECLiveRoom {
        // The id is checked before any request is sent, so a room with a null or empty id never
        // reaches the service.
        if (liveRoom.id.isNullOrEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Undefined [id]"
            }
        }
        return getPublicAPIService().updateLiveRoom(liveRoom.id, liveRoom)
    }

    suspend fun updateLiveRoomListingOrdinal(roomId: String, listingId: String, roomOrdinal: Int): Int {
        val response = getPublicAPIService().updateLiveListingOrdinal(listingId, roomId, JsonObject().apply {
            addProperty("roomOrdinal", roomOrdinal)
        })
        if (response.isSuccessful) {
            // Throws IllegalStateException if the body is null or has no roomOrdinal.
            return checkNotNull(response.body()?.getAsInt("roomOrdinal")) { "Can't get new roomOrdinal" }
        } else {
            throw response.getException()
        }
    }

    suspend fun updateNotificationPreference(notificationPreferences: List<NotificationPreference>): NotificationPreferences {
        val postData = JsonObject()
        // Builds one object per key, e.g. key "a" with push true and email null gives
        // {"a":{"push":true}}. An empty list sends {}.
        notificationPreferences.forEach {
            val key = it.key
            // Preferences with a null or empty key are skipped.
            if (!key.isNullOrEmpty()) {
                val item = JsonObject().apply {
                    it.push?.run {
                        addProperty("push", this)
                    }
                    it.email?.run {
                        addProperty("email", this)
                    }
                }
                // JsonObject.add replaces an existing member, so for a duplicate key the last
                // preference wins.
                postData.add(key, item)
            }
        }
        return getPublicAPIService().updateNotificationPreferences(postData)
    }

    suspend fun uploadListingImage(filePath: String): CapybaraImageUploadResult {
        return uploadImage(filePath, "listing")
    }

    suspend fun uploadLiveBroadcastImage(filePath: String): CapybaraImageUploadResult {
        return uploadImage(filePath, "live")
    }

    fun ResponseBody.getAucError(): AucError? {
        return GsonUtils.fromJson<AucError>(this.copyString(), ECSuperGsonRegistry.getGson())
    }

    @Suppress("UNCHECKED_CAST")
    fun ResponseBody.getErrors(): List<ECError> {
        return try {
            // charStream() consumes the body, so it cannot be read again after this. A JSON null
            // maps to an empty list.
            GsonUtils.fromJson(charStream(), List::class.java, ECSuperGsonRegistry.getGson()) as List<ECError>? ?: emptyList()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            emptyList()
        }
    }

    @Deprecated("call ApiClient directly", ReplaceWith("ApiClient"))
    fun getInstance(): ApiClient = this

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockCapybaraService(mockCapybaraService: CapybaraService?) {
        ApiClient.mockCapybaraService = mockCapybaraService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockCmsGson(gson: Gson?) {
        mockCmsGson = gson
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockCriteoService(mockCriteoService: CriteoService?) {
        ApiClient.mockCriteoService = mockCriteoService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockGraphQLService(mockGraphQLService: GraphQLService?) {
        ApiClient.mockGraphQLService = mockGraphQLService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockGwService(mockGwService: GWService?) {
        ApiClient.mockGwService = mockGwService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockMAPIService(mockMAPIService: MAPIService?) {
        mockMapiService = mockMAPIService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockNevecCategoryEgsService(service: NevecCategoryEgsService?) {
        mockNevecCategoryEgsService = service
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockPrismService(mockPrismService: PrismService?) {
        ApiClient.mockPrismService = mockPrismService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockPublicAPIService(mockPublicAPIService: PublicAPIService?) {
        ApiClient.mockPublicAPIService = mockPublicAPIService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockUtherService(mockUtherService: UtherService?) {
        ApiClient.mockUtherService = mockUtherService
    }
}
