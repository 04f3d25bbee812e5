/*
 * Lists sticker suites as menu icons and keeps one suite marked as selected in selectedStickerSet.
 * A tap in a holder goes through the adapter's own EventListener, which first moves the selection
 * and then forwards the tap to the outer listener. A selection change notifies only the old and
 * new rows with an UpdateSelectedPayload, so the partial bind toggles the selected state without
 * reloading the image. submitList picks the first suite when nothing is selected yet and keeps its
 * own copy of the list for selection lookups.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class InputPanelStickersMenuAdapter(
    val listener: EventListener?
) : ListAdapter<StickerSet.StickerSuites, InputPanelStickersMenuAdapter.StickerSuiteViewHolder>(
    diffCallBack
) {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<StickerSet.StickerSuites>() {
            override fun areContentsTheSame(
                oldItem: StickerSet.StickerSuites,
                newItem: StickerSet.StickerSuites
            ): Boolean {
                // Always false, so every item matched by areItemsTheSame is dispatched as changed
                // on each submitList and fully rebound, which reapplies the selected state.
                return false
            }

            override fun areItemsTheSame(
                oldItem: StickerSet.StickerSuites,
                newItem: StickerSet.StickerSuites
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    private var selectedStickerSet: StickerSet.StickerSuites? = null
    private var stickerSetList: List<StickerSet.StickerSuites>? = emptyList()

    fun setCurrentStickerSet(stickerSet: StickerSet.StickerSuites) {
        // Choosing the suite that is already selected yields null and returns early. A second tap
        // on suite A leaves A selected and sends no notifications; only a different suite goes on.
        val newSelectedStickerSet = if (stickerSet == selectedStickerSet) {
            null
        } else {
            stickerSet
        } ?: return

        // indexOf returns -1 when the previous suite is null or absent, and NO_POSITION is -1, so
        // no row is notified then; a null list takes the same path.
        val preIdx = stickerSetList?.indexOf(selectedStickerSet) ?: -1
        if (preIdx != RecyclerView.NO_POSITION) {
            notifyItemChanged(preIdx, UpdateSelectedPayload(false))
        }
        selectedStickerSet = newSelectedStickerSet

        val currIdx = stickerSetList?.indexOf(newSelectedStickerSet) ?: -1
        if (currIdx != RecyclerView.NO_POSITION) {
            notifyItemChanged(currIdx, UpdateSelectedPayload(true))
        }
    }

    fun setCurrentStickerSetPosition(position: Int) {
        val newSelectedStickerSet = getItem(position)
        setCurrentStickerSet(newSelectedStickerSet)
    }

    override fun submitList(list: List<StickerSet.StickerSuites>?) {
        // The first suite becomes selected only when none is selected yet. An earlier selection is
        // kept even if the new list lacks it, and then no row shows as selected.
        list?.getOrNull(0)?.let {
            if (selectedStickerSet == null) {
                selectedStickerSet = it
            }
        }
        super.submitList(list)
        // Stored after super.submitList; setCurrentStickerSet finds rows in this list, not in
        // currentList.
        stickerSetList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerSuiteViewHolder {
        return StickerSuiteViewHolder(parent, object : EventListener {
            override fun onStickerMenuClicked(position: Int, stickerSet: StickerSet.StickerSuites) {
                setCurrentStickerSet(stickerSet)
                listener?.onStickerMenuClicked(position, stickerSet)
            }
        })
    }

    override fun onBindViewHolder(holder: StickerSuiteViewHolder, position: Int) {
        val stickerSuite = getItem(position)
        val isSelected = stickerSuite == selectedStickerSet
        holder.bindData(position, stickerSuite, isSelected)
    }

    override fun onBindViewHolder(
        holder: StickerSuiteViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payloads means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            return onBindViewHolder(holder, position)
        }
        // Payloads of other types are ignored, and several selection payloads are applied in
        // order, so the last one decides.
        payloads.forEach { payload ->
            when (payload) {
                is UpdateSelectedPayload -> {
                    holder.setSelected(payload.isSelected)
                }
            }
        }
    }

    interface EventListener {
        fun onStickerMenuClicked(position: Int, stickerSet: StickerSet.StickerSuites)
    }

    class StickerSuiteViewHolder(
        parent: ViewGroup,
        val listener: EventListener?
    ) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_sticker_suite)) {

        /**
         * Set in bindData and read on tap, so the holder must be bound before its icon is clicked,
         * or the !! throws.
         */
        private var position: Int? = null
        private lateinit var stickerSuite: StickerSet.StickerSuites
        private val menuIv = (itemView as ImageView)

        init {
            menuIv.setOnClickListener {
                listener?.onStickerMenuClicked(position!!, stickerSuite)
            }
        }

        fun bindData(
            position: Int,
            stickerSet: StickerSet.StickerSuites,
            isSelected: Boolean
        ) {
            this.position = position
            this.stickerSuite = stickerSet
            menuIv.loadImage(stickerSet.menuImageUrl)
            setSelected(isSelected)
        }

        fun setSelected(isSelected: Boolean) {
            // Both flags follow the selection, so the state of either view can reflect it.
            menuIv.isActivated = isSelected
            itemView.isSelected = isSelected
        }
    }

    private data class UpdateSelectedPayload(
        val isSelected: Boolean
    )
}
