package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutManager
import kotlinx.coroutines.CoroutineScope

/**
 * Waits until the lifecycle is at least STARTED, then collects and processes events from the order cards.
 * This is a suspend function that should be called from a coroutine lifecycle scope.
 */
internal suspend fun CoroutineScope.collectOrderCardEvents(
    lifecycleOwner: LifecycleOwner,
    fragment: AucMyOrderDetailFragment,
    layoutManager: OrderDetailLayoutManager,
    order: AucOrder,
) {
    // The empty block only suspends until the lifecycle is at least STARTED. After that,
    // collection is no longer gated by the lifecycle.
    lifecycleOwner.lifecycle.withStarted { }
    // This suspends until the flow completes or the calling scope is cancelled.
    layoutManager.eventFlow.collect(OrderCardEventHandler(fragment, order))
}
