/*
 * Shows one picked album photo by loading the media item's file path into the layout's image view;
 * the whole row is reported as its clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import java.io.File

class AlbumPhotoViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.sto_item_album_photo, parent) {
    private val imageView = itemView.findViewById<StoImageView>(R.id.photo)
    fun bindTo(photo: MediaItem) {
        // A null path becomes an empty file path rather than skipping the load.
        val uri = Uri.fromFile(File(photo.path ?: ""))
        imageView.loadFile(uri)
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf(itemView)
    }
}
