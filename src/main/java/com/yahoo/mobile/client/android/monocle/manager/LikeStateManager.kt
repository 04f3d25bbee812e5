/*
 * Tracks like state by state id and sends each change to the listeners registered for that id.
 * loadLikeState asks the like delegate for the state on the background executor. updateLikeState
 * records the requested value as pending until the delegate's callback arrives, and while it is
 * pending, loads report that value instead of querying. Listeners are always called on the main
 * thread. Both executors can be replaced for tests.
 */
package com.yahoo.mobile.client.android.monocle.manager

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

object LikeStateManager {
    private val stateListenersMap = mutableMapOf<String, MutableList<OnLikeStateChangedListener>>()
    private var backgroundExecutor = AsyncTask.THREAD_POOL_EXECUTOR
    private var uiExecutor: Executor = MainThreadExecutor()
    private val notSyncStateHolderMap = mutableMapOf<String, NotSyncStateHolder>()

    /**
     * The delegate receives only a WeakReference to the callback, so this holder's strong
     * reference is what keeps the callback alive while the update is pending.
     */
    private data class NotSyncStateHolder(
        val isLiked: Boolean,
        private val statusListener: MonocleEnvironment.IMNCLikeStatusListener
    ) {
        fun createWeakStatusListener(): WeakReference<MonocleEnvironment.IMNCLikeStatusListener> {
            return WeakReference(statusListener)
        }
    }

    interface OnLikeStateChangedListener {
        fun onLikeStateChanged(stateId: String, isLiked: Boolean)
    }

    private class MainThreadExecutor : Executor {
        private val mMainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mMainThreadHandler.post(command)
        }
    }

    /**
     * When called off the main thread, the method reposts itself through uiExecutor and then
     * dispatches on the main thread.
     */
    private fun notifyLikeChanged(stateId: String, isLiked: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiExecutor.execute { notifyLikeChanged(stateId, isLiked) }
            return
        }

        stateListenersMap[stateId]?.forEach { it.onLikeStateChanged(stateId, isLiked) }
    }

    @VisibleForTesting
    fun clearNotSyncStates() {
        notSyncStateHolderMap.clear()
    }

    /**
     * A pending update wins: its value is reported at once and the delegate is not asked.
     */
    fun loadLikeState(stateId: String, data: Any) {
        notSyncStateHolderMap[stateId]?.let { notSyncStateHolder ->
            notifyLikeChanged(stateId, notSyncStateHolder.isLiked)
            return
        }

        backgroundExecutor.execute {
            try {
                val liked = MonocleEnvironment.config.likeDelegate.isLiked(data)
                notifyLikeChanged(stateId, liked)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun registerListener(stateId: String, listener: OnLikeStateChangedListener) {
        val listenerList = stateListenersMap[stateId]
            ?: mutableListOf<OnLikeStateChangedListener>().also {
                stateListenersMap[stateId] = it
            }
        // Registering the same listener twice has no effect.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener)
        }
    }

    fun unregisterListener(stateId: String, listener: OnLikeStateChangedListener) {
        // The list stays in the map even after its last listener is removed.
        stateListenersMap[stateId]?.let {
            it.remove(listener)
        }
    }

    fun updateLikeState(stateId: String, data: Any, isLiked: Boolean) {
        val callback = object : MonocleEnvironment.IMNCLikeStatusListener {
            override fun onLikeUpdateComplete(
                target: Any,
                isAdd: Boolean,
                isSuccess: Boolean
            ) {
                val pending = notSyncStateHolderMap[stateId]?.createWeakStatusListener()?.get()
                // Only the callback of the latest update acts. After update(true) and then
                // update(false), the first callback finds the second one pending and is ignored.
                // With a null entry, for example after clearNotSyncStates, the result is still
                // reported.
                if (pending == null || pending === this) {
                    // The resulting state is liked when an add succeeds or a remove fails, and not
                    // liked when an add fails or a remove succeeds.
                    notifyLikeChanged(stateId, isAdd == isSuccess)
                    notSyncStateHolderMap.remove(stateId)
                }
            }
        }
        val notSyncStateHolder: NotSyncStateHolder = NotSyncStateHolder(isLiked, callback)
        // The holder is stored before the delegate is called, so a callback that fires
        // synchronously still finds it.
        notSyncStateHolderMap[stateId] = notSyncStateHolder
        MonocleEnvironment.config.likeDelegate
            .updateStatus(data, isLiked, notSyncStateHolder.createWeakStatusListener())
    }

    @VisibleForTesting
    fun setBackgroundExecutor(executor: Executor) {
        backgroundExecutor = executor
    }

    @VisibleForTesting
    fun setUiExecutor(executor: Executor) {
        uiExecutor = executor
    }
}
