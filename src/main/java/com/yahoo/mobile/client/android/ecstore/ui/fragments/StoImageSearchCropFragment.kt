/*
 * Lets the user adjust a crop rectangle over a photo for image search and submit it. newInstance
 * packs the photo URI, URL and crop area into the arguments read by the view model factory, and
 * keeps the listener only weakly. When the view model publishes a CropBitmapProfile, the observer
 * loads it into the crop view, keeps that view's crop-area controller and clears the loading
 * state. Done then sends the controller's rounded rectangle to the view model, whose uploading
 * flag drives the loading overlay. Cancel and load failures go to the listener, and a tutorial
 * overlay appears on first load or on request and is closed by back.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentImageSearchCropBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnCropImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.CropBitmapProfile
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoImageSearchCropViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import java.io.IOException
import java.lang.ref.WeakReference

class StoImageSearchCropFragment : StoFragment() {

    /**
     * The factory reads the arguments set in newInstance, so this fragment needs them before the
     * view model is first used.
     */
    private val viewModel: StoImageSearchCropViewModel by viewModels {
        StoImageSearchCropViewModel.Factory(requireArguments())
    }

    private var _binding: StoFragmentImageSearchCropBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: StoFragmentImageSearchCropBinding
        get() = _binding!!

    /**
     * Stays null until a bitmap has loaded, which makes Done a no-op until then.
     */
    private var cropAreaController: ECSuperCropImageView.CropAreaController? = null
    private var loadingView: View? = null
    /**
     * Held weakly, so the listener can be garbage collected and every callback quietly does
     * nothing once it is gone.
     */
    private var onCropImageEventListenerRef: WeakReference<OnCropImageEventListener>? = null

    /**
     * Back closes the visible tutorial first and reports the event as handled; only otherwise is
     * it passed to the base class.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.tutorialLayout.visibility == View.VISIBLE) {
            binding.tutorialLayout.visibility = View.GONE
            true
        } else {
            super.onBackPressed()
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
        _binding = StoFragmentImageSearchCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears every view-bound reference so that none outlives the destroyed view hierarchy.
        cropAreaController = null
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cropImageReminder.edgeToEdgeModifier.fitsSystemBarsByPadding(top = true)
        binding.cropActionContainer.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        loadingView = ViewUtils.inflateLoadingView(binding.progress, View.GONE, false)

        binding.btnCancel.setOnClickListener { onCropImageEventListenerRef?.get()?.onCropCancel() }

        binding.btnDone.throttle.setOnClickListener {
            // Ignores taps before the crop area exists; the throttle wrapper limits rapid repeat
            // taps.
            val cropArea = this.cropAreaController ?: return@setOnClickListener
            viewModel.submitCropArea(cropArea.roundedCropRect, onCropImageEventListenerRef)
            FlurryTracker.logFlurryEvent("crop_confirm_click", ECFlurryParams())
        }

        binding.cropInfo.setOnClickListener {
            showTutorial(0)
        }

        // Starts in the loading state so Done stays disabled and the image ignores touches until
        // the bitmap arrives.
        setLoadingVisible(true)

        viewModel.isUploadingCropArea.observe(viewLifecycleOwner) { setLoadingVisible(it) }
        viewModel.cropBitmapProfile.observe(viewLifecycleOwner, onCropBitmapLoaded)
    }

    private fun notifyCropError(error: Throwable) {
        onCropImageEventListenerRef?.get()?.onCropError(error)
    }

    private fun showTutorial(delay: Long) {
        handler.postDelayed({
            binding.tutorialLayout.moveToStep(0)
            binding.tutorialLayout.visibility = View.VISIBLE
        }, delay)
    }

    /**
     * A null profile means the image could not be loaded, so it is reported as an IOException
     * instead of being shown.
     */
    private val onCropBitmapLoaded: Observer<CropBitmapProfile?> = Observer<CropBitmapProfile?> {
        if (it == null) {
            notifyCropError(IOException("can't load crop image"))
            return@Observer
        }

        // Sets the rotated bitmap together with the default and limiting crop areas, centres it,
        // and takes its crop area with focus as the controller used by Done.
        val cropController = binding.cropImage.also { cropImage ->
            cropImage.setImageRotateBitmapResetBase(it.rotatedBitmap, true, it.scaledDefaultCropArea, it.limitCropArea)
            cropImage.center()
            cropImage.invalidate()
        }.cropArea.apply {
            setFocus(true)
        }

        cropAreaController = cropController
        setLoadingVisible(false)

        // Show the tutorial automatically only the first time
        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.IMAGE_SEARCH_CROP_TUTORIAL, false)) {
            showTutorial(300)
            PreferenceUtils.setReminderAcknowledged(ReminderType.IMAGE_SEARCH_CROP_TUTORIAL, true)
        }
    }

    /**
     * Loading disables Done and asks the crop image to refuse touches, so the rectangle cannot
     * change mid-upload.
     */
    private fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnDone.isEnabled = !visible
        binding.cropImage.requestDisallowTouchEvent(visible)
    }

    fun setOnCropImageEventListener(listener: OnCropImageEventListener) {
        // Must be called for cancel, error and submit events to reach anyone; newInstance does
        // this.
        this.onCropImageEventListenerRef = WeakReference(listener)
    }

    companion object {
        fun newInstance(
            photoUri: Uri?,
            photoUrl: String?,
            cropArea: RectF?,
            listener: OnCropImageEventListener
        ): StoImageSearchCropFragment {
            // The listener is not part of the arguments bundle; it is attached directly to this
            // instance.
            return StoImageSearchCropFragment().also { fragment ->
                fragment.arguments = bundleOf(
                    "originPhotoUri" to photoUri,
                    "imageUrl" to photoUrl,
                    "cropArea" to cropArea,
                )
                fragment.setOnCropImageEventListener(listener)
            }
        }
    }
}
