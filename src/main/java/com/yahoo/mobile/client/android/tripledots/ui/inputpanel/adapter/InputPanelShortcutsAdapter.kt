/*
 * Shows each TDSShortcut as a Chip in a RecyclerView list and reports chip taps to an optional
 * EventListener. The view holder only knows its adapter position. A tap therefore goes from the
 * chip's click listener back into the adapter, which checks the position and looks up the shortcut
 * in the current list before calling the listener.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut

class InputPanelShortcutsAdapter(
    val listener: EventListener?
) : ListAdapter<TDSShortcut, InputPanelShortcutsAdapter.ShortcutViewHolder>(diffCallBack) {

    companion object {
        /**
         * Both checks use equality, so a shortcut whose fields change counts as removed and
         * re-added rather than updated.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSShortcut>() {
            override fun areItemsTheSame(oldItem: TDSShortcut, newItem: TDSShortcut): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: TDSShortcut, newItem: TDSShortcut): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        return ShortcutViewHolder(parent) {
            // absoluteAdapterPosition is -1 (NO_POSITION) when the holder is no longer tied to an
            // item, and getItem would throw for it, so such taps are dropped.
            if (it < 0 || it >= currentList.size) {
                return@ShortcutViewHolder
            }
            listener?.onShortcutClicked(getItem(it))
        }
    }

    interface EventListener {
        fun onShortcutClicked(shortcut: TDSShortcut)
    }

    class ShortcutViewHolder(
        parent: ViewGroup,
        onClickListener: (Int) -> Unit
    ) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_panel_shortcut)) {
        /**
         * The root of the inflated layout must be a Chip, or this cast throws.
         */
        private val chip = itemView as Chip

        init {
            itemView.setOnClickListener {
                onClickListener(absoluteAdapterPosition)
            }
        }

        fun bindTo(shortcut: TDSShortcut) {
            chip.text = shortcut.name
        }
    }
}
