/*
 * Fans out errors to every registered observer and always delivers them on the main thread, so
 * observers can touch views. A caller already on the main thread gets synchronous delivery; any
 * other thread's error is posted to the main looper.
 */
package com.yahoo.mobile.client.android.ecstore.error

import android.os.Handler
import android.os.Looper
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object ErrorManager {

    private val errorObservers = mutableListOf<StoErrorObserver>()

    private fun broadcastErrorOnMainThread(e: Throwable) {
        errorObservers.forEach {
            it.onReceivedError(e)
        }
    }

    fun broadcastError(e: Throwable) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            broadcastErrorOnMainThread(e)
        } else {
            // Posted delivery runs later, so it reaches the observers registered at that time, not
            // at the time of the call.
            Handler(ECSuperEnvironment.context.mainLooper).post {
                broadcastErrorOnMainThread(e)
            }
        }
    }

    fun registerObserver(observer: StoErrorObserver) {
        errorObservers.add(observer)
    }

    fun unregisterObserver(observer: StoErrorObserver) {
        errorObservers.remove(observer)
    }
}
