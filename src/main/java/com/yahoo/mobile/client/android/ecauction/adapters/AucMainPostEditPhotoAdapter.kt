/*
 * Backs an editable photo grid with a mutable list of photos, followed by one trailing camera item
 * while the photo count is below a configurable limit. Item count and view types are both derived
 * from the list size and that limit, so the camera slot appears or disappears as photos are added
 * or removed. A nested ItemTouchHelper callback lets only photo items be dragged and dropped onto
 * other photos. When a drag moves a photo, notifyDragAndDropItemMoved reports the move to the
 * listener as a chain of adjacent swaps before reordering the list and telling the RecyclerView.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.viewholder.AucMainPostEditPhotoViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

/**
 * Manages the editable photo items, followed by a camera item while below the photo limit.
 */
class AucMainPostEditPhotoAdapter:
    RecyclerView.Adapter<AucMainPostEditPhotoViewHolder>(),
    MutableList<ECEditPhoto> by DefaultDataSet() {
    /**
     * One listener receives both photo clicks and drag swaps; when it is null, clicks and swaps go
     * unreported, but drags still reorder the list.
     */
    private var itemClickListener: OnMainPostEditPhotoClickListener? = null
    private var photosLimit = 0
    private val onPhotoClicked = View.OnClickListener { v ->
        itemClickListener?.onItemClick(v)
    }

    fun setOnItemClickListener(l: OnMainPostEditPhotoClickListener?) {
        itemClickListener = l
    }

    /**
     * For example, with 3 photos and a limit of 5, position 3 is CAMERA; with 5 photos and a limit
     * of 5, no position is CAMERA.
     */
    @HolderViewType
    override fun getItemViewType(position: Int) =
        // CAMERA item should be the last item.
        if (position == size && position < photosLimit) {
            CAMERA
        } else {
            PHOTO
        }

    fun getPhotoLimit(): Int = photosLimit

    fun setPhotoLimit(photosLimit: Int) {
        this.photosLimit = photosLimit
    }

    override fun getItemCount(): Int {
        val photoItemsCount = size
        // The count is capped at the limit: with 3 photos and a limit of 5 it is 4 (3 photos plus
        // the camera), and with 7 photos and a limit of 5 it is 5, so photos past the limit are
        // not shown.
        return if (photoItemsCount < photosLimit) photoItemsCount + 1 else photosLimit
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AucMainPostEditPhotoViewHolder {
        val vh = AucMainPostEditPhotoViewHolder(viewGroup, viewType)
        // All holders share one click listener, which forwards to whichever listener is set at the
        // time of the click.
        vh.onClickListener = onPhotoClicked
        return vh
    }

    override fun onBindViewHolder(viewHolder: AucMainPostEditPhotoViewHolder, position: Int) {
        val vh = (viewHolder as? AucMainPostEditPhotoViewHolder) ?: return
        // The camera item has no backing list entry, so it is left unbound.
        if (vh.viewType == CAMERA) {
            return
        }
        vh.bindTo(get(position))
    }

    /**
     * Receives the moves reported by PhotoDragAndDropUtil.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    }

    /**
     * Photo Adapter's listener.
     */
    interface OnMainPostEditPhotoClickListener {
        fun onItemClick(v: View)
        fun onItemSwap(from: Int, to: Int)
    }

    @IntDef(CAMERA, PHOTO)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class HolderViewType

    /**
     * Reports each adjacent swap to the listener, then moves the item.
     */
    fun notifyDragAndDropItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        // For a move from 1 to 3 the listener sees swaps (1,2) then (2,3); for 3 to 1 it sees
        // (3,2) then (2,1); equal positions report nothing.
        itemClickListener?.let {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    it.onItemSwap(i, i + 1)
                }
            } else if (fromPosition > toPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    it.onItemSwap(i, i - 1)
                }
            }
        }
        // The list is reordered before notifyItemMoved so that later binds read the new order.
        add(toPosition, removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Lets photo items be dragged in any direction; the camera item stays fixed and swiping is disabled.
     */
    class PhotoDragAndDropUtil(private val adapter: ItemTouchHelperAdapter):
        ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // This overrides the directions passed to the constructor, so only photo items can
            // start a drag.
            val dragFlags = if (viewHolder.itemViewType == PHOTO) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                0
            }
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Rejecting camera targets keeps a photo from being dropped into the camera slot.
            return if (source.itemViewType == PHOTO && target.itemViewType == PHOTO) {
                adapter.onItemMove(source.bindingAdapterPosition, target.bindingAdapterPosition)
            } else {
                false
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }

    companion object {
        const val CAMERA = 0
        const val PHOTO = 1
    }
}
