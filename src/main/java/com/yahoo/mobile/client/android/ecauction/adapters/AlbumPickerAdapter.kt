package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemAlbumPickerBinding
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings

/**
 * Lists the media albums of the device: cover (the album's latest media), title and media count;
 * the selected album carries the tick.
 *
 * @param albums the list shown; the view model fills this same list and then asks for a refresh
 */
class AlbumPickerAdapter(
    private val albums: MutableList<MediaAlbum>,
    private val mediaPickerSettings: MediaPickerSettings,
    private val eventListener: EventListener?
) : RecyclerView.Adapter<AlbumPickerAdapter.AlbumViewHolder>() {

    interface EventListener {
        fun onAlbumClicked(album: MediaAlbum)
    }

    fun getAlbums(): MutableList<MediaAlbum> = albums

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = AucListitemAlbumPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding, mediaPickerSettings) { position ->
            albums.getOrNull(position)?.let { eventListener?.onAlbumClicked(it) }
        }
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind(albums[position])
    }

    class AlbumViewHolder(
        private val binding: AucListitemAlbumPickerBinding,
        private val mediaPickerSettings: MediaPickerSettings,
        onClicked: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // A non-positive id means no custom tick, so the drawable from the layout is kept.
            if (mediaPickerSettings.style.selectedTickDrawableId > 0) {
                binding.ivAlbumPickerSelected.setImageResource(mediaPickerSettings.style.selectedTickDrawableId)
            }
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && !FastClickUtils.isFastClick()) {
                    onClicked(position)
                }
            }
        }

        fun bind(album: MediaAlbum) {
            val path = album.lastMedia?.displayPath?.let { "file://$it" } ?: ""
            binding.ivAlbumPickerImage.loadUri(path, null, mediaPickerSettings.imageLoader)
            binding.tvAlbumPickerTitle.text = album.title
            binding.tvAlbumPickerCount.text = album.count.toString()
            // INVISIBLE keeps the tick's space, so the row does not shift when the selection changes.
            binding.ivAlbumPickerSelected.visibility = if (album.isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
