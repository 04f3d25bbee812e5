/*
 * Adapts the photo editor to a broadcast item. newInstance stores the item, an ECEditPhoto that
 * reads the item's current photo and writes to a new output file, and the crop aspect ratio. Once
 * the edited bitmap is saved, the item points at the output file, its old upload result is cleared
 * and its upload state goes back to NONE. It is then given to the parent fragment if the parent
 * implements EventListener. The dialog closes either way.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.PhotoUploadState.NONE
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils

class BroadcastPhotoEditorFragment : PhotoEditorFragment() {

    /**
     * Read lazily on first use, so the arguments must already be set; the `!!` throws if the item
     * is missing.
     */
    private val broadcastItem: BroadcastItem by lazy {
        requireArguments().getParcelable<BroadcastItem>(ARG_BROADCAST_ITEM)!!
    }

    override fun handleBitmapSaved() {
        (parentFragment as? EventListener)?.let {
            broadcastItem.apply {
                photoPath = editPhoto.outputPath
                imageUploadResult = null
                photoUploadState = NONE
            }.also(it::onPhotoEdited)
        }
        dismiss()
    }

    interface EventListener {
        fun onPhotoEdited(broadcastItem: BroadcastItem)
    }

    companion object {

        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        @JvmStatic
        fun newInstance(broadcastItem: BroadcastItem, aspectRatioX: Int, aspectRatioY: Int): BroadcastPhotoEditorFragment =
                BroadcastPhotoEditorFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                        // The output file path is chosen when the fragment is created, not when
                        // the photo is saved.
                        putParcelable("editPhoto", ECEditPhoto(
                                path = broadcastItem.photoPath,
                                outputPath = MediaUtils.getOutputFileString(ECAuctionApplication.context, 0, MediaItem.Type.IMAGE).path
                        ))
                        putInt("aspectRatioX", aspectRatioX)
                        putInt("aspectRatioY", aspectRatioY)
                    }
                }
    }
}
