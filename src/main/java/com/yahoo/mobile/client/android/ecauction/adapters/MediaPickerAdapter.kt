/*
 * Supplies the gallery grid of a media picker to AbsMediaPickerAdapter. It has two kinds of cell:
 * an action cell that reports take-photo clicks, and item cells that show a thumbnail, a selection
 * decorator with an optional order badge, and, for videos, a duration label and a disable mask.
 * The selector, style, image loader and initial event listener all come from MediaPickerSettings.
 * A tap on an item cell asks the MultiMediaSelector to toggle that item. The adapter then forwards
 * the result to the EventListener and redraws the whole list, so every cell's badge number is
 * recomputed from the selector when it is rebound.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector
import com.yahoo.mobile.client.android.ecauction.util.isInVideoThreshold
import com.yahoo.mobile.client.android.libs.auction.ui.photopicker.MultiSelector

/**
 * Adapter used to paint the Gallery
 */
class MediaPickerAdapter(
    val mediaItems: MutableList<MediaItem>,
    private val mediaPickerSettings: MediaPickerSettings,
    private val mediaType: MediaItem.Type
) :
    AbsMediaPickerAdapter<RecyclerView.ViewHolder, MediaItem>(mediaItems) {

    /**
     * This flag is only stored here and reported through hasDefaultAction. It stays false until
     * setHasDefaultAction is called.
     */
    private var hasDefaultAction: Boolean = false

    /**
     * Every ItemViewHolder shares this listener. It reads eventListener at call time, so a
     * listener set later through setMediaPickerEventListener still receives item events.
     * notifyDataSetChanged follows each callback because selecting or unselecting one item can
     * shift the order numbers shown on other cells.
     */
    private val clickListener: ItemViewHolder.ItemClickListener = object : ItemViewHolder.ItemClickListener {
        override fun onMediaItemSelected(item: MediaItem?, isFromCamera: Boolean) {
            eventListener?.onMediaItemSelected(item, isFromCamera)
            notifyDataSetChanged()
        }

        override fun onMediaItemUnSelected(item: MediaItem?) {
            eventListener?.onMediaItemUnSelected(item)
            notifyDataSetChanged()
        }
    }

    /**
     * Starts as the listener from the settings, and can be replaced or cleared with
     * setMediaPickerEventListener.
     */
    private var eventListener: EventListener? = mediaPickerSettings.mediaPickerEventListener

    override fun getSelector(): MultiMediaSelector {
        return mediaPickerSettings.multiMediaSelector
    }

    override fun hasDefaultAction(): Boolean {
        return hasDefaultAction
    }

    override fun onCreateActionViewHolder(
        parent: ViewGroup,
        multiMediaSelector: MultiMediaSelector
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.auc_listitem_media_picker_action, parent, false)
        // The action holder captures the listener that is current at creation, so replacing
        // eventListener afterwards does not reach action cells that already exist.
        return ActionViewHolder(view, eventListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        multiMediaSelector: MultiMediaSelector
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.auc_listitem_media_picker_item, parent, false)
        // Every item cell gets the same selector, shared click listener, style, loader and media
        // type. The style is applied once in the holder's init rather than on every bind.
        return ItemViewHolder(
            view,
            multiMediaSelector,
            clickListener,
            mediaPickerSettings.style,
            mediaPickerSettings.imageLoader,
            mediaType
        )
    }

    fun setHasDefaultAction(hasDefaultAction: Boolean) {
        this.hasDefaultAction = hasDefaultAction
    }

    fun setMediaPickerEventListener(eventListener: EventListener?) {
        this.eventListener = eventListener
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: MediaItem,
        multiMediaSelector: MultiMediaSelector
    ) {
        // Item positions receive holders from onCreateViewHolder, so the cast holds there; any
        // other holder type would throw ClassCastException here.
        val itemHolder = viewHolder as ItemViewHolder
        itemHolder.bindItem(item)
    }

    override fun onBindActionViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // The action item has no data to bind
    }

    /**
     * View holder of a single media item
     */
    class ItemViewHolder(
        itemView: View,
        private val multiMediaSelector: MultiMediaSelector,
        itemClickListener: ItemClickListener?,
        private val mediaPickerStyle: MediaPickerSettings.Style,
        private val imageLoader: IImageLoader?,
        private val mediaType: MediaItem.Type
    ) :
        RecyclerView.ViewHolder(itemView) {

        private val thumbnailIv = itemView.findViewById<UriImageView>(R.id.iv_media_picker_thumbnail)

        private val selectedDecoratorVg =
            itemView.findViewById<ViewGroup>(R.id.vg_media_picker_selected_decorator)
        private val selectedNumberBadgeView = itemView.findViewById<BadgeView>(R.id.badge_view_media_picker_selected_number)

        private val videoDisableMask = itemView.findViewById<View>(R.id.v_media_picker_video_disable_mask)
        private val videoDurationMask = itemView.findViewById<View>(R.id.v_media_picker_video_duration_mask)
        private val videoDurationTv = itemView.findViewById<TextView>(R.id.tv_media_picker_video_duration)

        /**
         * Null until bindItem first runs, so a click before the first bind does nothing.
         */
        private var mediaItem: MediaItem? = null

        interface ItemClickListener {
            fun onMediaItemSelected(item: MediaItem?, isFromCamera: Boolean)

            fun onMediaItemUnSelected(item: MediaItem?)
        }

        /**
         * Style values are applied once per holder because the style does not change between
         * binds.
         */
        init {
            selectedDecoratorVg.setBackgroundResource(mediaPickerStyle.selectedForegroundDrawableId)
            selectedNumberBadgeView.setTextColorBy(mediaPickerStyle.selectedNumberTextColor)
            // Selected style 0 shows the selection number badge
            selectedNumberBadgeView.visibility = if (mediaPickerStyle.selectedStyle == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            selectedNumberBadgeView.setBgDrawable(mediaPickerStyle.selectedNumberBg)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A video outside the allowed duration threshold is turned into null. The tap
                    // then neither changes the selection nor reaches the listener.
                    var clickItem = mediaItem
                    clickItem?.run {
                        if (mediaType == MediaItem.Type.VIDEO &&
                            !this.isInVideoThreshold()
                        ) {
                            clickItem = null
                        }
                        clickItem?.let {
                            // tapSelection toggles the item in the selector. A true result is
                            // reported as a new selection with isFromCamera false; a false result
                            // is reported as an unselection.
                            if (multiMediaSelector.tapSelection(it)) {
                                itemClickListener?.onMediaItemSelected(it, false)
                            } else {
                                itemClickListener?.onMediaItemUnSelected(it)
                            }
                        }
                    }
                }
            })
            thumbnailIv.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        fun bindItem(item: MediaItem) {
            this.mediaItem = item

            val isSelected: Boolean = multiMediaSelector.isSelected(item)
            // The decorator is set on every bind because a recycled holder keeps the previous
            // item's state. The badge text is updated only when the item is selected.
            if (isSelected) {
                selectedDecoratorVg.visibility = View.VISIBLE
                if (mediaPickerStyle.selectedStyle == 0) {
                    // The badge shows the one-based order, so the selected item at position 0
                    // reads "1" and the one at position 2 reads "3".
                    selectedNumberBadgeView.text =
                        (multiMediaSelector.getSelectedPosition(item) + 1).toString()
                    selectedNumberBadgeView.show(false)
                }
            } else {
                selectedDecoratorVg.visibility = View.GONE
            }

            // thumbnail rotation
            if (!TextUtils.isEmpty(item.thumbnailPath)) {
                thumbnailIv.rotation = item.orientation.toFloat()
            } else {
                // Reset the rotation so a recycled view does not keep the previous one.
                thumbnailIv.rotation = 0f
            }

            thumbnailIv.loadUri("file://" + item.displayPath, null, imageLoader)

            // All three video views are set in both branches, so a recycled holder never keeps
            // another item's video state. The disable mask marks exactly the videos that the click
            // handler ignores, since both use isInVideoThreshold.
            if (mediaType == MediaItem.Type.VIDEO) {
                videoDurationMask.visibility = View.VISIBLE
                videoDurationTv.visibility = View.VISIBLE
                videoDurationTv.text = TimesUtils.getVideoDuration(item.duration)
                videoDisableMask.visibility = if (item.isInVideoThreshold()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                videoDurationMask.visibility = View.GONE
                videoDurationTv.visibility = View.GONE
                videoDisableMask.visibility = View.GONE
            }
        }
    }

    private class ActionViewHolder(
        itemView: View,
        listener: EventListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // A tap anywhere on the action cell only calls onTakePhotoButtonClicked, and does
            // nothing when the listener is null.
            itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onTakePhotoButtonClicked()
                    }
                }
            )
        }
    }

    /**
     * One listener receives item selection changes, MultiSelector events and take-photo clicks, so
     * the settings and setMediaPickerEventListener each need only one object.
     */
    interface EventListener : ItemViewHolder.ItemClickListener, MultiSelector.MultiSelectorEventListener {
        fun onTakePhotoButtonClicked()
    }
}
