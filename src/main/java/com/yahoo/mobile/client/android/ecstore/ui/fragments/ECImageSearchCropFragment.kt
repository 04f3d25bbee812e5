/*
 * Shows a chosen image in a crop view, lets the user adjust the crop area and passes the confirmed
 * rectangle to the view model, with cancel and load failures reported through a weakly held
 * listener. The newInstance arguments feed the view model factory. Its cropBitmapProfile result
 * loads the image into the crop view and stores the controller that Done reads. Its
 * isUploadingCropArea value toggles the loading overlay, which is shown from onViewCreated until
 * the first profile arrives. View references are cleared in onDestroyView, and pending tutorial
 * posts are removed in onDestroy.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentImageSearchCropBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnCropImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.models.CropBitmapProfile
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoImageSearchCropViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import java.io.IOException
import java.lang.ref.WeakReference

class ECImageSearchCropFragment : ECFragment() {

    companion object {
        fun newInstance(
            photoUri: Uri?,
            imageUrl: String?,
            defaultCropArea: RectF?,
            listener: OnCropImageEventListener
        ) = ECImageSearchCropFragment().apply {
            // The listener is not stored in the bundle, so a fragment re-created from its
            // arguments has no listener until setOnCropImageEventListener is called again.
            arguments = bundleOf(
                "originPhotoUri" to photoUri,
                "imageUrl" to imageUrl,
                "cropArea" to defaultCropArea
            )
            setOnCropImageEventListener(listener)
        }
    }

    /**
     * The factory is built lazily on first access and needs arguments, because requireArguments()
     * throws if they were never set.
     */
    private val viewModel: StoImageSearchCropViewModel by viewModels {
        StoImageSearchCropViewModel.Factory(requireArguments())
    }
    private var cropAreaController: ECSuperCropImageView.CropAreaController? = null

    /**
     * Held weakly so the fragment does not keep the listener alive; once it is collected, every
     * notification is silently skipped.
     */
    private var onCropImageEventListenerRef: WeakReference<OnCropImageEventListener>? = null

    private var _binding: StoFragmentImageSearchCropBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)
    private var loadingView: View? = null

    private fun notifyCropError(e: Throwable) {
        onCropImageEventListenerRef?.get()?.onCropError(e)
    }

    /**
     * A null profile is reported as an IOException. Otherwise the rotated bitmap, scaled default
     * area and limit area reset the crop view, and the resulting controller becomes what Done
     * reads its rectangle from.
     */
    private val onCropBitmapLoaded = Observer<CropBitmapProfile> { result ->
        if (result == null) {
            notifyCropError(IOException("can't load crop image"))
            return@Observer
        }
        val rotatedBitmap = result.rotatedBitmap
        val defaultCropArea = result.scaledDefaultCropArea
        val limitCropArea = result.limitCropArea
        binding.cropImage.run {
            setImageRotateBitmapResetBase(rotatedBitmap, true, defaultCropArea, limitCropArea)
            center()
            invalidate()
            cropAreaController = cropArea.apply {
                setFocus(true)
            }
        }
        setLoadingVisible(false)

        // show tutorial
        val reminderType = ReminderType.IMAGE_SEARCH_CROP_TUTORIAL
        // The first successful load shows the tutorial after 300 ms and then sets the flag, so
        // later loads skip it; the info button can still open it with no delay.
        if (!PreferenceUtils.getReminderAcknowledged(reminderType, false)) {
            showTutorial(300)
            PreferenceUtils.setReminderAcknowledged(reminderType, true)
        }
    }

    /**
     * While loading, Done is disabled and touches on the crop view are blocked, so no rectangle
     * can be submitted or edited mid-load or mid-upload.
     */
    private fun setLoadingVisible(visible: Boolean) {
        loadingView?.isVisible = visible
        binding.btnDone.isEnabled = visible.not()
        binding.cropImage.requestDisallowTouchEvent(visible)
    }

    private fun showTutorial(delay: Long) {
        handler.postDelayed({
            // Uses _binding because the delayed post may run after onDestroyView; in that case it
            // does nothing.
            _binding?.tutorialLayout?.apply {
                moveToStep(0)
                isVisible = true
            }
        }, delay)
    }

    /**
     * Back first closes a visible tutorial and consumes the event; only then does it fall through
     * to the default handling.
     */
    override fun onBackPressed(): Boolean {
        val tutorialView = binding.tutorialLayout
        if (tutorialView.isVisible) {
            tutorialView.isVisible = false
            return true
        }
        return super.onBackPressed()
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
        return StoFragmentImageSearchCropBinding.inflate(inflater, container, false).let {
            _binding = it
            binding.root // RelativeLayout
        }
    }

    override fun onDestroy() {
        // Drops any tutorial post still pending, including the 300 ms one.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        cropAreaController = null
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            loadingView = ViewUtils.inflateLoadingView(progress, View.GONE, false)
            btnCancel.setOnClickListener {
                onCropImageEventListenerRef?.get()?.onCropCancel()
            }
            btnDone.throttle.setOnClickListener {
                // The controller is null until a bitmap profile has loaded, so taps before then
                // submit nothing and log nothing.
                cropAreaController?.roundedCropRect?.let { cropRect ->
                    viewModel.submitCropArea(cropRect, onCropImageEventListenerRef)
                    FlurryTracker.logFlurryEvent("crop_confirm_click", ECFlurryParams())
                }
            }
            cropInfo.setOnClickListener {
                showTutorial(0)
            }
        }

        // Stays visible until onCropBitmapLoaded or an upload-state change hides it.
        setLoadingVisible(true)

        // ViewModel observers
        viewModel.isUploadingCropArea.observe(viewLifecycleOwner, { uploading ->
            setLoadingVisible(uploading)
        })
        viewModel.cropBitmapProfile.observe(viewLifecycleOwner, onCropBitmapLoaded)
    }

    fun setOnCropImageEventListener(listener: OnCropImageEventListener) {
        onCropImageEventListenerRef = WeakReference(listener)
    }

    override val title: String get() {
        return ""
    }
}
