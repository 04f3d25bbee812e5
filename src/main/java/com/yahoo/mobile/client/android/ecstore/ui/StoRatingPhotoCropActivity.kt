/*
 * Hosts a photo-cropping fragment for a rating photo and turns its outcome into an activity
 * result. createIntent puts the source image in the intent data and the output File under
 * "croppedImageFile". onCreate reads both back and hands them, with this activity as listener, to
 * StoRatingPhotoCropFragment. The menu's next-step action tells the fragment to crop, and the
 * fragment answers through onCropCompleted, onCropCancel or onCropError. Completion returns
 * RESULT_OK with the file's Uri, cancel returns RESULT_CANCELED, and an error shows a dialog whose
 * confirmation returns RESULT_CODE_ERROR with the Throwable.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.net.toUri
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingPhotoCropBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnCropRatingImageEventListener
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoImageSearchErrorDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoRatingPhotoCropFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import java.io.File

class StoRatingPhotoCropActivity : StoBaseActivity(),
    OnCropRatingImageEventListener,
    StoImageSearchErrorDialogFragment.OnConfirmErrorListener {

    private lateinit var cropPhotoUri: Uri
    private var _binding: StoActivityRatingPhotoCropBinding? = null
    /**
     * Valid only after onCreate inflates the layout; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private fun findCropFragment(): StoRatingPhotoCropFragment? {
        return supportFragmentManager.findFragmentById(R.id.crop_image_content) as? StoRatingPhotoCropFragment
    }

    /**
     * Override for exit animation
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.sto_stay_short, R.anim.sto_exit_slideright)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.crop_image_content)
        // The fragment gets the first chance to consume back. Only an explicit true stops here, so
        // a fragment that does not implement the listener, or that returns false, falls through to
        // the default handling.
        if ((fragment as? OnBackPressedListener)?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onConfirmError(error: Throwable) {
        // The custom code tells failure apart from RESULT_OK and RESULT_CANCELED, and the
        // Throwable travels under "error".
        setResult(RESULT_CODE_ERROR, Intent().putExtra("error", error))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityRatingPhotoCropBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        window.setAppearanceLightStatusBars(true)
        window.setAppearanceLightNavigationBars(true)

        // Missing intent data fails fast here, before any fragment is created.
        cropPhotoUri =
            intent.data ?: throw IllegalStateException("cropPhotoUri is null")
        // The non-nullable cast throws if the extra is absent or is not a File.
        val croppedImageFile = intent.getSerializableExtra("croppedImageFile") as File

        binding.toolbar.root.visibility = View.GONE

        // replace runs on every onCreate, including after recreation, so any fragment already in
        // crop_image_content is swapped for a fresh one.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.crop_image_content, StoRatingPhotoCropFragment.newInstance(
                    cropPhotoUri, croppedImageFile, this
                )
            )
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sto_menu_fragment_rating_photo_crop, menu)
        menu.findItem(R.id.menu_item_next_step)?.actionView
            ?.findViewById<View>(R.id.next_step)
            ?.setOnClickListener {
                // Taps that FastClickUtils reports as too quick are dropped, so a rapid double tap
                // starts at most one crop.
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                // With no crop fragment in the container nothing is cropped, but the confirm event
                // is still logged.
                findCropFragment()?.startCropping()
                FlurryTracker.logFlurryEvent("ratingcrop_confirm_click", ECFlurryParams())
            }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCropCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCropCompleted(croppedImageFile: File) {
        setResult(Activity.RESULT_OK, Intent().apply {
            // The returned Uri is built from the fragment's output File, so it points at that
            // file.
            putExtra("croppedImageUri", croppedImageFile.toUri())
        })
        finish()
    }

    override fun onCropError(e: Throwable) {
        // The activity stays open here; the result is set only once the dialog's confirmation
        // reaches onConfirmError.
        StoImageSearchErrorDialogFragment.newInstance(e, this).show(supportFragmentManager, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation counts as a cancel, and super is still called afterwards.
            android.R.id.home -> onCropCancel()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        FlurryTracker.logFlurryEvent(
            "ratingcrop_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_RATING_CROP)
        )
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_RATING_CROP, ECScreenParams())
    }


    companion object {

        fun createIntent(
            context: Context,
            imageUri: Uri,
            cropResultFile: File
        ): Intent =
            Intent(context, StoRatingPhotoCropActivity::class.java)
                .apply {
                    // onCreate requires this data and throws if it is missing.
                    data = imageUri
                    putExtra("croppedImageFile", cropResultFile)
                }

        // Slide-in enter animation for launching this activity
        fun createLaunchAnimation(context: Context): ActivityOptionsCompat {
            return ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.sto_enter_slideleft,
                R.anim.sto_stay_short
            )
        }

        /**
         * Used only by onConfirmError as the result code for a failed crop.
         */
        private const val RESULT_CODE_ERROR = 500
    }
}
