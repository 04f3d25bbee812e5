/*
 * Backs the album photo grid. The adapter is itself the mutable photo list through delegation, so
 * position lookups and the item count read the same list. Each new holder gets the shared
 * configuration once, and every bind attaches the position and photo to the holder before loading
 * the image.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.imagesearch.adapter.holder.AlbumPhotoViewHolder
import com.yahoo.mobile.client.android.monocle.imagesearch.model.AlbumPhoto

/**
 * Grid of album photos; the photos themselves are the data set, and each holder carries its photo
 * as configuration data for click listeners.
 */
class AlbumAdapter :
    RecyclerView.Adapter<AlbumPhotoViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<AlbumPhoto> by DefaultDataSet() {

    /**
     * Configuration is applied only when a holder is created, not again when it is rebound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumPhotoViewHolder =
        AlbumPhotoViewHolder(parent).also { configuration.applyTo(it) }

    override fun onBindViewHolder(holder: AlbumPhotoViewHolder, position: Int) {
        val photo = get(position)
        // Redone on every bind because a recycled holder may now show a different photo than
        // before.
        holder.setData(position, photo)
        holder.bindTo(photo)
    }

    override fun getItemCount(): Int = size
}
