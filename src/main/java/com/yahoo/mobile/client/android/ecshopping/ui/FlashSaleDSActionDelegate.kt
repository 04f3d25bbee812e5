package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnCountDownEventListener
import com.yahoo.mobile.client.android.ecshopping.task.FlashSaleNowTask
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.FlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowUiModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Keeps the flash sale row of a list up to date as its activities start and end: the row with
 * layout [flashSaleLayoutId] in [recyclerView]'s [DelegationAdapter] is rebound, refilled or
 * removed. The fragment and the list are held weakly; once either is gone, updates are skipped.
 */
class FlashSaleDSActionDelegate(
    fragment: Fragment,
    recyclerView: RecyclerView,
    @LayoutRes private val flashSaleLayoutId: Int
) : OnCountDownEventListener {

    private val fragmentReference = WeakReference(fragment)
    private val recyclerViewReference = WeakReference(recyclerView)

    private val flashSaleNowTask = FlashSaleNowTask(FlashSaleActivitiesRepository())

    private val flashSaleNowActivities: MutableList<FlashSaleNowActivityUiModel> = ArrayList()

    private var getFlashSaleNowDisposable: Disposable? = null

    init {
        getFlashSaleNowDisposable = getFlashSaleNowContent().subscribe({}, {})
    }

    /**
     * With no current activity this reports finished. Before startTime it measures against
     * startTime, after it against endTime.
     */
    private fun isCurrentFinished(): Boolean {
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
     * On any failure the error is logged and the previous list stays as it was; the list is
     * replaced only after a successful fetch.
     */
    private fun getFlashSaleNowContent(): Observable<List<FlashSaleNowActivityUiModel>> =
        flashSaleNowTask.getResult()
            .map { models ->
                models.filterIsInstance<FlashSaleNowUiModel>()
                    .firstOrNull()?.flashSaleItemUiModels.orEmpty()
            }
            .doOnNext {
                flashSaleNowActivities.clear()
                flashSaleNowActivities.addAll(it)
            }
            .doOnError { YCrashManager.logHandledException(it) }

    private fun stopGetFlashSaleNowStores() {
        getFlashSaleNowDisposable?.let {
            it.dispose()
            getFlashSaleNowDisposable = null
        }
    }

    private fun getFlashSaleAdapter(): DelegationAdapter? {
        if (fragmentReference.get()?.isValid() != true) return null
        return recyclerViewReference.get()?.adapter as? DelegationAdapter
    }

    /**
     * RecyclerView rejects adapter changes while it is computing a layout, so the change is posted
     * until the pass is over.
     */
    private fun runOnList(action: (DelegationAdapter) -> Unit) {
        val recyclerView = recyclerViewReference.get() ?: return
        if (recyclerView.isComputingLayout) {
            recyclerView.post { runOnList(action) }
            return
        }
        getFlashSaleAdapter()?.let(action)
    }

    private fun refreshFlashSale() {
        runOnList { adapter ->
            val position = adapter.getFirstItemPosition(flashSaleLayoutId)
            val flashSaleNowUiModel = adapter.getItem(position) as? FlashSaleNowUiModel ?: return@runOnList
            flashSaleNowUiModel.flashSaleItemUiModels.clear()
            flashSaleNowUiModel.flashSaleItemUiModels.addAll(flashSaleNowActivities)
            adapter.notifyItemChanged(position)
        }
    }

    private fun removeFlashSale() {
        runOnList { adapter -> adapter.removeDataWithType(flashSaleLayoutId) }
    }

    override fun onFlashSaleActivityEnd() {
        YCrashManager.leaveBreadcrumb("FlashSaleDSActionDelegate:onFlashSaleActivityEnd")
        // End events that arrive while the current activity still has time left are ignored.
        if (isCurrentFinished().not()) {
            return
        }
        if (flashSaleNowActivities.isNotEmpty()) {
            flashSaleNowActivities.removeAt(0)
        }
        if (flashSaleNowActivities.isEmpty()) {
            removeFlashSale()
        } else {
            // Cancels any pending fetch so only one delayed refresh runs; it waits 3 s, refetches,
            // then shows the new list.
            stopGetFlashSaleNowStores()
            getFlashSaleNowDisposable = Observable.timer(3_000, TimeUnit.MILLISECONDS)
                .flatMap { getFlashSaleNowContent() }
                .subscribe({ refreshFlashSale() }, {})
        }
    }

    override fun onFlashSaleActivityStart() {
        YCrashManager.leaveBreadcrumb("FlashSaleDSActionDelegate:onFlashSaleActivityStart")
        refreshFlashSale()
    }

    fun destroy() {
        stopGetFlashSaleNowStores()
    }
}
