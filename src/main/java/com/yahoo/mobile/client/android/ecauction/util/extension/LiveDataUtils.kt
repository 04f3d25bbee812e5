@file:JvmName("LiveDataUtils")

package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/*
    ONLY use this if you need to make sure that observer is called at least once right after observed,
    e.g. your LiveData update frequency is low or your LiveData update is sensitive to lifecycleOwner life cycle.
 */
fun <T> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<T>) {
    // Removing first lets the same observer be attached again, so it is redelivered the current
    // value on the next active state.
    removeObserver(observer)
    observe(owner, observer)
}
