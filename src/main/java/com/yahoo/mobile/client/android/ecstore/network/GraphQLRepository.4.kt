package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.BankPromotions
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance

/**
 * Every method swallows any Throwable and returns null, so callers cannot tell a failure from an
 * empty response.
 */
class GraphQLRepository {
    suspend fun getImageSearchGroupProducts(
        imageId: String,
        propertyId: String?,
        categoryIds: String?,
        categoryLevel: Int?
    ): List<Category>? {
        return try {
            // Nullable arguments are passed to the builder as they are, whether null or not.
            val gson = GraphQLBodyBuilder()
                .add("imageId", imageId)
                .add("propertyId", propertyId)
                .add("categoryIds", categoryIds)
                .add("categoryLevel", categoryLevel)
                .build()

            getGraphQLApi().getImageSearchGroupProducts(gson)?.let {
                it.imageSearchGroupProducts
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getImageSearchProducts(
        imageId: String,
        propertyId: String?,
        categoryIds: String?,
        storeId: String?,
        start: Int?,
        count: Int?
    ): ImageSearchProducts? {
        return try {
            val gson = GraphQLBodyBuilder()
                .add("imageId", imageId)
                .add("propertyId", propertyId)
                .add("categoryIds", categoryIds)
                .add("storeId", storeId)
                .add("start", start)
                .add("count", count)
                .build()

            getGraphQLApi().getImageSearchProducts(gson)?.let {
                it.imageSearchProducts
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Here id is passed to the API separately; only categoryLevel goes into the request body.
     */
    suspend fun getInterestedCategories(id: String, categoryLevel: Int): List<Category>? {
        return try {
            val gson = GraphQLBodyBuilder()
                .add("categoryLevel", categoryLevel)
                .build()
            getGraphQLApi().getInterestedCategories(id, gson)?.let {
                it.interestedCategories
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getItemPageBankPromotions(): BankPromotions? {
        // The cache lives in the companion object, so it is shared by every GraphQLRepository
        // instance and stays for the life of the process; a cached value is returned without a
        // network call or fresh cookies.
        if (cachedBankPromotions != null)
            return cachedBankPromotions
        try {
            // The full cookie set is sent with this request; if reading the cookies throws, the
            // catch below returns null.
            val cookies = StoAccountManager.getInstance().getFullCookies()
            return getGraphQLApi().getBankPromotions(cookies)?.let {
                it.bankPromotions
            }?.let {
                // Only a non-null result is stored, so a null response or a failed call leaves the
                // cache empty and the next call fetches again.
                cachedBankPromotions = it
                it
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getItemPageProduct(productId: String, property: String?): ItemPageProduct? {
        try {
            val gson = GraphQLBodyBuilder()
                .add("productId", productId)
                .add("property", property)
                .build()

            return getGraphQLApi().getItemPageProduct(gson)?.let {
                it.result
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getL1SubCategories(id: String): L1SubCategories? {
        try {
            val gson = GraphQLBodyBuilder()
                .add("id", id)
                .build()

            return getGraphQLApi().getL1SubCategories(gson)?.let {
                it.l1SubCategories
            }
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * This request takes no body and no cookies.
     */
    suspend fun getMaintenance(): ECSuperMaintenance? {
        try {
            return getGraphQLApi().getMaintenance()?.let {
                it.maintenanceSchedule
            }
        } catch (e: Throwable) {
            return null
        }
    }

    companion object {
        // Bank promotions are fetched once and then served from here.
        private var cachedBankPromotions: BankPromotions? = null
    }
}
