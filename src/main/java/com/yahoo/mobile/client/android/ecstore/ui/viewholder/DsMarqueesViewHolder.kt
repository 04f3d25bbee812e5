/*
 * Shows a flipping marquee of entries and keeps the visible marquee index across rebinds through a
 * Bundle. restoreState only records the index in defaultMarqueeIndex, and the next bindTo pushes
 * it into the layout before setting the marquees and starting the flip, so restoreState must run
 * before bindTo to take effect. getSavedState reads the live index from the layout under the same
 * key.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsMarqueesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsMarqueesViewHolder(private val binding: StoItemDsMarqueesBinding) : BaseViewHolder(binding.root) {

    companion object {
        private const val ARG_CURRENT_MARQUEE_INDEX = "current_marquee_index"
    }

    /**
     * Index handed to the layout on the next bind; 0 until restoreState supplies a saved one.
     */
    private var defaultMarqueeIndex = 0

    constructor(parent: ViewGroup) : this(
            StoItemDsMarqueesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        // Wraps the index under the same key that getSavedState writes, so the layout reads it as
        // it would any saved state.
        binding.dsMarqueesLayout.stateCallback.onRestoreStates(Bundle().apply {
            putInt(ARG_CURRENT_MARQUEE_INDEX, defaultMarqueeIndex)
        })
        binding.dsMarqueesLayout.setMarquees(dsEntries.marquees)
        binding.dsMarqueesLayout.startFlip()
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf(binding.dsMarqueesLayout.binding.marqueeCardView)
    }

    val currentMarqueeIndex: Int
        get() = binding.dsMarqueesLayout.getCurrentMarqueeIndex()

    override fun getSavedState(): Bundle {
        return Bundle().apply {
            putInt(ARG_CURRENT_MARQUEE_INDEX, currentMarqueeIndex)
        }
    }

    override fun restoreState(state: Bundle) {
        // A Bundle without the key yields 0, the first marquee.
        defaultMarqueeIndex = state.getInt(ARG_CURRENT_MARQUEE_INDEX)
    }

    /**
     * bindTo already starts flipping, so this serves to resume after stopTimer.
     */
    fun startTimer() {
        binding.dsMarqueesLayout.startFlip()
    }

    fun stopTimer() {
        binding.dsMarqueesLayout.stopFlip()
    }
}
