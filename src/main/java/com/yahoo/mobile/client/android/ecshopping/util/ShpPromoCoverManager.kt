package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCover
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A global manager to handle showing the promo cover and dispatch to the listeners.
 *
 * manager the show / dismiss for [ShpPromoCover]
 * 1. Only fetch show-able promo cover. which not pass the current time.
 *
 */
object ShpPromoCoverManager : CoroutineScope{

    private var promotionType: ShpPromoCoverType? = null

    /**
     * Persisted in seconds, so a dismissed cover stays suppressed after restart until its end time
     * passes.
     */
    private var lastClosedPromoEndTimestamp = ShpPreferenceUtils.closedPromoCoverEndTimestamp
    /**
     * WeakReference compares by identity, so each addListener call adds an entry; cleared
     * references are skipped, not removed.
     */
    private var listeners: MutableSet<WeakReference<ShpPromoCoverListener>> = LinkedHashSet()

    val currentPromoCover: ShpPromoCover?
        get() {
            // First cover in list order whose window contains now, bounds inclusive, in seconds.
            return promoCovers.find {
                val currentTimestamp = System.currentTimeMillis() / 1000
                it.startTs <= currentTimestamp && currentTimestamp <= it.endTs
            }
        }

    /**
     * Debug builds only: replaces the promo covers with [times] generated covers after [after] seconds.
     */
    fun showDebugPromoCoverAfter(after: Int = 2, duration: Int = 5, interval: Int = 0, times: Int = 1) {
        if (ECSuperEnvironment.buildType.isRelease()) return
        launch(Dispatchers.Default) {
            delay(after * 1000L)
            // Clears any dismissal so the generated covers are not suppressed.
            lastClosedPromoEndTimestamp = 0
            ShpPreferenceUtils.closedPromoCoverEndTimestamp = 0
            val promoCoverList = mutableListOf<ShpPromoCover>()
            var currentTs = System.currentTimeMillis() / 1000
            for (index in 0 until times) {
                promoCoverList.add(
                    ShpPromoCover(currentTs,
                        currentTs + duration,
                        "https://images.example/promo-cover-large.gif",
                        "https://images.example/promo-cover-small.gif",
                        "https://shop.example/activity/promo")
                )
                // With duration 5 and interval 2, covers start at now, now+7, now+14.
                currentTs += (duration + interval)
            }
            promoCovers = promoCoverList
        }
    }

    fun addListener(listener: ShpPromoCoverListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * should called by some scene which want to hide the promo cover completely.
     *
     * @param promoCover, if it's null, will try to find current showing promo cover.
     */
    fun turnOffPromoCover(promoCover: ShpPromoCover? = currentPromoCover) {
        //already turn off.
        if (promoCover == null || isPromoCoverTurnOff()) return

        lastClosedPromoEndTimestamp = promoCover.endTs
        ShpPreferenceUtils.closedPromoCoverEndTimestamp = lastClosedPromoEndTimestamp
        //update to a time should not show.
        promotionType = null

        hidePromoCover()
    }

    // Created once so that cancelChildren() reaches the jobs launched earlier.
    override val coroutineContext: CoroutineContext =
        Dispatchers.Main + SupervisorJob() + defaultCoroutineExceptionHandler()

    var promoCovers : List<ShpPromoCover> by Delegates.observable(emptyList()) {
        _, _, promoCovers ->
        updatePromoCoverIfNeeded(null) // should clean at first.
        // Drops show/hide timers from the previous list so they cannot fire for replaced covers.
        // Runs after the hide above.
        coroutineContext.cancelChildren()
        val currentTs = System.currentTimeMillis() / 1000L
        promoCovers
            .filter { it.isValid() }
            .filter { it.endTs > currentTs }
            .forEach {
                //show promo cover
                launch {
                    // Clamped at zero: a cover that already started shows right away; one starting
                    // 10s ahead waits 10000ms.
                    delay((if (it.startTs - currentTs > 0) it.startTs - currentTs else 0L) * 1000L)
                    withContext(Dispatchers.IO) {
                        ShpBitmapUtils.preloadImage(it.largeImageUrl, true)
                        ShpBitmapUtils.preloadImage(it.smallImageUrl, true)
                    }
                    updatePromoCoverIfNeeded(ShpPromoCoverType.UNDEFINED)
                }
                //hide promo cover
                launch {
                    // Positive, since covers ending at or before now were filtered out.
                    delay((it.endTs - currentTs) * 1000L)
                    updatePromoCoverIfNeeded(null)
                }
            }
    }

    /**
     * should updatePromoCover if there is some conditions changed for [promotionType].
     */
    fun updatePromoCoverIfNeeded(type: ShpPromoCoverType?) {
        if (isPromoCoverTurnOff()) return
        // Equal types skip listener calls, so repeated hides through here notify once.
        if (promotionType == type) return //used cached values which not changed

        // Shows only while a cover is in its window; otherwise resets to hidden.
        if (currentPromoCover != null && type != null) {
            promotionType = type
            showPromoCover(type)
        } else {
            promotionType = null
            hidePromoCover()
        }
    }

    /**
     * Inclusive: stays off through the closed cover's final second.
     */
    private fun isPromoCoverTurnOff() = (System.currentTimeMillis() / 1000) <= lastClosedPromoEndTimestamp

    private fun showPromoCover(type: ShpPromoCoverType) {
        listeners.mapNotNull { it.get() }.forEach {
            it.onPromoCoverStart(type)
        }
    }

    private fun hidePromoCover() {
        listeners.mapNotNull { it.get() }.forEach {
            it.onPromoCoverEnd()
        }
    }
}
