/*
 * Runs the booth chat button flow after the owner's lifecycle reaches STARTED. A logged-out user
 * is sent to login and nothing else happens. Otherwise a single-type chat channel fragment for the
 * booth's ecid is built and shown in the fragment's child fragment manager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.mapToEcError
import com.yahoo.mobile.client.android.tripledots.exception.TDSCannotBuildChannelIdException
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.onChatFabClickedLaunch(
    owner: LifecycleOwner,
    fragment: AucBoothFragment
) {
    // WhenStartedWait does nothing, so this call only suspends until the lifecycle is at least
    // STARTED.
    owner.lifecycle.withStarted(WhenStartedWait())

    if (AucAccountManager.getInstance().isNotLogin()) {
        AucAccountManager.getInstance().askUserLogin(fragment.requireActivity())
        return
    }

    runCatching {
        AucTripleDotsUtils.createSingleTypeChannelFragment(
            fragment.viewModel.ecid
        )
    }.onSuccess {
        // A null result shows nothing.
        it?.show(fragment.childFragmentManager, "AucBoothFragment")
    }.onFailure {
        // Channel-id build failures are mapped to an EC error for specific handling, and every
        // other failure goes to the common error handler.
        when (it) {
            is TDSCannotBuildChannelIdException -> {
                ErrorHandleUtils.errorHandling(
                    listOf(it.mapToEcError()),
                    fragment.activity,
                    "AucBoothFragment",
                )
            }

            else -> {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }
}
