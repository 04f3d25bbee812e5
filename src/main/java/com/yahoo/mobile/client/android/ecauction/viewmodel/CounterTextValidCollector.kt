/*
 * Turns each counter data value into a validity flag: true only when its text is non-null,
 * non-empty and at most 16 characters long.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class CounterTextValidCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<AucLivePostViewModel.CounterData> {

    override suspend fun emit(value: AucLivePostViewModel.CounterData) {
        val text = value.text
        downstream.emit(
            !text.isNullOrEmpty() && text.length <= 16
        )
    }

}
