/*
 * Callbacks for taps on the take-photo button and for items being selected or unselected, added to
 * the inherited multi-selector events.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.listener

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MultiMediaSelector

interface MediaPickerEventListener : MultiMediaSelector.MultiSelectorEventListener {
    fun onTakePhotoButtonClicked()
    fun onMediaItemSelected(item: MediaItem?)
    fun onMediaItemUnSelected(item: MediaItem?)
}
