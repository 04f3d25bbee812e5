/*
 * Shows a photo in a crop view and, when asked for the result, returns either the untouched
 * original or a cropped copy made by CropPhotoViewModel. onCreate reads the original bitmap and an
 * optional aspect ratio from the arguments. onViewCreated wires the crop view with touch blocked
 * and the crop area hidden, and onActivityCreated then asks the view model for a scaled copy. When
 * the scaled copy arrives, the crop view is set up and enabled, and the first crop-area change
 * marks the photo as edited. getHandledBitmap then either answers at once or starts an
 * asynchronous crop whose result reaches the listener through croppedBitmapObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.CropImageView
import com.yahoo.mobile.client.android.ecauction.ui.CropImageView.CropAreaChangedEventListener
import com.yahoo.mobile.client.android.ecauction.ui.CropImageView.CropAreaController
import com.yahoo.mobile.client.android.ecauction.ui.CropImageView.RotatedBitmap
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.CropPhotoViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class CropPhotoFragment : AbsPhotoEditorBaseFragment() {
    companion object {
        private val TAG = CropPhotoFragment::class.java.simpleName
        private const val ARG_PHOTO_BITMAP = "photo_bitmap"
        private const val ARG_ASPECT_RATIO = "aspect_ratio"
        /**
         * Side length of the square that loadScaledBitmapObserver writes into limitCropArea, which
         * is passed to the crop view as its limit area.
         */
        private const val MIN_DIMENSION = 150f

        @JvmStatic
        fun newInstance(
            bitmap: Bitmap,
            hasEdited: Boolean,
            aspectRatio: Float? = null
        ) = CropPhotoFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PHOTO_BITMAP, bitmap)
                putBoolean("photo_has_edited", hasEdited)
                // The ratio is stored only when given, so onCreate reads null back when no ratio
                // was passed.
                if (aspectRatio != null) {
                    putFloat(ARG_ASPECT_RATIO, aspectRatio)
                }
            }
        }
    }

    private lateinit var originalBitmap: Bitmap
    private lateinit var cropImageView: CropImageView
    private var rotatedBitmap: RotatedBitmap? = null
    private var cropAreaController: CropAreaController? = null
    /**
     * Width of the original divided by the width of the scaled copy, passed to the view model
     * together with the crop rectangle. Example: a 3000 px wide original shown as a 1000 px copy
     * gives 3.0.
     */
    private var originalImageCropAreaScaleRatio = 0f
    private val scaledDefaultCropArea = RectF()
    private val limitCropArea = RectF()
    /**
     * Set by getHandledBitmap and invoked by croppedBitmapObserver when the asynchronous crop
     * finishes.
     */
    private var handledBitmapListener: ((Bitmap) -> Unit)? = null
    /**
     * Becomes true only on the first crop-area change; while it is false, getHandledBitmap hands
     * back originalBitmap without cropping.
     */
    private var isEdited = false
    private var aspectRatio: Float? = null

    private lateinit var viewModel: CropPhotoViewModel

    private val loadScaledBitmapObserver = Observer<Event<RotatedBitmap>> {
        // Each observer acts only when contentIfNotHandled yields a value.
        it?.contentIfNotHandled?.let {
            rotatedBitmap = it
            originalImageCropAreaScaleRatio =
                originalBitmap.width / it.width.toFloat()
            val matrix = Matrix()
            // The Matrix is the identity, so limitCropArea becomes exactly (0, 0, 150, 150).
            matrix.mapRect(limitCropArea, RectF(0f, 0f, MIN_DIMENSION, MIN_DIMENSION))
            // Touch and the crop area were disabled in onViewCreated until a bitmap is available;
            // they are enabled here.
            cropImageView.requestDisallowTouchEvent(false)
            cropAreaController?.setVisible(true)
            setupCropImageView()
        }
    }

    private val croppedBitmapObserver = Observer<Event<Bitmap>> {
        it?.contentIfNotHandled?.let {
            handledBitmapListener?.invoke(it)
        }
    }

    private val errorObserver = Observer<Event<Throwable>> {
        it?.contentIfNotHandled?.let { _ ->
            if (context != null) {
                context?.let {
                    ToastUtils.showToast(R.string.auc_photo_editor_error)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        originalBitmap =
                arguments?.getParcelable(ARG_PHOTO_BITMAP) ?: throw IllegalArgumentException(
                    "Photo originalBitmap is missing!"
                )
        // This is null when newInstance was given no aspect ratio.
        aspectRatio = arguments?.get(ARG_ASPECT_RATIO) as Float?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auc_fragment_crop_photo, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so cropImageView and cropAreaController are already set
        // when the observers fire.
        viewModel = ViewModelProvider(this).get(CropPhotoViewModel::class.java)
        viewModel.loadScaledBitmapLiveData.observe(viewLifecycleOwner, loadScaledBitmapObserver)
        viewModel.croppedBitmapLiveData.observe(viewLifecycleOwner, croppedBitmapObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        viewModel.loadScaledBitmap(originalBitmap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cropImageView = view.findViewById(R.id.civ_crop_photo)
        // Touches stay blocked until loadScaledBitmapObserver re-enables them.
        cropImageView.requestDisallowTouchEvent(true)
        cropImageView.setCropAreaChangedEventListener(object : CropAreaChangedEventListener {
            override fun onCropAreaChanged() {
                eventListener?.onEdited()
                isEdited = true
                cropImageView.setHandleColor(color(R.color.auc_white))
                // Removing the listener makes this block run once, so later drags do not notify
                // eventListener again or repeat the colour change.
                cropImageView.setCropAreaChangedEventListener(null)
            }
        })
        cropAreaController = cropImageView.cropArea
        cropAreaController?.setFocus(true)
        cropAreaController?.setVisible(false)
    }

    override fun onDestroyView() {
        // Only the scaled copy is recycled; originalBitmap is not.
        rotatedBitmap?.bitmap?.recycle()
        super.onDestroyView()
    }

    override fun getHandledBitmap(listener: (Bitmap) -> Unit) {
        handledBitmapListener = listener
        // An unedited photo is returned synchronously, while an edited one goes through the view
        // model and arrives later.
        if (isEdited) {
            startCropping()
        } else {
            listener(originalBitmap)
        }
    }

    override fun isBitmapEdited(): Boolean {
        return isEdited
    }

    private fun startCropping() {
        // Both values are set only after the view exists and the scaled bitmap has loaded.
        if (rotatedBitmap != null && cropAreaController != null) {
            viewModel.startCropping(
                originalBitmap,
                rotatedBitmap!!,
                originalImageCropAreaScaleRatio,
                cropAreaController!!.cropRect
            )
        }
    }

    private fun setupCropImageView() {
        // scaledDefaultCropArea is still an empty RectF here, while limitCropArea holds the 150
        // square.
        cropImageView.setImageRotateBitmapResetBase(
            rotatedBitmap,
            true,
            scaledDefaultCropArea,
            limitCropArea,
            aspectRatio
        )
        cropImageView.center()
        cropImageView.invalidate()
    }
}
