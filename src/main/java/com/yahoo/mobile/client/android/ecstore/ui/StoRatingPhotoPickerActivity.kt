/*
 * Lets the user pick an album photo or take a new one with the camera, then passes it to
 * StoRatingPhotoCropActivity and returns the crop result to the caller. The caller supplies the
 * crop destination file through createIntent, and onCreate reads it before any click can start a
 * crop. Album items arrive as paging data from the view model and fill a three-column grid. Taking
 * a picture goes through a camera permission check, a pending runnable and the capture launcher,
 * then reaches the same crop launcher that album clicks use. A successful crop, or a cancelled one
 * flagged for deletion, sets this activity's result and finishes it with a slide-down animation.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingPhotoPickerBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoAlbumPhotoAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoAlbumPhotoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTakePictureViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingPhotoPickerViewModel
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.CaptureMediaDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import java.io.File

class StoRatingPhotoPickerActivity : StoBaseActivity() {

    /**
     * Null until onCreate inflates the layout, so reading binding before then throws.
     */
    private var _binding: StoActivityRatingPhotoPickerBinding? = null
    private val binding get() = _binding!!

    /**
     * Destination for the cropped image, taken from the launching intent in onCreate and passed to
     * every crop launch.
     */
    private lateinit var croppedResultFile: File
    private val viewModel: StoRatingPhotoPickerViewModel by viewModels()

    private var photoAdapter: StoAlbumPhotoAdapter? = null

    private val onPhotoClicked = OnViewHolderClickListener {
        val item = (it.holder.getConfiguration().data as? MediaItem) ?: return@OnViewHolderClickListener
        val itemPath = item.path ?: return@OnViewHolderClickListener

        val srcUri = Uri.fromFile(File(itemPath))

        cropPhotoLauncher.launch(
            StoRatingPhotoCropActivity.createIntent(this@StoRatingPhotoPickerActivity, srcUri, croppedResultFile),
            StoRatingPhotoCropActivity.createLaunchAnimation(this@StoRatingPhotoPickerActivity),
        )
    }

    private val onTakeNewPicture = OnViewHolderClickListener {
        // On QA build types the take-picture cell does nothing.
        if (!ECSuperEnvironment.buildType.isQa()) {
            takePhotoByCamera()
        }
    }

    /**
     * Holds the camera launch until permission is granted; it is cleared after running so a stale
     * action cannot fire again later.
     */
    private var pendingRunOnGrantCameraPermission: Runnable? = null
    private val cameraPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.values.all { it }) {
                pendingRunOnGrantCameraPermission?.run()
                pendingRunOnGrantCameraPermission = null
            }
        }
    private val takePhotoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        // A null item or null path, for example from a cancelled capture, leaves the picker open
        // and unchanged.
        val item = CaptureMediaDelegate.handleCapturedMediaResult(
            context = this,
            resultCode = it.resultCode,
            mediaType = MediaItem.Type.IMAGE,
        )

        if (item?.path != null) {
            // Reloads the album so the new photo shows up if the user comes back from the crop
            // screen.
            photoAdapter?.refresh()

            // Copies the path into a local value so the Uri is built from a non-null string.
            val imagePath = item.path ?: return@registerForActivityResult
            val srcUri = Uri.fromFile(File(imagePath))

            cropPhotoLauncher.launch(
                StoRatingPhotoCropActivity.createIntent(this@StoRatingPhotoPickerActivity, srcUri, croppedResultFile),
                StoRatingPhotoCropActivity.createLaunchAnimation(this@StoRatingPhotoPickerActivity),
            )
        }
    }

    private val cropPhotoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Forwards the crop activity's data unchanged as this picker's result.
            setResult(Activity.RESULT_OK, result.data)
            finish()
        } else {
            // A missing "deletePhoto" extra defaults to true, so a cancel with data but no flag
            // still closes the picker. Null data or an explicit false keeps the picker open so the
            // user can choose another photo.
            if (result.data?.getBooleanExtra("deletePhoto", true) == true) {
                // pass the cancelled crop result back and close the picker as well
                setResult(Activity.RESULT_CANCELED, result.data)
                finish()
            }
        }
    }

    /**
     * Wraps the camera launch in a runnable so one code path serves both an already-held
     * permission and a later grant.
     */
    private fun takePhotoByCamera() {
        pendingRunOnGrantCameraPermission = Runnable {
            takePhotoLauncher.launch(
                CaptureMediaDelegate.createCameraIntent(this, MediaItem.Type.IMAGE),
            )
        }

        val request = PermissionRequest(PermissionCompat.cameraPermissions)
        if (request.hasPermission(this)) {
            pendingRunOnGrantCameraPermission?.run()
            pendingRunOnGrantCameraPermission = null
        } else {
            cameraPermissionLauncher.launch(request.permissions)
        }
    }

    /**
     * Every finish() call, including those after a crop result, plays the slide-down exit that
     * mirrors createAnimation's slide-up entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.sto_stay_short, R.anim.sto_exit_slidedown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityRatingPhotoPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.root.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ratingPhotoPickerList.getEdgeToEdgeModifier().fitsSystemBarsByPadding(top = true, bottom = true)

        // The cast throws if the extra is missing; createIntent always puts it.
        croppedResultFile = intent.getSerializableExtra(INTENT_EXTRA_CROPPED_RESULT_FILE) as File

        setSupportActionBar(binding.toolbar.root)
        supportActionBar?.apply {
            setTitle(R.string.sto_pick_photo_for_rating)
            setDisplayHomeAsUpEnabled(true)
        }

        photoAdapter = StoAlbumPhotoAdapter()
        // Click events are routed by view holder class: the camera cell and the album photo cells
        // each get their own listener.
        photoAdapter?.eventHub {
            setOnClickListener(StoTakePictureViewHolder::class.java, onTakeNewPicture)
            setOnClickListener(StoAlbumPhotoViewHolder::class.java, onPhotoClicked)
        }
        binding.ratingPhotoPickerList.adapter = photoAdapter
        binding.ratingPhotoPickerList.layoutManager = GridLayoutManager(this, PHOTO_COLUMN_COUNT)
        // The decoration receives the same column count as the layout manager so its spacing
        // matches the grid.
        binding.ratingPhotoPickerList.addItemDecoration(AlbumPhotoListItemDecoration(PHOTO_COLUMN_COUNT))

        // Each paging snapshot is submitted against this activity's lifecycle, so loading stops
        // when the activity is destroyed.
        viewModel.pagingData.observe(this) { photoAdapter?.submitData(lifecycle, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Treats the toolbar up arrow as back, but still returns whatever the superclass
            // reports.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        // Runs on every onStart, so returning from the camera or the crop screen logs the screen
        // view again.
        super.onStart()
        val params = ECFlurryParams()
        FlurryTracker.logFlurryEvent(
            "ratingalbum_view_classic",
            params.setScreenName(YI13NTracker.SCREENNAME_RATING_ALBUM),
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_RATING_ALBUM, ECScreenParams())
    }

    companion object {
        private const val INTENT_EXTRA_CROPPED_RESULT_FILE = "croppedImageFile"
        private const val PHOTO_COLUMN_COUNT = 3

        /**
         * The File is put as a Serializable extra under the key that onCreate reads back.
         */
        fun createIntent(context: Context, cropResultFile: File): Intent {
            return Intent(context, StoRatingPhotoPickerActivity::class.java).apply {
                putExtra(INTENT_EXTRA_CROPPED_RESULT_FILE, cropResultFile)
            }
        }

        /**
         * Meant for launching this picker: it slides up over a briefly held caller.
         */
        fun createAnimation(context: Context): ActivityOptionsCompat {
            return ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.sto_enter_slideup,
                R.anim.sto_stay_short,
            )
        }
    }
}
