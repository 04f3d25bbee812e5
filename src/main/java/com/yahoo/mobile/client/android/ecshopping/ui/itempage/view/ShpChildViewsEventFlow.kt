/*
 * Turns each upstream Int emission into a list of the display-event log actions that are ready,
 * taken from the fragment. The Int value itself is ignored, and the upstream is collected again
 * for each collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShpChildViewsEventFlow(
    private val upstream: Flow<Int>,
    private val fragment: ShpItemPageFragment
) : Flow<List<() -> Unit>> {
    override suspend fun collect(collector: FlowCollector<List<() -> Unit>>) {
        upstream.collect(ShpChildViewsEventCollector(collector, fragment))
    }
}
