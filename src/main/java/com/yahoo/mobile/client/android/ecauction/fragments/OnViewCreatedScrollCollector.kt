/*
 * Waits for RESUMED, then takes the first scroll event of the fragment's rvPopularLive list. It
 * maps and filters that event with the fragment-aware helpers and hands any survivor to a
 * ScrollEventCollector.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollEvents

import kotlinx.coroutines.flow.take

/**
 * Because take(1) comes before mapping and filtering, a first event dropped by scrollMapNotNull or
 * scrollFilter is not replaced, and the collector then receives nothing.
 */
internal suspend inline fun collectOnViewCreatedScroll(
    lifecycleOwner: LifecycleOwner,
    fragment: AucPopularLivesFragment
) {
    // when: 踏入 RESUME 狀態時
    lifecycleOwner.lifecycle.withResumed { }
    // 偵測滑動事件
    fragment.binding.rvPopularLive.scrollEvents()
        .take(1) // contract: 確保只收集到一次滑動事件
        .scrollMapNotNull(fragment = fragment)
        .scrollFilter()
        .collect(collector = ScrollEventCollector(fragment = fragment)) // contract: 此 suspend 函式結束於收集結束 or 外界提前取消
}
