/*
 * Waits for the first throttled scroll event that occurs while the RecyclerView has a
 * StaggeredGridLayoutManager and the fragment is added. It then passes that layout manager to
 * ScrollEventsCollector and stops listening.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollEvents
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take

@Suppress("UNUSED_EXPRESSION")
@OptIn(kotlinx.coroutines.FlowPreview::class)
internal suspend fun bindRecyclerViewScrollListener8(
    recyclerViewContent: RecyclerView,
    fragment: AucLandingPageFragment
) {
    val scrollFlow = recyclerViewContent.scrollEvents()

    scrollFlow
        .throttleLast(50L)
        .mapNotNull { recyclerViewContent.layoutManager as? StaggeredGridLayoutManager }
        .filter { fragment.isAdded }
        .take(1)
        .catch { it.toString() }
        .collect(ScrollEventsCollector(fragment))
}
