/*
 * A RecyclerView adapter that shows a row of spec thumbnails and marks one of them as selected.
 * setItems stores the list but does not notify, so the caller has to refresh the adapter
 * afterwards. The selected index lives in currSelectedItem. setSelectedItem sends Boolean payloads
 * to the old and the new position, so the payload overload of onBindViewHolder only toggles the
 * selection mark and does not reload the images. A click on a thumbnail selects it first and then
 * passes the view and its position to the registered listener.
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
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerImageItem

internal class SpecThumbnailAdapter : RecyclerView.Adapter<SpecThumbnailAdapter.ViewHolder>() {
    class ViewHolder private constructor(binding: ShpListitemSpecThumbnailBinding) :
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemSpecThumbnailBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

        val thumbnail: ShpMaskableSquareImageView = binding.specThumbnail
        val selectedMark: ImageView = binding.selectedMark
    }

    private var items: List<CircularPagerImageItem>? = null

    /**
     * This replaces the list without any notify call, so the item count and the bound rows change
     * only after the caller refreshes the adapter.
     */
    fun setItems(items: List<CircularPagerImageItem>) {
        this.items = items
    }

    private var currSelectedItem = 0

    /**
     * Nothing happens when the index is unchanged. Example: with 2 selected, calling with 5
     * rebinds position 2 with payload false (mark hidden) and position 5 with true (mark shown),
     * then stores 5 as current.
     */
    fun setSelectedItem(selectedItem: Int) {
        if (currSelectedItem != selectedItem) {
            notifyItemChanged(currSelectedItem, false)
            notifyItemChanged(selectedItem, true)
            currSelectedItem = selectedItem
        }
    }

    private var listener: OnItemClickListener? = null;

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items?.getOrNull(position)?.let {item ->
            with(holder) {
                val image = item.image

                // Images up to 400 wide are considered; when no URL is found the previous
                // image stays loaded.
                val imageUrl = image.getHighestResolution(0, 400)?.url
                imageUrl?.let { thumbnail.load(it) }
                thumbnail.setPromotionMask(item.maskUrl)
                selectedMark.visibility = if (position == currSelectedItem) View.VISIBLE else  View.INVISIBLE
                itemView.setOnClickListener {
                    // The position is read at click time, not captured at bind time, so it follows
                    // any moves made after binding.
                    val pos = bindingAdapterPosition
                    setSelectedItem(pos)
                    listener?.onItemClick(it, pos)
                }
            }
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the last payload counts, because it carries the latest selected state when
            // several changes are merged before one bind. Payloads that are not Boolean leave the
            // holder as it is.
            when (val payload = payloads.last()) {
                is Boolean -> {
                    holder.selectedMark.visibility = if (payload) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    fun getItem(position: Int): CircularPagerImageItem? {
        return items?.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items?.size?:0
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
