package com.yahoo.mobile.client.android.ecauction.event

import androidx.compose.runtime.internal.StabilityInferred

/**
 * App global event
 *
 * @param state Event state
 * @param data Event data
 */
@StabilityInferred(parameters = 3)
abstract class Event<T, D> protected constructor(
    val state: T,
    val data: D,
)
