/*
 * Abstract ListAdapter base that diffs with the subclass's item callback on a background executor,
 * chosen the same way as in the paged base, and asks linear layout managers to recycle children on
 * detach.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.os.AsyncTask
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment

@StabilityInferred(parameters = 4)
abstract class AucBaseRecyclerListAdapter<T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(
    AsyncDifferConfig.Builder(diffCallback).apply {
        /**
         * Functional tests use AsyncTask's shared pool; passing null lets the builder create its
         * default executor.
         */
        setBackgroundThreadExecutor(
            if (AucEnvironment.isFunctionalTest) AsyncTask.THREAD_POOL_EXECUTOR else null
        )
    }.build()
) {

    // Only a LinearLayoutManager or a subclass of it, such as GridLayoutManager, gets the flag;
    // any other manager, or none, is left as is. With the flag set, children go to the recycled
    // pool when the RecyclerView detaches from its window.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        ((recyclerView.layoutManager) as? LinearLayoutManager)?.setRecycleChildrenOnDetach(true)
    }
}
