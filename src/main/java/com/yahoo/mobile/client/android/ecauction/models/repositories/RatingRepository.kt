/*
 * Wraps the API client's rating calls as suspend functions, and most of them pass their arguments
 * straight through and return the client's result unchanged. Only getRatingInfo, getRatings and
 * getRatingComments reshape what the client returns. replyRatingSingle reuses replyRating, so Rx
 * callers send the same request.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucRatings
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import retrofit2.Response

class RatingRepository {

    suspend fun getRatingInfo(ecid: String): ECRatingInfo {
        // The raw client result goes through ECRatingInfo.from, so callers only ever see the
        // converted ECRatingInfo.
        return ECRatingInfo.from(ApiClient.getRatingInfo(ecid))
    }

    suspend fun getRatings(ecid: String, type: AucRatingType, role: AucUserRole?, offset: Int?): AucRatings {
        // The client's result is nullable, and !! turns a null into a NullPointerException, so
        // callers get either a non-null AucRatings or an exception.
        return ApiClient.getUserRatings(ecid, type, role, offset)!!
    }

    suspend fun postRating(orderId: String, ratingType: AucRatingType, content: String): Response<Unit> {
        return ApiClient.postRatingForOrder(orderId, ratingType, content)
    }

    suspend fun modifyRatings(orderId: String, isHidden: Boolean): Response<Unit> {
        return ApiClient.showOrHideTradingInfoForOrder(orderId, isHidden)
    }

    suspend fun replyRating(orderId: String, content: String): Response<Unit> {
        return ApiClient.replyRatingOfOrder(orderId, content)
    }

    /**
     * replyRating for the older Rx screens: the request runs when the Single is subscribed.
     */
    fun replyRatingSingle(orderId: String, content: String): Single<Response<Unit>> =
        rxSingle { replyRating(orderId, content) }

    suspend fun getRatingComments(): List<String> {
        // mapNotNull drops saved comments whose content is null; for example, three saved comments
        // where one has null content yield a list of two strings.
        return ApiClient.getRatingComments().mapNotNull { savedComment -> savedComment.content }
    }

    suspend fun addRatingComment(comment: String) {
        ApiClient.addRatingComment(comment)
    }
}
