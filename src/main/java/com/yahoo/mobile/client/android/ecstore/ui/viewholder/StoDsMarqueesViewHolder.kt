/*
 * Shows a flipping marquee of DiscoveryStreamEntries.marquees. bindTo sets the list and starts
 * flipping at once, while startTimer and stopTimer let the owner resume or pause the flip. init
 * makes the marquee card clickable and wraps the layout's own stateCallback in a
 * StoViewHolderStateCallback, so the layout's custom state is kept with the holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsMarqueesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsMarqueesViewHolder(private val binding: StoItemDsMarqueesBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        config {
            eventHub.setClickableViews(binding.dsMarqueesLayout.binding.marqueeCardView)
            stateCallback = StoViewHolderStateCallback().also {
                it.keepCustomState(binding.dsMarqueesLayout.stateCallback)
            }
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsMarqueesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        // bindTo always restarts flipping, so a caller that had paused the timer must call
        // stopTimer again after a rebind to keep it paused.
        binding.dsMarqueesLayout.setMarquees(dsEntries.marquees)
        binding.dsMarqueesLayout.startFlip()
    }

    fun getCurrentMarqueeIndex() = binding.dsMarqueesLayout.getCurrentMarqueeIndex()

    fun startTimer() {
        binding.dsMarqueesLayout.startFlip()
    }

    fun stopTimer() {
        binding.dsMarqueesLayout.stopFlip()
    }
}
