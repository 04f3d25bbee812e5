/*
 * Default Discover delegate whose action callbacks do nothing, so subclasses override only what
 * they need, while the empty view config comes from a factory that is given this delegate.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.discover

import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import defaults.TDSEmptyViewConfigFactory

open class TDSSimpleDiscoverDelegate : TDSDiscoverDelegate {
    override var componentProvider: TDSDiscoverDelegate.ComponentProvider? = null

    override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
    }

    override fun onLoginRequired() {
    }

    override fun onUrlClicked(url: String) {
    }

    /**
     * A new config is built on every read, because the getter calls the factory each time.
     */
    override val emptyViewConfig: TDSEmptyViewConfig
        get() = TDSEmptyViewConfigFactory.create(this)
}
