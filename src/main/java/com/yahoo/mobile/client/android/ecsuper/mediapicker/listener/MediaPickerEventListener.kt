package com.yahoo.mobile.client.android.ecsuper.mediapicker.listener

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MultiMediaSelector

/**
 * Extends the multi-selector's listener, so one implementer gets both picker callbacks and
 * selector events.
 */
interface MediaPickerEventListener : MultiMediaSelector.MultiSelectorEventListener {

    /**
     * Invoked when a media item in the media picker is selected.
     */
    fun onMediaItemSelected(item: MediaItem, isFromCamera: Boolean)

    /**
     * Invoked when a media item in the media picker is unselected.
     */
    fun onMediaItemUnSelected(item: MediaItem)

    /**
     * Invoked when user clicks on the take photo button in media picker.
     */
    fun onTakePhotoButtonClicked()
}
