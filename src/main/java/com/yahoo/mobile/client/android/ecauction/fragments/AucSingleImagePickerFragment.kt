/*
 * Shows an image picker dialog with a SingleMediaSelector and sends each picked image either to a
 * photo editor or to a preview dialog, both shown as child fragments. onCreate reads the arguments
 * that decide the crop ratio, whether the editor runs, and whether the dialog closes after a pick.
 * The preview reports back through the AucPhotoPreviewFragment.EventListener methods: confirm
 * hands the path to eventListener and may dismiss, cancel clears the selection, and recapture
 * removes the shot and reopens the camera. The window draws edge to edge, and onApplyWindowInsets
 * pads the header and lifts the action button clear of the system bars.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.util.SingleMediaSelector
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Auction single image picker fragment
 *
 */
open class AucSingleImagePickerFragment : AbsMediaPickerFragment(),
    AucPhotoPreviewFragment.EventListener, OnApplyWindowInsetsListener {
    companion object {
        private const val ARG_ENABLE_EDITOR = "ARG_ENABLE_EDITOR"
        private const val ARG_CROP_ASPECT_X = "ARG_CROP_ASPECT_X"
        private const val ARG_CROP_ASPECT_Y = "ARG_CROP_ASPECT_Y"
        private const val ARG_SHOULD_DISMISSED_AFTER_PICKUP = "ARG_SHOULD_DISMISSED_AFTER_PICKUP"

        /**
         * Return an instance of this fragment
         */
        fun newInstance(enableEditor: Boolean = false, shouldDismissedAfterPickup: Boolean = true): AucSingleImagePickerFragment {
            return AucSingleImagePickerFragment().apply {
                arguments =
                    bundleOf(ARG_ENABLE_EDITOR to enableEditor, ARG_SHOULD_DISMISSED_AFTER_PICKUP to shouldDismissedAfterPickup)
            }
        }

        /**
         * Return an instance of this fragment
         */
        fun newInstance(
            cropAspectX: Int,
            cropAspectY: Int,
            shouldDismissedAfterPickup: Boolean = true
        ): AucSingleImagePickerFragment {
            return AucSingleImagePickerFragment().apply {
                arguments = bundleOf(
                    ARG_CROP_ASPECT_X to cropAspectX,
                    ARG_CROP_ASPECT_Y to cropAspectY,
                    ARG_SHOULD_DISMISSED_AFTER_PICKUP to shouldDismissedAfterPickup
                )
            }
        }
    }

    interface EventListener {
        fun onSingleImagePickerDismissed()
        fun onSingleImagePickerSelected(path: String)
    }

    /**
     * onCreate sets this from the parent fragment when the parent implements EventListener; a
     * value assigned before onCreate is replaced only in that case.
     */
    var eventListener: EventListener? = null
    private var enableEditor = false
    private var cropAspectX = 0
    private var cropAspectY = 0
    private var editPhoto: ECEditPhoto? = null
    private var shouldDismissedAfterImagePicked: Boolean = true

    /**
     * Passes the id to MediaUtils as an image; used for camera shots that are cancelled or
     * retaken.
     */
    private fun removeImageById(id: Int) {
        MediaUtils.removeMediaById(ContextRegistry.getApplicationContext(), id, false, MediaItem.Type.IMAGE)
    }

    override val mediaType: MediaItem.Type
        get() = MediaItem.Type.IMAGE

    /**
     * Registering this fragment as the event listener is how picks reach onMediaItemSelected.
     */
    override fun createMediaPickerSettings(): MediaPickerSettings =
        MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(1)
            .setSelectedForegroundDrawableId(R.drawable.auc_fragment_image_picker_selected_photo)
            .setSelector(SingleMediaSelector())
            .build()

    override fun isFooterVisible(): Boolean = false

    override fun updateHintStatus(hintTv: TextView) {
        hintTv.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (parentFragment is EventListener) {
            eventListener = parentFragment as EventListener
        }
        // A missing key reads as 0, and missing arguments fall back to 0, so there is no crop by
        // default.
        cropAspectX = arguments?.getInt(ARG_CROP_ASPECT_X) ?: 0
        cropAspectY = arguments?.getInt(ARG_CROP_ASPECT_Y, 0) ?: 0
        // Either the explicit flag or a full crop ratio enables the editor: 4 and 3 enables it,
        // while 4 and 0 does not.
        enableEditor = (arguments?.getBoolean(ARG_ENABLE_EDITOR) ?: false) || (cropAspectX != 0 && cropAspectY != 0)
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when there are no arguments at all.
        shouldDismissedAfterImagePicked = arguments?.getBoolean(ARG_SHOULD_DISMISSED_AFTER_PICKUP) ?: true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before the base class handles the dismissal.
        eventListener?.onSingleImagePickerDismissed()
        super.onDismiss(dialog)
    }

    override fun onMediaItemSelected(item: MediaItem, isFromCamera: Boolean) {
        super.onMediaItemSelected(item, isFromCamera)
        // Stops here if the fragment is no longer attached to a context.
        val context = context ?: return
        // A null or empty path opens neither the editor nor the preview.
        item.path?.takeIf { it.isNotEmpty() }?.let {
            if (enableEditor) {
                // The source path is paired with an output file from MediaUtils and kept in
                // editPhoto, and the editor gets the crop ratio.
                editPhoto = ECEditPhoto(
                    path = it,
                    outputPath = MediaUtils.getOutputFileString(context, 0, mediaType).path
                ).apply {
                    AucPhotoEditorFragment.newInstance(this, cropAspectX, cropAspectY)
                        .also {
                            // The dialog's own hash code is its tag, so each shown instance gets a
                            // separate tag.
                            it.show(
                                childFragmentManager,
                                it.hashCode()
                                    .toString()
                            )
                        }
                }
            } else {
                // The preview's results arrive through the EventListener overrides below.
                AucPhotoPreviewFragment.newInstance(item, isFromCamera)
                    .also {
                        it.show(
                            childFragmentManager,
                            it.hashCode()
                                .toString()
                        )
                    }
            }
        }
    }

    override fun onPreviewCancelDialog(mediaItem: MediaItem, isFromCamera: Boolean) {
        // Only camera shots are removed; a gallery image is left in place.
        if (isFromCamera) {
            removeImageById(mediaItem.id)
        }
        // Clearing the selection lets the user pick again.
        mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().clear()
    }

    override fun onPreviewConfirmClick(mediaItem: MediaItem) {
        // A blank path is not forwarded, but the dialog may still be dismissed below.
        mediaItem.path?.takeIf { it.isNotBlank() }?.let {
            eventListener?.onSingleImagePickerSelected(it)
        }
        if (shouldDismissedAfterImagePicked) {
            dismissAllowingStateLoss()
        }
    }

    override fun onPreviewRecaptureClick(mediaItem: MediaItem) {
        // The discarded shot is removed before the camera opens again.
        removeImageById(id = mediaItem.id)
        showCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = requireDialog().window
        if (window != null) {
            // Content now draws behind transparent status and navigation bars, so the inset
            // listener set below keeps the controls clear of them.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // The header grows by the top inset: a 24px status bar gives 24px top padding and a height
        // of actionBarHeight plus 24.
        binding.mediaPickerHeader.apply {
            updatePadding(
                top = systemInsets.top
            )
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = systemInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }

        binding.mediaPickerActionButton.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Keeps an 8dp gap above the navigation bar.
                updateMargins(bottom = systemInsets.bottom + getDpInt(8))
            }
        }

        // The insets are passed on unconsumed, so child views still receive them.
        return insets
    }
}
