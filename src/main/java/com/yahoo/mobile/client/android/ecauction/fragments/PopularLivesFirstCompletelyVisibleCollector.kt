/*
 * Maps each upstream emission to the fragment's current first completely visible item position and
 * ignores the emitted value itself.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PopularLivesFirstCompletelyVisibleCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucPopularLivesFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val firstCompletelyVisibleItemPosition = fragment.layoutManager?.findFirstCompletelyVisibleItemPosition()
        // Nothing is forwarded while the layout manager is null, but a reported -1 still passes
        // through.
        if (firstCompletelyVisibleItemPosition != null) {
            collector.emit(firstCompletelyVisibleItemPosition)
        }
    }
}
