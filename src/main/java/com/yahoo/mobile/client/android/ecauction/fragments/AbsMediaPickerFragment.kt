/*
 * Runs a full-screen media picker dialog that hosts a MediaPickerContainerFragment child and
 * reacts to its album, selection and camera callbacks. The settings are built once, and their
 * multiMediaSelector is the shared selection state read by the confirm button, the hint refresh
 * and the camera result. Title, cancel and confirm listeners are wired in onViewCreated, while
 * later callbacks reach the view through _binding?. and are skipped when no view exists. The
 * fragment is registered on the EventBus only between onStart and onStop, so a camera permission
 * grant posted while it is stopped does not open the camera.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.adapters.MediaPickerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentAbsMediaPickerBinding
import com.yahoo.mobile.client.android.ecauction.delegate.CaptureMediaDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.MediaPickerSettings
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Full-screen picker of the auction's own media picker stack: a title that opens the album list,
 * a hint, a cancel icon, an optional confirm button and the media grid of
 * [MediaPickerContainerFragment]. Subclasses choose the media type, the settings and the hint.
 * The camera is shot through [CaptureMediaDelegate] with request code 100.
 */
abstract class AbsMediaPickerFragment : DialogFragment(),
    MediaPickerAdapter.EventListener,
    MediaPickerContainerFragment.EventListener,
    MediaPickerContainerFragment.SettingDelegate {

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that can arrive without a view
     * read it with ?. instead of the throwing binding getter.
     */
    private var _binding: AucFragmentAbsMediaPickerBinding? = null
    private var _mediaPickerSettings: MediaPickerSettings? = null
    /**
     * Mirrors the container's last onAlbumPickerDisplayed report; the title click uses it to
     * decide whether to open or close the album list.
     */
    private var isAlbumPickerDisplayed: Boolean = false
    /**
     * One delegate per instance, so the camera launched by showCamera and the result read in
     * onActivityResult go through the same object.
     */
    private val captureMediaDelegate = CaptureMediaDelegate()

    /**
     * Receives the selected paths on confirm; while it is null, confirming only dismisses.
     */
    private var mediaPickerEventListener: MediaPickerEventListener? = null
    fun setMediaPickerEventListener(listener: MediaPickerEventListener) {
        this.mediaPickerEventListener = listener
    }

    /**
     * Passed to the container, the camera and the media store deletion, so all three work on the
     * same kind of media.
     */
    protected abstract val mediaType: MediaItem.Type

    protected abstract fun createMediaPickerSettings(): MediaPickerSettings

    /**
     * Runs on view creation and again after each selection change or camera result, so subclasses
     * render the hint from the current selection.
     */
    protected abstract fun updateHintStatus(hintTv: TextView)

    /**
     * Controls the confirm button; hidden unless a subclass shows it.
     */
    protected open fun isFooterVisible(): Boolean = false

    /**
     * Called when the camera returns without a captured item.
     */
    protected open fun onCameraActivityCancelled() {
    }

    /**
     * Created on first access and cached, so createMediaPickerSettings runs once per instance.
     */
    override fun getMediaPickerSettings(): MediaPickerSettings =
        _mediaPickerSettings ?: createMediaPickerSettings().also { _mediaPickerSettings = it }

    /**
     * Throws when read while no view exists, so only code running inside the view's lifetime uses
     * it.
     */
    protected val binding: AucFragmentAbsMediaPickerBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AucFragmentAbsMediaPickerBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHintStatus(binding.tvMediaPickerHint)

        binding.ivMediaPickerCancel.setOnClickListener {
            dismiss()
        }

        if (isFooterVisible()) {
            updateActionEnabled()
            binding.cdMediaPickerAction.apply {
                visibility = View.VISIBLE
                setOnClickListener { onConfirmButtonClicked() }
            }
        } else {
            binding.cdMediaPickerAction.visibility = View.GONE
        }

        binding.tvMediaPickerTitle.setOnClickListener {
            // Looked up on each click, so a container restored by the child fragment manager is
            // found too; if none is found, the hint still toggles but no album list opens.
            val containerFragment = childFragmentManager.findFragmentByTag(
                MediaPickerContainerFragment.TAG
            ) as? MediaPickerContainerFragment
            // The hint is hidden while the album list is open.
            if (isAlbumPickerDisplayed) {
                binding.tvMediaPickerHint.visibility = View.VISIBLE
                containerFragment?.hideAlbumPickerFragment()
            } else {
                binding.tvMediaPickerHint.visibility = View.GONE
                containerFragment?.showAlbumPickerFragment()
            }
        }

        // On recreation the restored container is reused instead of stacking a second one.
        if (childFragmentManager.findFragmentByTag(MediaPickerContainerFragment.TAG) == null) {
            // Tagged so the title click and the null check above can find this container again.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.vg_media_picker,
                    MediaPickerContainerFragment.newInstance(mediaType),
                    MediaPickerContainerFragment.TAG
                ).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and the resize is then
        // skipped.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The isRegistered guard keeps EventBus from throwing on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Unregistering before super.onStop stops bus events from reaching the fragment once it is
        // stopped.
        super.onStop()
    }

    override fun onDestroyView() {
        // Later callbacks see null here and skip their view updates.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Subclasses handle the bus events they need; the camera permission grant reopens the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(eventObject: ECEventObject) {
        if (eventObject.eventType == ECEventObject.EcEventType.REQUEST_CAMERA_PERMISSION_OK) {
            showCamera()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes go only to super.
        if (requestCode != 100) {
            return
        }
        // A null item means no capture came back, and subclasses react through
        // onCameraActivityCancelled.
        val mediaItem = captureMediaDelegate.handleCapturedMediaResult(this, resultCode, mediaType)
        if (mediaItem == null) {
            onCameraActivityCancelled()
            return
        }
        // The capture is added to the selector before onMediaItemSelected runs, so the footer
        // check counts it: with none selected before, the count becomes 1 and confirm turns
        // enabled.
        getMediaPickerSettings().multiMediaSelector.tapSelection(mediaItem)
        onMediaItemSelected(mediaItem, true)
        _binding?.let { updateHintStatus(it.tvMediaPickerHint) }
    }

    override fun onAlbumPickerDisplayed(displayed: Boolean) {
        isAlbumPickerDisplayed = displayed
        // The title's selected state follows whether the album list is open.
        _binding?.tvMediaPickerTitle?.isSelected = displayed
    }

    override fun onAlbumTitleChanged(title: String?) {
        // A null title clears the text.
        _binding?.tvMediaPickerTitle?.text = title
    }

    /**
     * Select and unselect both refresh the confirm button only while it is shown, then refresh the
     * hint.
     */
    override fun onMediaItemSelected(item: MediaItem?, isFromCamera: Boolean) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
        _binding?.let { updateHintStatus(it.tvMediaPickerHint) }
    }

    override fun onMediaItemUnSelected(item: MediaItem?) {
        if (isFooterVisible()) {
            updateActionEnabled()
        }
        _binding?.let { updateHintStatus(it.tvMediaPickerHint) }
    }

    override fun onReachedMaximum() {
        // noop
    }

    override fun onTakePhotoButtonClicked() {
        // Without the permission nothing opens; the grant arrives as REQUEST_CAMERA_PERMISSION_OK.
        val activity = activity ?: return
        // The check needs the host activity; a detached fragment has already returned above.
        if (!PermissionRequest(PermissionCompat.cameraPermissions).hasPermission(activity)) {
            return
        }
        showCamera()
    }

    protected fun showCamera() {
        // A click or permission event can arrive after the fragment is removed, and launching the
        // camera needs an added fragment.
        if (!isAdded) {
            return
        }
        captureMediaDelegate.showCamera(this, mediaType)
    }

    /**
     * Deletes the media store entry of a rejected capture.
     */
    protected fun removeImageById(id: Long) {
        // Uses the application context, so no attached activity is needed.
        MediaUtils.removeMediaById(ContextRegistry.getApplicationContext(), id.toInt(), false, mediaType)
    }

    private fun onConfirmButtonClicked() {
        // Items without a path are dropped: three selected items, one with a null path, give a
        // two-element list.
        mediaPickerEventListener?.onMediaPickerConfirmClicked(
            getMediaPickerSettings().multiMediaSelector.selectedMediaItems.mapNotNull { it.path }
        )
        // The picker closes after the callback, even when no listener is set.
        dismiss()
    }

    private fun updateActionEnabled() {
        // Enabled only while at least one item is selected.
        val hasSelections = getMediaPickerSettings().multiMediaSelector.getSelectItemCount() > 0
        // isActivated changes together with isEnabled; both are skipped when no view exists.
        _binding?.cdMediaPickerAction?.run {
            isEnabled = hasSelections
            isActivated = hasSelections
        }
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface MediaPickerEventListener {
        fun onMediaPickerConfirmClicked(mediaPathList: List<String>)
    }
}
