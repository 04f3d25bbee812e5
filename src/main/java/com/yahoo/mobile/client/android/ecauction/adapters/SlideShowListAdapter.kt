/*
 * Chooses a holder for each photo model. getItemViewType turns the item's subtype into a
 * PhotoViewType ordinal, onCreateViewHolder maps that ordinal back to an image or video holder,
 * and onBindViewHolder binds the item to that holder.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Full-screen slide show of the item photos and video thumbnails.
 */
class SlideShowListAdapter : AucAbsPhotoViewListAdapter(PhotoViewUiModelDiffCallback) {

    /**
     * The when has no else branch, so it must cover every model subtype, and adding a subtype
     * requires a case here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is PhotoViewUiModel.Image -> PhotoViewType.IMAGE
        is PhotoViewUiModel.Video -> PhotoViewType.VIDEO
    }.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (PhotoViewType.of(viewType)) {
            PhotoViewType.VIDEO -> AucSlideShowItemViewHolder.Video(parent)
            else -> AucSlideShowItemViewHolder.Image(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts skip a holder of the wrong kind instead of throwing.
        when (val item = getItem(position)) {
            is PhotoViewUiModel.Image -> (holder as? AucSlideShowItemViewHolder.Image)?.bindTo(item)
            is PhotoViewUiModel.Video -> (holder as? AucSlideShowItemViewHolder.Video)?.bindTo(item)
        }
    }
}
