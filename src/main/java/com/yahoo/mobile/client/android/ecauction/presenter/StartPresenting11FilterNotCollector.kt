package com.yahoo.mobile.client.android.ecauction.presenter

/**
 * Emits each value downstream unless it is a blank string.
 */
class StartPresenting11FilterNotCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<T>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    /**
     * The unchecked cast makes a non-String value throw ClassCastException and end the collection.
     */
    override suspend fun emit(value: T) {
        if (!(value as String).isBlank()) {
            downstream.emit(value)
        }
    }
}
