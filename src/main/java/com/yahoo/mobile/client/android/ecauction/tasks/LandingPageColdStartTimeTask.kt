/*
 * Exposes a StateFlow whose value is a task of a covariant type, or null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import kotlinx.coroutines.flow.StateFlow

interface LandingPageColdStartTimeTask<out T: Task<R>, R> {
    val coldStartTimeTaskStateFlow: StateFlow<T?>
}
