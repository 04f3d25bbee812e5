/*
 * Builds C2C profile dialog fragments on a coroutine and hands them to a TDSCallback, either from
 * a known IM user ID or after resolving a profile ID through ApiClient. Each public method
 * launches into the shared scope and returns a cancellable handle wrapping that job, and both
 * paths end in one private builder that fills the arguments and delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.C2cProfileDialogFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The default scope is MainScope, so launched work and listener callbacks run on the main
 * dispatcher, with Constants.defaultExceptionHandler added for uncaught failures.
 */
class TDSC2cProfileFragmentFactory(
    coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {
    private val coroutineScope = coroutineScope

    fun create(
        imUserId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate,
        listener: TDSCallback<DialogFragment>,
    ): TDSCancellableRequest {
        val job = coroutineScope.launch {
            // runCatching also traps exceptions thrown by listener.onSuccess itself, so a failing
            // success handler is reported back through onFailure.
            runCatching {
                listener.onSuccess(
                    createC2cProfileDialogFragment(
                        imUserId,
                        c2cProfileDelegate
                    )
                )
            }.onFailure {
                listener.onFailure(it)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    fun createByProfileId(
        profileId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate,
        listener: TDSCallback<DialogFragment>,
    ): TDSCancellableRequest {
        val job = coroutineScope.launch {
            runCatching {
                // A null users list, an empty list or a null userId on the first entry all fall to
                // the elvis branch and fail with IllegalArgumentException; any results after the
                // first are ignored.
                ApiClient
                    .getImUsersByProfileIds(
                        listOf(
                            profileId
                        )
                    )
                    .users
                    ?.firstOrNull()
                    ?.userId
                    ?.let { imUserId ->
                        listener.onSuccess(
                            createC2cProfileDialogFragment(
                                imUserId,
                                c2cProfileDelegate
                            )
                        )
                    } ?: listener.onFailure(
                    IllegalArgumentException(
                        "imUserId is null"
                    )
                )
            }.onFailure {
                // Errors thrown by the lookup itself land here rather than in the elvis branch.
                listener.onFailure(it)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * The ID travels in the fragment's arguments bundle, while the delegate is set as a plain
     * property on the instance.
     */
    private fun createC2cProfileDialogFragment(
        imUserId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate,
    ): C2cProfileDialogFragment {
        return C2cProfileDialogFragment().apply {
            arguments = BundleArgs.create<C2cProfileDialogFragment.FragmentArgs>().apply {
                this.imUserId = imUserId
            }.bundle
            this.c2cProfileDelegate = c2cProfileDelegate
        }
    }
}
