package com.yahoo.mobile.client.android.ecauction.presenter

/**
 * Emits each value downstream unless it is a blank string.
 */
class StartPresenting10FilterNotCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<T>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    /**
     * The unchecked cast means a non-String value throws ClassCastException here and fails the
     * whole collection, so T must be String in practice.
     */
    override suspend fun emit(value: T) {
        if (!(value as String).isBlank()) {
            downstream.emit(value)
        }
    }
}
