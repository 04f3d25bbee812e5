/*
 * Routes results from the search UI back into the channel fragment. A channel result bundle is
 * parsed into a config, the channel is fetched from the core service within the fragment's
 * lifecycle, and onChannelItemClicked then opens the result with the fetched channel's type. A
 * media result scrolls to the chosen message, resets the keyboard and dismisses the search
 * fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.delegation.SearchDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted

internal class ChannelSearchDelegate(private val fragment: ChannelFragment) : SearchDelegate {

    override fun onLoginRequired() {
    }

    override fun onChannelItemClicked(channel: TDSChannel, launchState: TDSLaunchState?) {
        // Nothing happens unless the launch state converts to a channel launch state that carries
        // search result args with a config, and any null along that chain ends the call silently.
        launchState?.toChannelLaunchState()?.let { state ->
            state.navigateSearchResultArgs?.config?.let { config ->
                val navigateSearchResultConfig = config.copy(channelType = channel.type)
                fragment.navigateSearchResult(navigateSearchResultConfig)
            }
        }
    }

    override fun onMediaItemClicked(result: Bundle) {
        val message = MediaSearchResultFragment.ResultArgs(result).message
        // A result with no message or no message id skips the scroll, but the keyboard is still
        // reset and search is still closed.
        message?.messageId?.let { fragment.viewModel.scrollToMessage(it) }
        fragment.inputPanelController.setKeyboardStatus(KeyboardPanel.Status.INITIAL)
        // dismissAllowingStateLoss still dismisses after the fragment's state has been saved, and
        // a missing reference or fragment skips the dismiss.
        fragment.searchFragmentRef?.get()?.dismissAllowingStateLoss()
    }

    override fun onResult(result: Bundle) {
        if (result == null) {
            return
        }

        // A bundle without a config ends here, before any launch state is built or any request is
        // made.
        val config = NavigateSearchResultArgs(result).config ?: return
        val launchState =
            TDSLaunchState.exportState(
                null,
                NavigateSearchResultArgs(result),
                true,
                null,
                false
            )

        // The fetch runs in a coroutine tied to the fragment's lifecycle through
        // launchWhenStarted, so the navigation it triggers follows that lifecycle.
        fragment.lifecycle.launchWhenStarted {
            when (val getChannel = TDSCoreServiceManager.getService().getChannel(config.channelId)) {
                is TDSApiResult.Success -> {
                    onChannelItemClicked(getChannel.response, launchState)
                }
                is TDSApiResult.Failure -> {
                    TDSLog.e(
                        TAG,
                        "getChannel() fail ${getChannel.throwable.message}"
                    )
                    // A failure is logged and also passed to the fragment's error handler, and no
                    // navigation follows.
                    fragment.onErrorOccurred.invoke(getChannel.throwable)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ChannelFragment"
    }
}
