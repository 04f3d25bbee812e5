/*
 * Routes search callbacks from a search screen back into the channel list fragment. A clicked
 * channel goes straight to the fragment's channel list delegate. A result bundle is turned into
 * navigation arguments, and the channel they name is fetched on the fragment's lifecycle scope.
 * That channel is then either opened as a click or reported as an error. The login and media
 * callbacks do nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.delegation.SearchDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import kotlinx.coroutines.launch

internal class ChannelSearchDelegate(
    private val fragment: ChannelListFragment,
) : SearchDelegate {
    override fun onLoginRequired() {
        // nop
    }

    override fun onChannelItemClicked(
        channel: TDSChannel,
        triggerFrom: TDSLaunchState?,
    ) {
        fragment.channelListDelegate.onChannelItemClicked(channel, triggerFrom)
    }

    override fun onResult(result: Bundle) {
        // A null bundle, or arguments that carry no config, end the method here without fetching
        // anything.
        val args = NavigateSearchResultArgs(result ?: return)
        val config =
            args.config
                ?: return
        // The launch state is built from a second set of arguments over the same bundle and
        // flagged as coming from search; it is passed along with the fetched channel.
        val triggerFrom = TDSLaunchState.exportState(
            navigateSearchResultArgs = NavigateSearchResultArgs(result),
            isFromSearch = true,
        )
        fragment.lifecycleScope.launch {
            when (
                val response =
                    TDSCoreServiceManager.getService().getChannel(config.channelId)
            ) {
                is TDSApiResult.Success -> {
                    // The fetch may finish after the fragment has stopped, so the channel is
                    // opened only while the fragment is at least STARTED.
                    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        onChannelItemClicked(response.response, triggerFrom)
                    }
                }

                is TDSApiResult.Failure -> {
                    TDSLog.e(
                        "ChannelFragment",
                        "getChannel() fail ${response.throwable.message}",
                    )
                    // The failure is always logged, but it is shown through the fragment only
                    // while the fragment is still at least STARTED.
                    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        fragment.onErrorOccurred(response.throwable)
                    }
                }
            }
        }
    }

    override fun onMediaItemClicked(result: Bundle) {
    }
}
