/*
 * Turns a seller's live-host registration status string into a UI response: a suspension dialog,
 * the profile editor sheet, the live post sheet, an ineligibility toast, or a fresh status fetch.
 * The two public entry points, check and checkPowerPack, share most of this mapping.
 * checkPowerPack sends expired and inactive hosts to a social-package dialog and ignores
 * "ineligible". Each fragment-showing path launches on the activity's lifecycle scope and waits
 * until the activity is started. It then pauses briefly and looks up the child fragment manager of
 * the top fragment controller.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveProfileEditorFragment
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * The activity locates the navigation controller and owns every coroutine launched here; context
 * is used only to build the suspension dialog.
 */
class LiveRegStatusCheckDelegate private constructor(
    private val activity: FragmentActivity,
    private val context: Context,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) {
    constructor(activity: FragmentActivity) : this(
        activity,
        activity,
        activity.lifecycleScope
    )

    /**
     * requireActivity and requireContext throw if the fragment is not attached, so build this only
     * from an attached fragment. Even then, coroutines run on the activity's lifecycle scope, not
     * the fragment's.
     */
    constructor(fragment: Fragment) : this(
        fragment.requireActivity(),
        fragment.requireContext(),
        fragment.lifecycleScope
    )

    private val accountManager: AucAccountManager = AucAccountManager.getInstance()
    private val sellerRepository: SellerRepository = SellerRepository()

    companion object {
        // The pause runs after the activity reaches started and before the fragment manager is
        // looked up.
        private const val DELAY_FOR_TRANSACTION_IN_MILLIS = 80L
    }

    /**
     * Fetches the current status again and routes it through check, so the action depends on the
     * fresh value. onError is only passed on to check, and is used again only if the fresh status
     * is "ever_active".
     */
    private fun doubleCheckHostStatus(onError: (Throwable) -> Unit) {
        activity.lifecycleScope.launch {
            // Wait until the activity is at least started
            activity.withStarted {}
            runCatching {
                LiveAccountManager.getLiveRegStatus()
            }.onSuccess {
                check(it.regStatus, onError)
            }.onFailure {
                // A failed fetch ends here with a generic error toast; no dialog or sheet is
                // shown.
                string(R.string.auc_common_error).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
                )
            }
        }
    }

    private fun showLiveInactiveMessage() {
        string(R.string.auc_live_host_ineligible).showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    private fun showLivePostFragment() {
        activity.lifecycleScope.launch {
            activity.withStarted {}
            delay(DELAY_FOR_TRANSACTION_IN_MILLIS)
            try {
                // The social package info is fetched for the current account's ecid before the
                // sheet is created. Any failure here or while showing is logged as a handled
                // exception, and nothing is displayed.
                val socialInfo = sellerRepository.getSocialPackageInfo(accountManager.ecid)
                // If there is no navigation controller, top fragment controller or child fragment
                // manager, the chain yields null and the sheet is skipped silently.
                activity.findNavigationController()
                    ?.topFragmentController
                    ?.childFragmentManager
                    ?.let { fragmentManager ->
                        AucLivePostFragment.newInstance(socialInfo).let {
                            // The tag is the new instance's hash code, so each call uses its own
                            // tag and does not replace an earlier sheet by tag.
                            it.show(fragmentManager, it.hashCode().toString())
                        }
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    private fun showLiveProfileEditorFragment() {
        activity.lifecycleScope.launch {
            activity.withStarted {}
            delay(DELAY_FOR_TRANSACTION_IN_MILLIS)
            activity.findNavigationController()
                ?.topFragmentController
                ?.childFragmentManager
                ?.let { fragmentManager ->
                    AucLiveProfileEditorFragment.newInstance().let {
                        it.show(fragmentManager, it.hashCode().toString())
                    }
                }
        }
    }

    /**
     * This dialog shows at once, without waiting for the started state or the pause used by the
     * fragment paths. It cannot be cancelled, so it closes only through the OK button.
     */
    private fun showLiveSuspendedDialog() {
        ECDialogBuilder(context)
            .setMessage(R.string.auc_live_host_suspended)
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_ok) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showPowerPackDialog(status: SocialPackageInfo.Status, expiryInstant: Instant?) {
        CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
            status = status,
            expiryInstant = expiryInstant
        ) { dialog, error ->
            if (error) {
                string(R.string.auc_social_service_default_error).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
                )
                return@getSocialServiceDialogFragment
            }

            activity.lifecycleScope.launch {
                activity.withStarted {}
                delay(DELAY_FOR_TRANSACTION_IN_MILLIS)
                val fragmentManager =
                    activity
                        .findNavigationController()
                        ?.topFragmentController
                        ?.childFragmentManager
                // The manager may hand back a null dialog even when error is false; in that case
                // nothing is shown.
                if (fragmentManager == null || dialog == null) {
                    return@launch
                }
                dialog.show(fragmentManager, dialog.hashCode().toString())
            }
        }
    }

    fun check(status: String, onCheckError: (Throwable) -> Unit = {}) {
        // Matching is exact and case-sensitive. Any other value, including an empty string, does
        // nothing; for example "Active" takes no branch.
        when (status) {
            "suspended" -> showLiveSuspendedDialog()
            "eligible" -> showLiveProfileEditorFragment()
            "active" -> showLivePostFragment()
            "expired", "ineligible", "inactive" -> showLiveInactiveMessage()
            "ever_active" -> doubleCheckHostStatus(onCheckError)
        }
    }

    fun checkPowerPack(
        liveRegStatus: String,
        status: SocialPackageInfo.Status,
        expiryInstant: Instant? = null,
        onCheckError: (Throwable) -> Unit = {}
    ) {
        // This differs from check in two ways: "expired" and "inactive" open the social package
        // dialog, and "ineligible" takes no branch. "ever_active" re-fetches through check, not
        // checkPowerPack, so the status and expiryInstant passed in are not used after the fetch.
        when (liveRegStatus) {
            "suspended" -> showLiveSuspendedDialog()
            "eligible" -> showLiveProfileEditorFragment()
            "active" -> showLivePostFragment()
            "expired", "inactive" -> {
                showPowerPackDialog(status, expiryInstant)
            }
            "ever_active" -> doubleCheckHostStatus(onCheckError)
        }
    }
}
