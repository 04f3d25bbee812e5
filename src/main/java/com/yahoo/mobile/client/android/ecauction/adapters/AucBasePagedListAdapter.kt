/*
 * Abstract paged-list adapter base that builds its AsyncDifferConfig from the item callback its
 * subclass supplies, so subclasses get background diffing without configuring the differ
 * themselves.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.os.AsyncTask
import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment

@StabilityInferred(
    parameters = 4
)
abstract class AucBasePagedListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : PagedListAdapter<T, VH>(
    AsyncDifferConfig.Builder(diffCallback).apply {
        /**
         * During functional tests, diffs run on AsyncTask's shared thread pool; otherwise null is
         * passed and the builder falls back to its own default background executor.
         */
        setBackgroundThreadExecutor(
            if (AucEnvironment.isFunctionalTest) AsyncTask.THREAD_POOL_EXECUTOR else null
        )
    }.build()
)
