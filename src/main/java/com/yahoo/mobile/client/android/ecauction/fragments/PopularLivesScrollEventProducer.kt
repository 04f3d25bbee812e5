/*
 * Turns throttled scroll events of the fragment's list into a stream of visible position ranges
 * sent to a producer scope. Each event reads the first and last visible positions from the
 * fragment's layout manager, then the function suspends until the scope closes and disposes the
 * subscription.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Emits the range of visible item positions whenever the list is scrolled.
 */
private class PopularLivesScrollEventProducer(
        private val fragment: AucPopularLivesFragment
) {
    internal suspend fun produceScrollEvents(scope: ProducerScope<IntRange>) {
        val disposable = fragment.binding.rvPopularLive
                .scrollEvents()
                .throttleLast(THROTTLE_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe(
                        {
                            // If the layout manager is null, both ends fall back to NO_POSITION
                            // (-1), giving the range -1..-1.
                            val firstVisible =
                                    fragment.layoutManager?.findFirstVisibleItemPosition()
                                            ?: RecyclerView.NO_POSITION
                            val lastVisible =
                                    fragment.layoutManager?.findLastVisibleItemPosition()
                                            ?: RecyclerView.NO_POSITION
                            // trySend does not suspend, so the Rx callback is never blocked; a
                            // value the channel cannot take is dropped.
                            scope.trySend(IntRange(firstVisible, lastVisible))
                        },
                        LogErrorConsumer("PopularLivesFragment")
                )
        // Keeps the producer suspended while collection lasts; closing or cancelling the scope
        // disposes the subscription so scroll events stop.
        scope.awaitClose {
            disposable.dispose()
        }
    }

    /**
     * With throttleLast, at most one event per 100 ms window is passed on, the latest one.
     */
    companion object {
        /** Throttle interval for scroll events, in milliseconds. */
        private const val THROTTLE_INTERVAL = 100L
    }
}
