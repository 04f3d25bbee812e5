/*
 * Backs a product media gallery with a list of image and video items that the adapter itself is,
 * since it delegates MutableList to a data set, so callers edit items through list operations.
 * Each item's view type ordinal picks an image or video holder. Creation applies the shared
 * configuration to every holder, and binding a video holder hands it the player session and keeps
 * that holder's controller for use outside the adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.StoProductGalleryItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGalleryImageViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGalleryVideoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerController
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerSession
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * [RecyclerView.Adapter] used for product's media gallery.
 */
internal class StoProductGalleryPagerAdapter(
    private val playerSession: StoYoutubePlayerSession
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MutableList<StoProductGalleryItem> by DefaultDataSet(), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Set only in onBindViewHolder, from the most recently bound video holder; it stays null until
     * a video item is bound, and nothing here resets it.
     */
    var playerController: StoYoutubePlayerController? = null
        private set

    /**
     * The ordinal is the int RecyclerView passes back to onCreateViewHolder, where ViewType.of
     * maps it back; a position with no item throws instead of returning a default.
     */
    override fun getItemViewType(position: Int) =
        getOrNull(position)?.viewType?.ordinal ?: throw IllegalStateException("Unsupported view type at position: $position")

    override fun getItemCount() = size

    fun getImageItem(position: Int) =
        getOrNull(position) as? StoProductGalleryItem.ImageItem

    fun hasVideoItem(): Boolean {
        return any { it is StoProductGalleryItem.VideoItem }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (StoProductGalleryItem.ViewType.of(viewType)) {
            StoProductGalleryItem.ViewType.Image -> StoProductGalleryImageViewHolder(parent)
            StoProductGalleryItem.ViewType.Video -> StoProductGalleryVideoViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end skips binding silently instead of throwing.
        val item = getOrNull(position) ?: return
        holder.setData(position, item)

        // The casts assume each item's viewType matches its subclass, because the holder type was
        // chosen from that viewType.
        when (holder) {
            is StoProductGalleryImageViewHolder -> holder.bindTo(item as StoProductGalleryItem.ImageItem)
            is StoProductGalleryVideoViewHolder -> {
                holder.bindTo(playerSession, item as StoProductGalleryItem.VideoItem)
                playerController = holder.playerController
            }
        }
    }
}
