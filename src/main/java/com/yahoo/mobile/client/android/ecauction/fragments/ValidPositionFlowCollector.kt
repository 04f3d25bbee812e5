/*
 * Passes on only real adapter positions and discards the -1 NO_POSITION marker.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.flow.FlowCollector

class ValidPositionFlowCollector(private val collector: FlowCollector<Int>) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // For example, a lookup that finds no fully visible item yields -1, which is skipped here.
        if (value != RecyclerView.NO_POSITION) {
            collector.emit(value)
        }
    }
}
