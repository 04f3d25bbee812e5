/*
 * Sorts photo models into three view types, splitting videos by source, then creates and binds the
 * matching holder. The YouTube holder gets the adapter's Lifecycle. The window attach and detach
 * callbacks attach and detach that holder's player fragment as its page enters and leaves the
 * window.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

/**
 * Square pager of the item page photos. Images open through [EventListener.onImageClicked];
 * YouTube videos play in place with a player bound to [lifecycle]; other videos show their
 * thumbnail.
 */
class SquareViewListAdapter(
    private val lifecycle: Lifecycle
) : AucAbsPhotoViewListAdapter(PhotoViewUiModelDiffCallback) {

    interface EventListener {
        fun onImageClicked(position: Int)
    }

    var eventListener: EventListener? = null

    override fun getItemViewType(position: Int): Int {
        // Only YouTube videos get the in-place player type. Videos from any other source fall back
        // to the thumbnail video holder.
        val viewType = when (val item = getItem(position)) {
            is PhotoViewUiModel.Image -> PhotoViewType.IMAGE
            is PhotoViewUiModel.Video -> if (item.video.source == AucListingItem.Video.Source.YOUTUBE) {
                PhotoViewType.YOUTUBE_PLAYER
            } else {
                PhotoViewType.VIDEO
            }
        }
        // onCreateViewHolder maps this ordinal back through PhotoViewType.of.
        return viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (PhotoViewType.of(viewType)) {
            PhotoViewType.YOUTUBE_PLAYER -> AucSquareViewItemViewHolder.YouTubeVideo(parent, lifecycle)
            PhotoViewType.VIDEO -> AucSquareViewItemViewHolder.Video(parent)
            // The listener is read when the holder is made, so set it before the list is shown.
            else -> AucSquareViewItemViewHolder.Image(parent, eventListener)
        }

    /**
     * The safe casts and the else branch skip a holder whose kind does not match the item, so
     * nothing is thrown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PhotoViewUiModel.Image -> (holder as? AucSquareViewItemViewHolder.Image)?.bindTo(item)
            is PhotoViewUiModel.Video -> when (holder) {
                is AucSquareViewItemViewHolder.YouTubeVideo -> holder.bindTo(item)
                is AucSquareViewItemViewHolder.Video -> holder.bindTo(item)
                else -> Unit
            }
        }
    }

    /**
     * This runs every time a holder's view enters the window, so a recycled YouTube page
     * reattaches its player.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? AucSquareViewItemViewHolder.YouTubeVideo)?.attachYouTubePlayerFragmentToWindow()
    }

    /**
     * This pairs with the attach call, so a page that leaves the window detaches its player
     * fragment.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? AucSquareViewItemViewHolder.YouTubeVideo)?.detachYouTubePlayerFragmentToWindow()
    }
}
