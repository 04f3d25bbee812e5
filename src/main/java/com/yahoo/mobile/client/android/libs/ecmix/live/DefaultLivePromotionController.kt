/*
 * Shows a floating promotion for a live room through a picture-in-picture controller on top of a
 * FragmentActivity. An activity lifecycle observer starts an hourly loop on start that reloads the
 * promotion config from the repository, and cancels it on stop. The first load completes a
 * deferred that showPromotionIfPossible waits on. showPromotionIfPossible checks the enabled flag,
 * that no PiP is visible and the promotion interval since the last successful show. It then shows
 * the first unwatched room whose host is on the allow list and records that room in watchedLives,
 * which is written back to the preference.
 */
package com.yahoo.mobile.client.android.libs.ecmix.live

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

abstract class DefaultLivePromotionController(
    protected val activity: FragmentActivity,
    protected val preference: LivePromotionPreference?,
    protected val repository: LivePromotionRepository?,
    protected val pipController: PipController?,
    protected val liveStreamController: LiveStreamController?
) : LivePromotionController {

    /**
     * Latest promotion config. It is null until the first fetch stores a value, and stays null if
     * the repository is null; hasOngoingLivePromotion and canShowPromotion read false while it is
     * null.
     */
    internal var livePromotion: ECSuperLivePromotion? = null

    internal var livePromotionJob: Job? = null

    private var livePromotionSyncJob: Job? = null

    /**
     * Starts at EPOCH so the first interval check passes at once. It is updated only after a show
     * succeeds.
     */
    private var instantOfLastAttempt: Instant = Instant.EPOCH

    /**
     * An instance of [CompletableDeferred] for suspending callers to wait for the first/initial
     * live promotion synchronization to complete
     * */
    internal val initSyncJobCompletableDeferred: CompletableDeferred<Unit> = CompletableDeferred()

    protected abstract val property: ECSuperProperty

    protected abstract val currentScreenName: String?

    /** Whether the screen on top allows a live promotion now. */
    protected abstract val isShowLivePromotionAvailable: Boolean

    /**
     * Ids of the live rooms already watched, mapped to the epoch millis they were recorded at
     * */
    private val watchedLives = preference?.watchedLives?.toMutableMap() ?: mutableMapOf()

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                // Assigning through the setter already writes the preference and starts the sync.
                // The next call then finds the job active and returns early.
                isEnabled = preference?.isEnabled ?: false
                startSyncIfEnabled(activity.lifecycleScope)
            }

            // Both jobs stop here; the sync restarts on the next onStart. The deferred stays
            // completed, so later waiters do not wait for a fresh fetch.
            override fun onStop(owner: LifecycleOwner) {
                livePromotionSyncJob?.cancel()
                livePromotionJob?.cancel()
            }
        })
    }

    private fun fetchLivePromotion(
        lifecycleCoroutineScope: LifecycleCoroutineScope
    ): Job {
        // launchWhenStarted would postpone the coroutine execution until the lifecycle is STARTED
        return lifecycleCoroutineScope.launchWhenStarted {
            // Emits once right away, then once an hour, so each collect runs one fetch per period.
            flow {
                while (true) {
                    emit(Unit)

                    delay(TimeUnit.HOURS.toMillis(1L))

                    // check coroutine active before emitting from the flow
                    if (!isActive) break
                }
            }
                .flowOn(Dispatchers.Default)
                .collect {
                    // A null repository stores null here, but the deferred below is still
                    // completed so waiters are not blocked.
                    livePromotion = repository?.getLivePromotion(property)

                    // Complete the initialization synchronization for this run
                    initSyncJobCompletableDeferred.complete(Unit)
                }
        }
    }

    private fun notWatchedYet(room: ECSuperLiveRoom): Boolean {
        // Membership is by room id key only; the recorded time is not consulted.
        return !watchedLives.any { it.key == room.roomId }
    }

    private fun isPromotionTarget(hostId: String?): Boolean {
        // True only for a non-empty hostId listed in a loaded allowList; a null promotion or null
        // allowList gives false.
        return !(hostId.isNullOrEmpty()) &&
                livePromotion?.allowList?.contains(hostId) ?: false
    }

    /**
     * Any failure from the repository or the view is caught below and the attempt simply ends.
     */
    internal suspend fun attemptToShowLivePromotion() = supervisorScope {
        try {
            repository?.let { repository ->
                val liveRooms = repository.getLiveRooms()
                // Takes the first match in repository order. If none matches, it returns without
                // touching the timestamp.
                val room = liveRooms?.find { room ->
                    notWatchedYet(room) && isPromotionTarget(hostId = room.hostId)
                } ?: return@supervisorScope

                val showLivePromotionSuccessfully = showLivePromotion(liveRoom = room)
                if (!showLivePromotionSuccessfully) return@supervisorScope

                // These are recorded only after a successful show, so a refused show can be
                // retried on the next call without waiting out the interval.
                instantOfLastAttempt = Instant.now()
                addAsWatchedLive(liveRoomId = room.roomId)
            }
        } catch (ignore: Throwable) {
        }
    }

    override fun onLivePromotionCloseClicked() {
        // no-op
    }

    /**
     * The interval is in minutes. Example: with interval 30 and the last show at 10:00, this is
     * true only after 10:30. A null pipController makes the comparison false.
     */
    internal val canShowPromotion: Boolean
        get() = isEnabled &&
                pipController?.isPipShowing() == false &&
                livePromotion?.let { promotion ->
                    instantOfLastAttempt.plus(promotion.interval, ChronoUnit.MINUTES)
                        .isBefore(Instant.now())
                } ?: false

    internal val hasOngoingLivePromotion: Boolean
        get() = livePromotion?.isOngoing() ?: false

    /**
     * Null or empty ids are ignored. A repeated id gets a new time, and the whole map is saved
     * each time.
     */
    override fun addAsWatchedLive(liveRoomId: String?) {
        liveRoomId?.let { id ->
            if (id.isNotEmpty()) {
                watchedLives[liveRoomId] = Instant.now().toEpochMilli()
                preference?.watchedLives = watchedLives
            }
        }
    }

    /**
     * The getter reads the preference, so with a null preference this always reads false.
     */
    override var isEnabled: Boolean = false
        get() = preference?.isEnabled ?: false
        set(value) {
            field = value
            preference?.isEnabled = value

            when (value) {
                true -> startSyncIfEnabled(activity.lifecycleScope)
                // Disabling cancels only the sync loop, not a pending show job.
                false -> livePromotionSyncJob?.cancel()
            }
        }

    override fun showLivePromotion(liveRoom: ECSuperLiveRoom): Boolean {
        // Returns false without showing anything if there is no PiP controller, a PiP is already
        // visible or the top screen forbids it.
        pipController ?: return false
        if (pipController.isPipShowing()) return false

        val isShowLivePromotionAvailable = this.isShowLivePromotionAvailable
        if (!isShowLivePromotionAvailable) return false

        val livePromotionView = ECSuperLivePromotionView(activity).apply {
            // Runs when the close control is clicked: it removes the PiP view, stops the stream,
            // calls the close hook and logs the event.
            bind(liveRoom) {
                pipController.detachPipView(true)

                liveStreamController?.stop()
                onLivePromotionCloseClicked()
                ECSuperFlurryTracker.logLivePromotionPipClicked(
                    eventName = "live_notify_close_click",
                    liveRoom = liveRoom,
                    currentProperty = property,
                    currentScreenName = currentScreenName
                )
            }
            // Both specs are UNSPECIFIED, so the view takes its natural size before it is handed
            // to the PiP controller.
            measure(0, 0)
        }
        pipController.showPipView(
            pipView = livePromotionView,
            videoContainerView = null,
            liveRoom = liveRoom
        )
        return true
    }

    override fun showPromotionIfPossible(lifecycleOwner: LifecycleOwner) {
        /**
         * Cancel ongoing promotion process as only the latest promotion operation should be allowed to proceed
         * */
        livePromotionJob?.cancel()

        // launch to make method non-blocking
        lifecycleOwner.lifecycleScope
            .launch {
                // Suspends until the owner is at least STARTED, then waits for the first sync.
                lifecycleOwner.lifecycle.withStarted {}
                initSyncJobCompletableDeferred.await()
                if (!hasOngoingLivePromotion || !canShowPromotion) return@launch

                // Kept in livePromotionJob so the next call can cancel it before it shows
                // anything.
                livePromotionJob = lifecycleOwner.lifecycleScope.launch {
                    lifecycleOwner.lifecycle.withStarted {}
                    attemptToShowLivePromotion()
                }
            }
    }

    override fun startSyncIfEnabled(lifecycleCoroutineScope: LifecycleCoroutineScope) {
        if (isEnabled) {
            // A running sync is kept as is; otherwise any stale job is cancelled and a new loop is
            // launched.
            if (livePromotionSyncJob?.isActive == true) return
            else {
                livePromotionSyncJob?.cancel()
                livePromotionSyncJob = fetchLivePromotion(lifecycleCoroutineScope)
            }
        } else {
            livePromotionSyncJob?.cancel()
        }
    }
}
