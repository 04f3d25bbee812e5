/*
 * Keeps the signed-in user's live-host registration status and two sets of listings in a
 * process-wide singleton: those of the room now on air and those of the workspace room.
 * prepareLiveIfActiveLiveHost or getLiveRegStatus fetches the status, stores it, mirrors the
 * active flag into preferences, then launches coroutines on a main-thread scope to reload both
 * listing sets from ApiClient. A successful reload replaces its list and its app-to-live id map
 * and pushes the new list into a replaying shared flow, so late collectors still get the latest
 * value. Launched jobs are added to compositeJob, which clearData clears along with the cached
 * state.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

object LiveAccountManager {

    private const val TAG = "LiveAccountManager"

    @StringDef(
        INELIGIBLE,
        ELIGIBLE,
        ACTIVE,
        SUSPENDED,
        EXPIRED,
        EVER_ACTIVE,
        INACTIVE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class LiveRegStatus

    const val INELIGIBLE = "ineligible"
    const val ELIGIBLE = "eligible"
    const val ACTIVE = "active"
    const val SUSPENDED = "suspended"
    const val EXPIRED = "expired"
    const val EVER_ACTIVE = "ever_active"
    const val INACTIVE = "inactive"

    /**
     * Starts as INELIGIBLE. It is written only by the two status fetches and by clearData.
     */
    @LiveRegStatus
    var liveRegStatus: String = INELIGIBLE
        private set

    // liveRoomId & listings of the live room currently is on air
    @get:JvmName("onAirLiveRoomIdValue")
    var onAirLiveRoomId: String? = null
        private set
    private val workspaceListings: MutableList<ECLiveListing> = arrayListOf()
    private val onAirLiveListings: MutableList<ECLiveListing> = arrayListOf()
    /**
     * Maps a listing's appListingId to its live listing id. Entries are added only when both ids
     * are non-null, and a repeated appListingId keeps the id of the last such listing.
     */
    private val workspaceAppToLiveListingMap: HashMap<String, String> = hashMapOf()
    private val onAirLiveAppToLiveListingMap: HashMap<String, String> = hashMapOf()

    @get:JvmName("workspaceRoomIdValue")
    var workspaceRoomId: String? = null
        private set

    /**
     * With replay = 1, a collector that subscribes after an update gets the most recent list at
     * once. Before the first emission, collectors simply wait.
     */
    private val workspaceListingsUpdateFlow: MutableSharedFlow<List<ECLiveListing>> = MutableSharedFlow(replay = 1)
    private val onAirLiveListingsUpdateFlow: MutableSharedFlow<List<ECLiveListing>> = MutableSharedFlow(replay = 1)

    private val compositeJob = CompositeJob()

    /**
     * Work launched here runs on the main dispatcher, so the lists and maps are changed on the
     * main thread inside those coroutines.
     */
    private val mainScope = MainScope()

    fun getWorkspaceItemCount(): Int {
        return workspaceListings.size
    }

    fun isActive(): Boolean {
        return ACTIVE == liveRegStatus
    }

    fun isEligible(): Boolean {
        return ELIGIBLE == liveRegStatus
    }

    fun isExpired(): Boolean {
        return EXPIRED == liveRegStatus
    }

    fun isSuspended(): Boolean {
        return SUSPENDED == liveRegStatus
    }

    private fun clearOnAirData() {
        onAirLiveRoomId = null
        onAirLiveListings.clear()
        onAirLiveAppToLiveListingMap.clear()
    }

    suspend fun prepareLiveIfActiveLiveHost() {
        // Any failure of the status call is swallowed. Status, preferences and listings then stay
        // as they were.
        runCatching {
            ApiClient.getLiveRegStatus()
        }.onSuccess { status ->
            liveRegStatus = status.regStatus
            if (isActive()) {
                PreferenceUtils.setHostActive(true)
            } else {
                PreferenceUtils.clearHostActive()
            }
            // Both update calls only launch coroutines and return at once, so this function can
            // finish before the listings are reloaded.
            updateOnAirListings()
            updateWorkspaceListings()
        }
    }

    fun updateOnAirListings() {
        if (isActive()) {
            compositeJob += mainScope.launch {
                flow {
                    emit(ApiClient.getMyLatestLiveRoom())
                }.catch {
                    clearOnAirData()
                }.collect { room ->
                    room?.let {
                        // A room that is not on air, or a null room, clears the on-air data and
                        // emits nothing.
                        if (it.isOnAir) {
                            onAirLiveRoomId = it.id
                            onAirLiveListings.clear()
                            onAirLiveListings.addAll(it.listings)

                            onAirLiveAppToLiveListingMap.clear()
                            it.listings.forEach { listing ->
                                listing.appListingId?.let { appListingId ->
                                    listing.id?.let { id ->
                                        onAirLiveAppToLiveListingMap.put(appListingId, id)
                                    }
                                }
                            }
                            onAirLiveListingsUpdateFlow.emit(it.listings)
                        } else {
                            clearOnAirData()
                        }
                    } ?: run {
                        clearOnAirData()
                    }
                }
            }
        } else {
            // Hosts that are not active get an empty list emitted. onAirLiveRoomId is not reset on
            // this path.
            onAirLiveListings.clear()
            onAirLiveAppToLiveListingMap.clear()
            mainScope.launch { onAirLiveListingsUpdateFlow.emit(listOf()) }
        }
    }

    fun updateWorkspaceListings() {
        // Workspace listings load for active, expired and suspended hosts. Every other status gets
        // an empty list.
        if (isActive() || isExpired() || isSuspended()) {
            compositeJob += mainScope.launch {
                runCatching {
                    // The room id is fetched remotely only when the cached id is null or empty,
                    // and the fetched id is cached for later calls. If both are null, checkNotNull
                    // throws IllegalStateException, which lands in onFailure.
                    val roomId = getWorkspaceRoomIdFromLocal() ?: run { getWorkspaceRoomIdFromRemote() }
                    ApiClient.getLiveRoomListings(checkNotNull(roomId) { "roomId is null" })
                }.onFailure {
                    // On failure, collectors get an empty list, but workspaceListings and its map
                    // keep their previous contents.
                    workspaceListingsUpdateFlow.emit(listOf())
                    ErrorHandleUtils.handleFailureWithSplunk(it)
                }.onSuccess {
                    workspaceListings.clear()
                    // A null listings field from the server counts as an empty list.
                    workspaceListings.addAll(it.listings ?: listOf())

                    workspaceAppToLiveListingMap.clear()
                    workspaceListings.forEach { listing ->
                        listing.appListingId?.let { appListingId ->
                            listing.id?.let { id ->
                                workspaceAppToLiveListingMap[appListingId] = id
                            }
                        }
                    }
                    workspaceListingsUpdateFlow.emit(workspaceListings)
                }
            }
        } else {
            workspaceListings.clear()
            workspaceAppToLiveListingMap.clear()
            mainScope.launch { workspaceListingsUpdateFlow.emit(listOf()) }
        }
    }

    /**
     * Does the same work as prepareLiveIfActiveLiveHost, but lets API failures propagate to the
     * caller and returns the fetched status.
     */
    suspend fun getLiveRegStatus(): ECLiveRegStatus {
        val status = ApiClient.getLiveRegStatus()
        liveRegStatus = status.regStatus
        if (isActive()) {
            PreferenceUtils.setHostActive(true)
        } else {
            PreferenceUtils.clearHostActive()
        }
        updateOnAirListings()
        updateWorkspaceListings()
        return status
    }

    private fun getWorkspaceRoomIdFromLocal(): String? {
        // An empty id is treated like a missing one, which forces a remote fetch.
        return if (workspaceRoomId.isNullOrEmpty()) {
            null
        } else {
            workspaceRoomId
        }
    }

    private suspend fun getWorkspaceRoomIdFromRemote(): String? {
        val room: ECLiveRoom = ApiClient.getMyWorkspaceLiveRoom()
        // The id is cached even when it is null, in which case the next call fetches it remotely
        // again.
        workspaceRoomId = room.id
        return room.id
    }

    /**
     * Returns the backing map itself, so later updates show through to holders of the reference.
     */
    fun getOnAirAppToLiveListingIdMap(): Map<String, String> = onAirLiveAppToLiveListingMap

    @get:JvmName("onAirAppToLiveListingIdMapValue")
    val onAirAppToLiveListingIdMap: Map<String, String>
        get() = getOnAirAppToLiveListingIdMap()

    @get:JvmName("workspaceAppToLiveListingIdMapValue")
    val workspaceAppToLiveListingIdMap: Map<String, String>
        get() = getWorkspaceAppToLiveListingIdMap()

    @get:JvmName("workspaceItemsUpdateFlowValue")
    val workspaceItemsUpdateFlow: Flow<List<ECLiveListing>>
        get() = getWorkspaceItemsUpdateFlow()

    fun getOnAirLiveRoomId(): String? = onAirLiveRoomId

    fun getWorkspaceRoomId(): String? = workspaceRoomId

    /**
     * Reports the number of workspace listings (the live candidates) now and on every change,
     * until the calling coroutine is cancelled.
     */
    suspend fun observeLiveCandidates(onCountChanged: (Int) -> Unit) {
        // Because of replay, the last emitted size is reported immediately if an update has
        // already happened.
        workspaceListingsUpdateFlow.collect { onCountChanged(it.size) }
    }

    fun getWorkspaceAppToLiveListingIdMap(): Map<String, String> = workspaceAppToLiveListingMap

    fun getWorkspaceItemsUpdateFlow(): Flow<List<ECLiveListing>> = workspaceListingsUpdateFlow

    /**
     * Resetting workspaceRoomId makes the next workspace update look up the room id remotely
     * again.
     */
    fun clearData() {
        liveRegStatus = INELIGIBLE
        workspaceRoomId = null
        workspaceListings.clear()
        onAirLiveRoomId = null
        onAirLiveListings.clear()
        compositeJob.clear()
    }
}
