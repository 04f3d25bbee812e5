/*
 * Runs a photo-cropping screen. The photo Uri and output File travel in the fragment arguments,
 * and the view model built from them publishes a CropBitmapProfile. That profile is pushed into
 * the crop image view, and its crop area controller is kept for later. Done hands the controller's
 * rounded rectangle to the view model, whose isCropping flag then drives the loading overlay.
 * Cancel and load errors go straight to a listener that is held only weakly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRatingPhotoCropBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnCropRatingImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.CropBitmapProfile
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingPhotoCropViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Presentation layer for cropping a rating photo. The user picks the crop area on the loaded photo,
 * and the result is reported through [OnCropRatingImageEventListener].
 */
class StoRatingPhotoCropFragment : StoFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws if it is used
     * outside that window.
     */
    private var _binding: StoFragmentRatingPhotoCropBinding? = null
    private val binding: StoFragmentRatingPhotoCropBinding
        get() = _binding!!

    private var loadingView: View? = null
    private val viewModel: StoRatingPhotoCropViewModel by viewModels { StoRatingPhotoCropViewModel.Factory(requireArguments()) }

    /**
     * Controller of the crop area currently shown on the crop image; set once the bitmap is loaded.
     */
    private var cropAreaController: ECSuperCropImageView.CropAreaController? = null
    /**
     * A weak reference, so the fragment does not keep the listener alive. If the listener has been
     * collected, cancel and error notifications are silently dropped.
     */
    private var onCropRatingImageEventListenerRef: WeakReference<OnCropRatingImageEventListener>? = null

    companion object {
        /**
         * Create instance of crop photo fragment
         *
         * @param photoUri The photo uri to crop
         * @param cropResultFile The output file to write as cropped result
         * @param listener A crop result listener to get called upon result.
         */
        fun newInstance(
            photoUri: Uri,
            cropResultFile: File,
            listener: OnCropRatingImageEventListener
        ): StoRatingPhotoCropFragment {
            return StoRatingPhotoCropFragment().apply {
                // The view model factory reads these through requireArguments, so they must be set
                // before the view model is first touched.
                arguments = bundleOf(
                    "croppedImageFile" to cropResultFile,
                    "originPhotoUri" to photoUri
                )
                // The listener is kept only in the fragment field, not in the arguments bundle.
                setOnCropImageEventListener(listener)
            }
        }
    }

    /**
     * A null profile counts as a load failure and is reported as an IOException. In that case the
     * loading overlay stays visible and Done stays disabled.
     */
    private val onCropBitmapLoaded = Observer<CropBitmapProfile> { profile ->
        if (profile != null) {
            with(binding.cropImage) {
                setImageRotateBitmapResetBase(
                    profile.rotatedBitmap,
                    true,
                    profile.scaledDefaultCropArea,
                    profile.limitCropArea,
                    1f
                )
                center()
                invalidate() // redraw even if the image matrix did not change
            }
            // The controller becomes non-null only here, so startCropping does nothing until the
            // bitmap has loaded.
            cropAreaController = binding.cropImage.cropArea.apply { setFocus(true) }
            // Hides the overlay, re-enables Done and lets touches reach the crop image again.
            setLoadingVisible(false)
        } else {
            notifyCropError(IOException("crop photo uri is null"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentRatingPhotoCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The view references are dropped before super so nothing holds the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.cropImageReminder) {
            edgeToEdgeModifier.fitsSystemBarsByPadding(top = true)
        }

        with(binding.cropActionContainer) {
            edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        }

        initLoadingView()

        binding.btnCancel.setOnClickListener {
            onCropRatingImageEventListenerRef?.get()?.onCropCancel()
        }
        // Taps are throttled. The event is logged even when no crop starts because the controller
        // is still null.
        binding.btnDone.throttle.setOnClickListener {
            startCropping()
            FlurryTracker.logFlurryEvent(
                "ratingcrop_confirm_click",
                ECFlurryParams()
            )
        }

        // Shown at once so that Done is disabled and crop-image touches are blocked while the
        // bitmap loads.
        setLoadingVisible(true)
        viewModel.isCropping.observe(viewLifecycleOwner) {
            setLoadingVisible(it)
        }

        // Both observers use viewLifecycleOwner, so they stop before onDestroyView clears the
        // binding they write to.
        viewModel.cropBitmapProfile.observe(viewLifecycleOwner, onCropBitmapLoaded)
    }

    fun setOnCropImageEventListener(listener: OnCropRatingImageEventListener) {
        onCropRatingImageEventListenerRef = WeakReference(listener)
    }

    private fun initLoadingView() {
        loadingView = ViewUtils.inflateLoadingView(binding.progress, View.GONE, false)
    }

    /**
     * Keeps three things in step: the overlay, whether Done is enabled, and whether the crop image
     * takes touches.
     */
    private fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnDone.isEnabled = !visible
        binding.cropImage.requestDisallowTouchEvent(visible)
    }

    fun startCropping() {
        cropAreaController?.let {
            // The weak reference itself is passed on, so the view model reports through it without
            // holding the listener strongly.
            viewModel.startCropping(it.roundedCropRect, onCropRatingImageEventListenerRef)
        }
    }

    /**
     * Does nothing if no listener was set or it has been collected.
     */
    private fun notifyCropError(e: Throwable) {
        onCropRatingImageEventListenerRef?.get()?.onCropError(e)
    }
}
