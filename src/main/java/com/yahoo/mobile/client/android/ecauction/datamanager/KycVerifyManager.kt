/*
 * Recognises the permission errors that mean KYC verification is needed and shows a reminder
 * dialog for them. getKycVerifyError uses isKycVerifyError to pick such an error from a set.
 * showKycReminderDialogFragment runs in the fragment's lifecycle scope and waits until the
 * fragment is started. It then adds the dialog under a fixed tag in the child fragment manager, so
 * at most one is shown.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.ui.KycVerifyReminderDialogFragment

import kotlinx.coroutines.launch

object KycVerifyManager {

    fun isKycVerifyError(error: PermissionError): Boolean {
        return when (error) {
            PermissionError.NEED_KYC_VERIFY,
            PermissionError.KYC_VERIFY_UNDER_PROCESSING,
            PermissionError.NEED_KYC_VERIFY_AGAIN -> true
            else -> false
        }
    }

    /**
     * This returns null when the set has no KYC error. When it has several, the first in the set's
     * iteration order wins.
     */
    fun getKycVerifyError(errors: Set<PermissionError>): PermissionError? {
        return errors.firstOrNull { isKycVerifyError(it) }
    }

    fun showKycReminderDialogFragment(fragment: Fragment, kycPermissionError: PermissionError) {
        // Because lifecycleScope is used, the coroutine is cancelled if the fragment's lifecycle
        // is destroyed before the dialog is shown.
        fragment.lifecycleScope.launch {
            // Wait until the fragment is at least started before showing the dialog
            fragment.withStarted { }
            val fragmentManager = fragment.childFragmentManager
            val tag = "KycVerifyReminderDialogFragment"
            val existingDialog = fragmentManager.findFragmentByTag(tag)
            // Looking up the tag first keeps repeated calls from stacking a second dialog on top
            // of one already showing.
            if (existingDialog == null) {
                val kycVerifyDialogConfig = ApiClient.getCmsKycVerifyDialogConfig()
                val dialog = KycVerifyReminderDialogFragment.newInstance(kycPermissionError, kycVerifyDialogConfig)
                dialog.show(fragmentManager, tag)
            }
        }
    }
}
