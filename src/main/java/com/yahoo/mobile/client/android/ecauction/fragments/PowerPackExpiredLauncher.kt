/*
 * Requests the social service dialog for a package status and instant once the owner is created,
 * then shows the returned dialog in the fragment's child fragment manager after the fragment is
 * started. The first two callbacks both dismiss the fragment, allowing state loss, and a reported
 * error shows a default toast instead of a dialog. The owner's lifecycle and the fragment's
 * lifecycle are awaited separately, so fetching and showing can be gated by different lifecycles.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

internal class PowerPackExpiredLauncher constructor(
    private val owner: LifecycleOwner,
    private val status: SocialPackageInfo.Status,
    private val instant: Instant,
    private val fragment: AucLivePostFragment
) {
    fun launch() {
        owner.lifecycleScope.launch {
            // Suspend until the owner is at least CREATED
            owner.withCreated { }
            CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
                status,
                instant,
                {
                    fragment.dismissAllowingStateLoss()
                },
                {
                    fragment.dismissAllowingStateLoss()
                },
                { dialogFragment, error ->
                    when {
                        error -> R.string.auc_social_service_default_error.showToast()
                        else -> fragment.lifecycleScope.launch {
                            // Suspend until the fragment is at least STARTED
                            fragment.withStarted { }
                            // The dialog's hash code serves as its fragment tag, and a null dialog
                            // is skipped without a message.
                            dialogFragment?.show(
                                fragment.childFragmentManager,
                                dialogFragment.hashCode().toString()
                            )
                        }
                    }
                }
            )
        }
    }
}
