package com.yahoo.mobile.client.android.monocle.imagesearch.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.withAlpha
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentImagesearchCameraPreviewBinding
import com.yahoo.mobile.client.android.monocle.databinding.YmncViewstubCameraPermissionRationaleBinding
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.imagesearch.activity.ImageSearchActivity
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.MissingCameraPermissionException
import com.yahoo.mobile.client.android.monocle.imagesearch.model.AlbumPhoto
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoundingBoxLabel
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoxRect
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelCategory
import com.yahoo.mobile.client.android.monocle.imagesearch.model.Recognition
import com.yahoo.mobile.client.android.monocle.imagesearch.tracker.DetectionTracker
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.DetectionCamera
import com.yahoo.mobile.client.android.monocle.imagesearch.utils.MNCCameraState
import com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel.ImageSearchDetectViewModel
import com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel.ImageSearchPhotoPickerViewModel
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.network.ImageSearchDataSource
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.SimilarProductsImageSearchTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.view.MNCScaleType
import java.io.File

/** Fragment for detecting and finding similar products for product in camera view. */
internal class ImageSearchDetectFragment : Fragment() {

    /**
     * Read by every observer and click listener below, so those must only run while the fragment
     * has a view; the LiveData observers are registered with viewLifecycleOwner for that reason.
     */
    private val binding: YmncFragmentImagesearchCameraPreviewBinding by viewBinding(
        YmncFragmentImagesearchCameraPreviewBinding::bind
    )

    /**
     * Camera wrapper whose callbacks are assigned in onCreate, opened through openCamera and
     * closed in onPause.
     */
    private val camera = DetectionCamera()

    /**
     * Created with the looper of the thread that constructs the fragment; view model and camera
     * callbacks post their view updates through it.
     */
    private val handler = Handler()

    /**
     * Tracking parameters tagged with the ImageSearchDetect space id; the detection tracker below
     * is built from them.
     */
    private val trackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchDetect) }

    private val conditionData = MNCSearchConditionData()

    /**
     * Records the screen view, the time from realtime detection start to the first shown tag, and
     * label clicks.
     */
    private val tracker = DetectionTracker(trackingParams, conditionData)

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    private val viewModel by viewModels<ImageSearchDetectViewModel>(
        factoryProducer = { ViewModelProvider.NewInstanceFactory() }
    )

    /**
     * Read once on first use and sent to the similar-products search as the model version.
     */
    private val modelVersion: Int by lazy { MNCImageSearch.modelVersion }

    /**
     * Supplies album photos; only the first one is used, as the photo picker button thumbnail.
     */
    private val albumPhotoViewModel by viewModels<ImageSearchPhotoPickerViewModel>()

    /**
     * Set in onViewCreated and cleared in onDestroyView; the non-null getter below throws outside
     * that window.
     */
    private var _previewTextureView: TextureView? = null

    private val previewTextureView: TextureView
        get() = _previewTextureView!!

    /**
     * Built in onViewCreated, before the popover observer that uses it is registered in
     * onActivityCreated.
     */
    private lateinit var popoverTipFeatureCue: FeatureCue

    // true if realtime detection/prediction is requested when it's paused
    private var startPreviewFromRedetectButton = false

    /**
     * Null until the permission rationale stub is first inflated; showCameraPermissionRationale
     * uses the null check so the stub is inflated at most once.
     */
    private var permissionBinding: YmncViewstubCameraPermissionRationaleBinding? = null

    /**
     * Root of the inflated rationale stub; stays null while the rationale has never been shown,
     * which onResume treats as "not blocking the camera".
     */
    private var permissionRationaleContainer: View? = null

    /**
     * Makes the focus tip get scheduled only on the first entry into RealtimeDetection for this
     * fragment instance.
     */
    private var isFocusTipDisplayed = false

    /**
     * Passed to each view model prediction call; when true, preview frames are only processed
     * while enableRealtimeDetectionInDebugMode allows it.
     */
    private var isDebugMode = false

    /**
     * One-shot gate for debug mode: onPreviewImageAvailable lets one frame through and then resets
     * it.
     */
    private var enableRealtimeDetectionInDebugMode = false

    /** Set when a realtime detection tag is clicked; the camera preview is paused then. */
    private var isRealtimeDetectionPrepareQueryArgs = false

    /**
     * Created per view lifecycle in onViewCreated and handed to each results sheet opened by
     * showImageSearchResult.
     */
    private lateinit var imageSearchDataSource: ImageSearchDataSource

    /**
     * Falls back to the first enum constant while the LiveData holds no value. Because
     * changeViewState posts asynchronously, this can still return the previous state right after a
     * change was requested.
     */
    private val currentState: DetectionState
        get() = viewModel.viewState.value ?: DetectionState.values()[0]

    /**
     * True for both null and an empty list; clearPredictionResults stores null.
     */
    private val emptyInferenceResult: Boolean
        get() = viewModel.inferenceResults.value.isNullOrEmpty()

    /**
     * Maps each view state to the visibility of the camera controls, processing spinner, retry
     * button, still image and crop button plus the capture button's enabled flag; states not
     * listed, such as RealtimeDetectionPaused, leave the views as they were.
     */
    private val onViewStateChanged = Observer<DetectionState> { viewState ->
        when (viewState) {
            // Nothing can be used until camera permission is granted, so every control is hidden
            // and capture is disabled.
            DetectionState.WaitingPermission -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.GONE
                binding.ymncRetryButton.visibility = View.GONE
                binding.ymncStillImageView.visibility = View.GONE
                binding.ymncCropButton.visibility = View.GONE
                binding.ymncCaptureButton.isEnabled = false
            }
            // Live detection: camera controls visible, still image hidden, and the focus tip is
            // scheduled the first time this state is reached.
            DetectionState.RealtimeDetection -> {
                if (!isFocusTipDisplayed) {
                    viewModel.scheduleFocusTip()
                    isFocusTipDisplayed = true
                }
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.VISIBLE
                binding.ymncProcessingIndicator.visibility = View.GONE
                binding.ymncRetryButton.visibility = View.GONE
                binding.ymncStillImageView.visibility = View.GONE
                binding.ymncCropButton.visibility = View.GONE
                binding.ymncCaptureButton.isEnabled = true
            }
            // A result sheet was opened from a live frame; retry and crop are offered instead of
            // the camera controls.
            DetectionState.RealtimeDetectionScreenshot -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.GONE
                binding.ymncRetryButton.visibility = View.VISIBLE
                binding.ymncStillImageView.visibility = View.GONE
                binding.ymncCropButton.visibility = View.VISIBLE
                binding.ymncCaptureButton.isEnabled = true
            }
            // Capture in progress: spinner shown and capture disabled so a second tap cannot start
            // another capture.
            DetectionState.PrepareTakingPicture -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.VISIBLE
                binding.ymncRetryButton.visibility = View.GONE
                binding.ymncStillImageView.visibility = View.GONE
                binding.ymncCropButton.visibility = View.GONE
                binding.ymncCaptureButton.isEnabled = false
            }
            // A taken or picked picture is displayed with the spinner while detection runs on it.
            DetectionState.PickedPictureReadyForPreview,
            DetectionState.PictureTakenReadyForPreview -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.VISIBLE
                binding.ymncRetryButton.visibility = View.GONE
                binding.ymncStillImageView.visibility = View.VISIBLE
                binding.ymncCropButton.visibility = View.GONE
                binding.ymncCaptureButton.isEnabled = true
            }
            // Detection on the still picture has finished; the outcome depends on whether any box
            // was found.
            DetectionState.PickedPicturePredicted,
            DetectionState.PictureTakenPredicted -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.GONE
                binding.ymncRetryButton.visibility = View.VISIBLE
                binding.ymncStillImageView.visibility = View.VISIBLE
                binding.ymncCaptureButton.isEnabled = true
                // With no box to pick, the crop editor opens at once with its no-detection info,
                // and the crop button keeps its previous visibility.
                if (emptyInferenceResult) {
                    // no bbox result here. display crop editor directly
                    openCropEditor(true)
                } else {
                    binding.ymncCropButton.visibility = View.VISIBLE
                }
            }
            // A result sheet was opened from a still picture; retry and crop stay available.
            DetectionState.PickedPictureScreenshot,
            DetectionState.PictureTakenScreenshot -> {
                updateDetectingIndicatorVisible()
                binding.ymncCameraControls.visibility = View.GONE
                binding.ymncProcessingIndicator.visibility = View.GONE
                binding.ymncRetryButton.visibility = View.VISIBLE
                binding.ymncStillImageView.visibility = View.VISIBLE
                binding.ymncCropButton.visibility = View.VISIBLE
                binding.ymncCaptureButton.isEnabled = true
            }
            else -> { }
        }
    }

    /**
     * Showing is immediate, but hiding only fades alpha to 0 over the platform medium animation
     * time; visibility stays VISIBLE.
     */
    private val onFocusTipVisibleChanged = Observer<Boolean> {
        if (it) {
            binding.ymncFocusFrameView.visibility = View.VISIBLE
        } else {
            binding.ymncFocusFrameView.animate().alpha(0f)
                .setDuration(
                    integer(android.R.integer.config_mediumAnimTime).toLong()
                ).start()
        }
    }

    /**
     * Shows or dismisses the help button feature cue as the view model toggles it.
     */
    private val onPopoverTipVisibleChanged = Observer<Boolean> {
        if (it) {
            popoverTipFeatureCue.show()
        } else {
            popoverTipFeatureCue.dismiss()
        }
    }

    /**
     * Installed by onResume only when the texture was not yet available, so the camera opens as
     * soon as the surface is created.
     */
    private val onCameraPreviewCallback = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // open camera to start realtime detection
            openCamera()
        }

        // Size changes recompute the preview matrix for the new view size.
        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // reconfigure texture transformations
            setupPreviewTransformation()
        }

        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            // don't do anything here.
        }
    }

    /**
     * Receives live preview frames. Outside debug mode every frame goes to the view model; in
     * debug mode frames are dropped until the gate is opened, then exactly one passes.
     */
    private val onPreviewImageAvailable = ImageReader.OnImageAvailableListener { imageReader ->
        if (isDebugMode) {
            if (!enableRealtimeDetectionInDebugMode) {
                return@OnImageAvailableListener
            }

            // Closing the gate again keeps debug mode to one prediction per enable.
            enableRealtimeDetectionInDebugMode = false
        }

        viewModel.predictFromPreviewFrame(
            imageReader,
            isDebugMode
        )
    }

    /**
     * Receives the still capture. On success the bitmap is shown on the main thread and the state
     * moves to PictureTakenReadyForPreview; changeViewState can be called directly here because it
     * posts. On failure live preview restarts.
     */
    private val onStillCaptureImageAvailable = ImageReader.OnImageAvailableListener { imageReader ->
        viewModel.predictFromPictureTaken(
            imageReader,
            isDebugMode,
            onStillCapturePredictionReady = { previewBitmap, photoMatrix ->
                handler.post {
                    // MATRIX scale type makes the view draw the bitmap with photoMatrix exactly;
                    // openCropEditor later copies this same matrix into the crop editor.
                    binding.ymncStillImageView.apply {
                        imageMatrix = photoMatrix
                        scaleType = ImageView.ScaleType.MATRIX
                        setImageBitmap(previewBitmap)
                        visibility = View.VISIBLE
                    }
                }
                changeViewState(DetectionState.PictureTakenReadyForPreview)
            },
            onStillCaptureError = { e ->
                e.printStackTrace()
                // go back to realtime prediction
                handler.post {
                    // Restarting the preview makes the camera state observer switch back to
                    // RealtimeDetection.
                    camera.startCameraPreview()
                }
            }
        )
    }

    /**
     * Boxes are only drawn during live detection that is not frozen for a query, or while a still
     * picture awaits its first result; in the predicted and screenshot states the overlay keeps
     * what it has.
     */
    private val onInferenceResultReady = Observer<List<BoundingBoxLabel>> {
        // The frozen check stops results from frames captured before the preview stopped from
        // overwriting the clicked frame's boxes.
        if ((currentState == DetectionState.RealtimeDetection && !isRealtimeDetectionPrepareQueryArgs) ||
            currentState == DetectionState.PickedPictureReadyForPreview ||
            currentState == DetectionState.PictureTakenReadyForPreview
        ) {
            binding.ymncCameraOverlay.setInferenceResult(it)

            updateDetectingIndicatorVisible()
        }

        // Called on each non-empty live result; the per-session flag that the tracker uses is
        // reset whenever preview starts, in the camera state observer.
        if (currentState == DetectionState.RealtimeDetection) {
            if (!it.isNullOrEmpty()) {
                tracker.logFirstTagDisplayTime()
            }
        }
    }

    /** Clear inference overlay and update realtime detection indicator visibility */
    private fun clearPredictionResults() {
        // Uses setValue rather than postValue, so it must run on the main thread, and
        // emptyInferenceResult is true immediately afterwards; the observer above also receives
        // the null.
        viewModel.inferenceResults.value = null
        binding.ymncCameraOverlay.setInferenceResult(null)
        updateDetectingIndicatorVisible()
    }

    /**
     * postValue can be called from background callbacks; delivery happens later on the main
     * thread, and if several values are posted before delivery only the last is seen.
     */
    private fun changeViewState(state: DetectionState) {
        viewModel.viewState.postValue(state)
    }

    /**
     * The flag tells the camera state observer not to stop the preview that restarts while a
     * screenshot state is still current.
     */
    private val onRedetectButtonClicked = View.OnClickListener {
        startPreviewFromRedetectButton = true
        clearPredictionResults()
        startCameraPreviewIfRequired()
    }

    private val onBackButtonClicked = View.OnClickListener {
        requireActivity().finish()
    }

    private val onCropButtonClicked = View.OnClickListener {
        openCropEditor(false)
    }

    /**
     * Crop results become one synthetic label with confidence 100 covering the crop, which is
     * drawn and sent as the query. Nothing happens when the category has no id. The state is read
     * before the async call so the screenshot state chosen later matches the state at crop time.
     */
    private val onCropCompleted: (category: ModelCategory, cropRect: Rect) -> Unit =
        { category, cropRect ->
            val k = category.id
            if (k != null) {
                val state = currentState
                // Converts corner form to left, top, width, height; for example Rect(10, 20, 110,
                // 220) becomes BoxRect(10, 20, 100, 200).
                val boxRect = RectF(cropRect).let {
                    BoxRect(it.left, it.top, it.width(), it.height())
                }
                val recognition = Recognition(k, category.title, 100f, boxRect)
                val bbLabel = BoundingBoxLabel(
                    recognition,
                    viewModel.previewToQueryMatrix,
                    RectF(cropRect)
                )

                // Replaces whatever boxes were on the overlay with just the cropped box.
                binding.ymncCameraOverlay.setInferenceResult(listOf(bbLabel))

                viewModel.prepareQueryArgs(
                    bbLabel,
                    isDebugMode,
                    onQueryArgsReady = { imageFile, queryBox ->
                        handler.post {
                            // Each source state maps to its screenshot state; any other state,
                            // including an existing screenshot state, is kept.
                            changeViewState(
                                when (state) {
                                    DetectionState.RealtimeDetection -> DetectionState.RealtimeDetectionScreenshot
                                    DetectionState.PickedPicturePredicted -> DetectionState.PickedPictureScreenshot
                                    DetectionState.PictureTakenPredicted -> DetectionState.PictureTakenScreenshot
                                    else -> state
                                }
                            )
                            // Runs on the handler after the state change has been posted, opening
                            // the results sheet for the prepared file and box.
                            showImageSearchResult(imageFile, bbLabel, queryBox)
                        }
                    }
                )
            }
        }

    private val onSwitchCameraButtonClicked = View.OnClickListener {
        switchCamera()
    }

    private val onTipsButtonClicked = View.OnClickListener {
        openCaptureTips()
    }

    private val onAlbumButtonClicked = View.OnClickListener {
        openPhotoPicker()
    }

    /**
     * Same flow as the still capture listener but for an album file: shows the prepared bitmap,
     * moves to PickedPictureReadyForPreview, or restarts live preview when the photo cannot be
     * loaded.
     */
    private val onPhotoPicked: (file: File) -> Unit = { file ->
        viewModel.predictFromPhotoPicker(
            file,
            isDebugMode,
            onPickedPhotoPredictionReady = { previewBitmap, photoMatrix ->
                handler.post {
                    // The bitmap is drawn with the view model's matrix, which the crop editor
                    // later copies.
                    binding.ymncStillImageView.apply {
                        imageMatrix = photoMatrix
                        scaleType = ImageView.ScaleType.MATRIX
                        setImageBitmap(previewBitmap)
                        visibility = View.VISIBLE
                    }
                }
                changeViewState(DetectionState.PickedPictureReadyForPreview)
            },
            onPhotoLoadError = { e ->
                e.printStackTrace()
                // go back to realtime prediction
                handler.post {
                    // Back to live detection once the camera state observer sees the preview
                    // start.
                    camera.startCameraPreview()
                }
            }
        )
    }

    /**
     * Opens the tips sheet over a paused preview; dismissing it restarts the preview only in
     * states that startCameraPreviewIfRequired accepts.
     */
    private fun openCaptureTips() {
        // pause camera preview for performance reasons
        stopCameraPreviewIfRequired()

        // also clear prediction result intermediate state. realtime prediction might set overlay
        // and is paused by tips overlay.
        clearPredictionResults()

        // Shown in the child fragment manager without a tag.
        ImageSearchCaptureTipsFragment().let {
            it.onDismissed = {
                startCameraPreviewIfRequired()
            }
            it.show(childFragmentManager, null)
        }
    }

    /**
     * Opens the crop editor on the still image currently displayed. The bitmap is null when the
     * still view does not hold a BitmapDrawable.
     */
    private fun openCropEditor(showNoDetectInfo: Boolean) {
        // pause camera preview for performance reasons
        stopCameraPreviewIfRequired()

        // also clear prediction result intermediate state. realtime prediction might set overlay
        // and is paused by tips overlay.
        clearPredictionResults()

        ImageSearchCropPhotoFragment().let {
            // Matrix.set copies the values, so later changes to the still image's matrix do not
            // move the editor's image.
            it.cropImageMatrix.set(binding.ymncStillImageView.imageMatrix)
            it.cropBitmap = (binding.ymncStillImageView.drawable as? BitmapDrawable)?.bitmap
            it.setShowNoDetectInfo(showNoDetectInfo)
            it.onCropCompleted = this.onCropCompleted
            // Going through the retry button runs onRedetectButtonClicked, which sets
            // startPreviewFromRedetectButton and clears results before restarting; starting the
            // preview directly would let the camera state observer stop it again while a
            // screenshot state is current.
            it.onCropCancel = {
                // CAVEAT: Press RETRY button, not START camera preview here directly!
                binding.ymncRetryButton.performClick()
            }
            it.show(childFragmentManager, null)
        }
    }

    /**
     * Opens the album picker over a paused preview; a picked file goes to onPhotoPicked, and a
     * change of album permission refreshes the thumbnail.
     */
    private fun openPhotoPicker() {
        // pause camera preview for performance reasons
        stopCameraPreviewIfRequired()

        // also clear prediction result intermediate state. realtime prediction might set overlay
        // and is paused by tips overlay.
        clearPredictionResults()

        ImageSearchPhotoPickerFragment().let {
            it.onAlbumPhotoSelected = onPhotoPicked
            it.onAlbumPermissionChanged = {
                loadPhotoThumbnail()
            }
            it.onDismissed = {
                startCameraPreviewIfRequired()
            }
            it.show(childFragmentManager, null)
        }
    }

    /**
     * Stops and clears before asking the camera to switch, so boxes from one camera are never
     * shown over the other's preview.
     */
    private fun switchCamera() {
        // close camera and set preview to off to avoid confusions; it's inappropriate to show
        // inference results from camera A (maybe from back) when camera B (from front) is
        // previewing.
        stopCameraPreviewIfRequired()

        // also reset prediction result and cameraOverlay intermediate state
        clearPredictionResults()

        requireActivity().let {
            camera.switchCamera(it)
        }
    }

    /**
     * Handles actions inside the results sheet.
     */
    private val onSearchResultProductClicked = object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
        // Reopens image search with the host activity's theme; does nothing when the host is not
        // an ImageSearchActivity or has no theme id.
        override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
            (requireActivity() as? ImageSearchActivity)?.let { imageSearchActivity ->
                imageSearchActivity.themeIdOrNull?.let { themeId ->
                    MNCImageSearch.open(requireContext(), themeId)
                }
            }
        }

        // Forwards to the configured delegate; nothing happens when no delegate is set.
        override fun showProductItemPage(product: MNCProduct) {
            MonocleEnvironment.config.imageSearchDelegate?.showProductItemPage(
                this@ImageSearchDetectFragment,
                product
            )
        }
    }

    /**
     * Handles taps on an overlay label. Only labels carrying a BoundingBoxLabel, tapped during
     * live detection, after still-picture prediction or in a screenshot state, start a query. In
     * live detection the current frame is frozen first.
     */
    private val onDetectedLabelClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            (event.holder.getConfiguration().data as? BoundingBoxLabel)?.let { bbLabel ->
                val state = currentState
                // Screenshot states are accepted, so another label on the same frozen frame can be
                // queried; the mapping below keeps the screenshot state in that case.
                if (state == DetectionState.RealtimeDetection ||
                    state == DetectionState.PictureTakenPredicted ||
                    state == DetectionState.PickedPicturePredicted ||
                    isInScreenshot
                ) {
                    // The state captured above stays RealtimeDetection even though stopping the
                    // preview posts RealtimeDetectionPaused, so the result later maps to
                    // RealtimeDetectionScreenshot.
                    if (state == DetectionState.RealtimeDetection) {
                        isRealtimeDetectionPrepareQueryArgs = true

                        // freeze current preview frame & prediction
                        binding.ymncStillImageView.apply {
                            // Uses the texture view's current transform, the one set by
                            // setupPreviewTransformation, as the still image's matrix.
                            imageMatrix = previewTextureView.getTransform(null)
                            scaleType = ImageView.ScaleType.MATRIX

                            val bitmap = previewTextureView.bitmap
                            if (bitmap != null) {
                                // Stores an immutable ARGB_8888 copy of the frame; when the
                                // texture returns no bitmap, the still view keeps its previous
                                // image.
                                setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false))
                            }
                            visibility = View.VISIBLE
                        }
                        // State is RealtimeDetection here, so this stops the camera preview and
                        // posts RealtimeDetectionPaused.
                        stopCameraPreviewIfRequired()
                    }

                    viewModel.prepareQueryArgs(
                        bbLabel,
                        isDebugMode,
                        onQueryArgsReady = { imageFile, queryBox ->
                            handler.post {
                                // Lets realtime results draw again once the query is ready; runs
                                // on the handler's thread like the frozen flag's other writes.
                                isRealtimeDetectionPrepareQueryArgs = false
                                changeViewState(
                                    when (state) {
                                        DetectionState.RealtimeDetection -> DetectionState.RealtimeDetectionScreenshot
                                        DetectionState.PickedPicturePredicted -> DetectionState.PickedPictureScreenshot
                                        DetectionState.PictureTakenPredicted -> DetectionState.PictureTakenScreenshot
                                        else -> state
                                    }
                                )
                                showImageSearchResult(imageFile, bbLabel, queryBox)
                            }
                        }
                    )

                    // Logged right away with the state at click time and the current result list,
                    // without waiting for the query.
                    tracker.logDetectLabelClicked(bbLabel, state, viewModel.inferenceResults.value)
                }
            }
        }
    }

    /** True when a search result screenshot is shown. */
    private val isInScreenshot: Boolean
        get() = when (currentState) {
            // The three states in which a results sheet was opened over a frozen or still image.
            DetectionState.PickedPictureScreenshot,
            DetectionState.PictureTakenScreenshot,
            DetectionState.RealtimeDetectionScreenshot -> {
                true
            }
            else -> false
        }

    /**
     * Disables capture immediately, clears boxes, and starts the capture; the camera reports
     * PrepareTakingPicture through its state, and the image arrives in
     * onStillCaptureImageAvailable.
     */
    private val onCaptureButtonClicked = View.OnClickListener {
        binding.ymncCaptureButton.isEnabled = false

        clearPredictionResults()

        camera.takePicture()
    }

    /**
     * Shown only in RealtimeDetection. With no boxes it reads the focus-item text while the focus
     * tip is visible and the detecting text otherwise; once any box is present it asks the user to
     * pick a label.
     */
    private fun updateDetectingIndicatorVisible() {
        binding.ymncRelatimeDetectionIndicator.apply {
            if (currentState == DetectionState.RealtimeDetection) {
                visibility = View.VISIBLE
                text = if (emptyInferenceResult) {
                    if (viewModel.focusTipVisible.value == true) {
                        string(
                            R.string
                                .ymnc_imagesearch_indicator_focus_item
                        )
                    } else {
                        string(
                            R.string
                                .ymnc_imagesearch_indicator_detecting
                        )
                    }
                } else {
                    string(
                        R.string
                            .ymnc_imagesearch_indicator_pick_label
                    )
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing until the camera has a profile. The view model combines preview size, sensor
     * orientation, view size and display rotation into matrices, and the texture gets the
     * texture-to-preview one; it runs on profile changes and on surface size changes.
     */
    private fun setupPreviewTransformation() {
        val profile = camera.cameraProfile ?: return

        viewModel.setPreviewSize(
            profile.previewSize.width,
            profile.previewSize.height,
            profile.sensorOrientation,
            previewTextureView.width,
            previewTextureView.height,
            requireActivity().windowManager.defaultDisplay.rotation
        )

        previewTextureView.setTransform(viewModel.textureToPreviewMatrix)
    }

    /**
     * Restarts the preview only from the paused, predicted or screenshot states; in live
     * detection, while waiting for permission or during capture, nothing is started.
     */
    private fun startCameraPreviewIfRequired() {
        val state = currentState

        if (state == DetectionState.RealtimeDetectionPaused ||
            state == DetectionState.PickedPicturePredicted ||
            state == DetectionState.PictureTakenPredicted ||
            isInScreenshot
        ) {
            camera.startCameraPreview()
        }
    }

    // Does nothing if detection is not running or active
    private fun stopCameraPreviewIfRequired() {
        val state = currentState

        // Only live detection has a running preview to pause; the paused state lets
        // startCameraPreviewIfRequired resume it later.
        if (state == DetectionState.RealtimeDetection) {
            camera.stopCameraPreview()
            changeViewState(DetectionState.RealtimeDetectionPaused)
        }
    }

    /**
     * With storage permission the album photos load and onAlbumPhotoLoaded sets the thumbnail;
     * without it the generic gallery icon is shown.
     */
    private fun loadPhotoThumbnail() {
        if (PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            albumPhotoViewModel.loadMorePhotos()
        } else {
            binding.ymncPhotoPickerThumbnail.setImageDrawable(
                R.drawable.ymnc_icon_imagesearch_gallery.drawable()
            )
        }
    }

    /**
     * An empty album falls back to the gallery icon; otherwise the first photo is shown
     * center-cropped.
     */
    private val onAlbumPhotoLoaded = Observer<List<AlbumPhoto>> { photos ->
        if (photos.isEmpty()) {
            binding.ymncPhotoPickerThumbnail.setImageDrawable(
                R.drawable.ymnc_icon_imagesearch_gallery.drawable()
            )
        } else {
            binding.ymncPhotoPickerThumbnail.apply {
                setScaleType(MNCScaleType.CenterCrop)
                loadImage(photos[0].localFilePath)
            }
        }
    }

    /**
     * Inflates the rationale stub and wires its allow button only on the first call; later calls
     * find permissionBinding set and change nothing.
     */
    private fun showCameraPermissionRationale() {
        if (permissionBinding == null) {
            val stub = binding.ymncCameraPermissionReminderViewstub.inflate()

            permissionBinding = YmncViewstubCameraPermissionRationaleBinding.bind(stub).also {
                // content view should be that inflated stub
                this.permissionRationaleContainer = stub

                it.ymncPermissionAllowButton.setOnClickListener {
                    // After an earlier request, a false rationale flag means the system will not
                    // show the dialog again, so the user is sent to the app's settings page
                    // instead.
                    if (PreferenceUtils.everRequestCameraPermission && !shouldShowRequestPermissionRationale(
                            Manifest.permission.CAMERA
                        )
                    ) {
                        // even request permission and still denied. Guide user to the app
                        // permission settings. Camera permission can be revoked any time.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // Builds the package URI that selects this app on the settings screen.
                        val uri = Uri.fromParts("package", requireContext().packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    } else {
                        // request camera permission directly
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                        PreferenceUtils.everRequestCameraPermission = true
                    }
                }
            }
        }
    }

    /**
     * Opens the similar-products sheet for a prepared query file. The crop string is the query box
     * as "left,top,right,bottom" with each float truncated by toInt; for example RectF(12.7, 30.2,
     * 200.9, 310.0) gives "12,30,200,310".
     */
    private fun showImageSearchResult(
        imageFile: File,
        bbLabel: BoundingBoxLabel,
        imageRect: RectF
    ) {
        val x1 = imageRect.left.toInt()
        val y1 = imageRect.top.toInt()
        val x2 = imageRect.right.toInt()
        val y2 = imageRect.bottom.toInt()
        val crop = "$x1,$y1,$x2,$y2"

        // The search uses the model version and the label's recognition id; sort bar, product info
        // and comparison are turned off in the sheet.
        val builder = MNCSimilarProductsFragment.Builder()
            .setImageSearchParameters(
                imageFile,
                crop,
                modelVersion,
                bbLabel.recognition.id
            )
            .setEnableSortBar(false)
            .setEnableProductInfo(false)
            .setEnableProductComparison(false)

        // The sheet shares this view's data source, tracks against the clicked label and routes
        // its actions to onSearchResultProductClicked.
        builder.build().let {
            it.setDataSource(imageSearchDataSource)

            it.tracker = SimilarProductsImageSearchTracker(bbLabel)

            it.searchPerformListener = onSearchResultProductClicked

            it.show(childFragmentManager, null)
        }
    }

    /**
     * Inflating through a clone with the themed context styles this fragment's views without
     * changing the activity's theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)

        // apply monocle theme without modifying current activity's theme
        return defaultInflater.cloneInContext(requireContext().withMonocleStyle())
    }

    /**
     * Camera callbacks are wired once per fragment instance, before any view exists; they run only
     * after openCamera, which needs the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Camera callbacks
        camera.onCameraProfileChanged = {
            setupPreviewTransformation()
        }

        // The capture session needs the preview texture, so the camera must not be opened before
        // onViewCreated has set it.
        camera.onCameraOpened = {
            camera.createCaptureSession(previewTextureView)
        }

        // Any camera error closes the whole screen.
        camera.onCameraError = {
            requireActivity().finish()
        }

        // Enables capture on the main thread once the session is ready, skipping the update when
        // the fragment is below STARTED.
        camera.onCameraSessionConfigured = {
            handler.post {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    binding.ymncCaptureButton.isEnabled = true
                }
            }
        }

        // Both image listeners are handed over here so frame and capture results reach the view
        // model.
        camera.onPreviewImageAvailable = onPreviewImageAvailable

        camera.onStillCaptureImageAvailable = onStillCaptureImageAvailable
    }

    /**
     * The inflated layout is the one the view binding delegate binds.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ymnc_fragment_imagesearch_camera_preview,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle, so a new data source is created each time the view is
        // recreated.
        imageSearchDataSource = ImageSearchDataSource(viewLifecycleOwner)

        // Looked up by id and held separately so the surface listener and camera calls can reach
        // it until onDestroyView clears it.
        _previewTextureView = view.findViewById(R.id.ymnc_camera_preview_texture)

        // Feature cue anchored to the help button; shown and dismissed by
        // onPopoverTipVisibleChanged.
        popoverTipFeatureCue = FeatureCue.Builder(requireContext(), binding.ymncHelpButton)
            .setDescText(string(R.string.ymnc_imagesearch_help_feature_cue))
            .setDescColorResource(R.color.ymnc_text_white)
            .setBackgroundResource(R.color.ymnc_sas_primary_color)
            .build()

        // Tints the crop button with the theme's active link color at alpha 153 of 255, about 60
        // percent opacity.
        binding.ymncCropButton.backgroundTintList = ColorStateList.valueOf(
            requireThemedContext()
                .getStyledAttrs()
                .getColor(R.attr.ymncLinkActive)
                .withAlpha(128 + 25)
        )

        // Turns camera state into view state. A preview that starts while a screenshot is shown,
        // other than through the retry button, is stopped again so the frozen screenshot stays.
        camera.state.observe(viewLifecycleOwner) {
            when (it) {
                MNCCameraState.Preview -> {
                    if (isInScreenshot && !startPreviewFromRedetectButton) {
                        camera.stopCameraPreview()

                        if (currentState == DetectionState.RealtimeDetection) {
                            changeViewState(DetectionState.RealtimeDetectionPaused)
                        }
                    } else {
                        // Consumes the retry flag, enters live detection and restarts the
                        // time-to-first-tag measurement.
                        startPreviewFromRedetectButton = false
                        changeViewState(DetectionState.RealtimeDetection)

                        // Keep track of realtime detection start time
                        tracker.startRealtimeDetectionAt = System.currentTimeMillis()
                        tracker.isFirstTagDisplayTimeTracked = false
                    }
                }
                // Mirrors the camera's capture preparation so the spinner appears and capture is
                // disabled.
                MNCCameraState.PrepareTakingPicture -> {
                    changeViewState(DetectionState.PrepareTakingPicture)
                }
                else -> {
                }
            }
        }

        // EDGE TO EDGE: add system bars padding
        binding.ymncTopPanelBgMask.getEdgeToEdgeModifier().extendToTopSystemBar()
        // Top-panel controls are padded below the status bar, bottom controls above the navigation
        // bar.
        binding.ymncBackButton.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ymncRetryButton.getEdgeToEdgeModifier().extendToTopSystemBar()

        binding.ymncControlsMask.getEdgeToEdgeModifier().extendToBottomSystemBar()
        binding.ymncCaptureButton.getEdgeToEdgeModifier().extendToBottomSystemBar()
        binding.ymncSwitchCameraButton.getEdgeToEdgeModifier().extendToBottomSystemBar()
        binding.ymncHelpButton.getEdgeToEdgeModifier().extendToBottomSystemBar()
        binding.ymncPhotoPicker.getEdgeToEdgeModifier().extendToBottomSystemBar()
        // The crop button is moved with a bottom margin instead of being extended into the bar.
        binding.ymncCropButton.getEdgeToEdgeModifier().fitsSystemBarsByMargin(
            bottom = true
        )
    }

    /**
     * Registers click handlers and observers. Capture starts disabled and is enabled only once the
     * camera session is configured.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initialize UI
        binding.ymncCaptureButton.apply {
            setOnClickListener(onCaptureButtonClicked)
            isEnabled = false
        }

        // The overlay reports label taps through this listener with the label as view holder data.
        binding.ymncCameraOverlay.setOnClickListener(onDetectedLabelClicked)
        binding.ymncPhotoPicker.setOnClickListener(onAlbumButtonClicked)
        binding.ymncSwitchCameraButton.setOnClickListener(onSwitchCameraButtonClicked)
        binding.ymncHelpButton.setOnClickListener(onTipsButtonClicked)
        binding.ymncRetryButton.setOnClickListener(onRedetectButtonClicked)
        binding.ymncBackButton.setOnClickListener(onBackButtonClicked)
        binding.ymncCropButton.setOnClickListener(onCropButtonClicked)

        // incase multiple labels, need custom logic for showing/hiding bbox
        // whether to display bbox is controlled by view state
        viewModel.inferenceResults.observe(viewLifecycleOwner, onInferenceResultReady)

        // View state drives control visibility through onViewStateChanged.
        viewModel.viewState.observe(viewLifecycleOwner, onViewStateChanged)

        // Registered here so the focus tip can show or fade once the view model toggles it.
        viewModel.focusTipVisible.observe(viewLifecycleOwner, onFocusTipVisibleChanged)

        // The popover cue exists by now because onViewCreated built it.
        viewModel.popoverTipVisible.observe(viewLifecycleOwner, onPopoverTipVisibleChanged)

        // Registered before loadPhotoThumbnail so the first loaded page updates the thumbnail.
        albumPhotoViewModel.photos.observe(viewLifecycleOwner, onAlbumPhotoLoaded)

        // Sets the initial thumbnail from the album or the gallery icon.
        loadPhotoThumbnail()

        // Track screen view event
        tracker.logScreenView(this@ImageSearchDetectFragment)
    }

    /**
     * Reopens the camera on resume. If permission was granted while away, for example on the
     * settings page, the rationale is hidden and the camera opened. Otherwise the camera opens
     * when the surface already exists and no rationale is visible, or the surface listener opens
     * it later.
     */
    override fun onResume() {
        super.onResume()

        if (currentState == DetectionState.WaitingPermission &&
            PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            permissionRationaleContainer?.visibility = View.GONE

            openCamera()
        }

        if (previewTextureView.isAvailable) {
            // A rationale that was never inflated, or is not on screen, does not block opening the
            // camera.
            if (permissionRationaleContainer == null || !permissionRationaleContainer!!.isShown) {
                openCamera()
            }
        } else {
            // The surface is not ready yet, so onCameraPreviewCallback opens the camera once it
            // becomes available.
            previewTextureView.surfaceTextureListener = onCameraPreviewCallback
        }
    }

    /**
     * The lint check is suppressed because camera permission is checked by hand right inside.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        requireActivity().let {
            try {
                // The missing-permission case throws into its own catch to reach the permission
                // request; other errors from opening the camera are only printed.
                if (PermissionChecker.checkSelfPermission(
                        it,
                        Manifest.permission.CAMERA
                    ) == PermissionChecker.PERMISSION_GRANTED
                ) {
                    camera.openCamera(requireActivity())
                } else {
                    throw MissingCameraPermissionException("Missing camera permission")
                }
            } catch (e: Throwable) {
                e.printStackTrace()

                // Request code 1 matches onRequestPermissionsResult, which opens the camera or
                // shows the rationale.
                if (e is MissingCameraPermissionException) {
                    // we lack camera permission. Allows user grant permission.
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                    PreferenceUtils.everRequestCameraPermission = true
                }
            }
        }
    }

    /**
     * Closed on every pause; onResume opens the camera again.
     */
    override fun onPause() {
        camera.closeCamera()
        super.onPause()
    }

    /**
     * Only request code 1 is handled, and the decision uses the current permission check rather
     * than grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            if (PermissionChecker.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PermissionChecker.PERMISSION_GRANTED
            ) {
                permissionRationaleContainer?.visibility = View.GONE

                openCamera()
            } else {
                // permission request is denied. Hint user the permission is required here.
                showCameraPermissionRationale()
            }
        }
    }

    /**
     * After this the previewTextureView getter throws, so nothing may use the texture view until
     * the next onViewCreated.
     */
    override fun onDestroyView() {
        _previewTextureView = null

        super.onDestroyView()
    }
}
