/*
 * Turns connectivity broadcasts into an observable stream of network availability: the subject is
 * seeded with the current value, and each connectivity change re-reads it.
 */
package com.yahoo.mobile.client.android.ecauction.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ConnectivityChangeReceiver: BroadcastReceiver() {

    companion object {
        private val TAG = ConnectivityChangeReceiver::class.java.simpleName
    }

    /**
     * Lazy, so the seed value is read on first use, not at construction; new subscribers get the
     * latest value at once.
     */
    private val networkAvailabilitySubject: BehaviorSubject<Boolean> by lazy {
        BehaviorSubject.createDefault(NetworkUtils.isNetworkAvailable)
    }

    /**
     * Get the observable of ConnectivityChange event
     */
    fun getNetworkAvailabilityObservable(): Observable<Boolean> {
        // hide() stops callers from casting back to the subject and pushing values.
        return networkAvailabilitySubject.hide()
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) {
            // only process ConnectivityChange event
            return
        }
        // Re-reads the state instead of reading the intent; a repeated value is emitted again.
        networkAvailabilitySubject.onNext(NetworkUtils.isNetworkAvailable)
    }
}
