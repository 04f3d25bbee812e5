/*
 * Abstract list adapter base for PhotoViewUiModel items, diffed by the callback its subclass
 * passes in, plus an enum naming its view kinds.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

@StabilityInferred(parameters = 1)
abstract class AucAbsPhotoViewListAdapter(
    diffCallback: DiffUtil.ItemCallback<PhotoViewUiModel>
) : ListAdapter<PhotoViewUiModel, RecyclerView.ViewHolder>(diffCallback) {

    enum class PhotoViewType {
        IMAGE, YOUTUBE_PLAYER, VIDEO;

        companion object {
            /**
             * Matches on ordinal: 0 gives IMAGE, 1 YOUTUBE_PLAYER, 2 VIDEO; any other value, such
             * as 3 or -1, gives null.
             */
            fun of(value: Int) = PhotoViewType.entries.find { it.ordinal == value }
        }
    }
}
