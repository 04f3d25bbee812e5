/*
 * Decides at startup whether the installed app must be upgraded, may be upgraded, or needs no
 * prompt, and drives the in-app update flow from that decision. attach() runs in the activity's
 * lifecycle scope: it fetches version thresholds, classifies the installed version code, builds an
 * InAppUpdateConfig and a delegate, and stores an InAppUpdateManager. The delegate later calls
 * showUpgradeDialog, whose callbacks use that stored manager, so attach must have completed first.
 * Every failure or no-update outcome ends in listener.onSkipCheckingUpdateFlow().
 */
package com.yahoo.mobile.client.android.ecshopping.inappupdate

import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpAppUpgradeDialogFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

import kotlinx.coroutines.launch

/**
 * When expectedUpdateType is set, attach aborts unless the computed update type matches it. The
 * timeout is handed to the version fetch as-is.
 */
@StabilityInferred(parameters = 0)
class ShpInAppUpdateController(
    private val activity: FragmentActivity,
    private val expectedUpdateType: Int? = null,
    private val fetchAppVersionsTimeoutMillis: Long? = null
) {

    companion object {

        private const val TAG = "ShpInAppUpdateController"
    }

    /**
     * Set only after attach succeeds. Before that, the dialog's safe calls do nothing.
     */
    private var inAppUpdateManager: InAppUpdateManager? = null

    fun showUpgradeDialog(
        currentVersion: String,
        delegate: InAppUpdateManager.InAppUpdateDelegate,
        inAppUpdateConfig: InAppUpdateConfig,
        appUpdateInfo: AppUpdateInfo,
        appVersions: ShpAppVersions,
        listener: Listener
    ) {
        val dialogListener = object : ShpAppUpgradeDialogFragment.OnAppUpgradeDialogListener {

            override fun onAskForUpgrade() {
                // The dialog callback can fire after the activity is finishing or destroyed. In
                // that case the update request is dropped.
                if (!activity.isValid()) {
                    return
                }
                when (inAppUpdateConfig.updateType) {
                    AppUpdateType.FLEXIBLE -> {
                        inAppUpdateManager?.performFlexibleUpdate(
                            delegate,
                            inAppUpdateConfig,
                            appUpdateInfo
                        )
                    }
                    AppUpdateType.IMMEDIATE -> {
                        inAppUpdateManager?.performImmediateUpdate(
                            showForceUpgradeDialog = false,
                            delegate,
                            inAppUpdateConfig,
                            appUpdateInfo
                        )
                        // An immediate update takes over the app, so the current activity is
                        // closed right after launching it.
                        activity.finish()
                    }
                }
            }

            override fun onSkippingUpgrade(isForceUpgrade: Boolean) {
                if (isForceUpgrade) {
                    // Declining a forced upgrade leaves no usable state, so the activity closes.
                    activity.finish()
                } else {
                    // Remember the skipped version so the prompt is not shown again for it.
                    ShpPreferenceUtils.setVersionSkipUpgrade(appVersions.latestVersion)
                    listener.onSkipCheckingUpdateFlow()
                }
            }
        }
        // The dialog treats only IMMEDIATE as forced. Any other type shows a skippable prompt.
        val dialog = ShpAppUpgradeDialogFragment
            .newInstance(
                forceUpdate = (inAppUpdateConfig.updateType == AppUpdateType.IMMEDIATE),
                currVersion = currentVersion,
                versionDescription = appVersions.latestVersionDescription
            )
        dialog.setOnAppUpgradeDialogListener(dialogListener)
        dialog.show(activity.supportFragmentManager, "ECAppUpgradeDialogFragment")
    }

    fun attach(listener: Listener) {
        activity.lifecycleScope.launch {
            try {
                // Throwing here routes non-host builds to the catch block, which skips the update
                // flow.
                if (ShpEnvironment.isHostProperty.not()) {
                    throw IllegalStateException("ec-mix module doesn't support in-app update")
                }
                // A null result from the repository throws IllegalArgumentException and likewise
                // ends in the skip path.
                val appVersions =
                    requireNotNull(
                        ShpAppVersionsRepository.getAppVersions(fetchAppVersionsTimeoutMillis)
                    )

                val appVersionCode = PackageInfoCompat.getLongVersionCode(
                    activity.packageManager.getPackageInfo(
                        activity.packageName,
                        0
                    )
                )

                // true means forced, false means soft, and null means no prompt. Example with
                // minLatestVersion 90 and latestVersion 110: installed 80 gives true. Installed
                // 100 with a stored skip of 105 gives false. Installed 100 with a stored skip of
                // 110 gives null.
                val isForceUpdate: Boolean? =
                    if (appVersionCode < appVersions.minLatestVersion) {
                        true
                    } else {
                        val shouldShowSoftUpdate = appVersionCode < appVersions.latestVersion &&
                            ShpPreferenceUtils.getVersionSkipUpgrade() != appVersions.latestVersion
                        if (shouldShowSoftUpdate) {
                            false
                        } else {
                            null
                        }
                    }

                // A null result (no update needed, or this version already skipped) throws here,
                // so the catch block reports the skip.
                val finalIsForceUpdate = requireNotNull(isForceUpdate)

                val appUpdateConfig = InAppUpdateConfig(finalIsForceUpdate)
                // A mismatch throws IllegalStateException before any manager is created, so no
                // update UI appears.
                expectedUpdateType?.let {
                    check(it == appUpdateConfig.updateType) {
                        "expectedUpdateType should be inAppUpdateConfig.updateType"
                    }
                }

                val inAppUpdateDelegate =
                    ShpInAppUpdateDelegate(
                        inAppUpdateConfig = appUpdateConfig,
                        controller = this@ShpInAppUpdateController,
                        appVersions = appVersions,
                        listener = listener,
                        activity = activity
                    )
                // updateReady is invoked with a callback that installs the downloaded update. An
                // indefinite snackbar keeps the restart offer visible until the user acts.
                inAppUpdateManager =
                    InAppUpdateManager(
                        delegate = inAppUpdateDelegate,
                        updateReady = { startUpdate ->
                            Snackbar.make(
                                listener.getSnackBarAnchorView(),
                                R.string.ecmix_update_available_to_install,
                                Snackbar.LENGTH_INDEFINITE
                            )
                                .apply {
                                    // Announces the snackbar to accessibility services, which
                                    // might otherwise miss a message that appears without focus.
                                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                                    setActionTextColor(color(R.color.ecsuper_fuji_thanos))
                                }
                                .setAction(R.string.ecmix_restart_app) { startUpdate() }
                                .show()
                        }
                    )
            } catch (e: Throwable) {
                // Every exception above, including the deliberate null and mismatch throws, ends
                // here. The caller then continues as if no update check took place.
                listener.onSkipCheckingUpdateFlow()
            }
        }
    }

    /**
     * Supplied by the host screen. It receives the skip signal and the view the update snackbar
     * anchors to.
     */
    interface Listener {

        fun onSkipCheckingUpdateFlow()
        fun getSnackBarAnchorView(): View
    }
}
