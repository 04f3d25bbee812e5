package com.yahoo.mobile.client.android.libs.ecmix.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Observes the events of this LiveData and passes on each content only once: events already
 * handled by another observer are skipped.
 */
fun <T> LiveData<Event<T>>.observeUnconsumedEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner) { event ->
        event?.getContentIfNotHandled()?.let(onEvent)
    }
}
