/*
 * Shows an in-app promotion for a live room, driven by a promotion config that a background
 * coroutine polls and keeps in livePromotion. Callers register a LivePromotionListener, then call
 * showPromoIfNecessary with a screen's Lifecycle. That call checks that the config's time window
 * is open, the listener allows a promotion and the config's interval has passed since the last
 * attempt. Only then does it fetch live rooms and offer the first one not already shown whose host
 * passes the allow list. Rooms the listener accepts are remembered in a persisted map, so each
 * room is promoted at most once.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePromotion
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

object LivePromoManager {
    private var enabled: Boolean = PreferenceUtils.isEnableLiveInAppPromo()
    private val liveRepository = LiveRepository()
    private var livePromotionListener: LivePromotionListener? = null
    /**
     * Epoch seconds of the last show attempt. It starts at 0, so the first attempt passes the
     * interval check as soon as a config with an interval is loaded.
     */
    private var previousTsTryToShowPromotion = 0L

    /**
     * Loaded from preferences once, when the object is first used. It maps each promoted room id
     * to the time it was recorded.
     */
    private val shownLiveRoomIds = PreferenceUtils.getShownLives()

    private var cmsLivePromotionSyncJob: Job? = null
    private var livePromotionJob: Job? = null
    private var livePromotion: LivePromotion? = null

    @JvmStatic
    fun addShownLiveRoom(liveRoomId: String?) {
        if (liveRoomId.isNullOrEmpty()) return

        // A room already in the map keeps its first timestamp. The whole map is written back to
        // preferences only when a new id is added.
        if (!shownLiveRoomIds.containsKey(liveRoomId)) {
            shownLiveRoomIds[liveRoomId] = TimesUtils.getCurrentTime()

            PreferenceUtils.setShownLive(shownLiveRoomIds)
        }
    }

    private val canShowLivePromotion: Boolean
        get() {
            val isAbleToShow = livePromotionListener?.canShowPromotion() ?: false

            // Without a loaded config or interval, no promotion is allowed, even if the listener
            // is ready.
            val interval = livePromotion?.interval ?: return false

            val now = Instant.now()
            // Example: previous attempt at 1000 and interval 30 give nextShow 1000 + 1800 = 2800
            // epoch seconds. Attempts are allowed only after that instant.
            val nextShow = Instant.ofEpochSecond(previousTsTryToShowPromotion).plus(interval, ChronoUnit.MINUTES)

            return enabled && isAbleToShow && nextShow.isBefore(now)
        }

    private val hasLivePromotion: Boolean
        get() {
            val start = livePromotion?.startTimeStamp?.let { Instant.ofEpochSecond(it) }
            val end = livePromotion?.endTimeStamp?.let { Instant.ofEpochSecond(it) }
            if (start == null || end == null) return false

            val now = Instant.now()

            // Both bounds are exclusive, so a promotion is inactive exactly at its start or end
            // second.
            return start.isBefore(now) && end.isAfter(now)
        }

    @JvmStatic
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            if (enabled == value) return
            enabled = value

            if (enabled) {
                startSync()
            } else {
                // Disabling cancels only a pending show attempt and leaves the hourly polling
                // running. The enabled check in canShowLivePromotion blocks new attempts.
                livePromotionJob?.cancel()
            }
        }

    private fun isInAllowList(ecid: String?): Boolean {
        if (ecid.isNullOrEmpty()) return false

        val allowList = livePromotion?.allowList
        // An empty or missing allow list admits every non-empty host id.
        if (!allowList.isNullOrEmpty() && !allowList.contains(ecid)) {
            return false
        }

        return true
    }

    init {
        // Polling starts when the object is first accessed, but only if the stored preference
        // enables it.
        if (enabled) {
            startSync()
        }
    }

    @JvmStatic
    fun showPromoIfNecessary(lifecycle: Lifecycle) {
        // cancel the previous attempt
        livePromotionJob?.cancel()

        if (hasLivePromotion && canShowLivePromotion) {
            // The attempt runs only while the lifecycle is at least STARTED and is cancelled with
            // the lifecycle's scope.
            livePromotionJob = lifecycle.coroutineScope.launchWhenStarted {
                tryToShowPromotion()
            }
        }
    }

    private fun startSync() {
        cmsLivePromotionSyncJob = GlobalScope.launch(SupervisorJob()) {
            fetchCmsLivePromotion()
        }
    }

    /**
     * With the listener cleared, canShowLivePromotion stays false until setLivePromotionListener
     * is called again.
     */
    fun destroy() {
        livePromotionListener = null
        livePromotionJob?.cancel()
        cmsLivePromotionSyncJob?.cancel()
    }

    private suspend fun fetchCmsLivePromotion() {
        // Polls immediately, then every hour. An API error sets livePromotion to null and ends
        // the polling, so after any failure no promotion shows until startSync runs again.
        while (true) {
            val promotion = try {
                ApiClient.getECSuperLivePromotionFromApi(ECSuperProperty.Auction)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                livePromotion = null
                return
            }
            // A null response clears the promotion but, unlike an error, keeps the hourly loop
            // running.
            livePromotion = promotion?.let {
                LivePromotion(
                    hostIds = it.allowList.joinToString(","),
                    startTimeStamp = it.startTime,
                    endTimeStamp = it.endTime,
                    interval = it.interval
                )
            }
            delay(TimeUnit.HOURS.toMillis(1L))
        }
    }

    fun setLivePromotionListener(listener: LivePromotionListener?) {
        livePromotionListener = listener
    }

    private suspend fun tryToShowPromotion() {
        supervisorScope {
            try {
                // The attempt time is recorded before the network call. A failed fetch or a round
                // with no eligible room still waits a full interval.
                previousTsTryToShowPromotion = TimesUtils.getCurrentTime()

                val result = liveRepository.getLiveRooms(
                    type = "live",
                    sort = "beginTs",
                    policy = "stats"
                )

                // The first room in the returned order that has not been shown and whose host
                // passes the allow list is chosen.
                val availableRoom = result.rooms.orEmpty().firstOrNull { room ->
                    !shownLiveRoomIds.containsKey(room.id) && isInAllowList(room.host?.id)
                }

                if (availableRoom != null &&
                    livePromotionListener?.showPromotion(availableRoom) == true
                ) {
                    // A room is marked shown only when the listener reports it displayed it, so a
                    // rejected room can be offered again later.
                    addShownLiveRoom(availableRoom.id)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * canShowPromotion gates each attempt, and showPromotion returns true when it displayed the
     * given room.
     */
    interface LivePromotionListener {
        fun canShowPromotion(): Boolean
        fun showPromotion(liveRoom: ECLiveRoom): Boolean
    }
}
