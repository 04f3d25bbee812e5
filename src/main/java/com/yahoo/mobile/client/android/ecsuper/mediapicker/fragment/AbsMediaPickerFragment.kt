/*
 * A full-screen dialog hosts a media picker: it inflates a layout with a title, hint, cancel icon
 * and optional confirm button, and adds one MediaPickerContainerFragment child that reports
 * selection and album events back through the listener interfaces. Subclasses supply the media
 * type, settings, footer visibility and hint text. Settings are built on first access and cached,
 * so gallery picks and camera captures share one selector. A camera capture goes through a
 * permission launcher, then a capture launcher, and its result is added to that selector. Confirm
 * passes the selected paths to the registered listener and then dismisses.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpFragmentAbsMediaPickerBinding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

abstract class AbsMediaPickerFragment : MpDialogFragment(),
    com.yahoo.mobile.client.android.ecsuper.mediapicker.listener.MediaPickerEventListener,
    MediaPickerContainerFragment.EventListener,
    MediaPickerContainerFragment.SettingDelegate {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: MpFragmentAbsMediaPickerBinding? = null
    private var _mediaPickerSettings: MediaPickerSettings? = null
    /**
     * Set by the container's onAlbumPickerDisplayed callback; the title click reads it to decide
     * whether to show or hide the album picker.
     */
    private var isAlbumPickerDisplayed: Boolean = false

    /**
     * Optional; if it is never set, confirm still dismisses but the paths go nowhere.
     */
    private var mediaPickerEventListener: MediaPickerEventListener? = null
    fun setMediaPickerEventListener(listener: MediaPickerEventListener) {
        this.mediaPickerEventListener = listener
    }

    /**
     * Opens the camera only when every requested permission was granted; a single denial ends the
     * flow silently.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionResult ->
        if (permissionResult.all { it.value }) {
            showCamera()
        }
    }

    /**
     * A null result from handleCapturedMediaResult ends the flow. tapSelection runs before
     * onMediaItemSelected so the selected count already includes the new item when the button
     * state is recomputed.
     */
    private val showCameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        val mediaItem = CaptureMediaDelegate.handleCapturedMediaResult(
            requireContext(), activityResult.resultCode, mediaType
        ) ?: return@registerForActivityResult
        when (mediaType) {
            MediaItem.Type.IMAGE -> {
                mediaPickerSettings.multiMediaSelector.tapSelection(mediaItem)
                onMediaItemSelected(mediaItem, isFromCamera = true)
                updateHintStatus(binding.mediaPickerHint)
            }
            MediaItem.Type.VIDEO -> {
                // Videos outside the threshold are dropped without selection or feedback.
                if (mediaItem.isInVideoThreshold(mediaPickerSettings)) {
                    mediaPickerSettings.multiMediaSelector.tapSelection(mediaItem)
                    onMediaItemSelected(mediaItem, isFromCamera = true)
                    updateHintStatus(binding.mediaPickerHint)
                }
            }
        }
    }

    /**
     * Drives the camera intent, the capture-result parsing and the container fragment's content.
     */
    protected abstract val mediaType: MediaItem.Type

    protected abstract fun createMediaPickerSettings(): MediaPickerSettings

    /**
     * Control the visibility of bottom bar
     */
    protected abstract fun isFooterVisible(): Boolean

    protected abstract fun updateHintStatus(hintTv: TextView)

    /**
     * mapNotNull drops items without a path, e.g. three selections with one null path yield a
     * two-entry list.
     */
    private fun onConfirmButtonClicked() {
        mediaPickerEventListener?.onMediaPickerConfirmClicked(
            mediaPathList = mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().mapNotNull { it.path }
        )
        dismiss()
    }

    /**
     * Enabled and activated both follow count > 0, e.g. zero selections disable and deactivate the
     * button.
     */
    private fun updateActionEnabled() {
        val hasSelections = mediaPickerSettings.multiMediaSelector.getSelectItemCount() > 0
        binding.mediaPickerActionButton.run {
            this.isEnabled = hasSelections
            this.isActivated = hasSelections
        }
    }

    /**
     * createMediaPickerSettings runs only on the first read; later reads return the cached
     * instance, which keeps the selector state.
     */
    override val mediaPickerSettings: MediaPickerSettings
        get() = _mediaPickerSettings ?: createMediaPickerSettings().also { _mediaPickerSettings = it }

    override fun onAlbumPickerDisplayed(displayed: Boolean) {
        isAlbumPickerDisplayed = displayed
        binding.mediaPickerTitle.isSelected = displayed
    }

    override fun onAlbumTitleChanged(title: String?) {
        binding.mediaPickerTitle.text = title
    }

    override fun onReachedMaximum() {
        // noop
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with this fragment as lifecycle owner; a child's "onAlbumClicked"
        // result restores the hint hidden by the title toggle.
        childFragmentManager.setFragmentResultListener(
            "onAlbumClicked", this
        ) { _, _ ->
            binding.mediaPickerHint.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = MpFragmentAbsMediaPickerBinding.inflate(
        layoutInflater, container, false
    ).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        // Cleared so the destroyed view hierarchy is not held while the fragment lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun onMediaItemSelected(item: MediaItem, isFromCamera: Boolean) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
    }

    override fun onMediaItemUnSelected(item: MediaItem) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; it stretches the dialog to
        // full screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * With permission missing, the request is launched and the camera opens later from the
     * permission callback instead of here.
     */
    override fun onTakePhotoButtonClicked() {
        val cameraRequest = PermissionRequest(PermissionCompat.cameraPermissions)
        if (!cameraRequest.hasPermission(requireActivity())) {
            cameraPermissionLauncher.launch(cameraRequest.permissions)
            return
        }
        showCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        updateHintStatus(binding.mediaPickerHint)

        binding.mediaPickerCancelIcon.getThrottle().setOnClickListener {
            dismiss()
        }

        // The button's initial enabled state is set before it is shown, reflecting selections kept
        // by the cached settings.
        if (isFooterVisible()) {
            updateActionEnabled()
            binding.mediaPickerActionButton.run {
                visibility = View.VISIBLE
                getThrottle().setOnClickListener {
                    onConfirmButtonClicked()
                }
            }
        } else {
            binding.mediaPickerActionButton.visibility = View.GONE
        }

        // Only the hint and the container are changed here; isAlbumPickerDisplayed is updated
        // later by the container's callback.
        binding.mediaPickerTitle.getThrottle().setOnClickListener {
            val containerFragment = childFragmentManager.findFragmentByTag(
                "MediaPickerContainerFragment"
            ) as? MediaPickerContainerFragment
            if (isAlbumPickerDisplayed) {
                binding.mediaPickerHint.visibility = View.VISIBLE
                containerFragment?.hideAlbumPickerFragment()
            } else {
                binding.mediaPickerHint.visibility = View.GONE
                containerFragment?.showAlbumPickerFragment()
            }
        }

        // The tag check keeps a restored child fragment from being replaced by a second container
        // after recreation.
        if (childFragmentManager.findFragmentByTag(
                "MediaPickerContainerFragment"
            ) == null
        ) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.media_picker_container_frame,
                    MediaPickerContainerFragment.newInstance(mediaType = mediaType),
                    "MediaPickerContainerFragment"
                ).commit()
        }
    }

    fun interface MediaPickerEventListener {
        fun onMediaPickerConfirmClicked(mediaPathList: List<String>)
    }

    /**
     * When isValid() is false, no intent is created and no launch happens.
     */
    protected fun showCamera() {
        if (!isValid()) {
            return
        }
        showCameraLauncher.launch(
            CaptureMediaDelegate.createCameraIntent(requireContext(), mediaType)
        )
    }

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding: MpFragmentAbsMediaPickerBinding
        get() = _binding!!
}
