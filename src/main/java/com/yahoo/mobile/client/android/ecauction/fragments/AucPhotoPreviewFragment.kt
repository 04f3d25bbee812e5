/*
 * Shows a modal preview of one picked photo, with a confirm button and, for camera photos, a
 * recapture link, and reports the choice to the parent fragment. newInstance packs the item and
 * the camera flag into the arguments, onCreate reads them back, and onViewCreated wires the
 * buttons and loads the image. Each button reports to the listener and then dismisses. Cancelling
 * the dialog reports through onCancel instead. Listener calls are skipped when the item is
 * missing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPhotoPreviewBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils

class AucPhotoPreviewFragment : AucModalDialogFragment() {

    interface EventListener {
        fun onPreviewCancelDialog(mediaItem: MediaItem, isFromCamera: Boolean)

        fun onPreviewRecaptureClick(mediaItem: MediaItem)

        fun onPreviewConfirmClick(mediaItem: MediaItem)
    }

    private var _binding: AucFragmentPhotoPreviewBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws
     * through the non-null assertion.
     */
    private val binding get() = _binding!!

    private var mediaItem: MediaItem? = null
    private var isFromCamera: Boolean = false

    /**
     * Only the parent fragment can listen. When it does not implement EventListener, every button
     * just closes the dialog.
     */
    private val eventListener: EventListener?
        get() = parentFragment as? EventListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // A missing or unreadable item leaves mediaItem null, which later disables confirm and
        // silences every listener call.
        mediaItem = BundleCompat.getParcelable(args, ARG_MEDIA_ITEM, MediaItem::class.java)
        isFromCamera = args.getBoolean(ARG_IS_FROM_CAMERA)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentPhotoPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvPhotoPreviewRecapture.setOnClickListener {
            // Drops a tap that FastClickUtils reports as too quick, so a double tap cannot report
            // twice or dismiss twice.
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            mediaItem?.let { eventListener?.onPreviewRecaptureClick(it) }
            // Runs even when there is no item or no listener, so the button always closes the
            // dialog.
            dismiss()
        }
        binding.btnPhotoPreviewConfirm.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            mediaItem?.let { eventListener?.onPreviewConfirmClick(it) }
            dismiss()
        }

        val path = mediaItem?.path
        // A null or empty path shows no image, and confirm is both deactivated and disabled so it
        // cannot be tapped.
        if (path.isNullOrEmpty()) {
            binding.btnPhotoPreviewConfirm.isActivated = false
            binding.btnPhotoPreviewConfirm.isEnabled = false
        } else {
            // The item path is a bare file system path, so the file scheme is added before loading.
            binding.ivPhotoPreview.loadFile(Uri.parse("file://$path"))
        }
        // Recapture is shown only when the photo came from the camera.
        binding.tvPhotoPreviewRecapture.visibility = if (isFromCamera) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        // Called for a back press or outside tap, not for the dismiss() calls of the buttons, so
        // the buttons never report a cancel as well.
        mediaItem?.let { eventListener?.onPreviewCancelDialog(it, isFromCamera) }
        super.onCancel(dialog)
    }

    companion object {
        private const val ARG_MEDIA_ITEM = "media_item"
        private const val ARG_IS_FROM_CAMERA = "is_from_camera"

        /**
         * The item must be Parcelable-stored here, since onCreate reads it back by the same key.
         */
        fun newInstance(mediaItem: MediaItem, isFromCamera: Boolean): AucPhotoPreviewFragment =
            AucPhotoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_MEDIA_ITEM, mediaItem)
                    putBoolean(ARG_IS_FROM_CAMERA, isFromCamera)
                }
            }
    }
}
