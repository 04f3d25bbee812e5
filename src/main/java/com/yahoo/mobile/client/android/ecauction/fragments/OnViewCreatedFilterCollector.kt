/*
 * Waits once for the lifecycle owner to reach RESUMED. It then passes the fragment's target
 * position flow through throttleLast(100L) and two position filters into a
 * FilteredPositionCollector.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast

/**
 * The resume wait happens only once, so collection keeps running even if the lifecycle later drops
 * below RESUMED.
 */
internal suspend inline fun collectOnViewCreatedFilter(
    lifecycleOwner: LifecycleOwner,
    fragment: AucPopularLivesFragment
) {
    // when: 踏入 RESUME 狀態時
    lifecycleOwner.lifecycle.withResumed { }
    // 載入排程串流後續工作
    fragment.targetStreamPositionSharedFlow
        .throttleLast(100L)
        .filterPositions()
        .filterNotPositions(fragment = fragment)
        // when: 開始收集
        .collect(FilteredPositionCollector(fragment = fragment)) // contract: 此 suspend 函式結束於收集結束,反之(or 因為串流不會結束)則為被取消
}
