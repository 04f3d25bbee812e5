/*
 * Shows a three-column grid of album photos with a take-picture cell, and turns a chosen or newly
 * captured image into an image search. Tapping a photo, or capturing one with the camera, starts
 * the crop activity from the parent fragment. When onActivityResult sees a successful crop result,
 * it pushes an image search result fragment that carries the crop extras plus the store id from
 * the arguments. Camera use is gated by permission: takePhotoByCamera stores the launch as a
 * pending Runnable, which runs at once if permission is already held, or later from
 * onRequestPermissionsResult once it is granted.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.repository.MediaItemRepository
import com.yahoo.mobile.client.android.ecstore.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.AlbumPhotoListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoImageSearchCropActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECAlbumPhotoListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.AlbumPhotoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TakePictureViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ECContextCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.File

class ECImageSearchAlbumFragment : ECFragment() {

    /**
     * Nullable so onViewCreated can reuse an existing adapter when the view is recreated, instead
     * of building a new one.
     */
    private var photoListAdapter: ECAlbumPhotoListAdapter? = null

    private lateinit var recyclerView: StoRecyclerView

    /**
     * The camera launch waiting on permission. It runs at most once and is cleared after the
     * permission answer for this request code, whatever that answer is.
     */
    private var pendingRunOnGrantCameraPermission: Runnable? = null

    private var storeId: String? = null

    /**
     * In QA builds, tapping the take-picture cell does nothing; otherwise it starts the
     * permission-checked camera flow.
     */
    private val onTakeNewPicture = OnClickViewHolderListener<TakePictureViewHolder> { viewHolder, position ->
        if (ECStoreApplication.isQa()) {
            return@OnClickViewHolderListener
        }
        takePhotoByCamera()
    }

    private val onPhotoClicked = OnClickViewHolderListener<AlbumPhotoViewHolder> { viewHolder, position ->
        viewHolder.getData(MediaItem::class.java)?.let {
            // Items without a path are ignored. The crop activity is started through
            // parentFragment with REQUEST_IMAGE_SEARCH_CROP, and nothing happens if there is no
            // parent.
            it.path?.let { parentFragment?.startActivityForResult(StoImageSearchCropActivity.createIntent(requireContext(), Uri.fromFile(File(it))), REQUEST_IMAGE_SEARCH_CROP) }
        }
    }

    override val title: String
        get() = getString(R.string.sto_pick_photo)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_MEDIA_CAPTURE) {
            // Only a capture that yields a path goes on. The adapter is refreshed first so the new
            // photo shows in the grid, then the image goes to crop just like a tapped photo.
            CaptureMediaDelegate.handleCapturedMediaResult(requireContext(), resultCode, MediaItem.Type.IMAGE)?.path?.also { imagePath ->
                photoListAdapter?.refreshData()
                parentFragment?.startActivityForResult(StoImageSearchCropActivity.createIntent(requireContext(), Uri.fromFile(File(imagePath))), REQUEST_IMAGE_SEARCH_CROP)
            }
        } else if (requestCode == REQUEST_IMAGE_SEARCH_CROP) {
            // Any other crop result code, such as a cancel, is ignored.
            when {
                resultCode == Activity.RESULT_OK -> {
                    performImageSearch(data)
                }
                resultCode == StoImageSearchCropActivity.RESULT_CODE_ERROR -> {
                    (data?.getSerializableExtra("error") as? Throwable)?.also {
                        YCrashManager.logHandledException(it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        arguments?.apply {
            // storeId stays null when there are no arguments or the key is missing, and
            // performImageSearch then adds nothing.
            storeId = getString(EXTRA_STORE_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sto_fragment_album_photo_list, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Camera permission
            if (permissions.size == 1 && grantResults.size == 1 && Manifest.permission.CAMERA == permissions[0]) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingRunOnGrantCameraPermission?.run()
                }
            }
            // Cleared even on denial, so a later grant cannot fire a stale launch.
            pendingRunOnGrantCameraPermission = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // With SPAN_COUNT 3, each type-1 or type-2 item takes one of three cells, so three
            // photos sit side by side in a row. Any other type, including null when there is no
            // adapter, fills the whole row.
            override fun getSpanSize(position: Int): Int {
                val viewType = photoListAdapter?.getItemViewType(position)
                // View types 1 and 2 take a single cell, everything else spans the whole row
                if (viewType == 1 || viewType == 2) {
                    return 1
                }
                return SPAN_COUNT
            }
        }

        recyclerView = view.findViewById(R.id.image_search_album_list)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            this.spanSizeLookup = spanSizeLookup
        }
        recyclerView.addItemDecoration(AlbumPhotoListItemDecoration(SPAN_COUNT))

        // Keeps an existing adapter, so its data survives view recreation; both click listeners
        // are set again on every pass.
        photoListAdapter = photoListAdapter ?: ECAlbumPhotoListAdapter(MediaItemRepository())
        recyclerView.adapter = photoListAdapter!!.apply {
            setOnClickListener(TakePictureViewHolder::class.java, onTakeNewPicture)
            setOnClickListener(AlbumPhotoViewHolder::class.java, onPhotoClicked)
        }
    }

    override fun logScreen() {
        FlurryTracker.logFlurryEvent("album_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_IMAGE_SEARCH_ALBUM))
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_IMAGE_SEARCH_ALBUM, ECScreenParams())
    }

    private fun performImageSearch(data: Intent?) {
        val view = view ?: return
        // Navigation runs later, from the view's message queue; if there is no view the result is
        // dropped.
        view.post {
            // storeId is written only when it is non-empty and the intent already has extras, so
            // the bundle passed on carries it. If data is null, the result fragment receives null
            // extras.
            if (storeId.isNullOrEmpty().not()) {
                if (data != null && data.extras != null) {
                    data.putExtra(EXTRA_STORE_ID, storeId)
                }
            }
            this.findNavigationController()?.pushChildFragment(ECImageSearchResultFragment.newInstance(data?.extras), R.anim.sto_enter, R.anim.sto_exit)
        }
    }

    private fun takePhotoByCamera() {
        // When isValid() is false, this returns at once and leaves any earlier pending launch as
        // it was.
        if (!isValid()) return

        pendingRunOnGrantCameraPermission = Runnable { CaptureMediaDelegate.showCamera(this, MediaItem.Type.IMAGE) }

        // If context or activity is null, the else branch runs the launch directly without a
        // permission check.
        if (context != null && activity != null && ECContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_PERMISSION)
        } else {
            // Permission is already held, so the camera opens now and the pending slot is emptied.
            pendingRunOnGrantCameraPermission?.run()
            pendingRunOnGrantCameraPermission = null
        }
    }

    companion object {

        /**
         * One column count shared by the layout manager, the span lookup and the item decoration,
         * so all three stay consistent.
         */
        private const val SPAN_COUNT = 3

        private const val EXTRA_STORE_ID = "storeId"

        private const val REQUEST_CAMERA_PERMISSION = 5

        /**
         * onActivityResult treats this request code as a camera capture result.
         */
        private const val REQUEST_MEDIA_CAPTURE = 1001

        private const val REQUEST_IMAGE_SEARCH_CROP = 9992

        @JvmStatic
        fun newInstance(storeId: String?) = ECImageSearchAlbumFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_STORE_ID, storeId)
            }
        }
    }
}
