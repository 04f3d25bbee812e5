/*
 * Hosts the snap-up layout in a list row, feeding it from LiveData and exposing its refresh
 * listener and timer. init registers the row's clickable views and the nested list. It also
 * installs a state callback that keeps the nested list's scroll position. bindTo pushes every
 * emitted value, null included, into the layout's data. startTimer and stopTimer only delegate, so
 * pairing them is up to the caller.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsSnapupBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class StoDsSnapupViewHolder(private val binding: StoItemDsSnapupBinding)
    :  RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemDsSnapupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            // The layout's clickable views are spread into the vararg call.
            eventHub.setClickableViews(*binding.root.clickableViews)
            setNestedRecyclerViews(listOf(binding.dsSnapupLayout.clickableRecyclerView))

            // The callback keeps the nested list's scrolling state so a rebound row does not reset
            // its horizontal position.
            val callback = StoViewHolderStateCallback()
            callback.keepScrollingState(binding.dsSnapupLayout.clickableRecyclerView)
            setStateCallback(callback)
        }
    }

    fun bindTo(lifecycleOwner: LifecycleOwner, snapupLiveData: LiveData<ECSnapup?>) {
        // Each call adds another observer. LiveData removes it only when the owner reaches
        // DESTROYED, so repeated binds to one owner stack observers.
        snapupLiveData.observe(lifecycleOwner) {
            binding.dsSnapupLayout.data = it
        }
    }

    /**
     * Returns this for chaining after construction. Passing null stores null on the layout.
     */
    fun setOnRefreshListener(listener: OnSnapupRefreshingListener?): StoDsSnapupViewHolder {
        binding.dsSnapupLayout.onRefreshListener = listener
        return this
    }

    fun startTimer() {
        binding.dsSnapupLayout.startTimer()
    }

    fun stopTimer() {
        binding.dsSnapupLayout.stopTimer()
    }
}
