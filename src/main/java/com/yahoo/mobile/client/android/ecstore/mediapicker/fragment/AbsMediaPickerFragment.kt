/*
 * A full-screen dialog that serves as the base for picking media. It inflates a header with a
 * title, a hint, a cancel icon and an optional confirm button, and hosts a
 * MediaPickerContainerFragment child under a fixed tag. Subclasses supply the settings, the media
 * type, whether the footer shows, and how the hint is drawn. Selection state lives in the
 * multiMediaSelector of the lazily built settings, and selection callbacks, camera captures and
 * the confirm button all read it. Camera use runs from a permission check to the permission result
 * and then to the capture result in onActivityResult.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.mediapicker.MediaPickerConstants
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.ecstore.mediapicker.utils.isInVideoThreshold
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.PermissionUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

abstract class AbsMediaPickerFragment : ECDialogFragment(),
    com.yahoo.mobile.client.android.ecstore.mediapicker.listener.MediaPickerEventListener,
    MediaPickerContainerFragment.EventListener, MediaPickerContainerFragment.SettingDelegate {

    /**
     * Backing field for mediaPickerSettings; it stays null until that property is first read.
     */
    private var _mediaPickerSettings: MediaPickerSettings? = null
    /**
     * Receives the selected paths when the user confirms; if it is null, confirming only dismisses
     * the dialog.
     */
    var mediaPickerEventListener: MediaPickerEventListener? = null

    private lateinit var titleTv: TextView
    private lateinit var hintTv: TextView
    private lateinit var cancelIv: ImageView
    private lateinit var actionBtn: CapsuleButton

    /**
     * Mirrors the album picker state reported by the container, so that a title click knows
     * whether to show or hide the picker.
     */
    private var isAlbumPickerDisplayed: Boolean = false

    /**
     * Built once through createMediaPickerSettings and then reused, so the selector seen by
     * captures, callbacks and the confirm button is one shared instance.
     */
    override val mediaPickerSettings: MediaPickerSettings
        get() {
            if (null == _mediaPickerSettings) {
                _mediaPickerSettings = createMediaPickerSettings()
            }

            return _mediaPickerSettings!!
        }

    protected abstract fun createMediaPickerSettings(): MediaPickerSettings

    protected abstract fun getMediaType(): MediaItem.Type
    protected abstract fun isFooterVisible(): Boolean
    protected abstract fun updateHintStatus(hintTv: TextView)

    override fun getTheme(): Int {
        // Resolves the theme from the mpStyle attribute of the current context, so the fragment
        // must already be attached.
        return requireContext().getStyledAttrs().getResourceId(R.attr.mpStyle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only capture results are handled here; a null captured item leaves the selection
        // unchanged.
        if (requestCode == MediaPickerConstants.REQUEST_MEDIA_CAPTURE) {
            val capturedItem = CaptureMediaDelegate.handleCapturedMediaResult(
                requireContext(), resultCode, getMediaType()
            )
            capturedItem?.let {
                // A non-image capture outside the video threshold is rejected
                if (MediaItem.Type.IMAGE != getMediaType() && !capturedItem.isInVideoThreshold(mediaPickerSettings)) {
                    return
                }
                // The selection is registered before onMediaItemSelected runs, so the button check
                // sees the new count; the hint is refreshed afterwards.
                mediaPickerSettings.multiMediaSelector.tapSelection(it)
                onMediaItemSelected(it)
                updateHintStatus(hintTv)
            }
        }
    }

    override fun onAlbumPickerDisplayed(displayed: Boolean) {
        isAlbumPickerDisplayed = displayed
        // Puts an up or down arrow at the end of the title to show whether the album picker is
        // open.
        titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0,
            if (displayed) R.drawable.mp_icon_contentup else R.drawable.mp_icon_contentdown, 0
        )
    }

    override fun onAlbumTitleChanged(title: String?) {
        titleTv.text = title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.mp_fragment_abs_media_picker, container, false)
        titleTv = view.findViewById(R.id.media_picker_title)
        hintTv = view.findViewById(R.id.media_picker_hint)
        cancelIv = view.findViewById(R.id.media_picker_cancel_icon)
        actionBtn = view.findViewById(R.id.media_picker_action_button)
        // Cancelling dismisses the dialog without calling mediaPickerEventListener.
        cancelIv.setOnClickListener { dismiss() }
        updateHintStatus(hintTv)

        // With the footer hidden, the selection never enables or shows the confirm button.
        if (isFooterVisible()) {
            updateActionEnabled()
            actionBtn.visibility = View.VISIBLE
            actionBtn.setOnClickListener {
                // Ignores taps that come in too fast, so a double tap cannot deliver the result
                // twice.
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                onConfirmButtonClicked()
            }
        } else {
            actionBtn.visibility = View.GONE
        }
        titleTv.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            val mediaPickerContainerFragment =
                childFragmentManager.findFragmentByTag("MediaPickerContainerFragment") as? MediaPickerContainerFragment
            // The hint is hidden while the album list is open and shown again when the list
            // closes.
            if (isAlbumPickerDisplayed) {
                hintTv.visibility = View.VISIBLE
                mediaPickerContainerFragment?.hideAlbumPickerFragment()
            } else {
                hintTv.visibility = View.GONE
                mediaPickerContainerFragment?.showAlbumPickerFragment()
            }
        }

        // The tag lookup stops a second container from being added when the view is recreated and
        // the child manager already holds one.
        if (null == childFragmentManager.findFragmentByTag("MediaPickerContainerFragment")) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.media_picker_container_frame,
                    MediaPickerContainerFragment.newInstance(getMediaType()),
                    "MediaPickerContainerFragment"
                )
                .commit()
        }

        return view
    }

    override fun onMediaItemSelected(item: MediaItem?) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
    }

    override fun onMediaItemUnSelected(item: MediaItem?) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The camera opens only when exactly the CAMERA permission is granted; a denial or any
        // other request does nothing.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CAMERA
            && permissions.size == 1 && grantResults.size == 1
            && Manifest.permission.CAMERA == permissions[0]
            && PackageManager.PERMISSION_GRANTED == grantResults[0]
        ) {
            showCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        //dialog with fullscreen size
        val dialog = dialog
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Reaching the selection limit needs no reaction here.
     */
    override fun onReachedMaximum() {
    }

    override fun onTakePhotoButtonClicked() {
        // The camera opens here only if permission is already held; otherwise it can open later
        // from onRequestPermissionsResult.
        if (PermissionUtils.hasCameraPermission(this)) {
            showCamera()
        }
    }

    private fun onConfirmButtonClicked() {
        // mapNotNull drops items that have no path; for example, three selected items with one
        // null path send two paths.
        mediaPickerEventListener?.onMediaPickerConfirmClicked(
            mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().mapNotNull { item ->
                item.path
            }
        )
        dismiss()
    }

    private fun showCamera() {
        // Skips launching the camera when the fragment is no longer in a valid lifecycle state.
        if (isValid()) {
            CaptureMediaDelegate.showCamera(this, getMediaType())
        }
    }

    private fun updateActionEnabled() {
        // Zero selected items disable and deactivate the button; one or more enable and activate
        // it.
        val actionEnabled = mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().size > 0
        actionBtn.isEnabled = actionEnabled
        actionBtn.isActivated = actionEnabled
    }

    /**
     * As a fun interface, it lets callers pass a lambda as the listener.
     */
    fun interface MediaPickerEventListener {
        fun onMediaPickerConfirmClicked(mediaPathList: List<String>)
    }
}
