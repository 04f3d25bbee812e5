/*
 * Shows a photo in a crop view and turns the chosen area into a cropped bitmap with the help of a
 * view model. onCreate reads the required bitmap and an optional aspect ratio from the arguments.
 * onViewCreated hides the crop frame, blocks touches, registers observers and asks the view model
 * for a scaled copy. When that copy arrives, the crop limits are set, touches are enabled and the
 * view is configured. getHandledBitmap stores a listener and sends the original, the scaled copy,
 * the scale ratio and the crop rect to the view model, and the result comes back through
 * croppedBitmapObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentCropPhotoBinding
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucCropPhotoViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView.RotatedBitmap
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class AucCropPhotoFragment : AucAbsPhotoEditorBaseFragment() {

    /**
     * Required: onCreate throws IllegalArgumentException when the arguments lack it, so later
     * reads never meet an uninitialised value.
     */
    private lateinit var originalBitmap: Bitmap

    /**
     * Written only by croppedBitmapObserver, so it stays null until a crop has finished.
     */
    private var croppedBitmap: Bitmap? = null

    /**
     * Null when newInstance was given no ratio, because the key is then absent; it is passed
     * unchanged to the crop view.
     */
    private var aspectRatio: Float? = null

    /**
     * Stays 0 until the scaled copy arrives, but startCropping cannot send it before then because
     * rotatedBitmap is still null.
     */
    private var originalImageCropAreaScaleRatio: Float = 0f

    private var cropAreaController: ECSuperCropImageView.CropAreaController? = null

    private val scaledDefaultCropArea: RectF = RectF()
    /**
     * Filled in loadScaledBitmapObserver with a MIN_DIMENSION square and passed to the crop view
     * as its limit area.
     */
    private val limitCropArea: RectF = RectF()

    private var rotatedBitmap: RotatedBitmap? = null

    private val viewModel: AucCropPhotoViewModel by viewModels()

    /**
     * Replaced on each getHandledBitmap call and invoked with every crop result that arrives
     * afterwards.
     */
    private var handledBitmapListener: ((Bitmap) -> Unit)? = null

    private var _binding: AucFragmentCropPhotoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: AucFragmentCropPhotoBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        originalBitmap =
            arguments?.let { BundleCompat.getParcelable(it, ARG_PHOTO_BITMAP, Bitmap::class.java) }
                ?: throw IllegalArgumentException("Photo originalBitmap is missing!")
        // The containsKey check keeps a missing ratio null instead of getFloat's default of 0f.
        aspectRatio = arguments?.takeIf { it.containsKey(ARG_ASPECT_RATIO) }?.getFloat(ARG_ASPECT_RATIO)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentCropPhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Frees the scaled copy's pixel memory when the view goes away.
        rotatedBitmap?.bitmap?.recycle()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.civCropPhoto.run {
            // Touches stay blocked while the scaled copy loads; loadScaledBitmapObserver enables
            // them again.
            requestDisallowTouchEvent(true)
            setHandleColor(color(R.color.auc_white))

            // The frame is focused but hidden until there is an image to crop.
            cropAreaController = this.cropArea.also {
                it.setFocus(true)
                it.setVisible(false)
            }
        }

        eventListener?.onEdited()

        // Observers are tied to viewLifecycleOwner, so they stop with the view while binding is
        // still valid, and they are registered before the load starts.
        viewModel.loadScaledBitmapLiveData.observe(viewLifecycleOwner, loadScaledBitmapObserver)
        viewModel.croppedBitmapLiveData.observe(viewLifecycleOwner, croppedBitmapObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        viewModel.loadScaledBitmap(originalBitmap)
    }

    private val loadScaledBitmapObserver = Observer<Event<RotatedBitmap>> { state ->
        state.getContentIfNotHandled()?.let { rotatedBitmap ->
            this.rotatedBitmap = rotatedBitmap

            // For example, an original 3000 px wide scaled to 1000 px gives 3.0.
            originalImageCropAreaScaleRatio =
                originalBitmap.width.toFloat() / rotatedBitmap.width

            // An identity Matrix maps the rect unchanged, so limitCropArea becomes (0, 0, 150,
            // 150).
            val scaleMatrix = Matrix()
            scaleMatrix.mapRect(
                limitCropArea,
                RectF(0f, 0f, MIN_DIMENSION, MIN_DIMENSION)
            )

            binding.civCropPhoto.requestDisallowTouchEvent(false)
            cropAreaController?.setVisible(true)

            setupCropImageView()
        }
    }

    private fun setupCropImageView() {
        // Returns without touching the view when no scaled copy has arrived yet.
        val rotatedBitmap = this.rotatedBitmap ?: return
        binding.civCropPhoto
            .setImageRotateBitmapResetBase(
                rotatedBitmap,
                true,
                scaledDefaultCropArea,
                limitCropArea,
                aspectRatio
            )
        binding.civCropPhoto.center()
        binding.civCropPhoto.invalidate()
    }

    override fun getHandledBitmap(listener: (Bitmap) -> Unit) {
        handledBitmapListener = listener
        startCropping()
    }

    /**
     * Does nothing if the scaled copy or the crop controller is missing, so a request made before
     * loading finishes never reaches the listener.
     */
    private fun startCropping() {
        val scaledBitmap = rotatedBitmap
        val cropArea = cropAreaController

        if (scaledBitmap != null && cropArea != null) {
            viewModel.startCropping(
                originalBitmap,
                scaledBitmap,
                originalImageCropAreaScaleRatio,
                cropArea.roundedCropRect
            )
        }
    }

    /**
     * Each result is stored first, so isBitmapEdited sees it, and is then handed to the current
     * listener.
     */
    private val croppedBitmapObserver = Observer<Event<Bitmap>> { state ->
        state.getContentIfNotHandled()
            ?.also {
                croppedBitmap = it
                handledBitmapListener?.invoke(it)
            }
    }

    /**
     * Before any crop finishes, croppedBitmap is null, which differs from originalBitmap, so this
     * returns true.
     */
    override fun isBitmapEdited(): Boolean {
        return croppedBitmap != originalBitmap
    }

    /**
     * Any error event from the view model shows the same generic toast above the system bar.
     */
    private val errorObserver = Observer<Event<Throwable>> {
        it.getContentIfNotHandled()
            ?.also {
                string(R.string.auc_photo_editor_error).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveSystemBar()
                )
            }
    }

    companion object {
        private const val TAG = "AucCropPhotoFragment"

        private const val ARG_PHOTO_BITMAP = "photo_bitmap"

        private const val ARG_ASPECT_RATIO = "aspect_ratio"

        private const val MIN_DIMENSION = 150f

        /**
         * The ratio is stored only when it is non-null so that onCreate can tell it is absent;
         * hasEdited goes under a literal key that this class does not read.
         */
        fun newInstance(bitmap: Bitmap, hasEdited: Boolean, aspectRatio: Float? = null): AucCropPhotoFragment {
            val fragment = AucCropPhotoFragment()
            val args = Bundle().apply {
                putParcelable(ARG_PHOTO_BITMAP, bitmap)
                putBoolean("photo_has_edited", hasEdited)
                aspectRatio?.let { putFloat(ARG_ASPECT_RATIO, it) }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
