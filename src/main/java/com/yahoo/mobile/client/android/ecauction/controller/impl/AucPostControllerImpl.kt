/*
 * Drives the posting entry flow for an auction activity: it opens the main post fragment, and
 * before that works out which state the post-and-live entry should show. showPostOptionsAndLive
 * asks for login if needed. It then runs the permission check, the second login challenge check
 * and the live registration status fetch in parallel, folds the three results into one
 * LiveAndPostStateHandler service state and hands that state to the handler. The job for that run
 * is kept in a field, so a new call or the activity's ON_STOP cancels the previous run. The tab
 * bar's pending tab is set to the post tab while a run is pending and cleared when a state is
 * handled or the fragment is pushed.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.controller.AucPostController
import com.yahoo.mobile.client.android.ecauction.controller.findProgressDialogController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.LiveAndPostStateHandler
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.factory.PostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * onStartPermissionCheck is the caller's hook that receives post arguments when the permission
 * flow should start, and the factory defaults to building the main post fragment.
 */
class AucPostControllerImpl(
    private val activity: FragmentActivity,
    private val onStartPermissionCheck: (Bundle?) -> Unit,
    private val mainPostFragmentFactory: PostFragmentFactory = MainPostFragmentFactory(),
) : AucPostController {

    private val permissionRepository: PermissionRepository by lazy {
        PermissionRepository()
    }
    /**
     * Built from the activity on first use, so constructing the controller alone creates no
     * handler.
     */
    private val liveAndPostStateHandler: LiveAndPostStateHandler by lazy {
        LiveAndPostStateHandler(activity)
    }
    /**
     * The running post-and-live coroutine, or null when none runs; each showPostOptionsAndLive
     * call replaces it and ON_STOP clears it.
     */
    private var showPostAndLiveJob: Job? = null

    init {
        // Ties the job to the activity's lifecycle, so a run cancelled on stop never goes on to
        // handle results while the activity is stopped.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        // Stop the running post and live flow once the activity is stopped
                        showPostAndLiveJob?.cancel()
                        showPostAndLiveJob = null
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Opens the main post fragment at most once: the lookup uses the same tag as show, so a second
     * call while one is attached returns early. The pending tab is cleared before showing.
     */
    override fun pushPostFragment(args: Bundle) {
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.findFragmentByTag("AucMainPostFragmentV2") != null) {
            return
        }
        activity.findTabBarController()?.tabToBeSet = null
        mainPostFragmentFactory.createPostFragment(args).apply {
            show(fragmentManager, "AucMainPostFragmentV2")
        }
    }

    /**
     * Only when the tab bar currently shows the post tab does it call changeTab with that same
     * tab; any other tab, or no tab bar, leaves things untouched.
     */
    override fun resetCurrentTabFromPosting() {
        val controller = activity.findTabBarController() ?: return
        if (controller.currentTab == "tab_post") {
            val currentTab = controller.currentTab ?: return
            controller.changeTab(currentTab)
        }
    }

    /**
     * Marks the post tab as pending and passes the arguments, which may be null, to the caller's
     * permission-check hook.
     */
    override fun showPostFragmentOnPermissionGranted(postArgs: Bundle?) {
        activity.findTabBarController()?.tabToBeSet = R.id.tab_post
        onStartPermissionCheck(postArgs)
    }

    override fun showPostOptionsAndLive() {
        // A logged-out user gets the login prompt, and no progress dialog or job is started.
        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(activity)
            return
        }
        activity.findProgressDialogController()?.showProgressDialog()
        activity.findTabBarController()?.tabToBeSet = R.id.tab_post
        // Cancel any previous run before launching the parallel API calls again
        showPostAndLiveJob?.cancel()
        showPostAndLiveJob = activity.lifecycleScope.launch {
            // Wait until the activity is at least started
            activity.withStarted { }
            // Each request is wrapped in runCatching inside its own async, so one failing request
            // yields a failed Result instead of cancelling its siblings or the launched job.
            val deferredPermission = async { runCatching { permissionRepository.performPermissionCheck() } }
            val deferredSecondLoginChallengeResult =
                async { runCatching { permissionRepository.performSecondLoginChallengeCheck() } }
            val deferredLiveRegStatus = async {
                runCatching { LiveAccountManager.getLiveRegStatus().regStatus }
            }
            // Block until results from parallel async api is completed
            val permissionResult = deferredPermission.await()
            val secondLoginChallengeResult = deferredSecondLoginChallengeResult.await()
            // A failed live status fetch becomes null here, which later selects the
            // preference-based fallback.
            val liveRegStatus = deferredLiveRegStatus.await()
                .getOrNull()
            // Continue to handle both permission errors and live regstatus fallback error
            val liveAndPostServiceState = runCatching {
                var errorServiceState: LiveAndPostStateHandler.ServiceState? = null
                if (permissionResult.isFailure) {
                    // With the permission check failed, the second login challenge decides. Its
                    // own failure gives the request error. A result whose flag is false gives the
                    // 2LC permission state. Otherwise an active or suspended live status is used,
                    // and anything else gives the request error.
                    errorServiceState = if (secondLoginChallengeResult.isFailure) {
                        // Server error code
                        LiveAndPostStateHandler.RequestError("00210003")
                    } else {
                        // Check second login challenge result
                        val secondLoginVerified =
                            secondLoginChallengeResult.getOrNull()
                                ?.is2ndLoginChallengePassed == false
                        when {
                            secondLoginVerified -> {
                                LiveAndPostStateHandler.PermissionState(PermissionError.NEED_2LC_VERIFY)
                            }
                            liveRegStatus == "active" -> {
                                LiveAndPostStateHandler.LiveRegistrationState("active")
                            }
                            liveRegStatus == "suspended" -> {
                                LiveAndPostStateHandler.LiveRegistrationState("suspended")
                            }
                            else -> {
                                // Server error code
                                LiveAndPostStateHandler.RequestError("00210003")
                            }
                        }
                    }
                }
                // getOrThrow rethrows a failed permission check's exception, so in that case the
                // outer runCatching fails and the exception path below runs.
                if (permissionResult.getOrThrow().isNotEmpty()) {
                    // NON_AUCTION_MEMBER anywhere in the list is recorded first, and the when
                    // below may replace it. Example: for [x, NON_AUCTION_MEMBER] where x is
                    // neither of the first two errors, NON_AUCTION_MEMBER is kept unless
                    // getKycVerifyError returns a non-null error for the list, which then wins.
                    if (PermissionError.NON_AUCTION_MEMBER in permissionResult.getOrThrow()) {
                        errorServiceState =
                            LiveAndPostStateHandler.PermissionState(PermissionError.NON_AUCTION_MEMBER)
                    }
                    // Handle the first reported error
                    val firstError = permissionResult.getOrThrow().first()
                    val kycErrorResult =
                        KycVerifyManager.getKycVerifyError(permissionResult.getOrThrow())
                    errorServiceState = when {
                        firstError == PermissionError.NON_AUCTION_MEMBER ->
                            LiveAndPostStateHandler.PermissionState(PermissionError.NON_AUCTION_MEMBER)
                        firstError == PermissionError.NEED_2LC_VERIFY ->
                            LiveAndPostStateHandler.PermissionState(PermissionError.NEED_2LC_VERIFY)
                        kycErrorResult != null ->
                            LiveAndPostStateHandler.PermissionState(kycErrorResult)
                        else -> {
                            // Keep the state found so far
                            errorServiceState
                        }
                    }
                    // An ineligible or inactive live status overrides every choice above with the
                    // first reported error; first() cannot throw because this branch only runs on
                    // a non-empty list.
                    if (liveRegStatus == "ineligible" ||
                        liveRegStatus == "inactive"
                    ) {
                        // Show error dialog to user since live reg status is not active or suspend
                        errorServiceState = LiveAndPostStateHandler.PermissionState(firstError)
                    }
                } else {
                    // Update status on preference if permission result is empty
                    PreferenceUtils.setPermissionStatus()
                    // Update second login challenge on preference
                    PreferenceUtils.setPassed2ndLoginChallenge()
                }
                // Null here means no error applied, which includes an empty permission list.
                // Example: a failed status fetch (null) with the host preference active gives
                // LiveRegistrationState("ever_active"), while a fetched "active" is passed through
                // unchanged.
                if (errorServiceState == null) {
                    // Fall back to the host state when no live reg status is available
                    errorServiceState = if (liveRegStatus.isNullOrEmpty()) {
                        val regStatus = if (PreferenceUtils.isHostActive()) {
                            "ever_active"
                        } else {
                            "inactive"
                        }
                        LiveAndPostStateHandler.LiveRegistrationState(regStatus)
                    } else {
                        LiveAndPostStateHandler.LiveRegistrationState(liveRegStatus)
                    }
                }
                return@runCatching errorServiceState
            }
            // Only a successfully derived state reaches the handler, and the pending post tab is
            // cleared only in that case.
            if (liveAndPostServiceState.isSuccess) {
                liveAndPostStateHandler.handleServiceState(liveAndPostServiceState.getOrThrow())
                // Clear the pending tab
                activity.findTabBarController()?.tabToBeSet = null
            }
            // Path for coroutine exception cases
            liveAndPostServiceState.exceptionOrNull()?.let {
                it.toString()
                // On failure the flow falls back to the permission-check hook with no arguments,
                // which marks the post tab pending again.
                showPostFragmentOnPermissionGranted(null)
            }
            // Always removes progress bar when the coroutines return
            activity.findProgressDialogController()?.hideProgressBar()
        }
    }
}
