/*
 * Single-image picker that turns a confirmed preview into an updated ECEditPhoto for one listing
 * spec. The spec value and base photo come from arguments set by newInstance, and their getters
 * throw if those arguments are missing. On confirm, the edited copy and the spec value go to the
 * parent fragment if it implements EventListener, and the picker then dismisses itself.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils

class AucPostSpecImagePickerFragment : AucSingleImagePickerFragment() {

    /**
     * Read from the arguments on every access, so each use in onPreviewConfirmClick parses the
     * Bundle again.
     */
    private val specPhoto
        get() = BundleCompat.getParcelable(requireArguments(), ARG_LISTING_SPEC_PHOTO, ECEditPhoto::class.java) ?: throw IllegalStateException("can not get ECEditPhoto from arguments")

    private val specValue
        get() = requireArguments().getString(ARC_LISTING_SPEC_VALUE) ?: throw IllegalStateException("can not get spec value from arguments")

    /**
     * Null when the parent does not implement EventListener; the selection is then dropped, but
     * the picker still dismisses.
     */
    private val specImageEventListener get() = parentFragment as? EventListener

    override fun onPreviewConfirmClick(mediaItem: MediaItem) {
        // An existing outputPath is kept, and a new one is derived from the media id only when it
        // is null. For example, media id 42 gives imageId "specImage-42".
        specImageEventListener?.onListingSpecImageSelected(specValue, specPhoto.copy(
            path = mediaItem.path,
            outputPath = specPhoto.outputPath ?: MediaUtils.getOutputFileString(requireContext(), mediaItem.id, MediaItem.Type.IMAGE).path,
            imageId = "specImage-${mediaItem.id}",
            orientation = mediaItem.orientation.toInt()
        ))
        // Dismisses without throwing even if the host's state has already been saved.
        dismissAllowingStateLoss()
    }

    interface EventListener {
        fun onListingSpecImageSelected(specValue: String, specPhoto: ECEditPhoto)
    }

    companion object {
        private const val ARG_LISTING_SPEC_PHOTO = "arg_listing_spec_photo"
        private const val ARC_LISTING_SPEC_VALUE = "arg_listing_spec_value"

        fun newInstance(specValue: String, specPhoto: ECEditPhoto) =
                AucPostSpecImagePickerFragment().apply {
                    arguments = bundleOf(ARC_LISTING_SPEC_VALUE to specValue, ARG_LISTING_SPEC_PHOTO to specPhoto)
                }
    }
}
