package com.yahoo.mobile.client.android.libs.ecmix.update

import android.app.Activity
import android.content.IntentSender
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Creates an [AppUpdateManager], which makes requests to the Google Play Library to manage updates
 * for your app.
 *
 * It's a wrapper of [AppUpdateManager].
 */
class InAppUpdateManager(
    delegate: InAppUpdateDelegate,
    updateReady: (() -> Unit) -> Unit,
) : DefaultLifecycleObserver {
    companion object {
        /**
         * The result of the update flow comes back to the delegate's activity under this request
         * code.
         */
        const val IN_APP_UPDATE_REQUEST_CODE = 0
        private const val TAG = "InAppUpdateManager"
    }

    interface InAppUpdateDelegate : LifecycleOwner {
        fun getInAppUpdateConfig(): InAppUpdateConfig

        fun getActivity(): Activity

        /**
         * Returning null keeps the built-in flexible or immediate flow.
         */
        fun customActionWhenUpdateAvailable(): ((InAppUpdateDelegate, InAppUpdateConfig, AppUpdateInfo) -> Unit)? = null

        fun showForceUpgradeDialog(
            title: String?,
            message: String?,
            buttonText: String?,
            onButtonClicked: () -> Unit,
        )
    }

    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var installStateUpdatedListener: InstallStateUpdatedListener
    private var delegate: InAppUpdateDelegate? = delegate
    private var updateReady: ((() -> Unit) -> Unit)? = updateReady

    /**
     * Adding the observer here means onCreate runs once the owner reaches CREATED, and right away
     * if it is already past that state.
     */
    init {
        // add InAppUpdateManager to Lifecycle events
        delegate.lifecycle.addObserver(this)
    }

    private fun checkIfUpdateAvailable(delegate: InAppUpdateDelegate) {
        // Check for an available app update from Google Play
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // notify user an update has been downloaded
                updateReady?.let { showCompleteUpdateMessage(it) }
                // An update that is already downloaded only needs completing, so availability and
                // type checks are skipped.
                return@addOnSuccessListener
            }

            // check if there is a newer app version available in Google Play.
            if (appUpdateInfo.hasNoUpdateAvailable()) return@addOnSuccessListener

            val updateConfig = delegate.getInAppUpdateConfig()

            // return if the operation type isn't allowed by Google Play
            if (!appUpdateInfo.isUpdateTypeAllowed(updateConfig.updateType)) {
                return@addOnSuccessListener
            }

            // A custom action replaces both built-in flows, but only after the update type has
            // passed the allowed check.
            val customAction = delegate.customActionWhenUpdateAvailable()
            if (customAction != null) {
                customAction(delegate, updateConfig, appUpdateInfo)
                return@addOnSuccessListener
            }

            when (updateConfig.updateType) {
                AppUpdateType.FLEXIBLE -> performFlexibleUpdate(delegate, updateConfig, appUpdateInfo)
                AppUpdateType.IMMEDIATE -> performImmediateUpdate(true, delegate, updateConfig, appUpdateInfo)
            }
        }
        appUpdateManager.appUpdateInfo.addOnCompleteListener { }
        appUpdateManager.appUpdateInfo.addOnFailureListener { }
    }

    private fun AppUpdateInfo.hasNoUpdateAvailable(): Boolean =
        updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE

    // Stops listening for install state and lets the caller offer completing the downloaded update.
    private fun showCompleteUpdateMessage(updateReady: (() -> Unit) -> Unit) {
        // Unregistering first stops the listener from reporting DOWNLOADED again while the caller
        // is offering completion. The check path can also reach here.
        appUpdateManager.unregisterListener(installStateUpdatedListener)
        updateReady {
            // Triggers the completion of the update of the app for the flexible flow.
            appUpdateManager.completeUpdate()
        }
    }

    private fun startUpdateFlowForResult(
        appUpdateInfo: AppUpdateInfo,
        @AppUpdateType appUpdateType: Int,
        delegate: InAppUpdateDelegate,
    ) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                appUpdateType,
                delegate.getActivity(),
                IN_APP_UPDATE_REQUEST_CODE,
            )
        } catch (e: IntentSender.SendIntentException) {
            // A failure to launch the flow is only logged, so the caller is not told.
            e.printStackTrace()
        }
    }

    // ****************************************
    // Lifecycle Event
    // ****************************************
    override fun onCreate(owner: LifecycleOwner) {
        val delegate = delegate ?: return

        appUpdateManager = AppUpdateManagerFactory.create(delegate.getActivity())

        // Create a listener to track request state updates.
        installStateUpdatedListener =
            InstallStateUpdatedListener { state ->
                when (state.installStatus()) {
                    InstallStatus.DOWNLOADED -> {
                        // notify user an update has been downloaded
                        updateReady?.let { showCompleteUpdateMessage(it) }
                    }
                }
            }

        // Before starting an update, register a listener for updates.
        appUpdateManager.registerListener(installStateUpdatedListener)

        // The listener is registered before the check, so a download finishing during the check is
        // still reported.
        checkIfUpdateAvailable(delegate)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // This needs onCreate to have run with a delegate, since both lateinit fields are set only
        // there.
        appUpdateManager.unregisterListener(installStateUpdatedListener)

        delegate?.lifecycle?.removeObserver(this)
        // Dropping these references after destroy keeps the activity from being held, and a later
        // onCreate returns early instead of building a new manager.
        delegate = null
        updateReady = null
    }

    // ****************************************
    // Public API
    // ****************************************
    /*
       Request a flexible update
    */
    fun performFlexibleUpdate(
        delegate: InAppUpdateDelegate,
        config: InAppUpdateConfig,
        appUpdateInfo: AppUpdateInfo,
    ) {
        // A null staleness skips the wait and starts the flow. With daysForFlexibleUpdate = 3,
        // staleness 2 returns and staleness 3 starts.
        appUpdateInfo.clientVersionStalenessDays()?.let {
            // wait until the installed version is stale enough
            if (it < config.daysForFlexibleUpdate) {
                return
            }
        }
        startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, delegate)
    }

    /*
        Request an immediate update
    */
    fun performImmediateUpdate(
        showForceUpgradeDialog: Boolean = true,
        delegate: InAppUpdateDelegate,
        config: InAppUpdateConfig,
        appUpdateInfo: AppUpdateInfo,
    ) {
        if (showForceUpgradeDialog) {
            val uiConfig = config.forceUpdateUiConfig

            delegate.showForceUpgradeDialog(
                title = uiConfig?.title,
                message = uiConfig?.message,
                buttonText = uiConfig?.buttonText,
            ) {
                startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, delegate)
                // The activity is closed once the user confirms, leaving the immediate update flow
                // in front.
                delegate.getActivity().finish()
            }
        } else {
            startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, delegate)
        }
    }
}
