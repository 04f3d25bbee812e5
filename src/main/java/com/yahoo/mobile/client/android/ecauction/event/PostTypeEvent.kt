/*
 * Event whose state is a PostType code and whose data is any payload.
 */
package com.yahoo.mobile.client.android.ecauction.event

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 2)
class PostTypeEvent<T>(@PostType.Type type: Int, data: T) : Event<Int, T>(type, data)
