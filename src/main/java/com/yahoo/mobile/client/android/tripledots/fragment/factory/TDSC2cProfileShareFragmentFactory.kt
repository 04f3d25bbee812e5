/*
 * Builds a C2C profile sharing dialog for an IM user ID on a coroutine and delivers it to a
 * TDSCallback, returning a cancellable handle that wraps the launched job. The scope defaults to
 * MainScope plus Constants.defaultExceptionHandler, so callbacks run on the main dispatcher.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.C2cProfileSharingDialogFragment
import com.yahoo.mobile.client.android.tripledots.fragment.C2cProfileSharingFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class TDSC2cProfileShareFragmentFactory(
    coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {
    private val coroutineScope = coroutineScope

    fun create(
        imUserId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate,
        listener: TDSCallback<DialogFragment>,
    ): TDSCancellableRequest {
        val job = coroutineScope.launch {
            // Any exception from building the dialog or from listener.onSuccess is caught and
            // passed to onFailure instead of reaching the scope's handler.
            runCatching {
                listener.onSuccess(
                    createC2cProfileSharingDialogFragment(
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

    /**
     * Sets the delegate on the instance and stores imUserId in an arguments bundle built through
     * the FragmentArgs of C2cProfileSharingFragment, returning the result typed as DialogFragment.
     */
    private fun createC2cProfileSharingDialogFragment(imUserId: String, c2cProfileDelegate: TDSC2cProfileDelegate): DialogFragment {
        return C2cProfileSharingDialogFragment().apply {
            this.c2cProfileDelegate = c2cProfileDelegate
            arguments = BundleArgs.create<C2cProfileSharingFragment.FragmentArgs>().apply {
                this.imUserId = imUserId
            }.bundle
        }
    }
}
