/*
 * Shows a photo passed in the fragment arguments, lets the user turn it by 90 degrees either way,
 * and hands the current full-size bitmap back to the photo editor host. Rotation and downscaling
 * are done by AucRotatePhotoViewModel, whose one-shot events this fragment observes. A rotated
 * result replaces the full-size bitmap and starts a fresh scaled load, and each scaled result is
 * what the preview shows. The argument bitmap must be set by newInstance before onCreate, which
 * throws if it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRotatePhotoBinding
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRotatePhotoViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucRotatePhotoFragment : AucAbsPhotoEditorBaseFragment() {
  private var _binding: AucFragmentRotatePhotoBinding? = null
  private val binding: AucFragmentRotatePhotoBinding get() = _binding!!
  /**
   * Full-size current image: starts as the argument bitmap and is swapped for each rotation
   * result.
   */
  private lateinit var bitmap: Bitmap
  /**
   * Preview-only copy; recycled when a newer one arrives or when the view is destroyed.
   */
  private var scaledBitmap: Bitmap? = null

  private val viewModel by viewModels<AucRotatePhotoViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    bitmap = BundleCompat.getParcelable(requireArguments(), ARG_PHOTO_BITMAP, Bitmap::class.java)
      ?: throw IllegalArgumentException("Photo bitmap is missing!")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = AucFragmentRotatePhotoBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    scaledBitmap?.recycle()
    _binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(binding) {
      ivRotateLeft.setOnClickListener { rotateBitmap(-90f) }
      ivRotateRight.setOnClickListener { rotateBitmap(90f) }
    }

    // Reports an edit to the host listener as soon as the view exists, before any rotation.
    eventListener?.onEdited()

    viewModel.loadScaledBitmapLiveData.observe(viewLifecycleOwner, loadScaledBitmapObserver)
    viewModel.rotateBitmapLiveData.observe(viewLifecycleOwner, bitmapRotatedObserver)
    viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)

    viewModel.loadScaledBitmap(bitmap)
  }

  private fun rotateBitmap(degree: Float) {
    viewModel.rotateBitmap(bitmap, degree)
  }

  private val loadScaledBitmapObserver = Observer<Event<Bitmap>> { event ->
    event.contentIfNotHandled?.let { b ->
      binding.ivRotatePhoto.setImageBitmap(b)
      // The old preview is recycled only after the image view has switched to the new bitmap.
      scaledBitmap?.recycle()
      scaledBitmap = b
    }
  }

  private val bitmapRotatedObserver = Observer<Event<Bitmap>> { event ->
    event.contentIfNotHandled?.let { b ->
      if (bitmap !== BundleCompat.getParcelable(requireArguments(), ARG_PHOTO_BITMAP, Bitmap::class.java)) {
        bitmap.recycle()
      }
      bitmap = b
      viewModel.loadScaledBitmap(bitmap)
    }
  }

  private val errorObserver = Observer<Event<Throwable>> { event ->
    event.contentIfNotHandled?.let {
      R.string.auc_photo_editor_error.string().showToast(
        style = ToastStyle.Attention,
        bottomMargin = ToastBottomMargin.AboveSystemBar()
      )
    }
  }

  /**
   * Returns the latest full-size bitmap synchronously, rotated or not.
   */
  override fun getHandledBitmap(listener: (Bitmap) -> Unit) {
    listener(bitmap)
  }

  /**
   * Edit state comes from the view model rather than from comparing bitmaps.
   */
  override fun isBitmapEdited(): Boolean = viewModel.hasRotated()

  companion object {
    private const val TAG = "AucRotatePhotoFragment"

    private const val ARG_PHOTO_BITMAP = "photo_bitmap"

    // The bitmap goes into the arguments as a Parcelable so onCreate can read it back.
    fun newInstance(bitmap: Bitmap, hasEdited: Boolean): AucRotatePhotoFragment {
      return AucRotatePhotoFragment().apply {
        arguments = Bundle().apply {
          putParcelable(ARG_PHOTO_BITMAP, bitmap)
          putBoolean("photo_has_edited", hasEdited)
        }
      }
    }
  }
}
