/*
 * Shows a grid of album photos, fed by a paged view model, with a camera tile, and sends the
 * chosen or newly taken photo through a crop screen before opening image search results. Tapping a
 * photo sends its file Uri straight to the crop launcher. Tapping the camera tile runs a
 * permission check, then the camera launcher, whose result refreshes the grid and feeds the same
 * crop launcher. A successful crop result gets the store id from the arguments added and is pushed
 * as a child results fragment, while a crop error is logged. All three result launchers are
 * registered in property initializers, so they exist before the fragment reaches the created
 * state, as the Activity Result API requires.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentAlbumPhotoListBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.AlbumPhotoListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoImageSearchCropActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoAlbumPhotoAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoAlbumPhotoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTakePictureViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoImageSearchAlbumViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import java.io.File

/**
 * Lets the user pick a photo from the album, or take a new one, to crop for image search.
 */
class StoImageSearchAlbumFragment : StoFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and reading binding outside that
     * window throws IllegalStateException through checkNotNull.
     */
    private var _binding: StoFragmentAlbumPhotoListBinding? = null
    private val binding: StoFragmentAlbumPhotoListBinding
        get() = checkNotNull(_binding)

    /**
     * Survives view recreation, so a view rebuilt from the back stack reuses this adapter, and
     * only the RecyclerView's reference to it is cleared in onDestroyView.
     */
    private var photoAdapter: StoAlbumPhotoAdapter? = null

    /** Passed along to the image search result when not empty. */
    private var storeId: String? = null

    private val viewModel: StoImageSearchAlbumViewModel by viewModels()

    /**
     * In QA builds the tap does nothing, and in other builds it starts the permission-then-camera
     * flow.
     */
    private val onTakeNewPicture = OnViewHolderClickListener {
        if (ECSuperEnvironment.buildType.isQa()) {
            return@OnViewHolderClickListener
        }
        takePhotoByCamera()
    }

    /**
     * Taps whose bound data is not a MediaItem, or whose item has no path, are ignored, and any
     * other tap opens the crop screen with its launch animation.
     */
    private val onPhotoClicked = OnViewHolderClickListener { clickEvent ->
        val photoThumbnail = clickEvent.holder.getConfiguration().data as? MediaItem
            ?: return@OnViewHolderClickListener

        val path = photoThumbnail.path ?: return@OnViewHolderClickListener
        val uri = Uri.fromFile(File(path))
        val intent = StoImageSearchCropActivity.createIntent(requireContext(), uri)

        val option = StoImageSearchCropActivity.createLaunchAnimation(requireContext())
        cropPhotoLauncher.launch(intent, option)
    }

    /**
     * The camera opens only if every returned permission is granted. An empty result map also
     * opens it, because all returns true when there are no entries.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val allGranted = result.values.all { value -> value }
        if (allGranted) {
            showCamera()
        }
    }

    private fun takePhotoByCamera() {
        if (!isValid()) {
            return
        }

        // When the context already holds the camera permissions, the system request is skipped and
        // the camera opens at once.
        val permissionRequest = PermissionRequest(PermissionCompat.cameraPermissions)
        if (permissionRequest.hasPermission(requireContext())) {
            showCamera()
        } else {
            cameraPermissionLauncher.launch(permissionRequest.permissions)
        }
    }

    /**
     * RESULT_OK hands the crop screen's intent to performImageSearch. RESULT_CODE_ERROR logs the
     * Throwable in the "error" extra if there is one, and any other code, such as a cancel, is
     * ignored.
     */
    private val cropPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            performImageSearch(result.data)
        } else if (result.resultCode == StoImageSearchCropActivity.RESULT_CODE_ERROR) {
            val error = result.data?.getSerializableExtra("error") as? Throwable
            if (error != null) {
                ECSuperFlurryTracker.logHandledException(error)
            }
        }
    }

    /**
     * Nothing happens if the view is already gone, and the navigation is posted to the view's
     * queue so it runs after this result callback returns.
     */
    private fun performImageSearch(data: Intent?) {
        val view = view
        if (view == null) return
        view.post {
            // The store id is added only when it is non-empty and the intent carries extras,
            // because only data.extras reaches the results fragment. A null data still pushes a
            // results fragment, with null extras.
            if (!storeId.isNullOrEmpty() && data != null && data.extras != null) {
                data.putExtra("storeId", storeId)
            }
            // If no navigation controller is found, nothing is pushed.
            val navController = findNavigationController()
            navController?.pushChildFragment(ECImageSearchResultFragment.newInstance(data?.extras))
        }
    }

    /**
     * A null captured item or path ends the flow. Otherwise the grid is refreshed so the new photo
     * can appear, and the file goes to the crop screen just like an album pick.
     */
    private val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val capturedMediaItem = CaptureMediaDelegate.handleCapturedMediaResult(
                requireContext(),
            result.resultCode,
            MediaItem.Type.IMAGE
        )
        val photoPath = capturedMediaItem?.path ?: return@registerForActivityResult
        photoAdapter?.refresh()

        val uri = Uri.fromFile(File(photoPath))
        val cropIntent = StoImageSearchCropActivity.createIntent(requireContext(), uri)
        val option = StoImageSearchCropActivity.createLaunchAnimation(requireContext())
        cropPhotoLauncher.launch(cropIntent, option)
    }

    private fun showCamera() {
        takePhotoLauncher.launch(CaptureMediaDelegate.createCameraIntent(requireContext(), MediaItem.Type.IMAGE))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        // Without arguments, storeId stays null and no store id is forwarded to the search.
        arguments?.let {
            storeId = it.getString("storeId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentAlbumPhotoListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the RecyclerView before the
        // binding is dropped.
        binding.imageSearchAlbumList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent(
            "album_view_classic",
            ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_IMAGE_SEARCH_ALBUM)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_IMAGE_SEARCH_ALBUM, ECScreenParams())
    }

    /**
     * The getter always returns the pick-photo string. The setter forwards to super, so an
     * assigned value is never read back through this getter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_pick_photo)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)

        val photoSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // Item view types 1 and 2 take a single column; anything else spans the full row.
            override fun getSpanSize(position: Int): Int {
                // With SPAN_COUNT at 3, three items of type 1 or 2 fill a row. Any other type, or
                // a null adapter, takes all 3 columns.
                return when (photoAdapter?.getItemViewType(position)) {
                    1, 2 -> {
                        1
                    }
                    else -> {
                        SPAN_COUNT
                    }
                }
            }
        }

        // The first view creation makes the adapter, and later ones reuse it. The click listeners
        // are set through eventHub each time this runs.
        val adapter = photoAdapter ?: StoAlbumPhotoAdapter().also { photoAdapter = it }
        adapter.eventHub {
            setOnClickListener<StoAlbumPhotoViewHolder>(onPhotoClicked)
            setOnClickListener<StoTakePictureViewHolder>(onTakeNewPicture)
        }

        binding.imageSearchAlbumList.apply {
            this.adapter = photoAdapter
            this.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
                this.spanSizeLookup = photoSpanSizeLookup
            }
            this.addItemDecoration(AlbumPhotoListItemDecoration(SPAN_COUNT))
        }

        // Observation is tied to viewLifecycleOwner, so updates stop once the view is destroyed,
        // and submitData is bound to the same view lifecycle.
        viewModel.pagingData.observe(viewLifecycleOwner) {
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    companion object {
        /**
         * The store id is saved under the "storeId" key that onCreate reads back, and a null id is
         * stored as null.
         */
        @JvmStatic
        fun newInstance(storeId: String?): StoImageSearchAlbumFragment {
            val fragment = StoImageSearchAlbumFragment()
            val args = Bundle()
            args.putString("storeId", storeId)
            fragment.arguments = args
            return fragment
        }


        /**
         * The same column count is given to the layout manager, the span lookup's full-row width
         * and the item decoration, so all three stay in step.
         */
        private const val SPAN_COUNT = 3
    }
}
