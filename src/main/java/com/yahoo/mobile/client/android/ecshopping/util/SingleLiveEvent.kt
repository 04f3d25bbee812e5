/*
 * Delivers each value set on this LiveData to at most one observer callback. setValue raises a
 * shared pending flag, and each wrapped observer clears it atomically before it forwards the
 * value. With several observers, only the first to run receives each value. A value is not
 * delivered again after re-subscription, because the flag is already cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

@Deprecated("Use com.yahoo.mobile.client.android.ecshopping.util.Event")
class SingleLiveEvent<T> : MutableLiveData<T>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    /**
     * Shared by all observers; true means the latest value has not yet been consumed.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        hasActiveObservers()

        // Only deliver a value once per setValue call
        super.observe(
            owner,
            Observer<T> { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        )
    }

    @MainThread
    override fun setValue(value: T?) {
        // Must be raised before super.setValue, which can dispatch to active observers right away.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }
}
