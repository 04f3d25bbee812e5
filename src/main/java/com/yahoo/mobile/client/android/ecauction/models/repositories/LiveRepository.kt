/*
 * Thin suspend layer over ApiClient for live hosts, live rooms and room updates, plus a
 * workspace-items flow taken from LiveAccountManager. Room queries go through the full-parameter
 * getLiveRooms, whose defaults (type studio, offset 0, limit 20, category 0) apply to any argument
 * a caller leaves out. getMyOnAirLiveRooms builds a fixed query for the current user's room that
 * is on air now.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHosts
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlinx.coroutines.flow.Flow

/**
 * Defaults to the LiveAccountManager object; passing another manager changes where workspace
 * updates come from.
 */
class LiveRepository(
    private val liveAccountManager: LiveAccountManager = LiveAccountManager
) {
    /**
     * The getter asks the manager on every read, so each access may hand back a different Flow
     * instance.
     */
    val workspaceItems: Flow<List<ECLiveListing>>
        get() = liveAccountManager.getWorkspaceItemsUpdateFlow()

    /**
     * Declares ApiRequestException as a checked exception for Java callers.
     */
    @Throws(ApiRequestException::class)
    suspend fun getFavoriteLiveHosts(offset: Int): ECLiveHosts =
        ApiClient.getFavoriteLiveHosts(offset)

    @Throws(ApiRequestException::class)
    suspend fun getLiveHostProfile(hostId: String): ECLiveHost =
        ApiClient.getLiveHost(hostId)

    /**
     * Rooms of one [type] sorted by [sort] (descending). [policy] names the server-side ranking
     * the callers ask for; the room list API has no such filter, so it is not sent.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getLiveRooms(type: String, sort: String?, policy: String?): ECLiveRooms =
        getLiveRooms(type = type, sortBy = sort, fields = null)

    /**
     * Arguments are forwarded by position, so their order here must match the parameter order of
     * ApiClient.getLiveRoomList.
     */
    suspend fun getLiveRooms(
        hostId: String? = null,
        status: String? = null,
        promo: List<String>? = null,
        beginTsFrom: String? = null,
        beginTsTo: String? = null,
        offset: Int = 0,
        limit: Int = 20,
        type: String = "studio",
        sortBy: String? = null,
        fields: String? = null,
        appListingId: String? = null,
        liveCategoryId: Int = 0
    ): ECLiveRooms =
        ApiClient.getLiveRoomList(
            hostId,
            status,
            promo,
            beginTsFrom,
            beginTsTo,
            offset,
            limit,
            type,
            sortBy,
            fields,
            appListingId,
            liveCategoryId
        )

    /**
     * Every argument is forwarded as is, in the same order as ApiClient.getMyLiveRooms.
     */
    suspend fun getMyLiveRooms(
        type: String,
        status: String?,
        beginTsFrom: String,
        beginTsTo: String,
        offset: Int,
        limit: Int
    ): ECLiveRooms =
        ApiClient.getMyLiveRooms(type, status, beginTsFrom, beginTsTo, offset, limit)

    /**
     * Asks for at most one live studio room that began between epoch second 0 and the current
     * time, which is passed as an epoch second.
     */
    suspend fun getMyOnAirLiveRooms(): ECLiveRooms =
        ApiClient.getMyLiveRooms(
            "studio",
            "live",
            ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0),
            ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(ECSuperTimeUtils.getCurrentTime()),
            0,
            1
        )

    /**
     * Returns the room as the API sends it back, not the object passed in.
     */
    suspend fun updateLiveRoom(liveRoom: ECLiveRoom): ECLiveRoom =
        ApiClient.updateLiveRoom(liveRoom)
}
