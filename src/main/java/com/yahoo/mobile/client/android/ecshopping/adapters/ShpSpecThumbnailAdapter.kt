/*
 * Shows the spec thumbnails of an item page with one selected mark. The selection index is kept in
 * the adapter. A change of selection sends Boolean payloads to the old and the new row, so a
 * partial bind only flips the mark's visibility and the thumbnail is not loaded again. A tap
 * selects the row and then calls the listener. Item data is read by position from a list set
 * through setItems.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemSpecThumbnailBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpMaskableSquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem

class ShpSpecThumbnailAdapter : RecyclerView.Adapter<ShpSpecThumbnailAdapter.ViewHolder>() {

    class ViewHolder(binding: ShpListitemSpecThumbnailBinding) : RecyclerView.ViewHolder(binding.root) {
        val thumbnail: ShpMaskableSquareImageView = binding.specThumbnail
        val selectedMark: ImageView = binding.selectedMark
    }

    /**
     * Null until setItems; until then the count is zero.
     */
    private var items: List<ShpCircularPagerImageItem>? = null
    /**
     * Starts at the first row, so the first thumbnail is marked before any tap.
     */
    private var currSelectedItem = 0
    private var listener: OnItemClickListener? = null

    fun setItems(items: List<ShpCircularPagerImageItem>) {
        // The list is replaced without a notify call, so the caller must refresh the adapter to
        // show it.
        this.items = items
    }

    /**
     * Payload false clears the old mark and true sets the new one, so only the mark view is touched.
     */
    fun setSelectedItem(selectedItem: Int) {
        // Selecting the row already selected sends no update.
        if (currSelectedItem != selectedItem) {
            // For example, moving from 0 to 2 sends false to row 0 and true to row 2, then stores
            // 2.
            notifyItemChanged(currSelectedItem, false)
            notifyItemChanged(selectedItem, true)
            currSelectedItem = selectedItem
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Out-of-range positions and an unset list return null.
     */
    fun getItem(position: Int): ShpCircularPagerImageItem? = items?.getOrNull(position)

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ShpListitemSpecThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions outside the list leave the holder unbound.
        val item = items?.getOrNull(position) ?: return
        with(holder) {
            // Thumbnails use images up to 400 wide; when no URL is found the previous image stays.
            item.image.getHighestResolution(0, 400)?.url?.let { thumbnail.load(it) }
            thumbnail.setPromotionMask(item.maskUrl)
            // INVISIBLE rather than GONE keeps the mark's space, so the cell does not resize when
            // the selection moves.
            selectedMark.visibility = if (position == currSelectedItem) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener {
                // Read at click time, since the position captured at bind time goes stale.
                val pos = bindingAdapterPosition
                // The mark moves before the listener runs, so the listener already sees the new
                // selection.
                setSelectedItem(pos)
                listener?.onItemClick(it, pos)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a full bind, such as a first bind or a plain notifyItemChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (payloads.last() as? Boolean)?.let {
                holder.selectedMark.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
