/*
 * Drives a two-step image search: a crop fragment first, then a category fragment stacked on top
 * of it in the same container. Each step's callback adds extras to a shared result Intent. Picking
 * a category returns that Intent with RESULT_OK. Cancelling returns RESULT_CANCELED. Any error
 * shows a dialog, and confirming it returns RESULT_CODE_ERROR with the error attached. The
 * accumulated extras are saved and restored across recreation, and restored fragments have their
 * listeners attached again.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityImageSearchCropBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnCropImageEventListener
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoImageSearchCategoryFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoImageSearchCropFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoImageSearchErrorDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars

/**
 * Crops the image and lets the user pick a category for the image search
 */
class StoImageSearchCropActivity : StoBaseActivity(),
    OnCropImageEventListener,
    StoImageSearchCategoryFragment.OnCategoryClickEventListener,
    StoImageSearchErrorDialogFragment.OnConfirmErrorListener {

    /**
     * Collects the crop extras first and then the category extras, so the final result carries
     * both steps.
     */
    private val resultData = Intent()
    private var cropPhotoUri: Uri? = null
    private var _binding: StoActivityImageSearchCropBinding? = null
    /**
     * Throws if read before onCreate has inflated the layout.
     */
    private val binding: StoActivityImageSearchCropBinding
        get() = _binding!!

    /**
     * Replaces the default exit transition with a slide-down, the reverse of
     * createLaunchAnimation's slide-up entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.sto_stay_short,
            R.anim.sto_exit_slidedown
        )
    }

    override fun onBackPressed() {
        with(supportFragmentManager.findFragmentById(R.id.crop_image_content)) {
            // The fragment in the container handles back first. Default handling runs only if that
            // fragment does not implement OnBackPressedListener or returns false, which pops the
            // category fragment back to the crop screen or closes the activity.
            if (!(this is OnBackPressedListener && this.onBackPressed())) {
                super.onBackPressed()
            }
        }
    }

    override fun onCategoryClicked(
        imageId: String,
        displayName: String?,
        categoryIds: String?,
        categoryType: String?
    ) {
        // These keys sit alongside originPhotoUri, imageUrl, cropArea and roi from
        // onCropCompleted.
        resultData.putExtra("imageId", imageId)
        resultData.putExtra("categoryName", displayName)
        resultData.putExtra("categoryIds", categoryIds)
        resultData.putExtra("categoryType", categoryType)
        setResult(Activity.RESULT_OK, resultData)
        finish()
    }

    override fun onCategoryUpdateError(throwable: Throwable) {
        // The dialog is shown without a tag; confirming it calls onConfirmError.
        StoImageSearchErrorDialogFragment
            .newInstance(throwable, this)
            .show(supportFragmentManager, null)
    }

    override fun onConfirmError(error: Throwable) {
        // A new Intent is used, so the crop extras collected in resultData are not returned with
        // an error. The Throwable goes in as a Serializable extra.
        setResult(RESULT_CODE_ERROR, Intent().putExtra("error", error))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityImageSearchCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setAppearanceLightStatusBars(true)
        window.setAppearanceLightNavigationBars(true)
        cropPhotoUri = intent.data
        val photoUrl = intent.getStringExtra("imageUrl")
        // IntentCompat reads the typed Parcelable the same way across API levels; the value may be
        // null when no crop area was passed.
        val cropRect = IntentCompat.getParcelableExtra(intent, "cropArea", RectF::class.java)
        // The crop fragment is built from the intent only on first creation; on recreation the
        // fragment manager restores the shown fragments and back stack.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.crop_image_content,
                StoImageSearchCropFragment.newInstance(cropPhotoUri, photoUrl, cropRect, this)
            ).commit()
        } else {
            // Restored fragments come back without their listeners, so they are set again, and
            // the crop extras that onCropCompleted put in resultData are read back.
            savedInstanceState.getBundle("resultData")?.let { resultData.putExtras(it) }
            supportFragmentManager.fragments.forEach {
                (it as? StoImageSearchCropFragment)?.setOnCropImageEventListener(this)
                (it as? StoImageSearchCategoryFragment)?.setOnCategoryClickEventListener(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // extras is null when nothing has been added yet. The restore step in onCreate then skips
        // it through the safe call.
        outState.putBundle("resultData", resultData.extras)
    }

    override fun onCropCancel() {
        // Cancelling returns no data.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCropCompleted(imageUrl: String, cropRect: RectF, roi: String) {
        resultData.putExtra("originPhotoUri", cropPhotoUri)
        resultData.putExtra("imageUrl", imageUrl)
        resultData.putExtra("cropArea", cropRect)
        resultData.putExtra("roi", roi)
        // The fragment is added rather than replaced, and the transaction goes on the back stack,
        // so pressing back returns to the crop fragment still beneath it.
        val fragment = StoImageSearchCategoryFragment.newInstance(imageUrl, roi, this)
        // to jump to category screen
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                NavigationAnimationProvider.enterAnimId,
                NavigationAnimationProvider.exitAnimId,
                NavigationAnimationProvider.popEnterAnimId,
                NavigationAnimationProvider.popExitAnimId)
            add(R.id.crop_image_content, fragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun onCropError(error: Throwable) {
        // Reports the error through the same dialog and confirm path as onCategoryUpdateError.
        StoImageSearchErrorDialogFragment
            .newInstance(error, this)
            .show(supportFragmentManager, null)
    }

    companion object {
        /**
         * A custom result code, separate from RESULT_OK (-1) and RESULT_CANCELED (0), that marks
         * the error result carrying the "error" extra.
         */
        const val RESULT_CODE_ERROR = 500
        /**
         * The data URI and the "imageUrl" and "cropArea" keys are the ones onCreate reads back.
         */
        fun createIntent(context: Context, photoUri: Uri?, photoUrl: String? = null, cropArea: RectF? = null): Intent =
            Intent(context, StoImageSearchCropActivity::class.java)
                .setData(photoUri)
                .putExtra("imageUrl", photoUrl)
                .putExtra("cropArea", cropArea)
        fun createLaunchAnimation(context: Context): ActivityOptionsCompat =
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.sto_enter_slideup,
                R.anim.sto_stay_short)
    }
}
