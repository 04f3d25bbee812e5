/*
 * Shows the photo named by a Uri argument in a view-model-driven image view and serves it
 * unchanged to the photo editor. The view model publishes the original bitmap. The first observer
 * asks it for a scaled copy, and the second observer puts that copy into the image view. Errors
 * show a toast. Each observer acts only when the event's contentIfNotHandled gives a value. The
 * scaled bitmap and the binding are dropped in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPhotoOriginalBinding
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOriginalPhotoViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOriginalPhotoViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Display the photo in its original size, prior to any editing.
 */
@StabilityInferred(parameters = 0)
internal class AucOriginalPhotoFragment: AucAbsPhotoEditorBaseFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView.
     */
    private var _binding: AucFragmentPhotoOriginalBinding? = null

    /**
     * Throws if read outside that window, for example from an observer that fires after the view
     * is gone.
     */
    private val binding
        get() = _binding!!

    /**
     * Read from the arguments on each access. requireArguments throws when no arguments are set,
     * and requireNotNull throws with the message when the Uri key is absent.
     */
    private val photoUri: Uri
        get() = requireNotNull(BundleCompat.getParcelable(requireArguments(), ARG_PHOTO_URI, Uri::class.java)) {
            "Photo uri is missing!"
        }

    /**
     * Created lazily on first access, so the factory reads photoUri only at that point.
     */
    private val viewModel: AucOriginalPhotoViewModel by viewModels {
        AucOriginalPhotoViewModelFactory(photoUri)
    }

    /**
     * The first link of the chain: a delivered original bitmap triggers a scaled load, whose
     * result reaches loadScaledBitmapObserver.
     */
    private val loadOriginalBitmapObserver = Observer<Event<Bitmap>> { event ->
        event.contentIfNotHandled?.apply {
            viewModel.loadScaledBitmap(this)
        }
    }

    private val loadScaledBitmapObserver = Observer<Event<Bitmap>> { event ->
        event.contentIfNotHandled?.apply {
            binding.ivOriginalPhoto.setImageBitmap(this)
        }
    }

    private val errorObserver = Observer<Event<Throwable>> { event ->
        event.contentIfNotHandled?.apply {
            string(R.string.auc_photo_editor_error).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveSystemBar()
            )
        }
    }

    /**
     * Calls the listener only if the view model already holds an original bitmap; otherwise
     * nothing happens.
     */
    override fun getHandledBitmap(listener: (Bitmap) -> Unit) {
        viewModel.originalBitmap?.let(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentPhotoOriginalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The scaled bitmap is released before the binding is cleared. After this,
        // scaledBitmapLiveData observers are already detached by viewLifecycleOwner.
        viewModel.releaseScaledBitmap()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume
            // for a recreated view.
            originalBitmapLiveData.observe(viewLifecycleOwner, loadOriginalBitmapObserver)
            scaledBitmapLiveData.observe(viewLifecycleOwner, loadScaledBitmapObserver)
            errorLiveData.observe(viewLifecycleOwner, errorObserver)
        }
    }

    /**
     * This fragment never modifies the photo.
     */
    override fun isBitmapEdited(): Boolean = false

    companion object {
        private const val TAG = "AucOriginalPhotoFragment"
        private const val ARG_PHOTO_URI = "photo_uri"

        /**
         * Create the fragment to display the photo in its original size.
         *
         * @param photoUri the photo [Uri] which points to the local storage
         * @return a new [AucOriginalPhotoFragment] instance
         */
        fun newInstance(photoUri: Uri): AucOriginalPhotoFragment {
            val fragment = AucOriginalPhotoFragment()
            val args = Bundle()
            // Stored under the same key that photoUri reads back.
            args.putParcelable(ARG_PHOTO_URI, photoUri)
            fragment.arguments = args

            return fragment
        }
    }
}
