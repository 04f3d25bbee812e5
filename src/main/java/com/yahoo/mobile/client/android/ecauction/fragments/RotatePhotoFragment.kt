/*
 * Lets the user rotate a photo in 90-degree steps and hands the current full-size bitmap back to
 * the photo editor. The bitmap comes from the arguments in `onCreate`. In `onActivityCreated` the
 * view model is obtained, its three live data are observed for the view's lifetime and a first
 * scaled preview is requested. Each rotate tap sends the full bitmap to the view model. The
 * rotated result replaces it, is written back into the arguments, triggers a new preview and
 * notifies `eventListener`.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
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
import com.yahoo.mobile.client.android.ecauction.viewmodel.RotatePhotoViewModel

class RotatePhotoFragment : AbsPhotoEditorBaseFragment() {

    companion object {

        private const val ARG_PHOTO_BITMAP = "photo_bitmap"

        private val TAG = RotatePhotoFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(bitmap: Bitmap, hasEdited: Boolean): RotatePhotoFragment {
            return RotatePhotoFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(ARG_PHOTO_BITMAP, bitmap)
                    putBoolean("photo_has_edited", hasEdited)
                }
            }
        }
    }

    private lateinit var imageView: ImageView
    private var scaledBitmap: Bitmap? = null
    private lateinit var bitmap: Bitmap
    private lateinit var viewModel: RotatePhotoViewModel

    /**
     * Shows the new preview before recycling the old one, so the `ImageView` is never left holding
     * a recycled bitmap.
     */
    private val loadScaledBitmapObserver = Observer<Event<Bitmap>> {
        it?.contentIfNotHandled?.let { bitmap ->
            imageView.setImageBitmap(bitmap)
            scaledBitmap?.recycle()
            scaledBitmap = bitmap
        }
    }

    /**
     * Shows a generic editor-error toast only while the fragment still has a context; the
     * throwable itself is not used.
     */
    private val errorObserver = Observer<Event<Throwable>> {
        it?.contentIfNotHandled?.let { t ->
            context?.let {
                ToastUtils.showToast(R.string.auc_photo_editor_error)
            }
        }
    }

    private val bitmapRotatedObserver = Observer<Event<Bitmap>> { event ->
        event?.let {
            it.contentIfNotHandled?.let { bitmap ->
                this.bitmap.recycle()
                this.bitmap = bitmap
                arguments?.putParcelable(ARG_PHOTO_BITMAP, bitmap)
                viewModel.loadScaledBitmap(bitmap)
                eventListener?.onEdited()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_rotate_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.iv_rotate_photo)
        view.findViewById<ImageView>(R.id.iv_rotate_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Left and right each rotate by 90 degrees; the angle is applied to the current
                // full-size bitmap, so turns accumulate.
                rotateBitmap(-90f)
            }
        })
        view.findViewById<ImageView>(R.id.iv_rotate_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                rotateBitmap(90f)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RotatePhotoViewModel::class.java)
        viewModel.loadScaledBitmapLiveData.observe(viewLifecycleOwner, loadScaledBitmapObserver)
        viewModel.rotateBitmapLiveData.observe(viewLifecycleOwner, bitmapRotatedObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        // Runs after the observers are registered, so the first preview reaches
        // `loadScaledBitmapObserver`.
        viewModel.loadScaledBitmap(bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast if the arguments hold no bitmap.
        bitmap = arguments?.getParcelable(ARG_PHOTO_BITMAP) as? Bitmap ?: throw IllegalArgumentException("Photo bitmap is missing!")
    }

    override fun onDestroyView() {
        // Only the preview is recycled; the full bitmap stays alive because it is still referenced
        // by the arguments.
        scaledBitmap?.recycle()
        super.onDestroyView()
    }

    private fun rotateBitmap(degree: Float) {
        viewModel.rotateBitmap(bitmap, degree)
    }

    override fun getHandledBitmap(listener: (bitmap: Bitmap) -> Unit) {
        // Returns the full-size bitmap synchronously, including every rotation applied so far.
        listener.invoke(bitmap)
    }

    override fun isBitmapEdited(): Boolean {
        // `viewModel` is set in `onActivityCreated`, so calling this earlier throws
        // `UninitializedPropertyAccessException`.
        return viewModel.hasRotated()
    }
}
