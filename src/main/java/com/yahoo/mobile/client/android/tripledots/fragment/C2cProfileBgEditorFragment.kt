/*
 * Shows a dialog where a picked image can be cropped, rotated, compared with a preview and
 * uploaded as a profile background. newInstance puts the image URI and preview image into the
 * arguments and sets the delegate directly on the instance. onCreate reads these and takes the
 * upload notification from the delegate, which the view model factory needs. onViewCreated loads
 * the bitmap, and Done crops it to a cache file. A successful crop starts an upload, and the
 * uploaded image is passed to the settings view model of the grandparent fragment before the
 * dialog closes.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Notification
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileBgEditorBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileBgEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileBgEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.CropImageResult
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.CropImageView
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

class C2cProfileBgEditorFragment : BaseDialogFragment(R.layout.tds_fragment_c2c_profile_bg_editor) {

    private val binding by viewBinding(TdsFragmentC2cProfileBgEditorBinding::bind)

    /**
     * Assigned in onViewCreated from the binding; the bitmap observer and the Done handler read
     * it, so it is only used while the view exists.
     */
    private var cropImageView: CropImageView by autoCleared()

    private val telemetryTracker = TelemetryTracker()

    /**
     * The lazy factory reads the lateinit notification, so the view model must not be touched
     * before onCreate has set it.
     */
    internal val viewModel: C2cProfileBgEditorViewModel by viewModels {
        C2cProfileBgEditorViewModelFactory(notification, telemetryTracker)
    }
    /**
     * Shared with the fragment two levels up; requireParentFragment throws unless this dialog is
     * nested that deep.
     */
    private val settingsViewModel: C2cProfileSettingsViewModel by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    internal lateinit var imageUri: Uri

    private lateinit var previewImage: TDSImage

    private lateinit var notification: Notification

    private val onBitmapLoaded = Observer<Bitmap?> { bitmap ->
        bitmap ?: return@Observer
        cropImageView.setImageBitmap(bitmap, IMAGE_MIN_ZOOM, IMAGE_MAX_ZOOM)
        // Missing dimensions fall back to 1, giving a ratio of 1 and no aspect-ratio change.
        val width = previewImage.width ?: 1
        val height = previewImage.height ?: 1
        // This is integer division: 1000x1500 gives 1, so the ratio is left as is, while 1000x500
        // gives 0 and 1000x2000 gives 2, which both set it.
        if (height / width != 1) {
            cropImageView.setAspectRatio(width, height)
        }
    }

    /**
     * Null or empty messages are dropped; the root view is cast to ViewGroup, so this only works
     * while the view exists.
     */
    private val showToastHandler: (String?, TDSToastType, TDSToastAction?) -> Unit by lazy {
        { message, type, action ->
            message.takeIf { it.isNullOrEmpty().not() }?.let {
                TDSEnvironment.showToast(type, it, view as ViewGroup, action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
        // The delegate is not stored in the arguments, so it is missing after recreation.
        // In that case the dialog is closed.
        if (!::c2cProfileDelegate.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        FragmentArgs(requireArguments()).also { fragmentArgs ->
            imageUri = requireNotNull(fragmentArgs.imageUri)
            previewImage = requireNotNull(fragmentArgs.previewImage)
            // The delegate is set through setC2cProfileDelegate before onCreate.
            notification = c2cProfileDelegate.getVideoUploadNotification()
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater with the TDS-styled context so the layout inflates with that theme.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Matches the guard in onCreate: when the dialog was dismissed there, imageUri and
        // previewImage were never set, so all setup is skipped.
        if (!::c2cProfileDelegate.isInitialized) return

        cropImageView = binding.tdsCropImage

        // Initialize loading view.
        binding.tdsLoadingViewStub.inflate()

        viewModel.bitmap.observe(viewLifecycleOwner, onBitmapLoaded)
        // The result arrives through onBitmapLoaded; a null bitmap is ignored.
        viewModel.loadImage(requireContext(), imageUri)

        binding.tdsPreviewImage.setImageURI(previewImage.url?.let { Uri.parse(it) })
        binding.tdsPreview.setOnClickListener { previewButton ->
            val isEnabled = binding.tdsPreviewImage.isShown.not().also { binding.tdsPreview.isSelected = previewButton.isSelected.not() }
            binding.tdsPreviewImage.isVisible = isEnabled
            // The preview overlay and the crop-area blur are turned on and off together;
            // invalidate redraws the blur.
            binding.tdsCropImage.blurCropAreaEnabled = isEnabled
            binding.tdsCropImage.invalidate()
        }

        binding.tdsRotate.setOnClickListener {
            // Each tap rotates by -90 degrees.
            viewModel.rotateImage(-90F)
        }

        binding.tdsDone.setOnClickListener {
            // If either the crop area or the bitmap is missing, the tap does nothing and no
            // loading is shown.
            val cropArea = cropImageView.cropInfo ?: return@setOnClickListener
            val imageBitmap = cropImageView.viewBitmap ?: return@setOnClickListener
            // Uses a fixed name, so each crop overwrites the same cache file.
            val destImagePath = "${requireContext().cacheDir.path}/$CACHE_IMAGE_NAME"

            viewModel.cropImage(cropArea, imageBitmap, destImagePath)

            // Hidden again by a crop Cancel or Error, or when editedImage emits.
            binding.tdsLoadingGroup.isVisible = true
        }

        binding.tdsReselect.setOnClickListener {
            c2cProfileDelegate.onImagePickerClicked(
                callback = object : TDSCallback<List<Uri>> {
                    override fun onSuccess(response: List<Uri>) {
                        // Only the first picked URI is used; an empty list changes nothing.
                        val uri = response.firstOrNull() ?: return
                        // The picker result may come back when the fragment is no longer started;
                        // it is then ignored and the previous image stays.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            imageUri = uri
                            viewModel.loadImage(requireContext(), imageUri)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        TDSLog.e(TAG, "Failed to launch image picker: ${throwable.printStackTrace()}")
                    }
                })
        }

        binding.tdsBack.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // On Success the loading view stays visible, because the upload still has to report
        // through editedImage.
        viewModel.cropImageResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is CropImageResult.Cancel -> binding.tdsLoadingGroup.isVisible = false

                is CropImageResult.Success -> viewModel.uploadImage(uri = result.uri)

                is CropImageResult.Error -> {
                    binding.tdsLoadingGroup.isVisible = false
                    showToastHandler(
                        string(R.string.tds_error_message_default),
                        TDSToastType.ERROR,
                        null
                    )

                }
            }
        }

        // A null image is treated as a failed upload and shows the connection error; otherwise the
        // image goes to the settings and the dialog closes.
        viewModel.editedImage.observe(viewLifecycleOwner) { image ->
            binding.tdsLoadingGroup.isVisible = false
            if (image != null) {
                settingsViewModel.updateBackgroundImage(image)
                dismissAllowingStateLoss()
            } else {
                showToastHandler(
                    string(R.string.tds_error_message_connection_fail),
                    TDSToastType.ERROR,
                    null
                )
            }
        }
    }

    /**
     * Both values are nullable here, but onCreate requires both and throws if either is absent.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imageUri: Uri? by ParcelableArg()
        var previewImage: TDSImage? by ParcelableArg()
    }

    companion object {

        private const val TAG = "C2cProfileBgEditorFragment"

        private const val CACHE_IMAGE_NAME = "cache_bg.png"

        /**
         * Zoom range passed to the crop view with each loaded bitmap.
         */
        private const val IMAGE_MIN_ZOOM = 1F
        private const val IMAGE_MAX_ZOOM = 3F

        /**
         * Only the URI and preview image go into the bundle; the delegate is held on the instance,
         * so it does not survive recreation.
         */
        fun newInstance(imageUri: Uri, previewImage: TDSImage, delegate: TDSC2cProfileDelegate) =
            C2cProfileBgEditorFragment().apply {
                arguments = FragmentArgs().also { args ->
                    args.imageUri = imageUri
                    args.previewImage = previewImage
                }.bundle
                setC2cProfileDelegate(delegate)
            }
    }

    /**
     * Read in onCreate and by the reselect button; isInitialized checks decide whether the dialog
     * can run.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        this.c2cProfileDelegate = delegate
    }
}
