/*
 * Flow wrapper whose downstream receives item positions in place of scroll states.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstVisibleItemFlow(
    private val flow: Flow<Int>,
    private val recyclerViewContent: RecyclerView
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call collects the upstream flow anew, through a fresh
        // FirstVisibleItemCollector.
        flow.collect(FirstVisibleItemCollector(collector, recyclerViewContent))
    }
}
