package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlinx.coroutines.flow.FlowCollector

internal class ShpChildViewsEventCollector<T>(
    private val collector: FlowCollector<List<() -> Unit>>,
    private val fragment: ShpItemPageFragment
) : FlowCollector<T> {
    // Takes the display events that are ready to log out of the fragment and emits their log actions.
    override suspend fun emit(value: T) {
        val actions = mutableListOf<() -> Unit>()
        val events = fragment.displayEvents.iterator()
        while (events.hasNext()) {
            val event = events.next()
            if (event.isReadyToLog()) {
                actions.add(event.logAction)
                // Removing each logged event hands it out once; events not yet ready stay for a
                // later emission.
                events.remove()
            }
        }
        // Emits even when nothing is ready, so the list can be empty.
        collector.emit(actions)
    }
}
