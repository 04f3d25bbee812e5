/*
 * Routes a ServiceState to a UI response. A live-registration state launches a coroutine on the
 * activity's lifecycleScope. It waits for the started state, fetches social package info and shows
 * a post-selector bottom sheet on the top fragment; the sheet's result listener sends the live
 * choice to the status-check delegate and the basic or bid choice to the post controller.
 * Permission errors go to the 2LC flow, a KYC reminder or generic permission handling. Request
 * errors go to generic error handling, and the posting tab is reset.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuInflater
import androidx.annotation.VisibleForTesting
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.factory.PostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucPostSelectorBottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Collaborators default to production instances, so tests can pass substitutes.
 */
class LiveAndPostStateHandler(
    private val activity: FragmentActivity,
    private val statusCheckDelegate: LiveRegStatusCheckDelegate = LiveRegStatusCheckDelegate(activity),
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    private val sellerRepository: SellerRepository = SellerRepository(),
    private val postFragmentFactory: PostFragmentFactory = MainPostFragmentFactory(),
) {
    companion object {
        /**
         * Used only as the tag passed to handlePermissionErrors.
         */
        private const val TAG = "PowerPackEnabledStatusHandler"

        /**
         * The dialog is created with this key and the result listener is registered with it, so
         * both must match for a selection to reach the handler.
         */
        @VisibleForTesting
        internal const val REQUEST_KEY_POST_SELECTION = "request_key_post_selection"
    }

    sealed interface ServiceState

    class LiveRegistrationState(val code: String) : ServiceState
    class PermissionState(val error: PermissionError) : ServiceState
    class RequestError(val code: String) : ServiceState

    /**
     * MenuBuilder is a restricted AppCompat class, hence the suppression. The menu is built in
     * memory and only handed to the selector dialog.
     */
    @SuppressLint("RestrictedApi")
    private fun createMenu(): Menu {
        val menu = MenuBuilder(activity)
        MenuInflater(activity).inflate(R.menu.auc_menu_landing_post_options, menu)

        // menu/auc_menu_landing_post_options.xml
        menu.findItem(R.id.menu_post_basic)?.setTitle(R.string.auc_menu_post_basic)
        // Forces the bid entry visible whatever the inflated XML sets.
        menu.findItem(R.id.menu_post_bid)?.isVisible = true
        return menu
    }

    @VisibleForTesting
    internal fun createPostSelectBottomSheetDialogFragment(): AucPostSelectorBottomSheetDialogFragment {
        return AucPostSelectorBottomSheetDialogFragment.newInstance(REQUEST_KEY_POST_SELECTION)
            .apply { menu = createMenu() }
    }

    /**
     * The 2LC fragment is pushed with a null argument and the current tab leaves the posting
     * state.
     */
    private fun onHandleError2LC() {
        activity.find2lcController()?.push2LCFragment(null)
        activity.findPostController()?.resetCurrentTabFromPosting()
    }

    /**
     * The status code goes to generic error handling before the posting tab is reset.
     */
    private fun onHandleFallback(status: String) {
        ErrorHandleUtils.errorHandling(status, activity, "ECAuctionActivity")
        activity.findPostController()?.resetCurrentTabFromPosting()
    }

    private fun onHandleLiveRegistrationState(status: String) {
        activity.lifecycleScope.launch {
            // Wait until the activity is at least started before showing the selector
            activity.withStarted { }
            // Any failure other than cancellation fetching the package yields UNKNOWN status and
            // a null expiry, so the selector still appears.
            val socialPackage = try {
                sellerRepository.getSocialPackageInfo(accountManager.getEcid())
            } catch (e: Throwable) {
                // Cancellation is rethrown so that lifecycle cancellation still stops the
                // coroutine instead of being turned into a null package.
                if (e is CancellationException) throw e
                null
            }
            val liveStatus = socialPackage?.status ?: SocialPackageInfo.Status.UNKNOWN
            val expirationTime = socialPackage?.expiryInstant()

            // With no navigation controller or top fragment, nothing is shown.
            activity.findNavigationController()
                ?.topFragment?.apply topFragment@{
                    // The same child fragment manager both registers the listener and shows the
                    // dialog, so the result reaches this listener.
                    val fragmentManage = childFragmentManager
                    createPostSelectBottomSheetDialogFragment().apply {
                        applyDescriptionForLiveMenuItem(
                            when (liveStatus) {
                                // Only ACTIVE clears the description. Any other status, including
                                // UNKNOWN after a failed fetch, shows the live-menu description.
                                SocialPackageInfo.Status.ACTIVE -> ""
                                else -> string(R.string.auc_menu_live_desc)
                            }
                        )
                        // The listener is bound to the top fragment's view lifecycle and is
                        // dropped when that view is destroyed. Registering again for the same key
                        // replaces the earlier listener.
                        fragmentManage.setFragmentResultListener(REQUEST_KEY_POST_SELECTION, this@topFragment.viewLifecycleOwner) { _, result ->
                            when (AucPostSelectorBottomSheetDialogFragment.getSelectedMenuId(result)) {
                                R.id.menu_live -> {
                                    FlurryTracker.logEvent("common_postlive_click", ECEventParams().setCurrentScreenName())
                                    // Passes the original registration code together with the
                                    // fetched status and expiry, which may be null.
                                    statusCheckDelegate.checkPowerPack(status, liveStatus, expirationTime)
                                }
                                // Basic and bid build a bundle from the factory for their listing
                                // type; any other menu id is ignored.
                                R.id.menu_post_basic -> this@LiveAndPostStateHandler.activity.findPostController()?.apply {
                                    showPostFragmentOnPermissionGranted(postFragmentFactory.createBundle(AucListingType.BASIC))
                                }
                                R.id.menu_post_bid -> this@LiveAndPostStateHandler.activity.findPostController()?.apply {
                                    showPostFragmentOnPermissionGranted(postFragmentFactory.createBundle(AucListingType.BID))
                                }
                            }
                        }
                        show(fragmentManage, "PostSelectorBottomSheetDialogFragment")
                    }
                }
        }
    }

    /**
     * NEED_2LC_VERIFY is checked first, then KYC errors; any other error falls through to generic
     * permission handling.
     */
    private fun onHandlePermissionError(error: PermissionError) {
        if (error == PermissionError.NEED_2LC_VERIFY) {
            onHandleError2LC()
        } else if (KycVerifyManager.isKycVerifyError(error)) {
            activity.findNavigationController()?.topFragment?.let {
                KycVerifyManager.showKycReminderDialogFragment(it, error)
            }
        } else {
            ErrorHandleUtils.handlePermissionErrors(setOf(error), activity, TAG)
        }
    }

    /**
     * Public entry point; a null state does nothing.
     */
    fun handleServiceState(state: ServiceState?) {
        when (state) {
            is LiveRegistrationState -> onHandleLiveRegistrationState(state.code)
            is PermissionState -> onHandlePermissionError(state.error)
            is RequestError -> onHandleFallback(state.code)
            null -> {}
        }
    }

}
