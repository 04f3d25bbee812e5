/*
 * Default TDSChannelListDelegate in which the view hooks forward to TDSDelegateDefaults, passing
 * this delegate along, while the action hooks are empty. componentProvider starts null and is not
 * read here.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelLaunchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import defaults.TDSDelegateDefaults

class TDSSimpleChannelListDelegate : TDSChannelListDelegate {

    override var componentProvider: TDSChannelListDelegate.ComponentProvider? = null

    /**
     * Parameter names differ from the interface (group, filter, e). Calls made through the
     * interface type still use the interface's names for named arguments.
     */
    override fun getCustomHeaderView(group: ViewGroup): View? =
        TDSDelegateDefaults.getCustomHeaderView(this, group)

    override fun getEmptyViewConfig(filter: TDSChannelListFilter): TDSEmptyViewConfig =
        TDSDelegateDefaults.getEmptyViewConfig(this, filter)

    override fun getEmptyViewConfigForError(e: Throwable): TDSEmptyViewConfig? =
        TDSDelegateDefaults.getEmptyViewConfigForError(this, e)

    /**
     * The callback is never invoked, so no tag view is supplied for any channel.
     */
    override fun getCustomTagView(channel: TDSChannel, peerUserId: String?, callback: (View) -> Unit) {

    }

    override fun onFilterSelected(filter: TDSChannelListFilter) {

    }

    override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {

    }

    override fun onLoginButtonClicked() {

    }

    /**
     * Returning false leaves handling of the url to the caller.
     */
    override fun onUrlClicked(url: String): Boolean = false

    override fun onBcUserToolClicked(url: String, headers: Map<String, String>) {
        // NOP
    }

    override fun onChannelMessageEditorOpen(channel: TDSChannel, state: TDSChannelLaunchConfig) {

    }
}
