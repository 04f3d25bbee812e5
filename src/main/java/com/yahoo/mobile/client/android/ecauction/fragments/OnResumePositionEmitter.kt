/*
 * Suspends until the lifecycle owner is at least RESUMED, then emits the given position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

internal suspend inline fun emitOnResumePosition(
    lifecycleOwner: LifecycleOwner,
    fragment: AucPopularLivesFragment,
    position: Int
) {
    // when: 踏入 RESUME 狀態時
    lifecycleOwner.lifecycle.withResumed { }
    // This runs only after the wait above, so no position goes out before the resume.
    fragment.targetStreamPositionMutableSharedFlow.emit(position)
}
