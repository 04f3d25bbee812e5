/*
 * Builds a mini channel fragment from a TDSMiniChannelConfig inside a coroutine and hands it to a
 * callback. create launches a job on TDSDispatchers.main, which calls createMiniChannelFragment
 * and passes the fragment or any throwable to the listener; the job is returned wrapped as a
 * cancellable request.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.config.TDSMiniChannelConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.MiniChannelFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The default MainScope uses a SupervisorJob, so one failed launch does not cancel later ones.
 */
class TDSMiniChannelFragmentFactory(
    private val coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {

    private fun createMiniChannelFragment(
        config: TDSMiniChannelConfig
    ): MiniChannelFragment {
        // Arguments are filled through a reflectively created FragmentArgs, and bundle is read
        // only after both fields are set.
        val bundle = MiniChannelFragment.FragmentArgs::class.java.newInstance().also {
            it.channelId = config.channelId
            it.spec = config.uiSpec
        }.bundle
        val messageExtraDataSource = MessageExtraDataSource(config.campaignDataSource, config.orderDataSource)
        return MiniChannelFragment().also {
            it.arguments = bundle
            it.delegate = config.delegate
            it.messageExtraDataSource = messageExtraDataSource
        }
    }

    fun create(
        config: TDSMiniChannelConfig,
        listener: TDSCallback<Fragment>
    ): TDSCancellableRequest {
        val job = coroutineScope.launch(TDSDispatchers.main) {
            // A throwable from onSuccess is also caught here, so the listener may then receive
            // onFailure too.
            try {
                val fragment = createMiniChannelFragment(config)
                listener.onSuccess(fragment)
            } catch (e: Throwable) {
                listener.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }
}
