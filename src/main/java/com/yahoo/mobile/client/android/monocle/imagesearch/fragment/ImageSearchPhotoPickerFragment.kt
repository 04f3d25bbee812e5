/*
 * Shows the device's album photos in a three-column grid inside a dialog, loads further pages as
 * the user scrolls, and returns the tapped photo to the host as a File. Loading starts by checking
 * the read-media permission; if it is granted, the view model is asked for the first page, and its
 * photos LiveData feeds showPhotos, which appends to the adapter. If it is denied, a permission
 * request is made, and a rationale view is inflated from a stub whenever a request result comes
 * back still denied. Permission requests and the settings screen both use request code 1, and
 * their results lead back into loadAlbumPhoto.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentImagesearchPhotoPickerBinding
import com.yahoo.mobile.client.android.monocle.databinding.YmncViewstubCameraPermissionRationaleBinding
import com.yahoo.mobile.client.android.monocle.fragment.MNCDialogFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.adapter.AlbumAdapter
import com.yahoo.mobile.client.android.monocle.imagesearch.adapter.holder.AlbumPhotoViewHolder
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.MissingStoragePermissionException
import com.yahoo.mobile.client.android.monocle.imagesearch.model.AlbumPhoto
import com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel.ImageSearchPhotoPickerViewModel
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import java.io.File

class ImageSearchPhotoPickerFragment : MNCDialogFragment() {

    private val binding by viewBinding(YmncFragmentImagesearchPhotoPickerBinding::bind)

    /**
     * Lazy so that requireContext is only called once the fragment is attached, at the first use
     * in onViewCreated; the grid has 3 columns.
     */
    private val layoutManager by lazy { GridLayoutManager(requireContext(), 3) }
    /**
     * Built in onViewCreated; showPhotos reads it, so photos must not arrive before the view
     * exists.
     */
    private lateinit var adapter: AlbumAdapter
    private val viewModel: ImageSearchPhotoPickerViewModel by viewModels()
    /**
     * Both stay null until the first denial inflates the stub, so the safe calls in loadAlbumPhoto
     * do nothing before then.
     */
    private var permissionBinding: YmncViewstubCameraPermissionRationaleBinding? = null
    private var permissionRationaleContainer: View? = null

    /**
     * The host must assign this before the user taps a photo, or the click handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onAlbumPhotoSelected: (imageFile: File) -> Unit
    lateinit var onAlbumPermissionChanged: () -> Unit

    /**
     * Becomes false on the first empty page and is never reset, which stops scroll-triggered
     * paging for good.
     */
    private var hasMorePhoto: Boolean = true
    /**
     * Set by the scroll listener and cleared by showPhotos, so only one scroll-triggered page
     * request runs at a time.
     */
    private var isLoading = false

    /**
     * Android 13 (TIRAMISU) replaced the broad storage permission with a media-specific one for
     * images.
     */
    private val readMediaPermission =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            Manifest.permission.READ_MEDIA_IMAGES
        }

    private val onRecyclerViewOnScrolled: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (hasMorePhoto && !isLoading) {
                    val visibleItemCount: Int = layoutManager.childCount
                    val totalItemCount: Int = layoutManager.itemCount
                    // This is -1 when no item is visible, which the check below rules out.
                    // Example: with 24 items, first visible 15 and 9 visible children, 15 + 9 >=
                    // 24 and a new page is requested.
                    val pastVisibleItems: Int = layoutManager.findFirstVisibleItemPosition()
                    // Load the next page once the end of a list of at least 21 photos is visible
                    if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= 21) {
                        isLoading = true
                        viewModel.loadMorePhotos()
                    }
                }
            }
        }

    private val onAlbumPhotoClicked = object : OnViewHolderClickListener {
        override fun onClicked(viewHolderEvent: ViewHolderEvent) {
            // Clicks on holders whose bound data is not an AlbumPhoto are ignored.
            viewHolderEvent.holder.getConfiguration().data?.let { data ->
                if (data is AlbumPhoto) {
                    onAlbumPhotoSelected.invoke(File(data.localFilePath))
                    // The dialog closes right after the host receives the file.
                    dismiss()
                }
            }
        }
    }

    private val onPhotoLoaded = Observer<List<AlbumPhoto>> { photoList ->
        showPhotos(photoList)
    }

    private fun loadAlbumPhoto() {
        try {
            // A missing permission is turned into an exception so that it takes the catch path
            // below, which asks for it.
            if (PermissionChecker.checkSelfPermission(requireActivity(), readMediaPermission) != PackageManager.PERMISSION_GRANTED) {
                throw MissingStoragePermissionException("Missing storage permission")
            }
            permissionRationaleContainer?.visibility = View.GONE
            binding.ymncPhotoPickerTitle.visibility = View.VISIBLE
            // The first page is requested without setting isLoading, so the flag only guards
            // scroll-triggered requests.
            viewModel.loadMorePhotos() // calling first for init value
        } catch (e: Throwable) {
            e.printStackTrace()
            if (e is MissingStoragePermissionException) {
                requestPermissions(arrayOf(readMediaPermission), 1)
                // The stored flag lets the allow button tell a first request apart from one the
                // system will no longer show.
                PreferenceUtils.everRequestSdcardPermission = true
            }
        }
    }

    private fun showPhotos(photoList: List<AlbumPhoto>) {
        isLoading = false
        // An empty page marks the end of the album; the empty view appears only if nothing was
        // ever loaded.
        if (photoList.isEmpty()) {
            hasMorePhoto = false
            if (adapter.itemCount == 0) {
                binding.ymncEmptyView.visibility = View.VISIBLE
            }
        } else {
            // New items go after the existing ones, e.g. with 30 shown and 30 added, positions 30
            // to 59 are inserted.
            val previousIndex = adapter.itemCount
            adapter.addAll(photoList)
            adapter.notifyItemRangeInserted(previousIndex, photoList.size)
        }
    }

    private fun showStoragePermissionRationale() {
        // A ViewStub can be inflated only once, so the binding is kept and reused on later
        // denials.
        if (permissionBinding == null) {
            val photoPickerStub = binding.ymncPermissionReminderViewstub.inflate()
            permissionBinding = YmncViewstubCameraPermissionRationaleBinding.bind(photoPickerStub)
            permissionRationaleContainer = photoPickerStub
        }

        permissionBinding?.ymncPermissionText?.setText(string(R.string.ymnc_imagesearch_storage_permission_reminder))
        permissionBinding?.ymncPermissionAllowButton?.setOnClickListener {
            // If the user was asked before and the system no longer offers a rationale, a request
            // would not show a dialog, so the app settings page is opened instead.
            if (PreferenceUtils.everRequestSdcardPermission &&
                !shouldShowRequestPermissionRationale(readMediaPermission)) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                // The result comes back to onActivityResult with code 1, which retries loading.
                startActivityForResult(intent, 1)
            } else {
                requestPermissions(arrayOf(readMediaPermission), 1)
                PreferenceUtils.everRequestSdcardPermission = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.ymncCloseButton.setOnClickListener {
            dismiss()
        }

        adapter = AlbumAdapter().also { adapter ->
            eventHub(adapter) {
                setOnClickListener(AlbumPhotoViewHolder::class.java, onAlbumPhotoClicked)
            }
        }

        binding.ymncRecyclerView.apply {
            layoutManager = this@ImageSearchPhotoPickerFragment.layoutManager
            adapter = this@ImageSearchPhotoPickerFragment.adapter
            addOnScrollListener(onRecyclerViewOnScrolled)
        }

        binding.ymncPhotoPickerTitle.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ymncCloseButton.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ymncRecyclerView.getEdgeToEdgeModifier().fitsSystemBarsByPadding(top = true)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the adapter exists before any photos are delivered;
        // observing with the view lifecycle drops the observer when the view is destroyed.
        viewModel.photos.observe(viewLifecycleOwner, onPhotoLoaded)
        // Loading is started only on a fresh creation; on recreation the observer receives
        // whatever the view model's photos already hold.
        if (savedInstanceState == null) {
            loadAlbumPhoto()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the Monocle dialog style without a title
        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views are inflated from a context carrying the Monocle style.
        return inflater.cloneInContext(requireContext().withMonocleStyle())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The current permission state is checked directly instead of reading grantResults, and
        // the request code is not checked.
        val isGranted = PermissionChecker.checkSelfPermission(requireContext(), readMediaPermission) == PackageManager.PERMISSION_GRANTED
        if (isGranted) {
            permissionRationaleContainer?.visibility = View.GONE
            loadAlbumPhoto()
        } else {
            showStoragePermissionRationale()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ymnc_fragment_imagesearch_photo_picker, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the settings screen retries loading, which asks again if the permission
        // is still missing.
        if (requestCode == 1) {
            loadAlbumPhoto()
        }
    }
}
