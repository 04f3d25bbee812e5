/*
 * Builds the C2C add-friend collection dialog. The IM user id goes into its argument bundle, and
 * the profile delegate is set on the instance. Callers either suspend on the coroutine overload or
 * use the callback overload, which builds the dialog inside a coroutine on the injected scope and
 * reports the result through a TDSCallback.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.C2cAddFriendCollectionDialogFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * MainScope runs on the main dispatcher, so callback-style builds happen on the main thread with
 * the shared default exception handler attached.
 */
class TDSAddFriendCollectionFragmentFactory(
    private val coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {
    // internal methods
    @VisibleForTesting
    internal fun createC2cAddFriendCollectionDialogFragment(
        imUserId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate
    ): DialogFragment {

        // prepare arguments of the fragment
        val args = C2cAddFriendCollectionDialogFragment.FragmentArgs::class.java.newInstance().apply {
            this.imUserId = imUserId
        }

        // build fragment
        @Suppress("DEPRECATION")
        return C2cAddFriendCollectionDialogFragment().apply {
            arguments = args.bundle
            this.c2cProfileDelegate = c2cProfileDelegate
        }
    }

    fun create(
        imUserId: String,
        c2cProfileDelegate: TDSC2cProfileDelegate,
        listener: TDSCallback<DialogFragment>
    ): TDSCancellableRequest {
        // The job is returned wrapped in the request; if it is cancelled before it starts, the
        // listener is never called.
        val job = coroutineScope.launch {
            try {
                listener.onSuccess(createC2cAddFriendCollectionDialogFragment(imUserId, c2cProfileDelegate))
            } catch (e: Throwable) {
                // Any Throwable raised while building, including one thrown by onSuccess itself,
                // is routed here instead of to the scope's handler.
                listener.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }

    /**
     * Builds in the caller's own context and does not use the injected scope.
     */
    suspend fun create(imUserId: String, c2cProfileDelegate: TDSC2cProfileDelegate): DialogFragment {
        return createC2cAddFriendCollectionDialogFragment(imUserId, c2cProfileDelegate)
    }
}
