/*
 * Shows a modal image picker for adding photos to a post, hosting a MediaPickerContainerFragment
 * child and reacting to its selection, album, camera and preview callbacks. Selection state lives
 * in the lazily built MediaPickerSettings, whose MultiMediaSelector starts with one blank
 * MediaItem for each photo already in the post, so the remaining-slot hint and the confirm button
 * count the whole post. A camera capture comes back through an activity-result launcher, is handed
 * to the selector and opens a preview dialog whose cancel and recapture callbacks undo that
 * selection. On confirm, items past the placeholders become ECEditPhoto objects, published in a
 * sticky AppendEditedChosenPhotos event before the dialog dismisses.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPostImagePickerBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.MediaPickerContainerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.listener.MediaPickerEventListener
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MultiMediaSelector
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucPostImagePickerFragment : AucPostBaseModalDialogFragment(), MediaPickerContainerFragment.SettingDelegate,
    MediaPickerEventListener, MediaPickerContainerFragment.EventListener, AucPhotoPreviewFragment.EventListener {

    companion object {
        private const val ARG_MAX_IMAGE_SIZE = "ARG_MAX_IMAGE_SIZE"

        /**
         * The model is stored under the same literal key that the postDataUiModel getter reads, so
         * the two strings must stay equal.
         */
        fun newInstance(postDataUiModel: AucPostDataUiModel, maxImageSize: Int): AucPostImagePickerFragment {
            val mainPostPhotoPickerFragment = AucPostImagePickerFragment()

            val fragmentArgs = bundleOf(
                "key_post_data_model" to postDataUiModel,
                ARG_MAX_IMAGE_SIZE to maxImageSize
            )
            mainPostPhotoPickerFragment.arguments = fragmentArgs

            return mainPostPhotoPickerFragment
        }
    }

    /**
     * Read from the arguments on every access; a missing model throws instead of returning null.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = BundleCompat.getParcelable(requireArguments(), "key_post_data_model", AucPostDataUiModel::class.java)
            ?: error("can not get PostDataModel")

    /**
     * Falls back to 0 when the argument is absent.
     */
    private val maxImageSize: Int
        get() = requireArguments().getInt(ARG_MAX_IMAGE_SIZE, 0)

    /**
     * Lazy because it needs requireContext() and the arguments, which exist only once the fragment
     * is attached. Example: a post with 2 chosen photos and maxImageSize 10 gives a selector
     * holding 2 placeholders, so 8 slots remain.
     */
    override val mediaPickerSettings: MediaPickerSettings by lazy {
        // Placeholder items stand for the photos already chosen in the post
        val selectedItems = mutableListOf<MediaItem>()
        repeat(postDataUiModel.chosenPhotos.size) {
            selectedItems.add(MediaItem())
        }

        val settings = MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(0)
            .setSelector(MultiMediaSelector(maxImageSize, selectedItems))
            .build()
        settings
    }
    /**
     * Filled in onConfirmButtonClicked and sent again by onStickyEvent, so both events carry the
     * same list.
     */
    private val chosenPhotos: MutableList<ECEditPhoto> = mutableListOf()

    private var _binding: AucPostImagePickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Set from onAlbumPickerDisplayed and read by the title click to decide whether to hide or
     * show the album picker.
     */
    private var isAlbumPickerDisplayed = false

    private var titleTv: TextView? = null

    /**
     * Holds the event subscriptions opened in onStart so onStop can cancel them together.
     */
    private val eventJob = CompositeJob()

    private fun createEditPhotoFrom(mediaItem: MediaItem): ECEditPhoto {
        return ECEditPhoto(
            imageId = mediaItem.id.toString(),
            path = mediaItem.path,
            orientation = mediaItem.orientation.toInt()
        )
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the activity-result API requires.
     */
    private val showCameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val mediaItem = CaptureMediaDelegate.handleCapturedMediaResult(
            requireContext(),
            result.resultCode,
            MediaItem.Type.IMAGE
        )
        // When the delegate returns no item, the selection is left unchanged.
        mediaItem?.let { capturedMediaItem ->
            mediaPickerSettings.multiMediaSelector.tapSelection(capturedMediaItem)
            // Passing true opens the preview dialog for the new capture.
            onMediaItemSelected(capturedMediaItem, true)
        }
    }

    override fun onDestroyView() {
        // Dropped before super so no later callback touches a view that is being destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A child posting the "onAlbumClicked" result brings the hint back, matching the state
        // after the album picker closes.
        childFragmentManager.setFragmentResultListener(
            "onAlbumClicked",
            this
        ) { _, _ ->
            binding.tvPostImagePickerHint.isVisible = true
        }

        val mediaPickerContainerFragment =
            childFragmentManager.findFragmentByTag("MediaPickerContainerFragment") as?
                MediaPickerContainerFragment

        // After recreation the restored child is found by tag and reused, so only the first
        // creation adds it.
        if (mediaPickerContainerFragment == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.vg_post_image_picker,
                    MediaPickerContainerFragment.newInstance(MediaItem.Type.IMAGE),
                    "MediaPickerContainerFragment"
                )
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscriptions run only while the fragment is started; onStop clears them.
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
        eventJob += AucEventManager.observeSticky(AucStickyEventType.FinishPhotoEditingAfterMainPost, ::onStickyEvent, lifecycleScope)
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    private fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.RequestPermissionOk.Camera -> showCamera()
        }
    }

    private fun onStickyEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishPhotoEditingAfterMainPost -> {
                // All sticky events are cleared, including the one just received, before the
                // edited photos are posted again.
                AucEventManager.apply {
                    removeAllStickyEvents()
                    postSticky(AucStickyEventType.AppendEditedChosenPhotos, AucEvent.AppendEditedChosenPhotos(chosenPhotos))
                }

                // Dismissal waits 300 ms and is skipped when isValid() no longer holds.
                getHandler().postDelayed(
                    {
                        if (isValid()) {
                            dismissAllowingStateLoss()
                        }
                    },
                    300L
                )
            }
        }
    }

    /**
     * Uses the application context so the removal does not depend on this fragment still being
     * attached.
     */
    private fun removeImageById(imageId: Int) {
        MediaUtils.removeMediaById(ContextRegistry.getApplicationContext(), imageId, false, MediaItem.Type.IMAGE)
    }

    private fun showCamera() {
        showCameraLauncher.launch(
            CaptureMediaDelegate.createCameraIntent(
                requireContext(),
                MediaItem.Type.IMAGE
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base dialog view supplies the frame, and the picker layout is inflated into its
        // vg_post_model_base_content container.
        val baseView = super.onCreateView(inflater, container, savedInstanceState)
        val baseLayout = baseView.findViewById<FrameLayout>(R.id.vg_post_model_base_content)
        _binding = AucPostImagePickerBinding.inflate(inflater, baseLayout)
        return baseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateHintText()
        // Because of the placeholders, confirm starts active whenever the post already has photos.
        activateConfirmButton(mediaPickerSettings.multiMediaSelector.getSelectItemCount() > 0)
    }

    /**
     * Example: maxImageSize 10 with 3 items counted by the selector shows 7 in the hint.
     */
    private fun updateHintText() {
        binding.tvPostImagePickerHint.text = string(
            R.string.auc_mainpost_photo_picker_title_edit,
            maxImageSize - mediaPickerSettings.multiMediaSelector.getSelectItemCount()
        )
    }

    /**
     * Any new selection makes confirm available; only a camera capture opens the preview.
     */
    override fun onMediaItemSelected(item: MediaItem, isFromCamera: Boolean) {
        updateHintText()
        activateConfirmButton(true)
        if (isFromCamera) {
            val fragment = AucPhotoPreviewFragment.newInstance(item, true)
            fragment.show(childFragmentManager, fragment.hashCode().toString())
        }
    }

    override fun onMediaItemUnSelected(item: MediaItem) {
        updateHintText()
        activateConfirmButton(mediaPickerSettings.multiMediaSelector.getSelectItemCount() > 0)
    }

    override fun onReachedMaximum() {
    }

    /**
     * A camera capture is also removed through removeImageById, while a gallery item is only
     * deselected.
     */
    override fun onPreviewCancelDialog(mediaItem: MediaItem, isFromCamera: Boolean) {
        if (isFromCamera) {
            removeImageById(mediaItem.id)
        }
        mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().remove(mediaItem)
        onMediaItemUnSelected(mediaItem)
    }

    override fun onPreviewConfirmClick(mediaItem: MediaItem) {
        // nothing to do
    }

    /**
     * Recapture drops the current capture and its selection before the camera opens again.
     */
    override fun onPreviewRecaptureClick(mediaItem: MediaItem) {
        removeImageById(mediaItem.id)
        mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().remove(mediaItem)
        onMediaItemUnSelected(mediaItem)
        showCamera()
    }

    override fun onTakePhotoButtonClicked() {
        // Without camera permission this returns silently; onEvent opens the camera when a
        // RequestPermissionOk.Camera event arrives.
        if (!PermissionUtils.hasCameraPermission(activity)) return

        showCamera()
    }

    /**
     * The title is centred, and tapping it toggles the album picker while showing the hint only
     * when the picker is hidden.
     */
    override fun setTitle(textView: TextView) {
        val layoutParams = textView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams

        textView.getThrottle()
            .setOnClickListener {
                val fragment =
                    childFragmentManager.findFragmentByTag("MediaPickerContainerFragment") as MediaPickerContainerFragment?
                if (fragment != null) {
                    if (isAlbumPickerDisplayed) {
                        binding.tvPostImagePickerHint.isVisible = true
                        fragment.hideAlbumPickerFragment()
                    } else {
                        binding.tvPostImagePickerHint.isVisible = false
                        fragment.showAlbumPickerFragment()
                    }
                }
            }

        titleTv = textView
    }

    /**
     * The caret points up while the album picker is open and down while it is closed.
     */
    override fun onAlbumPickerDisplayed(isDisplayed: Boolean) {
        isAlbumPickerDisplayed = isDisplayed
        titleTv?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (isDisplayed) R.drawable.auc_icon_caret_up else R.drawable.auc_icon_caret_down,
            0
        )
    }

    override fun onAlbumTitleChanged(title: String?) {
        titleTv?.text = title
    }

    override fun onConfirmButtonClicked() {
        val context = context ?: return
        // Ignored until a selection has activated the button.
        if (confirmButton.isActivated.not()) return

        chosenPhotos.clear()

        // Example: 2 photos already in the post and 5 selected items turns indexes 2, 3 and 4 into
        // edit photos.
        var serverPhotoCount = postDataUiModel.chosenPhotos.count()
        val mediaAddPhotoCount = mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().count()

        var editingPhotosCount = 0

        // Only the items added after the photos already in the post are turned into edit photos
        while (serverPhotoCount < mediaAddPhotoCount) {
            val mediaItem = mediaPickerSettings.multiMediaSelector.getSelectedMediaItems()[serverPhotoCount]

            val editPhoto = createEditPhotoFrom(mediaItem)
            // Each photo without an output path gets a numbered output file, 0, 1, 2 and so on, so
            // no two photos share one.
            if (editPhoto.outputPath.isNullOrEmpty()) {
                editPhoto.outputPath = MediaUtils.getOutputFileString(context, editingPhotosCount, MediaItem.Type.IMAGE).path
                editingPhotosCount++
            }

            chosenPhotos.add(editPhoto)
            serverPhotoCount++
        }

        // Posted as sticky so a subscriber that starts observing later still receives the photos.
        AucEventManager.postSticky(AucStickyEventType.AppendEditedChosenPhotos, AucEvent.AppendEditedChosenPhotos(chosenPhotos))
        // Dismissal is queued on the handler so it runs after this click callback finishes.
        getHandler().post {
            dismissAllowingStateLoss()
        }
    }
}
