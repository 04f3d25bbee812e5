/*
 * Inflates one cell of the album grid and registers the whole cell as clickable through the event
 * hub. On each bind it loads the photo's local file into the image view.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.imagesearch.model.AlbumPhoto
import com.yahoo.mobile.client.android.monocle.view.MNCScaleType
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

/**
 * One square photo of the album grid; the whole item is clickable.
 */
class AlbumPhotoViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_imagesearch_album_photo)) {

    private val photoView: MNCUriImageView = itemView.findViewById(R.id.ymnc_album_photo)

    init {
        // Center crop fills the square cell and cuts the longer side of photos that are not
        // square.
        photoView.setScaleType(MNCScaleType.CenterCrop)
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(photo: AlbumPhoto) {
        photoView.loadImage(photo.localFilePath)
    }
}
