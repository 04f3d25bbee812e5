/*
 * Shows the unedited photo at a given Uri inside the photo editor, drawn from a scaled copy of the
 * bitmap. onCreate reads the Uri from the arguments, and onActivityCreated builds the view model
 * from that Uri and observes its three LiveData streams with the view's lifecycle owner. When the
 * original bitmap arrives, the fragment asks the view model for a scaled copy, and that copy is
 * put into the image view. Error events show a toast. The scaled bitmap is released when the view
 * is destroyed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.OriginalPhotoViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.OriginalPhotoViewModelFactory

class OriginalPhotoFragment : AbsPhotoEditorBaseFragment() {

    private lateinit var viewModel: OriginalPhotoViewModel
    private lateinit var photoUri: Uri
    private lateinit var imageView: ImageView

    /**
     * This screen only displays the original, so it always reports that nothing was edited.
     */
    override fun isBitmapEdited(): Boolean = false

    override fun getHandledBitmap(listener: (bitmap: Bitmap) -> Unit) {
        // The listener is called only once the original bitmap has loaded; before that, nothing is
        // invoked.
        viewModel.originalBitmap?.let(listener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on photoUri having been set in onCreate, which runs before this callback.
        viewModel = ViewModelProvider(
            this,
            OriginalPhotoViewModelFactory(photoUri)
        ).get(OriginalPhotoViewModel::class.java)

        // Tying the observers to the view lifecycle stops them firing after the view is gone, so
        // they never touch a stale imageView.
        viewModel.originalBitmapLiveData.observe(this.getViewLifecycleOwner(), loadOriginalBitmapObserver)
        viewModel.scaledBitmapLiveData.observe(this.getViewLifecycleOwner(), loadScaledBitmapObserver)
        viewModel.errorLiveData.observe(this.getViewLifecycleOwner(), errorObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without the Uri argument that newInstance puts in.
        photoUri = (arguments?.getParcelable(ARG_PHOTO_URI) as? Uri)
            ?: throw IllegalArgumentException("Photo uri is missing!")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_photo_original, container, false)
    }

    override fun onDestroyView() {
        // Releases the scaled bitmap before the view is torn down; viewModel is already set
        // because onActivityCreated ran earlier.
        viewModel.releaseScaledBitmap()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageView = view.findViewById(R.id.iv_original_photo)
    }

    /**
     * This is the first step of a chain: the original bitmap only triggers a scaled load, and the
     * display happens in the scaled observer.
     */
    private val loadOriginalBitmapObserver = Observer<Event<Bitmap>> { bitmapEvent ->
        bitmapEvent?.getContentIfNotHandled()?.let { bitmap ->
            viewModel.loadScaledBitmap(bitmap)
        }
    }

    private val loadScaledBitmapObserver = Observer<Event<Bitmap>> { bitmapEvent ->
        bitmapEvent?.getContentIfNotHandled()?.let { bitmap ->
            imageView.setImageBitmap(bitmap)
        }
    }

    private val errorObserver = Observer<Event<Throwable>> { throwableEvent ->
        throwableEvent?.getContentIfNotHandled()?.let {
            // The toast is shown only while the fragment still has a context.
            context?.let {
                ToastUtils.showToast(R.string.auc_photo_editor_error)
            }
        }
    }

    companion object {
        private const val ARG_PHOTO_URI = "photo_uri"
        private val TAG: String = OriginalPhotoFragment::class.java.simpleName

        /**
         * Use this factory so the Uri that onCreate requires is in the arguments.
         */
        @JvmStatic
        fun newInstance(photoUri: Uri): OriginalPhotoFragment =
            OriginalPhotoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PHOTO_URI, photoUri)
                }
            }
    }
}
