package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.cache.AuctionDataCacheManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucRatings
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeywords
import com.yahoo.mobile.client.android.ecauction.models.ECYDHTData
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLPostBody
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiClient {

    // 熱門關鍵字搜尋詞
    suspend fun getTrendingHotKeywords(isForce: Boolean): ECTrendingHotKeywords? {
        // A forced call skips the cache. A null response is not cached, so any earlier cached
        // value stays.
        if (!isForce) {
            getTrendingHotKeywordsFromCache()?.let {
                return it
            }
        }

        return getEcSearchService()
            .getTrendingHotKeywords(
                vertical = "auction",
                fetchBy = "hourly",
                level = "detail"
            ).also { hotKeywords ->
                if (hotKeywords != null) {
                    cacheTrendingHotKeywords(hotKeywords)
                }
            }
    }

    // get user info
    // if ecid = @me, need to login
    suspend fun getUserInfo(ecid: String, useCache: Boolean): UserInfo? {
        val needToLogin = (ecid == "@me")

        if (useCache && !needToLogin) {
            // The cache is read on the main dispatcher; "@me" never reaches this branch, so the
            // signed-in user's info is never served from here.
            val userInfoFromCache = withContext(Dispatchers.Main) {
                userInfoFromCache(ecid)
            }
            if (userInfoFromCache != null) {
                return userInfoFromCache
            }
        }

        (getCapybaraService(needToLogin).getUserInfo(ecid)).let { userInfo ->
            if (!needToLogin) {
                // The requested ecid is written onto the response before caching, so the cache key
                // and the stored object's ecid always match. "@me" responses are neither stamped
                // nor cached.
                userInfo.ecid = ecid
                AuctionDataCacheManager.setUserInfo(ecid, userInfo)
            }
            return userInfo
        }
    }

    suspend fun getUserInformation(ecid: String): AucInformationOfUsers.UserInformation {
        getInformationOfUsers(listOf(ecid)).userInfos?.let {
            // An empty list makes first() throw NoSuchElementException; only a null list reaches
            // the IllegalStateException below.
            return it.first()
        }
        throw IllegalStateException("can not get seller detail")
    }

    // 取評價列表
    suspend fun getUserRatings(
        ecid: String,
        type: AucRatingType,
        role: AucUserRole?,
        offset: Int?
    ): AucRatings? {
        return getCapybaraService().getUserRatings(
            ecid,
            type.takeIf { it != AucRatingType.None }?.value,
            role?.value,
            offset
        )
    }

    suspend fun imageSearch(
        id: String,
        url: String,
        searchChain: String,
        spaceId: String
    ): ImageSearchUtherProducts {

        val parameterMap = mapOf(
            "id" to id,
            "url" to url,
            "searchChain" to searchChain,
            "spaceId" to spaceId
        )
        val requestBody = GraphQLPostBody(parameterMap)
        val response = getGraphQLService().imageSearch(requestBody)
        // Data wins even if errors came with it. Otherwise a non-empty error list is thrown with
        // its errors, and a bare ApiRequestException covers having neither.
        return response.data?.data ?: response.errorList.takeUnless { it.isNullOrEmpty() }?.let {
            throw ApiRequestException(it)
        } ?: throw ApiRequestException()
    }
    suspend fun insertYDHTLog(ydhtData: ECYDHTData): Boolean {
        ydhtData.toJson().let {
            // An empty JSON string means serialization failed, so the call fails as type 2 before
            // any request is sent.
            if (it.isEmpty()) {
                val e = ApiRequestException()
                e.type = 2
                e.description =
                    "invalid parameter, the given \"ECYDHTData\" can not be serialized correctly"
                throw e
            }

            val body = GraphQLPostBody(
                mapOf(
                    "data" to it,
                    "insert" to true
                )
            )

            val response = getGraphQLService().getUserSignInLog(body)
            return response.data?.data?.isOK() ?: response.errorList.takeUnless { errorList ->
                errorList.isNullOrEmpty()
            }?.let { errorList ->
                throw ApiRequestException(errorList)
            } ?: throw ApiRequestException()
        }
    }

    // 確認是否有追釣某個使用者
    // HTTP Statue 204:已追釣, 其他:沒有追釣
    @Throws(ApiRequestException::class)
    suspend fun isBoothFollowed(ecid: String): Boolean {
        val response = getCapybaraService().isBoothFollowed(ecid)
        // Only 204 means followed. Any other code without an error body counts as not followed,
        // not as a failure.
        return if (response.code() == 204) {
            true
        } else {
            val error = response.getError()
            if (error != null) {
                throw ApiRequestException(listOf(error))
            } else {
                false
            }
        }
    }

    // renew wssid -> modify listing
    suspend fun modifyListing(
        listingId: String,
        postDataModel: AucPostDataModel
    ):AucPostListingResult?  {
        // The wssid is renewed first so the modify request goes out with a fresh one.
        renewAccountWssid()
        return getCapybaraService().modifyListing(listingId, postDataModel)
    }

    // cached result first, otherwise ask the server
    @Throws(ApiRequestException::class)
    suspend fun perform2ndLoginChallengeCheck(): SecondLoginChallengeResult? {
        // The API is called only when the cache yields null.
        return get2ndLoginChallengeResultFromCache() ?: get2ndLoginChallengeResultFromApi()
    }

    // bidWay can not be BidWay.UNKNOWN
    suspend fun postBid(
        listingId: String,
        bidWay: ECProductHelper.BidWay,
        qty: Int,
        price: Int
    ): ECPostResponseBase {
        if (bidWay == ECProductHelper.BidWay.UNKNOWN) {
            throw IllegalArgumentException(
                "parameter \"bidWay\" can not be BidWay.UNKNOWN"
            )
        }

        // Every value is sent as a string, e.g. qty 2 and price 150 become "2" and "150".
        val jsonObject = JsonObject().apply {
            addProperty("quantity", qty.toString())
            addProperty("price", price.toString())
            addProperty("type", bidWay.code.toString())
        }
        return getMAPIService().postBid(listingId, jsonObject)
    }
}
