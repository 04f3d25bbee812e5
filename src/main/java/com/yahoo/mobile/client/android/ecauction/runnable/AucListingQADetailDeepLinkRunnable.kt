/*
 * Opens a listing's Q&A page from a deep link, with the detail dialog for one question shown on
 * top. For buyer pages the background step succeeds at once. Otherwise it first checks two
 * permission errors and keeps a billing error if one is found. The before-animation step builds
 * the Q&A fragment on the current tab's helper and makes the detail dialog only when no error was
 * kept. The after-animation step pushes what is pending. The error is read by the push step, so it
 * only counts if the check finished before that step runs.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

@StabilityInferred(parameters = 0)
class AucListingQADetailDeepLinkRunnable @JvmOverloads constructor(
    activity: FragmentActivity,
    private val listingId: String?,
    private val questionId: String?,
    private val type: QAPageType,
    shouldLogin: Boolean,
    shouldCheck2LC: Boolean = false,
    private val permissionRepository: PermissionRepository = PermissionRepository(),
) : AucDeepLinkRunnable(activity, shouldLogin, "tab_myaccount", shouldCheck2LC) {
    private val compositeJob = CompositeJob()

    private var pushFragmentHelper: PushFragmentHelper? = null

    private var listingQAFragment: AucListingQAFragment? = null

    private var listingQAItemDialogFragment: AucListingQAItemDialogFragment? = null

    private var permissionError: PermissionError? = null

    /**
     * Fixed to true, so isRequiredLogin reports login as required whatever shouldLogin value was
     * passed.
     */
    private val isRequiredLogin = true

    /**
     * Fixed to true, so isRequired2LC reports 2LC as required whatever shouldCheck2LC value was
     * passed.
     */
    private val isRequired2LC = true

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    init {
        isDeepLinkDataReady = false
    }

    /**
     * Drops the helper and both fragments and clears compositeJob, which holds the
     * permission-check coroutine.
     */
    override fun cleanVariable() {
        pushFragmentHelper = null
        listingQAFragment = null
        listingQAItemDialogFragment = null
        compositeJob.clear()
    }

    /**
     * The callback is nullable; if it is null, the result of the check is not reported.
     */
    override fun getPreRequiredDataInBackground(callback: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        when (type) {
            QAPageType.BUYER_QA -> {
                callback?.onFetchDataSuccess()
            }
            else -> {
                compositeJob.plusAssign(
                    activity.lifecycleScope.launchWhenStarted {
                        val result = runCatching {
                            permissionRepository.checkSpecifiedPermissionErrors(PERMISSION_ERRORS)
                        }
                        result.onSuccess {
                            // Only BILLING is stored, so a result holding just NON_AUCTION_MEMBER
                            // still ends with permissionError left null.
                            if (it.contains(PermissionError.BILLING)) {
                                permissionError = PermissionError.BILLING
                            }
                            callback?.onFetchDataSuccess()
                        }
                        // On an exception only the fail callback runs, and permissionError keeps
                        // its earlier value.
                        result.exceptionOrNull()?.let { callback?.onFetchDataFail() }
                    }
                )
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // Does nothing if the before-animation step returned early or made no dialog. In that case
        // the Q&A fragment added there is never pushed from here.
        pushFragmentHelper?.let { helper ->
            listingQAItemDialogFragment?.let {
                helper.addPendingFragment(it).pushPendingFragments()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Returns before making a helper if there is no navigation controller or the current tab
        // is not an ECSuperTabFragment.
        val navikaManager = activity?.findNavigationController() ?: return
        val baseFragment =
            navikaManager.currentTabFragment as? ECSuperTabFragment ?: return
        val helper = AucPushFragmentHelper(baseFragment)
        pushFragmentHelper = helper

        listingQAFragment = when (type) {
            QAPageType.BUYER_QA -> AucListingQAFragment.newInstance(ECConstants.OrderViewType.BUYER)
            else -> AucListingQAFragment.newInstance(
                ECConstants.OrderViewType.SELLER,
                permissionError
            )
        }.apply {
            applyPushMode(mode)
            helper.addPendingFragment(this)
        }

        // With a billing error the dialog is skipped, and only the seller Q&A page opens, carrying
        // that error.
        if (permissionError == null) {
            listingQAItemDialogFragment =
                AucListingQAItemDialogFragment.newInstanceWithId(type, listingId, questionId, true)
        }
    }

    companion object {
        /**
         * These two errors are the set passed to the permission check.
         */
        private val PERMISSION_ERRORS = setOf(
            PermissionError.BILLING,
            PermissionError.NON_AUCTION_MEMBER
        )
    }
}
