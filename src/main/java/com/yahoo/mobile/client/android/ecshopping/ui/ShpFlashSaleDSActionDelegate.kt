/*
 * Keeps a queue of current flash-sale activities loaded from a repository and reacts to countdown
 * callbacks by dropping the finished head activity and reloading. Construction launches the first
 * load in the given lifecycle scope; each load replaces flashSaleNowActivities and appends a
 * "more" item to every activity's products. When an activity ends and the head has really run out,
 * it is removed: an empty queue asks the listener to remove the flash sale, otherwise a single
 * tracked job waits 3 seconds, reloads and hands the list to the listener. Scope and listener are
 * held weakly, so once either is collected, launches and callbacks are silently skipped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.ecshopping.listener.OnCountDownEventListener
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.ShpFlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShpFlashSaleDSActionDelegate(scope: LifecycleCoroutineScope,
                                   listener: OnFlashSaleActionListener) : OnCountDownEventListener {
    /**
     * Callbacks receive the delegate's own mutable list, so a later reload changes the contents
     * the listener was given.
     */
    interface OnFlashSaleActionListener {
        fun onRefreshFlashSale(flashSaleNowActivities: List<ShpFlashSaleNowActivityUiModel>)

        fun onRemoveFlashSale()
    }

    companion object {
        private const val TAG = "ShpFlashSaleDSActionDelegate"
    }

    private val scopeReference = WeakReference(scope)
    private val listenerReference = WeakReference(listener)

    private var flashSaleActivitiesRepository = ShpFlashSaleActivitiesRepository()
    private val random = Random(System.currentTimeMillis())
    
    /**
     * The first element is the activity the countdown tracks; order is whatever the repository
     * returns.
     */
    private val flashSaleNowActivities: MutableList<ShpFlashSaleNowActivityUiModel> = ArrayList()

    /**
     * Only one load job is tracked at a time, so stopGetFlashSaleNowStores can cancel the pending
     * one before a new one starts.
     */
    private var getFlashSaleNowJob: Job? = null


    init {
        getFlashSaleNowJob = scopeReference.get()?.launch {
            startGetFlashSaleNowContent()
        }
    }

    /**
     * True for an empty list or when the head's next deadline has passed; with start 1000 and end
     * 5000, now 3000 gives 2000 left (false), now 5000 gives 0 (true), and any time before 1000
     * always gives false.
     */
    private fun isCurrentFinished() : Boolean {
        val currentActivityUiModel = flashSaleNowActivities.firstOrNull() ?: return true
        // Time left until the start (if not started yet) or the end of the current activity
        return with(System.currentTimeMillis()) {
            ((if (this >= currentActivityUiModel.startTime) {
                currentActivityUiModel.endTime
            } else {
                currentActivityUiModel.startTime
            }) - this).let { nextTime ->
                (nextTime > 0).not()
            }
        }
    }

    /**
     * On any Throwable the error is logged and the previous list stays untouched, so the queue is
     * only replaced by a complete successful load.
     */
    private suspend fun startGetFlashSaleNowContent() {
        // Time is taken before the request, so an activity ending during the call still passes the
        // filter.
        val curTime = System.currentTimeMillis()
        try {
            val actualActivityList = flashSaleActivitiesRepository.getFlashSaleNowActivity(2)

            val currentActivityList = actualActivityList.filter {
                curTime < it.endTime
            }

            // Mutates the returned models, adding exactly one trailing "more" item per kept
            // activity.
            currentActivityList.forEach { currentActivity ->
                currentActivity.products.add(
                    ShpFlashSaleNowMoreItemUiModel(
                        moreSalesImageUrl = currentActivity.moreSalesImageUrl
                    )
                )
            }

            // Cleared and refilled in place rather than reassigned, so the list reference already
            // handed to the listener sees the new contents.
            flashSaleNowActivities.clear()
            flashSaleNowActivities.addAll(currentActivityList)
        } catch (t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    private fun stopGetFlashSaleNowStores() {
        getFlashSaleNowJob?.let {
            it.cancel()
            getFlashSaleNowJob = null
        }
    }

    /**
     * An end callback while the head still has time left is ignored, so only a head whose start or
     * end has passed is dropped.
     */
    override fun onFlashSaleActivityEnd() {
        YCrashManager.leaveBreadcrumb("ShpFlashSaleDSActionDelegate:onFlashSaleActivityEnd")
        if (isCurrentFinished().not()) {
            return
        }
        // isCurrentFinished also returns true on an empty list, so this guard keeps removeAt from
        // failing.
        if (flashSaleNowActivities.isNotEmpty()) {
            flashSaleNowActivities.removeAt(0)
        }
        if (flashSaleNowActivities.isEmpty()) {
            listenerReference.get()?.onRemoveFlashSale()
        } else {
            // Cancelling first keeps at most one delayed reload pending; repeated end callbacks
            // within 3 seconds restart the wait.
            stopGetFlashSaleNowStores()
            getFlashSaleNowJob = scopeReference.get()?.launch {
                delay(3_000)
                startGetFlashSaleNowContent()
                // Runs even if the load failed, in which case the listener gets the old list minus
                // the removed head.
                listenerReference.get()?.onRefreshFlashSale(flashSaleNowActivities)
            }
        }
    }

    /**
     * No reload here: the listener is given the list as it currently stands.
     */
    override fun onFlashSaleActivityStart() {
        YCrashManager.leaveBreadcrumb("ShpFlashSaleDSActionDelegate:onFlashSaleActivityStart")
        listenerReference.get()?.onRefreshFlashSale(flashSaleNowActivities)
    }

}
