/*
 * Edits a broadcast item's photo in a photo editor dialog and reports the edited item to the
 * parent fragment. newInstance stores the item, an ECEditPhoto and the aspect ratio under string
 * keys in the arguments. After the bitmap is saved, the item takes the new output path, its upload
 * result is cleared and its upload state is set to NONE before it is passed to the parent. The
 * dialog is then dismissed whether or not the parent listens.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class AucBroadcastPhotoEditorFragment : AucPhotoEditorFragment() {
    companion object {
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        fun newInstance(
            broadcastItem: BroadcastItemContainer.BroadcastItem,
            aspectRatioX: Int,
            aspectRatioY: Int
        ) = AucBroadcastPhotoEditorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                // The edit reads from the item's current photo path and writes to a new image
                // output file obtained from MediaUtils.
                putParcelable("editPhoto", ECEditPhoto(
                    path = broadcastItem.photoPath,
                    outputPath = MediaUtils.getOutputFileString(
                        ECSuperEnvironment.context, 0, MediaItem.Type.IMAGE
                    ).path))
                putInt("aspectRatioX", aspectRatioX)
                putInt("aspectRatioY", aspectRatioY)
            }
        }
    }

    interface EventListener {
        fun onPhotoEdited(broadcastItem: BroadcastItemContainer.BroadcastItem)
    }

    /**
     * Read from the arguments once, on first use; every later access returns that same instance,
     * which handleBitmapSaved changes.
     */
    private val broadcastItem: BroadcastItemContainer.BroadcastItem by lazy {
        BundleCompat.getParcelable(
            requireArguments(),
            ARG_BROADCAST_ITEM,
            BroadcastItemContainer.BroadcastItem::class.java
        )!!
    }

    /**
     * The item changes only when the parent fragment implements EventListener; otherwise it is
     * left as is and the dialog still closes.
     */
    override fun handleBitmapSaved() {
        (parentFragment as? EventListener)?.run {
            broadcastItem.photoPath = editPhoto.outputPath
            broadcastItem.imageUploadResult = null
            broadcastItem.photoUploadState = BroadcastItemContainer.PhotoUploadState.NONE
            onPhotoEdited(broadcastItem)
        }
        dismiss()
    }
}
