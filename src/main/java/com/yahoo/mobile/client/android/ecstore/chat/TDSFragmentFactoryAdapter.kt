/*
 * Turns the callback-based channel pager and channel list factories into suspend functions, so a
 * coroutine can simply await a built fragment. Each method creates a fresh factory bound to the
 * adapter's shared scope and passes a callback that resumes the waiting caller with the fragment
 * or the error. It also registers cancellation, so cancelling the waiting coroutine cancels the
 * factory's pending work as well.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSChannelListFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSChannelPagerFragmentFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The scope is handed to each factory built by the methods below, while the calling coroutine only
 * suspends until a result arrives.
 */
internal class TDSFragmentFactoryAdapter constructor(
    private val coroutineScope: CoroutineScope
) {

    /**
     * Suspends until the pager factory delivers a dialog fragment for the given tab config, and
     * rethrows any failure the factory reports as an exception from this call.
     */
    suspend fun createChannelById(
        config: TDSChannelTabConfig
    ): DialogFragment = suspendCancellableCoroutine { continuation ->

        val cancellable = TDSChannelPagerFragmentFactory(coroutineScope).create(
            config, object : TDSCallback<DialogFragment> {
                override fun onSuccess(response: DialogFragment) {
                    continuation.resume(response)
                }

                override fun onFailure(throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
        )

        // This is registered after create has returned its handle, so cancelling the caller while
        // it waits also cancels the factory's in-flight work.
        continuation.invokeOnCancellation {
            cancellable.cancel()
        }
    }

    /**
     * Follows the same flow as createChannelById, except that the factory resolves the channel
     * from the peer user id and builds the tab config through configFactory.
     */
    suspend fun createChannelByPeerUserId(
        peerUserId: String,
        configFactory: TDSChannelTabConfigFactory
    ): DialogFragment = suspendCancellableCoroutine { continuation ->

        val cancellable = TDSChannelPagerFragmentFactory(coroutineScope).create(
            peerUserId, configFactory, object : TDSCallback<DialogFragment> {
                override fun onSuccess(response: DialogFragment) {
                    continuation.resume(response)
                }

                override fun onFailure(throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
        )

        continuation.invokeOnCancellation {
            cancellable.cancel()
        }
    }

    /**
     * Suspends until the channel list fragment is built; the factory takes delegate first and
     * does not take userDataSource.
     */
    suspend fun createChannelList(
        config: TDSChannelListFragmentConfig,
        delegate: TDSChannelListDelegateImpl,
        userDataSource: TDSUserDataSource
    ): Fragment = suspendCancellableCoroutine { continuation ->
        val cancellable = TDSChannelListFragmentFactory(coroutineScope).create(
            delegate,
            config,
            object : TDSCallback<Fragment> {
                override fun onSuccess(response: Fragment) {
                    continuation.resume(response)
                }

                // Any error reported here surfaces as an exception thrown from createChannelList.
                override fun onFailure(throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
        )

        continuation.invokeOnCancellation {
            cancellable.cancel()
        }
    }
}
