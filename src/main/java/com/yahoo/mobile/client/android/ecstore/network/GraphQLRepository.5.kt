package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MemberInfo
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement

// Suspending lookups for marketing activity details, member info, reviews, trophy data,
// vouchers and policy announcements. Each calls the GraphQL API and returns the payload,
// or null on failure.
class GraphQLRepository constructor() {
    suspend fun getMarketingActivityDetail(moduleId: String, dataKey: String): MarketingActivityDetail? {
        return try {
            val gsonObject = GraphQLBodyBuilder()
                .add("moduleId", moduleId)
                .add("dataKey", dataKey)
                .build()

            getGraphQLApi().getMarketingActivityDetail(gsonObject)?.marketingActivityDetail
        } catch (t: Throwable) {
            // Catching Throwable also swallows CancellationException, so a cancelled caller gets
            // null instead of seeing the cancellation propagate.
            null
        }
    }

    suspend fun getMemberInfo(memberId: String): MemberInfo? {
        return try {
            getGraphQLApi().getMemberInfo(memberId)?.memberInfo
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyReviews(reviewsId: String, params: Map<String, String>): MyReviews? {
        return try {
            val builder = GraphQLBodyBuilder()
            // Every map entry becomes a body variable in map iteration order; an empty map yields
            // a body with no variables.
            for ((key, value) in params) {
                builder.add(key, value)
            }
            val gsonObject = builder.build()
            // Null at any step of result and reviews, including an absent response, gives null,
            // the same as a thrown failure.
            getGraphQLApi().getMyReviews(reviewsId, gsonObject)?.result?.reviews
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyTrophyChallenges(status: String?, orderBy: String?, sortOrder: String?, type: String): ECTrophyChallenges? {
        return try {
            // Nullable filters are passed to add as they are; type is the only one the signature
            // requires.
            val gsonObject = GraphQLBodyBuilder()
                .add("status", status)
                .add("orderBy", orderBy)
                .add("sortOrder", sortOrder)
                .add("type", type)
                .build()

            // The trophy calls send the account's full cookie string with the request, while
            // member info, reviews and vouchers pass only their identifiers.
            getGraphQLApi().getMyTrophyChallenges(StoAccountManager.getInstance().fullCookies, gsonObject)?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyTrophyProfile(onlySnapshot: String?): ECTrophyProfile? {
        return try {
            val gsonObject = GraphQLBodyBuilder()
                .add("onlySnapshot", onlySnapshot)
                .build()

            // The API method name is spelled getMyTrophyProflie; keep that spelling when calling
            // it.
            getGraphQLApi().getMyTrophyProflie(StoAccountManager.getInstance().fullCookies, gsonObject)?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyVouchers(voucherKey: String, params: Map<String, String>): ECVouchers? {
        return try {
            val builder = GraphQLBodyBuilder()
            for ((key, value) in params) {
                builder.add(key, value)
            }
            val gsonObject = builder.build()
            getGraphQLApi().getMyVouchers(voucherKey, gsonObject)?.myVouchers
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getPolicyAnnouncement(): PolicyAnnouncement? {
        return try {
            // The announcement query takes no variables, yet a built body is still sent.
            val gsonObject = GraphQLBodyBuilder()
                .build()
            getGraphQLApi().getDsPolicyAnnouncement(gsonObject)?.dsPolicyAnnouncement
        } catch (t: Throwable) {
            null
        }
    }
}
