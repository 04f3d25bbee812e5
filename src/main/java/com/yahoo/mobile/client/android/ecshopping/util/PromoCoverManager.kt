/*
 * Schedules time-windowed promo covers and tells registered listeners when a cover should be shown
 * or hidden. Assigning promoCovers starts a pair of coroutine timers for each cover still running:
 * one preloads its images at start and then asks to show it, the other closes it at its end.
 * updatePromoCoverIfNeeded and turnOffPromoCover share promotionType, which holds what listeners
 * were last told, and lastClosedPromoEndTimestamp, which mutes all updates until that second
 * passes. Timestamps are Unix seconds, and delays convert them to milliseconds.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.sas.PromoCover
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps one failing timer from cancelling its siblings, and the Main dispatcher runs
 * listener callbacks on the main thread.
 */
object PromoCoverManager : CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob() + defaultCoroutineExceptionHandler()) {
    /**
     * Setting new covers cancels pending timers and schedules image preloading at each cover's start
     * and turning the cover off at its end.
     */
    @JvmStatic
    var promoCovers: List<PromoCover> by Delegates.observable(emptyList()) { _, _, newPromoCovers ->
        updatePromoCoverIfNeeded(null)
        coroutineContext.cancelChildren()
        val currentTimeStamp = System.currentTimeMillis() / 1000
        // Covers that have already ended get no timers at all.
        val validPromoCovers = newPromoCovers.filter { it.isValid() }.filter { it.endTs > currentTimeStamp }
        validPromoCovers.forEach { promoCover ->
            launch {
                // A cover that already started gets a zero delay, so its images load at once; one
                // starting 100 s from now waits 100000 ms.
                val timeToRunInSeconds = (promoCover.startTs - currentTimeStamp).takeIf { it > 0 } ?: 0L
                delay(timeToRunInSeconds * 1000)
                withContext(Dispatchers.IO) {
                    BitmapUtils.preloadImage(promoCover.largeImageUrl, sync = true)
                    BitmapUtils.preloadImage(promoCover.smallImageUrl, sync = true)
                }
                // UNDEFINED is only shown if a cover is current by then; otherwise this call hides
                // instead.
                updatePromoCoverIfNeeded(PromoCoverType.UNDEFINED)
            }
            launch {
                val timeToRunInSeconds = promoCover.endTs - currentTimeStamp
                delay(timeToRunInSeconds * 1000)
                turnOffPromoCover(promoCover)
            }
        }
    }

    private var lastClosedPromoEndTimestamp = PreferenceUtils.getClosedPromoCoverEndTimestamp()
    private val listeners: MutableSet<WeakReference<PromoCoverListener>> = mutableSetOf()
    /**
     * Holds the type last sent to listeners, or null while hidden, so repeated requests for the
     * same state send nothing.
     */
    private var promotionType: PromoCoverType? = null

    @JvmStatic
    val currentPromoCover: PromoCover?
        get() = promoCovers.firstOrNull {
            // Both ends are inclusive; the first matching cover in list order wins.
            System.currentTimeMillis() / 1000 in it.startTs..it.endTs
        }

    private fun hidePromoCover() {
        // Listeners that were collected are skipped but stay in the set.
        listeners.map { it.get() }.filterNotNull().forEach {
            it.onPromoCoverEnd()
        }
    }

    @JvmOverloads
    @JvmStatic
    fun showDebugPromoCoverAfter(after: Int = 2, duration: Int = 5, interval: Int = 0, times: Int = 1) {
        if (ECShoppingApplication.isRelease()) return
        launch(Dispatchers.Default) {
            delay(after * 1000L)
            // Resetting the closed timestamp lifts any earlier dismissal so the test covers can
            // appear.
            lastClosedPromoEndTimestamp = 0
            PreferenceUtils.setClosedPromoCoverEndTimestamp(0)
            val currentTimeStamp = System.currentTimeMillis() / 1000
            val promoCovers: MutableList<PromoCover> = mutableListOf()
            var promoCoverStartTsInSeconds = currentTimeStamp
            repeat(times) {
                promoCovers += PromoCover(
                    promoCoverStartTsInSeconds,
                    promoCoverStartTsInSeconds + duration,
                    "https://cdn.example/promo/cover-large.gif",
                    "https://cdn.example/promo/cover-small.gif",
                    "https://shop.example/activity/promo"
                )
                // Covers follow each other with a gap; with duration 5 and interval 3 they cover
                // now..now+5, then now+8..now+13.
                promoCoverStartTsInSeconds += (duration + interval).toLong()
            }
            PromoCoverManager.promoCovers = promoCovers
        }
    }

    @JvmStatic
    fun updatePromoCoverIfNeeded(promotionType: PromoCoverType?) {
        if (isPromoCoverTurnOff()) return
        if (PromoCoverManager.promotionType == promotionType) return
        // A null type, or no cover in its window, always resolves to hiding.
        if (currentPromoCover == null || promotionType == null) {
            PromoCoverManager.promotionType = null
            hidePromoCover()
        } else {
            PromoCoverManager.promotionType = promotionType
            showPromoCover(promotionType)
        }
    }

    fun turnOffPromoCover(promoCover: PromoCover? = currentPromoCover) {
        promoCover ?: return
        if (isPromoCoverTurnOff()) return
        // Remembering this cover's end mutes every update until that second has passed, and
        // storing it keeps that across restarts.
        lastClosedPromoEndTimestamp = promoCover.endTs
        PreferenceUtils.setClosedPromoCoverEndTimestamp(lastClosedPromoEndTimestamp)
        PromoCoverManager.promotionType = null
        hidePromoCover()
    }

    private fun isPromoCoverTurnOff() = System.currentTimeMillis() / 1000 <= lastClosedPromoEndTimestamp

    private fun showPromoCover(promoCoverType: PromoCoverType) {
        listeners.map { it.get() }.filterNotNull().forEach {
            it.onPromoCoverStart(promoCoverType)
        }
    }

    @JvmStatic
    fun addListener(listener: PromoCoverListener) {
        // Because only a weak reference is kept, this does not keep the listener alive.
        // WeakReference compares by identity, so adding the same listener twice stores it twice.
        listeners.add(WeakReference(listener))
    }
}
