/*
 * Hosts the image search screen and chooses between the camera detection view and the model update
 * flow. onCreate applies the theme from the intent, then asks the update view model whether a
 * model is available. Without a model it shows the update fragment at the welcome step. With one
 * it shows the camera preview, runs the cached version check to offer an optional or a forced
 * upgrade, and syncs the latest model info. The update fragment reports back through callbacks
 * that start the download, return to the camera preview, or send failures to onError, which maps
 * each exception to a dialog and an error code.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.activity

import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.CorruptedFileException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.ModelInfoParseError
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkRequestType
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NoDiskSpaceException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.UnsupportedDeviceException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.UserCancelException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.WrongFileChecksumException
import com.yahoo.mobile.client.android.monocle.imagesearch.fragment.ImageSearchDetectFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.fragment.ImageSearchUpdateFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.model.UpdateStep
import com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel.ImageSearchUpdateViewModel
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class ImageSearchActivity : AppCompatActivity() {
    /**
     * Scoped to this activity by viewModels, so it survives configuration changes and holds the
     * step that showUpdateStep moves to.
     */
    private val updateFlowViewModel by viewModels<ImageSearchUpdateViewModel>()

    /**
     * Assigned at the start of onCreate; until then it is null.
     */
    private var themeId: Int? = null

    /**
     * The theme resource chosen in onCreate, or null if read before onCreate has run.
     */
    @get:StyleRes
    val themeIdOrNull
        get() = themeId

    /**
     * Reads the extra written by MNCImageSearch.open. -1 means the extra is missing, so a caller
     * that passes -1 as its theme is treated the same way, and checkNotNull then throws
     * IllegalStateException.
     */
    private fun determineThemeResource(): Int {
        val themeId = intent.getIntExtra("arg_theme_id", -1)
            .takeIf { it != -1 }

        checkNotNull(themeId) { "Not found themeId from intent" }

        return themeId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the ymncStyle overlay are applied before super.onCreate and
        // setContentView, so the inflated layout resolves its attributes against them.
        themeId = determineThemeResource()

        setTheme(themeId!!)

        // Layers the style named by the theme's ymncStyle attribute on top, with force = false so
        // attributes the theme already sets are not overridden.
        theme.applyStyle(
            getStyledAttrs().getResourceId(R.attr.ymncStyle),
            false,
        )

        super.onCreate(savedInstanceState)

        // Keeps the screen awake as long as this activity's window is shown, covering both the
        // camera preview and downloads.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.ymnc_activity_imagesearch)

        updateFlowViewModel.checkModelAvailable { available ->
            if (!available) {
                showUpdateStep(
                    UpdateStep.Welcome,
                )
                return@checkModelAvailable
            }

            // With a model present, detection starts at once. The view model decides which
            // callback, if any, runs: onMatch shows the dismissable upgrade dialog and onMismatch
            // the forced one without a cancel button.
            showCameraPreview()
            updateFlowViewModel.checkModelVersionByCachedInfo(
                onMatch = { showUpgradeDialogOnCameraPreview() },
                onMismatch = { showUpgradeDialogOnCameraPreview(forceUpgrade = true) },
            )
            updateFlowViewModel.syncLatestModelInfo()
        }

        // Edge-to-edge is enabled only above API 23 (M); M and older keep the default window
        // layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window.enableEdgeToEdge()
        }
    }

    /**
     * Reached from the update fragment, the retry button and the upgrade dialog. It moves to the
     * Downloading step and starts the download, then moves to DownloadCompleted on success or
     * passes the failure to onError.
     */
    private fun onStartUpdate() {
        showUpdateStep(
            UpdateStep.Downloading,
        )

        updateFlowViewModel.startUpdateModel(
            onSuccess = { showUpdateStep(UpdateStep.DownloadCompleted) },
            onFail = ::onError,
        )
    }

    private fun onError(
        error: Throwable
    ) {
        // UserCancelException shows nothing, so a cancelled download leaves the current screen
        // unchanged.
        when (error) {
            is NoDiskSpaceException -> {
                showRecoverableErrorDialog(
                    string(R.string.ymnc_imagesearch_error_insufficient_space),
                    string(R.string.ymnc_imagesearch_error_insufficient_space_description),
                )
            }
            is UnsupportedDeviceException -> {
                showDeviceNotSupportedDialog()
            }
            is UserCancelException -> {
            }
            else -> {
                // Error code shown to the user, grouped by the step that failed
                val code = when (error) {
                    is NetworkException -> when (error.type) {
                        // Network failures add the HTTP status to a base for each request: a 404
                        // while downloading the model file gives 12404, and a 404 while fetching
                        // model info gives 11404. Other request types show the bare status code.
                        NetworkRequestType.DownloadModelFile -> 12000 + error.statusCode
                        NetworkRequestType.GetModelInfo -> 11000 + error.statusCode
                        else -> error.statusCode
                    }
                    is ModelInfoParseError -> 11103
                    is CorruptedFileException -> 12201
                    is WrongFileChecksumException -> 12202
                    else -> 12101
                }

                // Every error not handled above reuses the timeout title and message, with the
                // computed code filled into the message.
                showRecoverableErrorDialog(
                    string(R.string.ymnc_imagesearch_error_timeout),
                    string(R.string.ymnc_imagesearch_error_timeout_description, code),
                )
            }
        }
    }

    /**
     * Non-cancellable, so the user has to choose. Retry restarts the download through
     * onStartUpdate and cancel finishes the activity. Both choices are tracked as system_error
     * with params built once for this dialog.
     */
    private fun showRecoverableErrorDialog(title: String, message: String) {
        val mncTrackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchStart) }

        val mncSearchConditionData = MNCSearchConditionData()

        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ymnc_imagesearch_retry_download) { _, _ ->
                onStartUpdate()

                TrackEventName.ImageSearchDialogOptionClicked.createEvent(
                    trackingParams = mncTrackingParams,
                    conditionData = mncSearchConditionData,
                ).withSpaceId()
                    .withScreenName()
                    .withContentType("system_error")
                    .withTargetName("retry")
                    .send()
            }
            .setNegativeButton(R.string.ymnc_imagesearch_action_cancel_download) { _, _ ->
                this@ImageSearchActivity.finish()
                TrackEventName.ImageSearchDialogOptionClicked.createEvent(
                    trackingParams = mncTrackingParams,
                    conditionData = mncSearchConditionData,
                ).withSpaceId()
                    .withScreenName()
                    .withContentType("system_error")
                    .withTargetName("cancel")
                    .send()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * A non-cancellable dialog whose only button finishes the activity; the click is tracked as
     * unavailable_version / got_it.
     */
    private fun showDeviceNotSupportedDialog() {
        val mncTrackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchStart) }

        val mncSearchConditionData = MNCSearchConditionData()

        AlertDialog.Builder(this)
            .setTitle(R.string.ymnc_imagesearch_error_unsupported)
            .setMessage(R.string.ymnc_imagesearch_error_unsupported_description)
            .setNegativeButton(R.string.ymnc_featurecue_action) { _, _ ->
                this@ImageSearchActivity.finish()

                TrackEventName.ImageSearchDialogOptionClicked.createEvent(
                    trackingParams = mncTrackingParams,
                    conditionData = mncSearchConditionData,
                ).withSpaceId()
                    .withScreenName()
                    .withContentType("unavailable_version")
                    .withTargetName("got_it")
                    .send()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * With forceUpgrade there is no negative button, so upgrading is the only way out of this
     * non-cancellable dialog. The recommended form adds a button that only tracks "next" and
     * dismisses, leaving the camera preview in place.
     */
    private fun showUpgradeDialogOnCameraPreview(forceUpgrade: Boolean = false) {
        val mncTrackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchStart) }

        val mncSearchConditionData = MNCSearchConditionData()

        val contentType = if (forceUpgrade) "force_upgrade" else "recommend_upgrade"

        AlertDialog.Builder(this)
            .setTitle(R.string.ymnc_imagesearch_upgrade_dialog_title)
            .setMessage(R.string.ymnc_imagesearch_upgrade_dialog_description)
            .setPositiveButton(R.string.ymnc_imagesearch_upgrade_dialog_ok) { _, _ ->
                onStartUpdate()

                TrackEventName.ImageSearchDialogOptionClicked.createEvent(
                    trackingParams = mncTrackingParams,
                    conditionData = mncSearchConditionData,
                ).withSpaceId()
                    .withScreenName()
                    .withContentType(contentType)
                    .withTargetName("upgrade_now")
                    .send()
            }.apply {
                if (!forceUpgrade) {
                    setNegativeButton(R.string.ymnc_imagesearch_upgrade_dialog_cancel) { _, _ ->
                        TrackEventName.ImageSearchDialogOptionClicked.createEvent(
                            trackingParams = mncTrackingParams,
                            conditionData = mncSearchConditionData,
                        ).withSpaceId()
                            .withScreenName()
                            .withContentType(contentType)
                            .withTargetName("next")
                            .send()
                    }
                }
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Skips the transaction once state is saved, because commit would then throw
     * IllegalStateException; in that case the preview is simply not shown.
     */
    private fun showCameraPreview() {
        if (supportFragmentManager.isStateSaved) {
            return
        }

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.ymnc_imagesearch_container,
                ImageSearchDetectFragment(),
            )
            .commit()
    }

    private fun showUpdateStep(step: UpdateStep) {
        // The class's simple name serves as the tag, so the update fragment is added only once and
        // later steps reuse it.
        val fragmentTag = ImageSearchUpdateFragment::class.java.simpleName
        if (supportFragmentManager
                .findFragmentByTag(fragmentTag) == null &&
            !supportFragmentManager.isStateSaved
        ) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.ymnc_imagesearch_container,
                    ImageSearchUpdateFragment().apply {
                        // Links the new fragment back to this activity: completion swaps in the
                        // camera preview, and errors go through the shared onError handling.
                        onStartUpdate = { this@ImageSearchActivity.onStartUpdate() }
                        onCompleted = this@ImageSearchActivity::showCameraPreview
                        onError = this@ImageSearchActivity::onError
                    },
                    fragmentTag,
                )
                .commit()
        }

        // Runs whether or not a fragment was just added, so later steps change only the view model
        // state that the existing fragment reads.
        updateFlowViewModel.moveToState(step)
    }
}
