/*
 * Checks for app updates behind a feature flag. When the update manager asks, it loads the
 * server's version info off the main thread. It compares that info with a fixed current version
 * and may show an upgrade dialog, mandatory or optional. The user's choice leads to an immediate
 * update, a flexible update, closing the activity, or remembering a skipped version. A separate
 * snackbar lets the user install an update once the manager reports one is ready.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.AppVersions
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoAppUpgradeDialogFragment
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateDelegate
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoInAppUpdateController(
    private val activity: FragmentActivity,
    private val getSnackBarAnchor: () -> View
) {
    /**
     * Stays null until attach() runs with the flag on, so the dialog's `?.` update calls do
     * nothing without it.
     */
    private var inAppUpdateManager: InAppUpdateManager? = null
    /**
     * Must be called before the manager can start a check. Calling it again replaces the earlier
     * manager.
     */
    fun attach() {
        if (StoFeatureControlUtils.isEnableInAppUpdate()) {
            inAppUpdateManager = InAppUpdateManager(
                object : InAppUpdateDelegate(activity) {
                    override fun customActionWhenUpdateAvailable(): (
                        delegate: InAppUpdateManager.InAppUpdateDelegate,
                        config: InAppUpdateConfig,
                        appUpdateInfo: AppUpdateInfo
                    ) -> Unit {
                        // Hands checkAppUpdate to the manager, which later passes in its own
                        // delegate, config and update info; these are kept for the dialog
                        // callbacks.
                        return ::checkAppUpdate
                    }

                    override fun getInAppUpdateConfig(): InAppUpdateConfig {
                        return StoFeatureControlUtils.getInAppUpdateConfig()
                    }
                },
                { install ->
                    val snackbar = Snackbar.make(
                        getSnackBarAnchor(),
                        R.string.ecmix_update_available_to_install,
                        Snackbar.LENGTH_INDEFINITE
                    )
                    // Asks accessibility services to announce the snackbar, since an indefinite
                    // snackbar may otherwise go unnoticed.
                    snackbar.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                    snackbar.setActionTextColor(R.color.sto_store_text.color())
                        .setAction(com.yahoo.mobile.client.android.ecstore.core.R.string.ecmix_restart_app) {
                            // The manager supplies this install function; the snackbar action just
                            // invokes it.
                            install()
                        }.show()
                }
            )
        }
    }

    private fun checkAppUpdate(
        appUpdateDelegate: InAppUpdateManager.InAppUpdateDelegate,
        inAppUpdateConfig: InAppUpdateConfig,
        appUpdateInfo: AppUpdateInfo
    ) {
        activity.lifecycleScope.launch {
            // A null version response ends the check quietly, with no dialog.
            val appVersions: AppVersions = withContext(Dispatchers.IO) { StoFeatureControlUtils.getAppVersions() }
                ?: return@launch
            // The activity may have been destroyed while the IO fetch was suspended, so it is
            // checked again before any UI work.
            if (!activity.isValid()) return@launch
            var isMandatory = false
            var isAskForUpgrade = false
            // Both server versions are compared against this fixed string, so the result depends
            // only on what the server returns.
            val currentVersion = "5.29.0"
            try {
                // Example: if the server minimum orders after "5.29.0", compare is negative and
                // the upgrade becomes mandatory. Otherwise a newer latest version asks only when
                // the user has not already skipped that exact version.
                if (appVersions.androidMinVersion != null && AppVersions.compare(
                        currentVersion,
                        appVersions.androidMinVersion!!
                    ) < 0
                ) {
                    isMandatory = true
                    isAskForUpgrade = true
                } else if (appVersions.androidLatestVersion != null && AppVersions.compare(
                        currentVersion,
                        appVersions.androidLatestVersion!!
                    ) < 0
                    && PreferenceUtils.versionSkipUpgrade != appVersions.androidLatestVersion
                ) {
                    isAskForUpgrade = true
                } else {
                    isAskForUpgrade = false
                }
            } catch (e: Throwable) {
                // Any failure during comparison is logged and reported, and both flags are reset
                // so no dialog appears.
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
                isAskForUpgrade = false
                isMandatory = false
            }
            if (isAskForUpgrade) {
                if (activity.isValid()) {
                    // The dialog is tagged with the launching coroutine's hash code. A mandatory
                    // dialog passes true back to its listener.
                    StoAppUpgradeDialogFragment.newInstance(
                        isMandatory,
                        currentVersion,
                        appVersions
                    )
                        .setOnAppUpgradeDialogListener(object :
                            StoAppUpgradeDialogFragment.OnAppUpgradeDialogListener {
                            override fun onAskForUpgrade(isMandatory: Boolean) {
                                if (!activity.isValid()) return
                                if (isMandatory) {
                                    inAppUpdateManager?.performImmediateUpdate(
                                        false,
                                        appUpdateDelegate,
                                        inAppUpdateConfig,
                                        appUpdateInfo
                                    )
                                    // After a mandatory immediate update is started, the activity
                                    // is closed rather than left usable.
                                    activity.finish()
                                } else {
                                    inAppUpdateManager?.performFlexibleUpdate(
                                        appUpdateDelegate,
                                        inAppUpdateConfig,
                                        appUpdateInfo
                                    )
                                }
                            }

                            override fun onSkippingUpgrade(isMandatory: Boolean) {
                                if (!activity.isValid()) return
                                if (isMandatory) {
                                    // Declining a mandatory upgrade closes the activity.
                                    activity.finish()
                                } else {
                                    // Storing the skipped latest version makes the else-if branch
                                    // false for that version on later checks, until the server
                                    // reports a different latest version.
                                    PreferenceUtils.versionSkipUpgrade = appVersions.androidLatestVersion
                                }
                            }
                        })
                        .show(
                            activity.supportFragmentManager,
                            this@launch.hashCode().toString()
                        )
                }
            }
        }
    }
}
