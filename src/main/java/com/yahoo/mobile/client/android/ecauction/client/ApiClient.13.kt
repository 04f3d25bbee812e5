package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.Followers
import com.yahoo.mobile.client.android.ecauction.models.toECBadge
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLPostBody
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.asMipAdvertisementProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCProduct
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

object ApiClient {

    /**
     * Retrieves information about the maintenance.
     *
     * @return An instance of the `ECSuperMaintenance` class representing the maintenance information.
     */
    suspend fun getMaintenance(): ECSuperMaintenance {
        return try {
            // Any failure, including a null response, yields a default ECSuperMaintenance, so
            // callers never see an exception from this call.
            getMAPIService().getMaintenance()?.maintenanceSchedule ?: ECSuperMaintenance()
        } catch (t: Throwable) {
            ECSuperMaintenance()
        }
    }

    /**
     * Retrieves a list of fetch MIP advertisement listings based on the provided parameters.
     *
     * @param categoryId The ID of the category for which to retrieve advertisements.
     * @param max The maximum number of advertisements to retrieve.
     * @return A list of products of the retrieved advertisements.
     */
    suspend fun getMipAdvertisementListings(
        categoryId: String,
        max: Int,
    ): List<MNCProduct> {
        // Always asks for 5 random ads whatever max is, so max above 5 still returns at most 5
        // products.
        return getCapybaraService()
            .findItemInformationUnderSpaceId("mip$categoryId", size = 5, order = "random")
            .ads
            ?.mapNotNull { it.id }
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                // Items with a null result are dropped before take(max), so fewer than max
                // products may come back. An empty id list returns an empty list without calling
                // getItems.
                getItems(this).mapNotNull { it.result }
            }
            ?.take(max)
            ?.map {
                it.toMNCProduct().asMipAdvertisementProduct()
            }
            .orEmpty()
    }

    /**
     * Get multiple item information by list of ids.
     * @param ids list of ids of the listing items that require their information.
     * @param isCritical isCritical param, for calling graphql
     * @param forUpdate forUpdate param, for calling graphql
     * @return its information.
     * @throws ApiRequestException if failed to get the data.
     */
    suspend fun getMultipleItemInformation(
        ids: List<String>,
        isCritical: Boolean,
        forUpdate: Boolean?
    ): List<AucListingItem> {
        // Rejected locally with type 2 so no request is sent for an empty id list.
        if (ids.isEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameters, ids should not be empty"
            }
        }

        val body = GraphQLPostBody(
            buildMap {
                put("mids", ids.joinToString(","))
                put("isCritical", isCritical)
                // When forUpdate is null the key is left out rather than sent as null.
                if (forUpdate != null) {
                    put("forUpdate", forUpdate)
                }
            },
        )
        return getGraphQLService()
            .getMultipleListingItem(body)
            .run {
                // Data wins over errors: errors are thrown only when data is missing, and a
                // generic ApiRequestException is thrown when both are missing. Null entries in the
                // data are dropped.
                data
                    ?.data
                    ?.filterNotNull()
                    ?: errorList?.takeIf { it.isNotEmpty() }?.let { throw ApiRequestException(it) }
                    ?: throw ApiRequestException()
            }
    }

    /**
     * Get multiple badge information by list of ecids.
     * @param ecids list of ecids of the users.
     * @return their badges.
     * @throws ApiRequestException if failed to get the data.
     */
    suspend fun getMultipleUsersBadge(ecids: List<String>): List<ECBadge> {
        if (ecids.isEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameter, the list of ECIDs can not be empty"
            }
        }

        val filteredEcids = ecids.filterNotNull()
        if (filteredEcids.isEmpty()) { // checks the list is composed of null items only after filterNotNull()
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameter, the ecids list are composed of null items"
            }
        }

        val body = GraphQLPostBody(mapOf("ids" to filteredEcids))
        return getGraphQLService()
            .getMultipleUsersBadge(body)
            .run {
                data
                    ?.data
                    ?.let {
                        // Badges are matched to ECIDs by position, so a count mismatch returns an
                        // empty list instead of pairing them wrongly.
                        if (filteredEcids.size != it.size) {
                            //if the number of badges is not equal to the number of ecids
                            return emptyList()
                        }

                        val badges = mutableListOf<ECBadge>()
                        // An entry that is null or fails toECBadge is skipped, so the result can
                        // be shorter than filteredEcids.
                        filteredEcids.indices.forEach { index ->
                            val badge = it.getOrNull(index)?.toECBadge(filteredEcids[index])
                            if (badge != null) {
                                badges.add(badge)
                            }
                        }
                        return badges
                    }
                    ?: errorList
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { throw ApiRequestException(it) }
                    ?: throw ApiRequestException()
            }
    }

    /**
     * Get my auction CMS banner, from the cache if present, else from CMS.
     *
     * @return CMS configuration data, with its modified time as id
     */
    suspend fun getMyAuctionCmsBanner(): ECMyAuctionCmsBanner? {
        // A cached banner is returned without any network call. If the cache is empty or parses to
        // null, the request below is made.
        CacheUtils
            .getCache(CacheUtils.CacheConfig.MyAuctionCmsBanner)
            ?.let {
                ECSuperGsonRegistry.gson.fromJson(
                    it,
                    ECMyAuctionCmsBanner::class.java,
                )
            }?.also { return it }

        return getGraphQLService()
            .getCmsMyAuctionBanner(buildCmsRequestBody("app_auc_myauction_banner"))
            .run {
                data
                    ?.apply {
                        // A missing publishTime becomes 0, and a missing modifiedTime leaves id
                        // null. Null data returns null rather than throwing.
                        publishTime = this@run.publishTime ?: 0
                        id = this@run.modifiedTime?.toString()
                    }
            }
    }

    /**
     * Gets the user's followers from Public API
     *
     * @param userId id of the user
     */
    suspend fun getMyFollowers(
        userId: String,
    ): Followers? {
        return getPublicAPIService().getMyFollowers(userId)
    }

    /**
     * Asks for at most one live or finished studio room that began between epoch 0 and now, and
     * returns the first one, or null if there is none.
     */
    suspend fun getMyLatestLiveRoom(): ECLiveRoom? {
        return getMyLiveRooms(
            "studio",
            status = "live,finished",
            beginTsFrom = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0),
            beginTsTo = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(ECSuperTimeUtils.getCurrentTime()),
            offset = 0,
            limit = 1,
        ).rooms?.firstOrNull()
    }
}
