/*
 * Maps adapter positions onto a list of media items and reserves position 0 for one action cell
 * when the subclass reports a default action. Item count, view type, holder creation and binding
 * all use the same offset. The subclass only creates and binds the holders, and it receives the
 * selector with each of those calls.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector

/**
 * Grid of media items, optionally led by one action cell (for example "take a photo") when
 * [hasDefaultAction] is true. Subclasses create and bind the holders; the selector is handed to
 * them on every call.
 */
abstract class AbsMediaPickerAdapter<VH : RecyclerView.ViewHolder, T : MediaItem>(
    private val items: List<T>
) : RecyclerView.Adapter<VH>() {

    abstract fun getSelector(): MultiMediaSelector

    abstract fun hasDefaultAction(): Boolean

    abstract fun onCreateActionViewHolder(parent: ViewGroup, multiMediaSelector: MultiMediaSelector): VH

    abstract fun onCreateViewHolder(parent: ViewGroup, multiMediaSelector: MultiMediaSelector): VH

    abstract fun onBindViewHolder(viewHolder: VH, item: T, multiMediaSelector: MultiMediaSelector)

    abstract fun onBindActionViewHolder(viewHolder: VH)

    /**
     * Read again on every access, so hasDefaultAction must keep giving the same answer while the
     * list is shown, or every item position shifts by one.
     */
    private val actionCount: Int
        get() = if (hasDefaultAction()) 1 else 0

    override fun getItemCount(): Int = items.size + actionCount

    override fun getItemViewType(position: Int): Int =
        if (position < actionCount) VIEW_TYPE_ACTION else VIEW_TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        if (viewType == VIEW_TYPE_ACTION) {
            onCreateActionViewHolder(parent, getSelector())
        } else {
            onCreateViewHolder(parent, getSelector())
        }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ACTION) {
            onBindActionViewHolder(holder)
        } else {
            // Example: with the action cell, position 3 binds items[2]; without it, position 3
            // binds items[3].
            onBindViewHolder(holder, items[position - actionCount], getSelector())
        }
    }

    companion object {
        const val VIEW_TYPE_ACTION = 0
        const val VIEW_TYPE_ITEM = 1
    }
}
