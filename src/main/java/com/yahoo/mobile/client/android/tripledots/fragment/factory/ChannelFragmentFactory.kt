/*
 * Builds a ChannelFragment from a ChannelTab. Serializable options travel in the fragment's
 * argument bundle, while the delegate, error handler factory, extra data source and bubble editor
 * registry are set directly on the new instance.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.fragment.ChannelFragment
import com.yahoo.mobile.client.android.tripledots.model.ChannelLaunchState
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab

class ChannelFragmentFactory {
    fun create(tab: ChannelTab): ChannelFragment {
        val channelDelegate = tab.channelDelegate
        val args = ChannelFragment.FragmentArgs::class.java.newInstance().apply {
            channelId = tab.channelId
            spec = tab.uiSpec
            // Launch options are read only when tab.state is a ChannelLaunchState; otherwise this
            // flag is false and the other launch fields below are null.
            launchFromInternal = (tab.state as? ChannelLaunchState)?.launchFromInternal ?: false
            navigateSearchResultConfig = (tab.state as? ChannelLaunchState)?.navigateSearchResultArgs?.config
            inputPanelFunction = (tab.state as? ChannelLaunchState)?.openMessageEditor
            referralUrl = tab.referralUrl
            dailyCheckInState = (tab.state as? ChannelLaunchState)?.dailyCheckInstate
        }
        return ChannelFragment().apply {
            arguments = args.bundle
            // Uses this because the local channelDelegate shadows the property name.
            this.channelDelegate = channelDelegate
            errorHandlerFactory = tab.errorHandlerFactory
            messageExtraDataSource = tab.messageExtraDataSource
            setBubbleEditorRegistry(tab.bubbleEditorRegistry)
        }
    }
}
