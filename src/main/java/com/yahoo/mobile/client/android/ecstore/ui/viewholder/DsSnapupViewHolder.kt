/*
 * Binds snap-up data into a custom layout and exposes the layout's timer and refresh hooks.
 * Callers set the data, attach a refresh listener, and start or stop the layout's timer, and the
 * holder keeps no state itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsSnapupBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsSnapupViewHolder(private val binding: StoItemDsSnapupBinding) : BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemDsSnapupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(snapup: ECSnapup) {
        binding.dsSnapupLayout.data = snapup
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return binding.dsSnapupLayout.clickableRecyclerView
    }

    /**
     * Returns this so the call can be chained; passing null sets the layout's listener to null.
     */
    fun setOnRefreshListener(listener: OnSnapupRefreshingListener?): DsSnapupViewHolder {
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
