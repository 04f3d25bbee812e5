/*
 * Supplies the configuration used for the Discover empty view.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.discover

import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig

interface TDSDiscoverViewDelegate {
    val emptyViewConfig: TDSEmptyViewConfig
}
