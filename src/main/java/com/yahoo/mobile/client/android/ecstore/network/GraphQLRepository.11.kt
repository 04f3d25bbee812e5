package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation

// Suspend lookups and write calls through the GraphQL API; each returns null
// when the request fails.
class GraphQLRepository {

    suspend fun getStoresByIMUUID(imUUIDs: String, showProducts: Boolean): List<ECStore>? {

        return try {
            // The flag goes out as 1 or 0 rather than a boolean, and property is always "mall".
            // Only the stores list is returned, so any other fields of the response are dropped.
            getGraphQLApi().getStoresByIMUUID(
                GraphQLBodyBuilder()
                    .add("imUUIDs", imUUIDs)
                    .add("showProducts", if (showProducts) 1 else 0)
                    .add("property", "mall")
                    .build()
            )?.stores
        } catch (t: Throwable) {
            // Every Throwable, not only network errors, ends here, so a caller cannot tell a
            // failed request from a response without stores.
            null
        }
    }

    suspend fun getSubCategories(id: String): SubCategories? {
        return try {
            getGraphQLApi().getSubCategories(
                GraphQLBodyBuilder()
                    .add("id", id)
                    .build()
            )
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getTopFiveStoresForCategories(
        categoryId: String,
        l1List: String
    ): CategoryTopStores? {
        return try {
            // The category id goes as its own argument, outside the body; only l1List goes into
            // the GraphQL body.
            getGraphQLApi().getTopFiveStoresForCategories(
                categoryId,
                GraphQLBodyBuilder()
                    .add("l1List", l1List)
                    .build()
            )?.categoryTopStores
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getTrophyChallenges(type: String): ECTrophyChallenges? {
        return try {
            getGraphQLApi().getTrophyChallenges(
                GraphQLBodyBuilder()
                    .add("type", type)
                    .build()
            )?.result
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Sends the signed-in account's full cookies with the request, so the result depends on the
     * current login state; the other lookups send no cookies.
     */
    suspend fun getTrophyEvaluation(jsonData: String?, storeCrumb: String?): TrophyEvaluation? {
        return try {
            getGraphQLApi().getTrophyEvaluation(
                StoAccountManager.getInstance().fullCookies,
                GraphQLBodyBuilder()
                    .add("jsonData", jsonData)
                    .add("storeCrumb", storeCrumb)
                    .build()
            )?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun insertCartItem(storeId: String, jsonBody: JsonObject): StoreApiResponse<Any>? {
        return try {
            // The JSON body is passed through as given, with no fields added, so the caller must
            // build the whole payload.
            getGraphQLApi().insertCartItem(storeId, jsonBody)?.response
        }catch (t: Throwable){
            null
        }
    }

    suspend fun insertProductCollection(storeId: String, jsonBody: JsonObject):
            StoreApiResponse<InsertCollectionResult>? {
        return try {
            getGraphQLApi().insertProductCollection(storeId, jsonBody)?.response
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun insertProductComment(productId: String, jsonBody: JsonObject):
            ProductComment? {
        return try {
            // Only the comment is unwrapped; a response without one also yields null.
            getGraphQLApi().insertProductComment(productId, jsonBody)?.comment
        } catch (t: Throwable) {
            null
        }
    }

}
